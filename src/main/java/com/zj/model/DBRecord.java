/*
 * A mutable row of text values for one workflow list entry, carrying a smaller set of the kinds of
 * properties the other record classes hold, each behind its own getter and setter. Setters store
 * values unchecked and independently, and every field is null until set. Several names differ from
 * the matching ones in BMRecord and DPSRecord, such as actionNO, catalog, docTitle and
 * distributCharacters; under JavaBeans naming getActionNO yields the property actionNO, so
 * matching by property name treats these as different properties.
 */
package com.zj.model;

public class DBRecord {
	private String actionNO;//环节号
	private String actionName;//环节名称
	private String isSigned;//是否收藏
	private String beginTime;//开始时间
	private String inStaff;//当前环节处理岗位
	private String startStaffName;//发起人
	private String swfNo;//流程号
	private String wfNo;//主流程号
	/**
	 * Only the value 0 is described; nothing here limits the flag to particular strings.
	 */
	private String exchangeFlag;//是否是系统内部文件 0 不是,
	private String catalog;//业务目录
	private String documentId;//文件id号
	private String docTitle;//文件标题
	private String distributCharacters;//文件类型
	private String createDate;//接收时间
	private String sourceOrgId;//来文单位
	private String importanceDegree;//密级
	/**
	 * Single-digit codes held as text; string order "1" < "4" matches numeric order, but any other
	 * string is stored too.
	 */
	private String urgencyDegree;//急件，1普通 2平急 3急办 4特急
	/**
	 * As text, "10" sorts before "9", so numeric order needs parsing.
	 */
	private String rowNumber;//行号
	private String traceNo;//任务号 flow接口的pkTask
	private String fpuNo;//权限号 flow接口的fpuNo
	
	
	
	public String getRowNumber() {
		return rowNumber;
	}
	public void setRowNumber(String rowNumber) {
		this.rowNumber = rowNumber;
	}
	public String getTraceNo() {
		return traceNo;
	}
	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}
	public String getFpuNo() {
		return fpuNo;
	}
	public void setFpuNo(String fpuNo) {
		this.fpuNo = fpuNo;
	}
	public String getActionNO() {
		return actionNO;
	}
	public void setActionNO(String actionNO) {
		this.actionNO = actionNO;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getIsSigned() {
		return isSigned;
	}
	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getInStaff() {
		return inStaff;
	}
	public void setInStaff(String inStaff) {
		this.inStaff = inStaff;
	}
	public String getStartStaffName() {
		return startStaffName;
	}
	public void setStartStaffName(String startStaffName) {
		this.startStaffName = startStaffName;
	}
	public String getSwfNo() {
		return swfNo;
	}
	public void setSwfNo(String swfNo) {
		this.swfNo = swfNo;
	}
	public String getWfNo() {
		return wfNo;
	}
	public void setWfNo(String wfNo) {
		this.wfNo = wfNo;
	}
	public String getExchangeFlag() {
		return exchangeFlag;
	}
	public void setExchangeFlag(String exchangeFlag) {
		this.exchangeFlag = exchangeFlag;
	}
	public String getCatalog() {
		return catalog;
	}
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}
	public String getDocumentId() {
		return documentId;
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
	/**
	 * The property name follows the field's spelling, distributCharacters, so it does not line up
	 * with distributeCharacters in the other record classes.
	 */
	public String getDistributCharacters() {
		return distributCharacters;
	}
	public void setDistributCharacters(String distributCharacters) {
		this.distributCharacters = distributCharacters;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getSourceOrgId() {
		return sourceOrgId;
	}
	public void setSourceOrgId(String sourceOrgId) {
		this.sourceOrgId = sourceOrgId;
	}
	public String getImportanceDegree() {
		return importanceDegree;
	}
	public void setImportanceDegree(String importanceDegree) {
		this.importanceDegree = importanceDegree;
	}
	public String getUrgencyDegree() {
		return urgencyDegree;
	}
	/**
	 * Passing null clears the stored level; no default is restored.
	 */
	public void setUrgencyDegree(String urgencyDegree) {
		this.urgencyDegree = urgencyDegree;
	}
	
}
