/*
 * Mutable bean of eight string fields with getters and setters and no constructor of its own, so
 * Java supplies the default one and every field starts null.
 */
package com.zj.model;

public class LWRecord {

	/**
	 * Stored as a plain string; no date parsing or format check happens here.
	 */
	private String beginTime;
	private String startStaffName;
	private String documentId; // 来文表的id
	private String wfNo;
	private String actionName;

	/**
	 * The accessor pair getAll_page and setAll_page keeps the underscore, so bean-property lookup
	 * sees this property as all_page.
	 */
	private String all_page;

	private String docTitle;
	/**
	 * 紧急程度
	 */
	private String urgencyDegree;

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public String getUrgencyDegree() {
		return urgencyDegree;
	}

	public void setUrgencyDegree(String urgencyDegree) {
		this.urgencyDegree = urgencyDegree;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getStartStaffName() {
		return startStaffName;
	}

	public void setStartStaffName(String startStaffName) {
		this.startStaffName = startStaffName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getWfNo() {
		return wfNo;
	}

	public void setWfNo(String wfNo) {
		this.wfNo = wfNo;
	}

	public String getAll_page() {
		return all_page;
	}

	public void setAll_page(String all_page) {
		this.all_page = all_page;
	}

}
