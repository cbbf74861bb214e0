/*
 * Carries the fields submitted when a document is processed and exposes four of them to the ksoap2
 * serializer. getProperty, getPropertyInfo and setProperty share the index order 0 actionId, 1
 * askSMS, 2 linkIdsAndPersons, 3 suggest, which must match the count of 4.
 */
package cn.com.do1.zjoa.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubmitFileData implements KvmSerializable {

	 /**
	  * Defaults to "0" so the flag has a value when serialized unless set otherwise; the other
	  * fields start as null.
	  */
	 private String askSMS="0";
	 private String actionId;
	 private String linkIdsAndPersons;
	 private String suggest;
	 /**
	  * idea is not among the four serialized properties and does not appear in toString, so it is
	  * reachable only through its accessors.
	  */
	 private String idea;


	/**
	 * 获取 是否短信部面
	 */
	
	public String getAskSMS() {
		return askSMS;
	}
	
	/**
	 * 设置 是否短信部面
	 */
	public void setAskSMS(String askSMS) {
		this.askSMS = askSMS;
	}
	
	/**
	 * 获取 行动标识
	 */	
	public String getActionId() {
		return actionId;
	}
	
	/**
	 * 设置 行动标识
	 */
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	
	/**
	 * 获取 相关人员
	 */
	public String getLinkIdsAndPersons() {
		return linkIdsAndPersons;
	}
	
	/**
	 * 设置 相关人员
	 */
	public void setLinkIdsAndPersons(String linkIdsAndPersons) {
		this.linkIdsAndPersons = linkIdsAndPersons;
	}
	
	/**
	 * 获取 意见
	 */
	public String getSuggest() {
		return suggest;
	}
	
	/**
	 * 设置 意见
	 */
	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}	
	
	/**
	 * An index outside 0 to 3 returns null.
	 */
	public Object getProperty(int index) {
		Object res = null;
		
		switch(index)
		{
		case 0:
			res = actionId;
			break;
		case 1:
			res = askSMS;
			break;				
		case 2:
			res = linkIdsAndPersons;
			break;		
		case 3:
			res = suggest;
			break;
			
		}
		
		return res;
	}

	public int getPropertyCount() {
		return 4;
	}

	public void getPropertyInfo(int index, Hashtable map, PropertyInfo info) {
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "actionId";
			break;	
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "askSMS";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "linkIdsAndPersons";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "suggest";
			break;
		}		
	}

	/**
	 * A null value leaves the field unchanged, and unknown indexes are ignored.
	 */
	public void setProperty(int index, Object value) {
		if (value != null)
		{
			switch(index)
			{
			case 0:
				actionId = value.toString();
				break;		
			case 1:
				askSMS = value.toString();
				break;			
			case 2: 
				linkIdsAndPersons = value.toString();
				break;
			case 3:
				suggest = value.toString();
				break;	
			}
		}
		
	}
	
	/**
	 * Prints the four serialized fields in property order.
	 */
	@Override
	public String toString() {
		return "SubmitFileData[" + " actionId:" + actionId
				+ "  askSMS:" + askSMS
				+ "  linkIdsAndPersons:" + linkIdsAndPersons
				+ "  suggest:" + suggest + "]" 
				;
	}
	/**
	 * 获取 签收意见
	 */	
	public String getIdea() {
		return idea;
	}
	/**
	 * 设置 签收意见
	 */
	public void setIdea(String idea) {
		this.idea = idea;
	}	


}
