/*
 * Builds one document record from a ksoap2 SoapObject. convertDocInfo copies the top-level id,
 * docType and caption, then walks every child property and turns each complex child into a
 * DocField, an attachment map or a content map according to the child's name. Values are read
 * through getPropertyVal, which turns missing or null entries into empty strings. The lists start
 * empty and are filled in place, so converting the same instance twice appends every entry again;
 * HfswDocInfos creates a fresh instance for each returned document before converting it.
 */
package com.zj.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class HfswDocInfo {
	private String id;
	private String docType;
	private String caption; //二级标题
	/**
	 * The three lists are created empty; getters return the live lists and setters replace them,
	 * and convertDocInfo adds to whichever list is current, so a list passed to a setter must be
	 * non-null and modifiable before conversion.
	 */
	private List<DocField> docFields = new ArrayList<DocField>();
	private List<Map<String, String>> attachments = new ArrayList<Map<String,String>>();
	
	private List<Map<String, String>> docContents = new ArrayList<Map<String,String>>();
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDocType() {
		return docType;
	}
	public void setDocType(String docType) {
		this.docType = docType;
	}
	public List<DocField> getDocFields() {
		return docFields;
	}
	public void setDocFields(List<DocField> docFields) {
		this.docFields = docFields;
	}
	public List<Map<String, String>> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<Map<String, String>> attachments) {
		this.attachments = attachments;
	}
	/**
	 * 转换文件信息
	 * @param docInfo
	 */
	public void convertDocInfo(SoapObject docInfo) {
		// Top-level scalars are read first; any that the response lacks become "" rather than
		// null.
		id = getPropertyVal(docInfo, "id");
        docType = getPropertyVal(docInfo, "docType");
        caption = getPropertyVal(docInfo, "caption");
		// Repeated SOAP elements appear as several properties with the same name, so walking all
		// indexes is how each occurrence becomes its own entry: three docFields children give
		// three DocField objects.
		for(int i=0;i<docInfo.getPropertyCount();i++) {
			Object obj = docInfo.getProperty(i);
	 	  	PropertyInfo pi = new PropertyInfo();
	 		docInfo.getPropertyInfo(i, pi);
	 		String itemName = pi.getName();
	 		// Simple-valued children such as id and caption are skipped here because only complex
	 		// SoapObject children are converted.
	 		if (obj != null && obj instanceof SoapObject) {
	 			SoapObject soParam = (SoapObject) obj;
				if (itemName.equals("docFields")) {
					DocField df = new DocField();
					df.setLabel(getPropertyVal(soParam, "label"));
					df.setType(getPropertyVal(soParam, "type"));
					df.setValue(getPropertyVal(soParam, "value"));
					
					docFields.add(df);
				} else if(itemName.equals("attachments")) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("id", getPropertyVal(soParam, "id"));
					item.put("name", getPropertyVal(soParam, "name"));
					item.put("size", getPropertyVal(soParam, "size"));
					item.put("type", getPropertyVal(soParam, "type"));
					item.put("url", getPropertyVal(soParam, "url"));
					item.put("updateTime", getPropertyVal(soParam, "updateTime"));
					item.put("uploadBy", getPropertyVal(soParam, "uploadBy"));
					attachments.add(item);
				} else if (itemName.equals("docContent")){
					Map<String, String> item = new HashMap<String, String>();
					item.put("id", getPropertyVal(soParam, "id"));
					item.put("name", getPropertyVal(soParam, "name"));
					item.put("size", getPropertyVal(soParam, "size"));
					item.put("type", getPropertyVal(soParam, "type"));
					
					item.put("url", getPropertyVal(soParam, "url"));
					
					item.put("updateTime", getPropertyVal(soParam, "updateTime"));
					item.put("uploadBy", getPropertyVal(soParam, "uploadBy"));
					docContents.add(item);
				}
	 		}
		}
	}
	
	/**
	 * docContent url特殊处理
	 * @param url
	 */
	private String formatDocContentUrl(String url) {
		// Splits the URL just after the first "resourceFile=" and URL-encodes everything after it
		// as UTF-8 form data, leaving the prefix intact: "h?resourceFile=a b/c.doc" becomes
		// "h?resourceFile=a+b%2Fc.doc". Later "&" parameters are encoded too, as %26. A null URL,
		// a URL without the marker, or an encoding exception returns the input unchanged; UTF-8 is
		// always available in Java, so that catch branch is not expected to run.
		if (url != null) {
			int begin = url.indexOf("resourceFile=");
			if (begin >=0) {
				String str = url.substring(begin + "resourceFile=".length(), url.length());
				String front = url.substring(0, begin + "resourceFile=".length());
				try {
					str = URLEncoder.encode(str,"utf-8");
					url = front + str;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}
	
	/**
	 * Returns "" when the key is absent or its value is null. Otherwise it returns the value's
	 * toString() with every literal "anyType{}" removed, so a value printed as "anyType{}" yields
	 * "". The removal also applies inside longer text.
	 */
	private String getPropertyVal(SoapObject so, String key) {
		Object o = null;
		if (so.hasProperty(key)) {
			o = so.getProperty(key);
		}
		
		return o == null ? "" : o.toString().replace("anyType{}", "");
	}
	public List<Map<String, String>> getDocContents() {
		return docContents;
	}
	public void setDocContents(List<Map<String, String>> docContents) {
		this.docContents = docContents;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
}
