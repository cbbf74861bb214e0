/*
 * Represents a document number split into its template, numeric part, word part, year and a
 * separate number string, and maps these five fields to ksoap2 properties. The three
 * KvmSerializable methods use the same index order (0 fileSerialTemplate, 1 filenumber, 2
 * fileword, 3 fileyear, 4 number), which must stay aligned with each other and with the count of
 * 5.
 */
package cn.com.do1.zjoa.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class FileNumber implements KvmSerializable{
	//获取的文号模式
	private String fileSerialTemplate;
	//文号的数字部分
	private String filenumber;
	//文号的字组部分
	private String fileword;
	private String number;
	// yyyy类型下，填充的具体年度
	private int fileyear;

	/**
	 * 获取 文号的数字部分
	 */
	public String getFilenumber() {
		return filenumber;
	}
	/**
	 * 设置 文号的数字部分
	 */
	public void setFilenumber(String filenumber) {
		this.filenumber = filenumber;
	}
	/**
	 * 获取 文号的字组部分
	 */
	public String getFileword() {
		return fileword;
	}
	/**
	 * 设置 文号的字组部分
	 */
	public void setFileword(String fileword) {
		this.fileword = fileword;
	}
	/**
	 * 获取number
	 */
	public String getNumber() {
		return number;
	}
	/**
	 * 设置number
	 */
	public void setNumber(String number) {
		this.number = number;
	}
	/**
	 * 获取fileyear
	 */
	public int getFileyear() {
		return fileyear;
	}
	/**
	 * 设置 fileyear
	 */
	public void setFileyear(int fileyear) {
		this.fileyear = fileyear;
	}

	/**
	 * Returns null for an index outside 0 to 4; fileyear comes back boxed as an Integer.
	 */
	@Override
	public Object getProperty(int arg0) {
		Object res = null;
		
		switch(arg0)
		{
		case 0:
			res = fileSerialTemplate;
			break;
		case 1:
			res = filenumber;
			break;
		case 2:
			res = fileword;
			break;
		case 3:
			res = fileyear;
			break;
		case 4:
			res = number;
			break;
		default:
			break;
		}
		return res;
	}
	@Override
	public int getPropertyCount() {
		return 5;
	}
	/**
	 * Only fileyear is declared with the integer class, matching its int field; the other four are
	 * strings. An unknown index leaves the PropertyInfo untouched.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch(arg0)
		{
			case 0:
				arg2.type = PropertyInfo.STRING_CLASS;
				arg2.name = "fileSerialTemplate";
				break;
			case 1:
				arg2.type = PropertyInfo.STRING_CLASS;
				arg2.name = "filenumber";
				break;
			case 2:
				arg2.type = PropertyInfo.STRING_CLASS;
				arg2.name = "fileword";
				break;			
			case 3:
				arg2.type = PropertyInfo.INTEGER_CLASS;
				arg2.name = "fileyear";
				break;	
			case 4:
				arg2.type = PropertyInfo.STRING_CLASS;
				arg2.name = "number";
				break;	
		}
		
	}
	/**
	 * A null value leaves the field unchanged. For fileyear the value is converted through its
	 * text, so "2" becomes 2, and non-numeric text makes Integer.valueOf throw
	 * NumberFormatException before the field is assigned.
	 */
	@Override
	public void setProperty(int index, Object value) {
		if (value != null)
		{
			switch(index)
			{
			case 0:
				fileSerialTemplate = value.toString();
				break;
			case 1:
				filenumber = value.toString();
				break;
			case 2:
				fileword = value.toString();
				break;	
			case 3:
				fileyear= Integer.valueOf(value.toString());
				break;
			case 4:
				number = value.toString();
				break;
			}
		}	
		
	}

	/**
	 * Accessors for the template field, which also travels as property index 0.
	 */
	public String getFileSerialTemplate() {
		return fileSerialTemplate;
	}
	public void setFileSerialTemplate(String fileSerialTemplate) {
		this.fileSerialTemplate = fileSerialTemplate;
	}


}
