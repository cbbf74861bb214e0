/*
 * Describes one submit template that a document can be routed through: identifier, sort order,
 * route name, display name, target task nodes and opinion. It exposes these six to the ksoap2
 * serializer, and SubmitTemplateResponse holds a list of them. The KvmSerializable methods share
 * the index order 0 id, 1 orderNo, 2 routerName, 3 submitTemplateName, 4 suggest, 5 taskNodes,
 * which must match the count of 6.
 */
package cn.com.do1.zjoa.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubmitTemplate implements KvmSerializable{

	private String id;
	private String orderNo;
	private String routerName;
	private String submitTemplateName;
	private String taskNodes;
	private String suggest;
	/**
	 * Defaults to "0" but is not one of the six serialized properties, so its value travels only
	 * through its accessors.
	 */
	private String askSMS="0";
	
	public String getAskSMS() {
		return askSMS;
	}

	public void setAskSMS(String askSMS) {
		this.askSMS = askSMS;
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


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubmitTemplateName() {
		return submitTemplateName;
	}

	public void setSubmitTemplateName(String submitTemplateName) {
		this.submitTemplateName = submitTemplateName;
	}

	public String getRouterName() {
		return routerName;
	}

	public void setRouterName(String routerName) {
		this.routerName = routerName;
	}


	/**
	 * 获取 提交节点
	 */
	public String getTaskNodes() {
		return taskNodes;
	}
	/**
	 * 设置提交节点
	 */
	public void setTaskNodes(String taskNodes) {
		this.taskNodes = taskNodes;
	}
	
	/**
	 * 获取 排序号
	 */
	public String getOrderNo() {
		return orderNo;
	}
	/**
	 * 设置 排序号
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	/**
	 * An index outside 0 to 5 returns null.
	 */
	@Override
	public Object getProperty(int index) {
		Object res = null;
		
		switch(index)
		{
		case 0:
			res = id;
			break;
		case 1:
			res = orderNo;
			break;				
		case 2:
			res = routerName;
			break;		
		case 3:
			res = submitTemplateName;
			break;
		case 4:
			res = suggest;
			break;
		case 5:
			res = taskNodes;
			break;
			
		}		
		
		return res;
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}

	/**
	 * All six properties are declared as strings, including orderNo; an unknown index leaves info
	 * untouched.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable map, PropertyInfo info) {
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "id";
			break;	
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "orderNo";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "routerName";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "submitTemplateName";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "suggest";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "taskNodes";
			break;
		}		
	}

	/**
	 * A null value keeps the current field value, so an incoming null cannot clear a field set
	 * earlier; indexes outside 0 to 5 are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		if (value != null)
		{
			switch(index)
			{
			case 0:
				id = value.toString();
				break;		
			case 1:
				orderNo = value.toString();
				break;	
			case 2: 
				routerName = value.toString();
				break;
			case 3:
				submitTemplateName = value.toString();
				break;
			case 4:
				suggest = value.toString();
				break;
			case 5:
				taskNodes = value.toString();
				break;	
			}
		}
		
	}
	

}
