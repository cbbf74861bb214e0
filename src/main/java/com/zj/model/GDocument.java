/*
 * Holds a document's metadata, file location and text content as a mutable bean of string
 * properties. Each property has a getter and setter that store and return the value unchanged.
 * Nothing is validated or converted, so dates, flags and degrees keep whatever text the caller
 * sets, and every property is null until its setter is called.
 */
package com.zj.model;

/**
 * No constructor is declared, so the implicit no-argument one leaves all fields null. equals and
 * hashCode are not overridden, so two instances holding identical values still compare as
 * different objects.
 */
public class GDocument {
	private String sourceOrgId;//发文单位
	private String subject;//主题词
	private String summary;//摘要
	
	private String title;//标题
	private String importanceDegree;//重要程度
	private String docCatalog;//文件类别
	/**
	 * Spelled usrgencyDegree here, giving getUsrgencyDegree/setUsrgencyDegree, while GVDocument
	 * uses urgencyDegree; code that pairs the two classes by property name will not match these
	 * two.
	 */
	private String usrgencyDegree;//缓急程度
	private String receiveDate;//收文日期
	private String distributeCharacters;//文号
	/**
	 * Stored as text rather than a boolean, so callers test its string value; null and any other
	 * text are accepted.
	 */
	private String isReject;//是否是回退件
    private String fileTitle;//文件名称
    private String fileUrl;//文件下载地址
    private String documentContent;//文件内容
    private String wfNo;//流程编号
    
	public String getDocCatalog() {
		return docCatalog;
	}
	public void setDocCatalog(String docCatalog) {
		this.docCatalog = docCatalog;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSourceOrgId() {
		return sourceOrgId;
	}
	public void setSourceOrgId(String sourceOrgId) {
		this.sourceOrgId = sourceOrgId;
	}
	public String getReceiveDate() {
		return receiveDate;
	}
	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}
	public String getDistributeCharacters() {
		return distributeCharacters;
	}
	public void setDistributeCharacters(String distributeCharacters) {
		this.distributeCharacters = distributeCharacters;
	}
	public String getUsrgencyDegree() {
		return usrgencyDegree;
	}
	public void setUsrgencyDegree(String usrgencyDegree) {
		this.usrgencyDegree = usrgencyDegree;
	}
	public String getImportanceDegree() {
		return importanceDegree;
	}
	public void setImportanceDegree(String importanceDegree) {
		this.importanceDegree = importanceDegree;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getDocumentContent() {
		return documentContent;
	}
	public void setDocumentContent(String documentContent) {
		this.documentContent = documentContent;
	}
	public String getFileTitle() {
		return fileTitle;
	}
	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}
	public String getWfNo() {
		return wfNo;
	}
	public void setWfNo(String wfNo) {
		this.wfNo = wfNo;
	}
	public String getIsReject() {
		return isReject;
	}
	public void setIsReject(String isReject) {
		this.isReject = isReject;
	}
}
