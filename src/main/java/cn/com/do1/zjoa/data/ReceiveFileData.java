/*
 * Carries a sign-off request's SMS flag and opinion text to the ksoap2 serializer. All three
 * KvmSerializable methods map index 0 to qsType and index 1 to content, and must keep that order
 * and the count of 2.
 */
package cn.com.do1.zjoa.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ReceiveFileData implements KvmSerializable {

	/**
	 * Defaults to "0" so the flag has a value even if never set; content stays null until set.
	 */
	private String qsType = "0";// 是否传短信附面
	private String content;

	/**
	 * 获取 是否短信部面
	 */
	public String getQsType() {
		return qsType;
	}

	/**
	 * 设置 是否短信部面
	 */
	public void setQsType(String qsType) {
		this.qsType = qsType;
	}

	/**
	 * 获取 意见
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设置 意见
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public Object getProperty(int index) {
		Object res = null;

		switch (index) {
		case 0:
			res = qsType;
			break;
		case 1:
			res = content;
			break;
		}

		return res;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int index, Hashtable map, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "qsType";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "content";
			break;
		}
	}

	/**
	 * Null values are ignored and the field keeps its previous value; indexes other than 0 and 1
	 * change nothing.
	 */
	public void setProperty(int index, Object value) {
		if (value != null) {
			switch (index) {
			case 0:
				qsType = value.toString();
				break;
			case 1:
				content = value.toString();
				break;
			}
		}
	}
}
