/*
 * A plain holder of seven text fields for one entry, each with a getter and setter that touch only
 * that field. Nothing is validated or derived, and every field is null until its setter runs.
 */
package com.zj.model;

public class BWSuggestion {
	private String rowNumber;
	private String fkDocumentId;
	private String processor;
	/**
	 * Kept as raw text, so any date format is accepted and ordering by it is plain string order.
	 */
	private String saveDate;
	private String data;
	private String fkProcessDistoryId;
	private String wfNo;
	
	public String getRowNumber() {
		return rowNumber;
	}
	public void setRowNumber(String rowNumber) {
		this.rowNumber = rowNumber;
	}
	public String getFkDocumentId() {
		return fkDocumentId;
	}
	public void setFkDocumentId(String fkDocumentId) {
		this.fkDocumentId = fkDocumentId;
	}
	public String getProcessor() {
		return processor;
	}
	public void setProcessor(String processor) {
		this.processor = processor;
	}
	public String getSaveDate() {
		return saveDate;
	}
	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getFkProcessDistoryId() {
		return fkProcessDistoryId;
	}
	public void setFkProcessDistoryId(String fkProcessDistoryId) {
		this.fkProcessDistoryId = fkProcessDistoryId;
	}
	public String getWfNo() {
		return wfNo;
	}
	public void setWfNo(String wfNo) {
		this.wfNo = wfNo;
	}
	
}
