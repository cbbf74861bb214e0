/*
 * Turns a ksoap2 SOAP reply about one document into a plain Java object. convertDocInfo puts the
 * call status from the reply's first child into the inherited call result. On success it reads the
 * document from the second child: first the scalar fields by name through getPropertyVal, then
 * each child element into one of the lists according to its element name. getPropertyVal gives
 * empty text for missing or null values, and formatDocContentUrl encodes the file part of
 * attachment urls in two branches. The lists start empty and are only appended to, so callers read
 * them through the getters after conversion.
 */
package com.zj.model;

import cn.com.do1.zjoa.data.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DocInfo extends Response {
	/**
	 * Null until conversion. After a successful convertDocInfo each of these is a non-null string,
	 * and all but id read as empty text when the reply lacks them.
	 */
	private String id;
	private String curTN_callTNID;
	private String curTN_suggest;
	private String isCanCallback;
	private String need_operation;
	private String need_number;
	private String isCanSubmit;
	private String need_suggest;
	private String form_title;
	private String title;
	private String docType;
	private String needSign;
	private String doc_number;

	/**
	 * Typed lists filled in reply order by convertDocInfo. The setters replace the list object, so
	 * a later conversion appends to whichever list was set last.
	 */
	private List<DocField> docFields = new ArrayList<DocField>();
	private List<Attachment> attachments = new ArrayList<Attachment>();
	private List<SuggestGroup> suggestgrouplist = new ArrayList<SuggestGroup>();
	private List<Attachment> docContents = new ArrayList<Attachment>();
	
	/**
	 * One HashMap per reply element, keyed by the child names read for that element. The key set
	 * differs per list and is fixed by the matching branch in convertDocInfo.
	 */
	private List<Map<String,String>> jbFawens = new ArrayList<Map<String, String>>();
	private List<Map<String,String>> jbFwSendLogs = new ArrayList<Map<String, String>>();
	private List<Map<String,String>> sendJbCpbFiles = new ArrayList<Map<String, String>>();
	private List<Map<String,String>> receiveJbCpbFiles = new ArrayList<Map<String, String>>();
	
	private List<Map<String,String>> jbhfFawens = new ArrayList<Map<String, String>>();
	private List<Map<String,String>> zqyjSendlogs = new ArrayList<Map<String, String>>();
	private List<Map<String,String>> lhfwSendlogs = new ArrayList<Map<String, String>>();
	/**
	 * Declared with Object values, though convertDocInfo stores only strings in them. An entry
	 * whose element has no attach child holds only fileType.
	 */
	private List<Map<String,Object>> refOtherFiles = new ArrayList<Map<String, Object>>();
	private List<Map<String,Object>> lhspIdeas = new ArrayList<Map<String, Object>>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurTN_callTNID() {
		return curTN_callTNID;
	}

	public void setCurTN_callTNID(String curTN_callTNID) {
		this.curTN_callTNID = curTN_callTNID;
	}

	public String getNeed_operation() {
		return need_operation;
	}

	public void setNeed_operation(String need_operation) {
		this.need_operation = need_operation;
	}

	public String getNeed_number() {
		return need_number;
	}

	public void setNeed_number(String need_number) {
		this.need_number = need_number;
	}

	public String getIsCanSubmit() {
		return isCanSubmit;
	}

	public void setIsCanSubmit(String isCanSubmit) {
		this.isCanSubmit = isCanSubmit;
	}

	public String getNeed_suggest() {
		return need_suggest;
	}

	public void setNeed_suggest(String need_suggest) {
		this.need_suggest = need_suggest;
	}

	public String getForm_title() {
		return form_title;
	}

	public void setForm_title(String form_title) {
		this.form_title = form_title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getNeedSign() {
		return needSign;
	}

	public void setNeedSign(String needSign) {
		this.needSign = needSign;
	}

	public String getDoc_number() {
		return doc_number;
	}

	public void setDoc_number(String doc_number) {
		this.doc_number = doc_number;
	}

	public List<DocField> getDocFields() {
		return docFields;
	}

	public void setDocFields(List<DocField> docFields) {
		this.docFields = docFields;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public List<SuggestGroup> getSuggestgrouplist() {
		return suggestgrouplist;
	}

	public void setSuggestgrouplist(List<SuggestGroup> suggestgrouplist) {
		this.suggestgrouplist = suggestgrouplist;
	}

	public List<Map<String, String>> getJbFawens() {
		return jbFawens;
	}

	public void setJbFawens(List<Map<String, String>> jbFawens) {
		this.jbFawens = jbFawens;
	}

	public List<Map<String, String>> getJbFwSendLogs() {
		return jbFwSendLogs;
	}

	public void setJbFwSendLogs(List<Map<String, String>> jbFwSendLogs) {
		this.jbFwSendLogs = jbFwSendLogs;
	}

	public List<Map<String, String>> getSendJbCpbFiles() {
		return sendJbCpbFiles;
	}

	public void setSendJbCpbFiles(List<Map<String, String>> sendJbCpbFiles) {
		this.sendJbCpbFiles = sendJbCpbFiles;
	}

	public List<Map<String, String>> getReceiveJbCpbFiles() {
		return receiveJbCpbFiles;
	}

	public void setReceiveJbCpbFiles(List<Map<String, String>> receiveJbCpbFiles) {
		this.receiveJbCpbFiles = receiveJbCpbFiles;
	}

	public List<Map<String, String>> getJbhfFawens() {
		return jbhfFawens;
	}

	public void setJbhfFawens(List<Map<String, String>> jbhfFawens) {
		this.jbhfFawens = jbhfFawens;
	}

	public List<Map<String, String>> getZqyjSendlogs() {
		return zqyjSendlogs;
	}

	public void setZqyjSendlogs(List<Map<String, String>> zqyjSendlogs) {
		this.zqyjSendlogs = zqyjSendlogs;
	}

	public List<Map<String, String>> getLhfwSendlogs() {
		return lhfwSendlogs;
	}

	public void setLhfwSendlogs(List<Map<String, String>> lhfwSendlogs) {
		this.lhfwSendlogs = lhfwSendlogs;
	}

	public List<Map<String, Object>> getRefOtherFiles() {
		return refOtherFiles;
	}

	public void setRefOtherFiles(List<Map<String, Object>> refOtherFiles) {
		this.refOtherFiles = refOtherFiles;
	}

	/**
	 * Expects the status object at index 0, with result and msg children, and the document at
	 * index 1. On failure it records false and the message and leaves every field untouched. Lists
	 * are appended to and never cleared, so converting two replies into the same instance keeps
	 * the entries of both, while the scalar fields take the second reply's values.
	 */
	public void convertDocInfo(SoapObject so) {
		SoapObject result = (SoapObject) so.getProperty(0);
		// The comparison is exact and case-sensitive, so a result of Success or SUCCESS takes the
		// failure branch.
		if (!"success".equals(result.getProperty("result").toString())) {
			this.getCallResult().setResult(false);
			this.getCallResult().setMsg(result.getProperty("msg").toString());
		} else {
			this.getCallResult().setResult(true);
			this.getCallResult().setMsg(result.getProperty("msg").toString());
			// Index 1 is read only on success, so a failure reply needs no second child.
			SoapObject docInfo = (SoapObject) so.getProperty(1);
			// Unlike the fields below, id is converted with toString directly: there is no
			// empty-text fallback and no removal of anyType{}.
			this.id = docInfo.getProperty("id").toString();
			this.curTN_callTNID = getPropertyVal(docInfo, "curTN_callTNID");
			this.curTN_suggest = getPropertyVal(docInfo, "curTN_suggest");
			this.isCanCallback = getPropertyVal(docInfo, "isCanCallback");
			this.need_operation = getPropertyVal(docInfo, "need_operation");
			this.need_number = getPropertyVal(docInfo, "need_number");
			this.isCanSubmit = getPropertyVal(docInfo, "isCanSubmit");
			this.need_suggest = getPropertyVal(docInfo, "need_suggest");
			this.form_title = getPropertyVal(docInfo, "form_title");
			this.title = getPropertyVal(docInfo, "title");
			this.docType = getPropertyVal(docInfo, "docType");
			this.needSign = getPropertyVal(docInfo, "needSign");
			this.doc_number = getPropertyVal(docInfo, "doc_number");
			
			// Each repeated child element is dispatched by its property name
			for (int i = 0; i < docInfo.getPropertyCount(); i++) {
				// Every child is visited, including the scalar ones already read above. Values
				// that are not SoapObject instances, and SoapObject children whose name matches no
				// branch, are skipped.
				Object obj = docInfo.getProperty(i);
				PropertyInfo pi = new PropertyInfo();
				// getPropertyInfo fills pi for index i, which is how the element name of a child
				// fetched by position is learned here.
				docInfo.getPropertyInfo(i, pi);
				String itemName = pi.getName();
				if (obj != null && obj instanceof SoapObject) {
					SoapObject soParam = (SoapObject) obj;
					// label and type are read directly and must be present; value is copied only
					// when non-null, otherwise the DocField keeps its own default.
					if (itemName.equals("docFields")) {
						DocField df = new DocField();
						df.setLabel(soParam.getProperty("label").toString());
						df.setType(soParam.getProperty("type").toString());
						if(soParam.getProperty("value")!=null) {
							df.setValue(soParam.getProperty("value").toString());
						}
						this.docFields.add(df);
					} else if (itemName.equals("attachments")) {
						// The attachments and docContent branches build the same Attachment shape
						// and differ only in the target list. updateTime is copied only when
						// non-null and uploadBy only when present, otherwise the Attachment keeps
						// its default.
						Attachment atta = new Attachment();
						atta.setId(getPropertyVal(soParam, "id"));
						atta.setName(getPropertyVal(soParam, "name"));
						atta.setSize(getPropertyVal(soParam, "size"));
						atta.setType(getPropertyVal(soParam, "type"));
						atta.setUrl(getPropertyVal(soParam, "url"));
						if (soParam.getProperty("updateTime") != null) {
							atta.setUpdateTime(getPropertyVal(soParam, "updateTime"));
						}
						if (soParam.hasProperty("uploadBy")) {
							atta.setUploadBy(getPropertyVal(soParam, "uploadBy"));
						}
						this.attachments.add(atta);
					} else if (itemName.equals("docContent")) {
						Attachment atta = new Attachment();
						atta.setId(getPropertyVal(soParam, "id"));
						atta.setName(getPropertyVal(soParam, "name"));
						atta.setSize(getPropertyVal(soParam, "size"));
						atta.setType(getPropertyVal(soParam, "type"));
						atta.setUrl(getPropertyVal(soParam, "url"));
						if (soParam.getProperty("updateTime") != null) {
							atta.setUpdateTime(getPropertyVal(soParam, "updateTime"));
						}
						if (soParam.hasProperty("uploadBy")) {
							atta.setUploadBy(getPropertyVal(soParam, "uploadBy"));
						}
						this.docContents.add(atta);
					} else if (itemName.equals("suggestgrouplist")) {
						SuggestGroup sg = new SuggestGroup();
						sg.setIdeaLabel(soParam.getProperty("ideaLabel").toString());
						// This break leaves the outer loop over docInfo, not just this element, so
						// after a group with no children no later child of the document is read.
						if (soParam.getPropertyCount() < 1) {
							break;
						}
						// Index 0 is skipped, and of the rest only children named Suggest become
						// entries, in reply order. For children at indexes 0, 1 and 2, where 1 and
						// 2 are named Suggest, the group gets two entries.
						for (int j = 1; j < soParam.getPropertyCount(); j++) {
							SoapObject sugObj = (SoapObject) soParam.getProperty(j);
							if (sugObj != null && sugObj instanceof SoapObject && sugObj.getName().equals("Suggest")) {
								Suggest s = new Suggest();
								// anyType{} is removed from content only; processer and
								// processTime keep their raw text.
								s.setContent(sugObj.getProperty("content").toString().replace("anyType{}", ""));
								s.setProcesser(sugObj.getProperty("processer").toString());
								s.setProcessTime(sugObj.getProperty("processTime").toString());
								sg.getSuggests().add(s);
							}
						}
						this.suggestgrouplist.add(sg);
					} else if (itemName.equals("jbFawens")) {
						// Each key is always stored, through getPropertyVal, so a missing child
						// shows up as an empty value rather than an absent key.
						Map<String,String> item = new HashMap<String, String>();
						item.put("id", getPropertyVal(soParam, "id"));
						item.put("hfqk", getPropertyVal(soParam, "hfqk"));
						item.put("jbFileId", getPropertyVal(soParam, "jbFileId"));
						item.put("sender", getPropertyVal(soParam, "sender"));
						item.put("sendTime", getPropertyVal(soParam, "sendTime"));
						item.put("status", getPropertyVal(soParam, "status"));
						item.put("wfInstanceId", getPropertyVal(soParam, "wfInstanceId"));
						this.jbFawens.add(item);
						
					} else if (itemName.equals("jbFwSendLogs")) {
						Map<String,String> item = new HashMap<String, String>();
						item.put("completeTime", getPropertyVal(soParam, "completeTime"));
						item.put("desc", getPropertyVal(soParam, "desc"));
						item.put("jbhfSwId", getPropertyVal(soParam, "jbhfSwId"));
						item.put("sendTime", getPropertyVal(soParam, "sendTime"));
						item.put("status", getPropertyVal(soParam, "status"));
						item.put("swOrgName", getPropertyVal(soParam, "swOrgName"));
						this.jbFwSendLogs.add(item);
						
					} else if (itemName.equals("sendJbCpbFiles")) {
						Map<String,String> item = new HashMap<String, String>();
						item.put("id", getPropertyVal(soParam, "id"));
						item.put("name", getPropertyVal(soParam, "name"));
						item.put("size", getPropertyVal(soParam, "size"));
						item.put("type", getPropertyVal(soParam, "type"));
						item.put("url", getPropertyVal(soParam, "url"));
						item.put("updateTime", getPropertyVal(soParam, "updateTime"));
						// Here uploadBy is added only when present, so the key can be missing.
						// receiveJbCpbFiles below always stores it, empty if absent.
						if(soParam.hasProperty("uploadBy"))
							item.put("uploadBy", getPropertyVal(soParam, "uploadBy"));
						this.sendJbCpbFiles.add(item);
					} else if (itemName.equals("receiveJbCpbFiles")) {
						Map<String,String> item = new HashMap<String, String>();
						item.put("id", getPropertyVal(soParam, "id"));
						item.put("name", getPropertyVal(soParam, "name"));
						item.put("size", getPropertyVal(soParam, "size"));
						item.put("type", getPropertyVal(soParam, "type"));
						item.put("url", getPropertyVal(soParam, "url"));
						item.put("updateTime", getPropertyVal(soParam, "updateTime"));
						item.put("uploadBy", getPropertyVal(soParam, "uploadBy"));
						this.receiveJbCpbFiles.add(item);
					} else if (itemName.equals("jbhfFawens")) {
						Map<String,String> item = new HashMap<String, String>();
						item.put("hfSendTime", getPropertyVal(soParam, "hfSendTime"));
						item.put("hfSender", getPropertyVal(soParam, "hfSender"));
						item.put("id", getPropertyVal(soParam, "id"));
						item.put("jbswId", getPropertyVal(soParam, "jbswId"));
						item.put("status", getPropertyVal(soParam, "status"));
						item.put("wfInstanceId", getPropertyVal(soParam, "wfInstanceId"));
						this.jbhfFawens.add(item);
					} else if (itemName.equals("zqyjSendlogs")) {
						Map<String,String> item = new HashMap<String, String>();
						item.put("completeTime", getPropertyVal(soParam, "completeTime"));
						item.put("hfIdea", getPropertyVal(soParam, "hfIdea"));
						item.put("zqyjhfSwId", getPropertyVal(soParam, "zqyjhfSwId"));
						item.put("sendTime", getPropertyVal(soParam, "sendTime"));
						item.put("status", getPropertyVal(soParam, "status"));
						item.put("swOrgName", getPropertyVal(soParam, "swOrgName"));
						this.zqyjSendlogs.add(item);
					} else if (itemName.equals("lhfwSendlogs")) {
						Map<String,String> item = new HashMap<String, String>();
						item.put("gzStatus", getPropertyVal(soParam, "gzStatus"));
						item.put("lhsqhfSwId", getPropertyVal(soParam, "lhsqhfSwId"));
						item.put("sendTime", getPropertyVal(soParam, "sendTime"));
						item.put("spStatus", getPropertyVal(soParam, "spStatus"));
						item.put("swOrgName", getPropertyVal(soParam, "swOrgName"));
						this.lhfwSendlogs.add(item);
					} else if(itemName.equals("refOtherFiles")) {
						Map<String,Object> item = new HashMap<String, Object>();
						// fileType is always set, to empty text when the child is missing or null,
						// so readers can rely on the key existing.
						if(soParam.hasProperty("fileType") && soParam.getProperty("fileType") != null) {
							item.put("fileType", soParam.getProperty("fileType").toString());
						} else {
							item.put("fileType", "");
						}

						// Without an attach child the entry keeps only fileType. With one, id,
						// name, size and type are read directly and must be present.
						SoapObject attaObj = soParam.hasProperty("attach") ? (SoapObject) soParam.getProperty("attach") : null;
						if (attaObj != null) {
							item.put("id", attaObj.getProperty("id").toString());
							item.put("name", attaObj.getProperty("name").toString());
							item.put("size", attaObj.getProperty("size").toString());
							item.put("type", attaObj.getProperty("type").toString());
							// The url is passed through formatDocContentUrl, so the part after
							// "resourceFile=" is percent-encoded.
							item.put("url", formatDocContentUrl(attaObj.getProperty("url").toString()));
							if (attaObj.getProperty("updateTime") != null) {
								item.put("updateTime", attaObj.getProperty("updateTime").toString());
							}
							if (attaObj.hasProperty("uploadBy")) {
								item.put("uploadBy", getPropertyVal(attaObj, "uploadBy"));
							}
						}
						this.refOtherFiles.add(item);
					} else if(itemName.equals("lhspIdea")) {
						Map<String,Object> item = new HashMap<String, Object>();
						// The idea text goes under the key fileType, the same key refOtherFiles
						// uses for its first value.
						item.put("fileType", getPropertyVal(soParam,"idea"));//领航特殊意见 需要获取 idea 部分

						SoapObject attaObj = soParam.hasProperty("attach") ? (SoapObject) soParam.getProperty("attach") : null;
						if (attaObj != null) {
							item.put("id", attaObj.getProperty("id").toString());
							item.put("name", attaObj.getProperty("name").toString());
							item.put("size", attaObj.getProperty("size").toString());
							item.put("type", attaObj.getProperty("type").toString());
							item.put("url", formatDocContentUrl(attaObj.getProperty("url").toString()));
							if (attaObj.getProperty("updateTime") != null) {
								item.put("updateTime", attaObj.getProperty("updateTime").toString());
							}
							if (attaObj.hasProperty("uploadBy")) {
								item.put("uploadBy", getPropertyVal(attaObj, "uploadBy"));
							}
						}
						this.lhspIdeas.add(item);
					}
				}
			} // end for
		}
	}
	
	/**
	 * Percent-encodes everything after "resourceFile=" to the end, and keeps the prefix and the
	 * marker as is. For example, "d?resourceFile=x/y z" becomes "d?resourceFile=x%2Fy+z". A null
	 * url is returned as null, and a url without the marker is returned unchanged.
	 */
	private String formatDocContentUrl(String url) {
		if(url != null) {
			int begin = url.indexOf("resourceFile=");
			if(begin >= 0) {
				// indexOf finds the first marker, so any later marker is encoded with the rest:
				// "x?resourceFile=a&resourceFile=b" becomes "x?resourceFile=a%26resourceFile%3Db".
				String str = url.substring(begin + "resourceFile=".length(), url.length());
				String front = url.substring(0, begin + "resourceFile=".length());
				try {
					// Every Java platform must support UTF-8, so the catch is not expected to run.
					// If it did, url would be returned unencoded.
					str = URLEncoder.encode(str, "utf-8");
					url = front + str;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}

	/**
	 * Returns empty text when key is absent or its value is null. Otherwise it returns the value's
	 * text with every anyType{} removed, so a value reading "xanyType{}" gives "x" and one reading
	 * "anyType{}" gives empty text.
	 */
	private String getPropertyVal(SoapObject so, String key) {
		Object o = null;
		if (so.hasProperty(key)) {
			o = so.getProperty(key);
		}
		return o == null ? "" : o.toString().replace("anyType{}", "");
	}

	/**
	 * Shows only part of the state. The curTN fields, isCanCallback and all map lists are left
	 * out, and docContents appears under the label docContent.
	 */
	@Override
	public String toString() {
		return "DocInfo [id=" + id + ", need_operation=" + need_operation + ", need_number=" + need_number + ", isCanSubmit=" + isCanSubmit + ", need_suggest=" + need_suggest + ", form_title=" + form_title + ", title=" + title + ", docType=" + docType + ", needSign=" + needSign + ", doc_number=" + doc_number + ", docFields=" + docFields + ", attachments=" + attachments
				+ ", suggestgrouplist=" + suggestgrouplist + ", docContent=" + docContents + "]";
	}

	public String getIsCanCallback() {
		return isCanCallback;
	}

	public void setIsCanCallback(String isCanCallback) {
		this.isCanCallback = isCanCallback;
	}

	public String getCurTN_suggest() {
		return curTN_suggest;
	}

	public void setCurTN_suggest(String curTN_suggest) {
		this.curTN_suggest = curTN_suggest;
	}

	public List<Attachment> getDocContents() {
		return docContents;
	}

	public void setDocContents(List<Attachment> docContents) {
		this.docContents = docContents;
	}

	public List<Map<String, Object>> getLhspIdeas() {
		return lhspIdeas;
	}

}
