/*
 * Holds the paging and filter parameters of a document list query and exposes them to the ksoap2
 * serializer through KvmSerializable. getProperty, getPropertyInfo and setProperty share one index
 * order (0 docType, 1 type, 2 page, 3 pagesize, 4 title), and getPropertyCount reports 5, so
 * adding a field means updating all four methods together.
 */
package cn.com.do1.zjoa.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DocListRequest implements KvmSerializable 
{
	//公文类型（0：待办文件，1已接收待办文件，2我创建的，3我的已办文件,4我关注的）
	private String type = "1";
	
	// 页码
	private int page = 1;
	
	// 每页记录数
	private int pagesize;
	
	// 公文 类型
	private String docType;

	/**
	 * Starts as an empty string rather than null, so an unset title still has a value to send;
	 * docType has no initializer and stays null until set.
	 */
	private String title="";

	/**
	 * 获取公文类型
	 */
	public String getType() 
	{
		return type;
	}

	/**
	 * 设置公文类型
	 */
	public void setType(String type) 
	{
		this.type = type;
	}

	/**
	 * 获取 页码
	 */
	public int getPage() 
	{
		return page;
	}

	/**
	 *  设置页码
	 */
	public void setPage(int page) 
	{
		this.page = page;
	}

	/**
	 * 获取 每页记录数
	 */
	public int getPagesize()
	{
		return pagesize;
	}

	/**
	 * 设置每页记录数
	 */
	public void setPagesize(int pagesize) 
	{
		this.pagesize = pagesize;
	}

	/**
	 * 获取公文 类型
	 */
	public String getDocType()
	{
		return docType;
	}

	/**
	 * 设置公文类型
	 */
	public void setDocType(String docType) 
	{
		this.docType = docType;
	}
	
	/**
	 * 获取标题
	 */
	public String getTitle() 
	{
		return title;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) 
	{
		this.title = title;
	}

	/**
	 * An index outside 0 to 4 falls through the switch and yields null; page and pagesize are
	 * returned autoboxed as Integer.
	 */
	public Object getProperty(int index) 
	{
		Object res = null;
		
		switch(index)
		{
		case 0:
			res = docType;
			break;
		case 1:
			res = type;
			break;
		case 2:
			res = page;
			break;
		case 3:
			res = pagesize;
			break;
		case 4:
			res = title;
			break;
		}
		
		return res;
	}

	public int getPropertyCount() 
	{
		return 5;
	}

	/**
	 * Every property is described with the string class, including the int fields page and
	 * pagesize; an unknown index leaves info untouched.
	 */
	public void getPropertyInfo(int index, Hashtable map, PropertyInfo info) 
	{
		switch(index)
		{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "docType";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "type";
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "page";
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "pagesize";
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "title";
				break;
		}
	}

	/**
	 * Null values are ignored, so the field keeps its previous value. For page and pagesize the
	 * value's text is parsed, so "3" gives 3, while text that is not an integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void setProperty(int index, Object value) {
		if (value != null)
		{
			switch(index)
			{
			case 0:
				docType = value.toString();
				break;
			case 1:
				type = value.toString();
				break;
			case 2:
				page = Integer.parseInt(value.toString());
				break;
			case 3:
				pagesize = Integer.parseInt(value.toString());
				break;
			case 4:
				title = value.toString();
				break;
			}
		}		
	}

	@Override
	public String toString() {
		return "DocListRequest {" + "docType=" + docType
				+ "; type=" + type
				+ "; page=" + page
 				+ "; pagesize=" + pagesize
				+ "; title=" + title + ";" + "}";
	}

}
