/*
 * Holds one row as twenty independent string properties, each with a plain getter and setter and
 * no parsing, checks or derived values; every property is null until its setter runs.
 */
package com.zj.model;

/**
 * Has only the default constructor, so instances start empty and are filled field by field.
 */
public class FWRecord {
	private String actionName;
	private String beginTime;
	private String documentCode;
	private String bizId;
	private String bizType;
	/**
	 * Counts such as this one, reachedNum and repliedNum are kept as text, so callers must parse
	 * them and handle null or non-numeric values themselves.
	 */
	private String confimedNum;
	private String confimedSat;
	/**
	 * documentTitle and docTitle are separate fields. Setting one leaves the other unchanged, so a
	 * caller must read the one its source filled.
	 */
	private String documentTitle;
	private String reachedNum;
	private String reachedSat;
	private String repliedNum;
	/**
	 * rowNumber and all_page are stored as received, and nothing here relates them to each other
	 * or checks their range.
	 */
	private String rowNumber;
	private String sendState;
	private String sendType;
	private String wfNo;
	private String all_page;
	private String startStaffName;
	private String documentId;
	private String docTitle;
	/**
	 * Free text: no set of allowed values is enforced here.
	 */
	private String urgencyDegree;
	
	public String getDocumentCode() {
		return documentCode;
	}

	public void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getConfimedNum() {
		return confimedNum;
	}

	public void setConfimedNum(String confimedNum) {
		this.confimedNum = confimedNum;
	}

	public String getConfimedSat() {
		return confimedSat;
	}

	public void setConfimedSat(String confimedSat) {
		this.confimedSat = confimedSat;
	}

	public String getDocumentTitle() {
		return documentTitle;
	}

	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
	}

	public String getReachedNum() {
		return reachedNum;
	}

	public void setReachedNum(String reachedNum) {
		this.reachedNum = reachedNum;
	}

	public String getReachedSat() {
		return reachedSat;
	}

	public void setReachedSat(String reachedSat) {
		this.reachedSat = reachedSat;
	}

	public String getRepliedNum() {
		return repliedNum;
	}

	public void setRepliedNum(String repliedNum) {
		this.repliedNum = repliedNum;
	}

	public String getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(String rowNumber) {
		this.rowNumber = rowNumber;
	}

	public String getSendState() {
		return sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getWfNo() {
		return wfNo;
	}

	public void setWfNo(String wfNo) {
		this.wfNo = wfNo;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getDocumentId() {
		return this.documentId;
	}
	
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public String getUrgencyDegree() {
		return this.urgencyDegree;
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

	public String getAll_page() {
		return all_page;
	}

	public void setAll_page(String all_page) {
		this.all_page = all_page;
	}
}
