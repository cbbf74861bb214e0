/*
 * Write-only row holder: every field is a String with a setter and no getter, so nothing shown
 * reads the values back through this class.
 */
package com.zj.model;

/**
 * 已办公文列表的一行（XMLAnalysis.analysisBWRecord 填充）
 */
public class BWRecord {

	/**
	 * The row number is kept as text, not parsed.
	 */
	private String rowNumber;
	private String result;
	private String swfNo;
	/**
	 * wfNo and swfNo are stored side by side with no link checked between them.
	 */
	private String wfNo;
	private String documentId;
	private String documentCode;
	private String documentTitle;

	public void setRowNumber(String rowNumber) {
		this.rowNumber = rowNumber;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setSwfNo(String swfNo) {
		this.swfNo = swfNo;
	}

	public void setWfNo(String wfNo) {
		this.wfNo = wfNo;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}

	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
	}
}
