/*
 * A mutable record of text values for one workflow document entry, with one private field per
 * attribute and a getter/setter pair that reads or writes only that field. No method touches
 * another field, so properties can be set in any order and none is derived from another. A new
 * instance holds null in every field until a setter runs. Nothing is parsed, trimmed or checked,
 * so dates, counts and codes stay exactly as the caller passed them, empty or null included.
 */
package com.zj.model;

/**
 * No equals, hashCode or toString is declared, so two instances with identical values are unequal
 * under equals and a hash-based set keeps both.
 */
public class BMRecord {
	private String actionName;//操作名称
	private String actionNo;//操作任务号
	/**
	 * Kept as text rather than a time type, so ordering or arithmetic on it needs parsing by the
	 * caller, and a malformed value is stored without complaint.
	 */
	private String beginTime;//开始时间
	private String createDate;//接收时间
	/**
	 * The setter accepts any string, not only the codes named in the field's comment.
	 */
	private String distributeCharacters;//文件类型（文件/文电/..） DocumentType0文件DocumentType1文电
	private String docCatalog;//业务目录（例：中共中央政治局贯彻落实有关文件法规批复文电）
	private String docType;//业务目录
	private String documentCode;//文件文号
	private String documentId;//文件ID
	private String documentTitle;//文电标题
	private String documentType;//文件类型（例：发文）
	private String endTime;//结束时间
	private String exchangeFlag;//是否是本系统文件
	private String fpuNo;//当前处理人任务号
	private String importanceDegree;//密级
	private String inStaff;//当前处理岗位
	private String inStaffNo;//当前处理岗位任务号
	private String isSigned;//是否需要签收
	private String issueStaff;//签发人
	/**
	 * Held as a String, so a value such as "3" must be parsed before arithmetic, and non-numeric,
	 * empty or null text is stored as is.
	 */
	private String leftDay;//剩余天数
	private String result;//返回结果 currentPage
	/**
	 * As text, sorting by this puts "10" before "9"; numeric row order needs the value parsed
	 * first.
	 */
	private String rowNumber;//行号
	/**
	 * A count kept as text: raising it means parsing, adding one and setting the new string back,
	 * so "2" becomes "3".
	 */
	private String siteHastenedNum;//环节催办次数
	private String siteMatureTime;//环节处理要求
	/**
	 * Stored unparsed; with the fixed-width pattern, string comparison matches calendar order
	 * (month "09" sorts before "10"), but only while every value follows that pattern exactly.
	 */
	private String sourceDocDate;//来文日期（yyyy-MM-dd）
	private String sourceOrgId;//来文单位
	private String startStaffName;//发起人
	private String swfNo;//前置流程
	private String tableName;//主表表名
	private String traceNo;//任务号
	/**
	 * Single-digit codes as text, so string order "1" < "4" agrees with numeric order; nothing
	 * here limits the value to those four codes.
	 */
	private String urgencyDegree;//急件 1:普通 2:平急 3:急办 4:特急
	private String wfNo;//主流程
	private String workFlowState;//工作流状态
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getActionNo() {
		return actionNo;
	}
	public void setActionNo(String actionNo) {
		this.actionNo = actionNo;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDistributeCharacters() {
		return distributeCharacters;
	}
	public void setDistributeCharacters(String distributeCharacters) {
		this.distributeCharacters = distributeCharacters;
	}
	public String getDocCatalog() {
		return docCatalog;
	}
	public void setDocCatalog(String docCatalog) {
		this.docCatalog = docCatalog;
	}
	public String getDocType() {
		return docType;
	}
	public void setDocType(String docType) {
		this.docType = docType;
	}
	public String getDocumentCode() {
		return documentCode;
	}
	public void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}
	public String getDocumentId() {
		return documentId;
	}
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	public String getDocumentTitle() {
		return documentTitle;
	}
	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
	}
	public String getDocumentType() {
		return documentType;
	}
	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getExchangeFlag() {
		return exchangeFlag;
	}
	public void setExchangeFlag(String exchangeFlag) {
		this.exchangeFlag = exchangeFlag;
	}
	public String getFpuNo() {
		return fpuNo;
	}
	public void setFpuNo(String fpuNo) {
		this.fpuNo = fpuNo;
	}
	public String getImportanceDegree() {
		return importanceDegree;
	}
	public void setImportanceDegree(String importanceDegree) {
		this.importanceDegree = importanceDegree;
	}
	public String getInStaff() {
		return inStaff;
	}
	public void setInStaff(String inStaff) {
		this.inStaff = inStaff;
	}
	public String getInStaffNo() {
		return inStaffNo;
	}
	public void setInStaffNo(String inStaffNo) {
		this.inStaffNo = inStaffNo;
	}
	public String getIsSigned() {
		return isSigned;
	}
	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}
	public String getIssueStaff() {
		return issueStaff;
	}
	public void setIssueStaff(String issueStaff) {
		this.issueStaff = issueStaff;
	}
	public String getLeftDay() {
		return leftDay;
	}
	public void setLeftDay(String leftDay) {
		this.leftDay = leftDay;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getRowNumber() {
		return rowNumber;
	}
	public void setRowNumber(String rowNumber) {
		this.rowNumber = rowNumber;
	}
	public String getSiteHastenedNum() {
		return siteHastenedNum;
	}
	public void setSiteHastenedNum(String siteHastenedNum) {
		this.siteHastenedNum = siteHastenedNum;
	}
	public String getSiteMatureTime() {
		return siteMatureTime;
	}
	public void setSiteMatureTime(String siteMatureTime) {
		this.siteMatureTime = siteMatureTime;
	}
	public String getSourceDocDate() {
		return sourceDocDate;
	}
	public void setSourceDocDate(String sourceDocDate) {
		this.sourceDocDate = sourceDocDate;
	}
	public String getSourceOrgId() {
		return sourceOrgId;
	}
	public void setSourceOrgId(String sourceOrgId) {
		this.sourceOrgId = sourceOrgId;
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
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getTraceNo() {
		return traceNo;
	}
	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}
	public String getUrgencyDegree() {
		return urgencyDegree;
	}
	public void setUrgencyDegree(String urgencyDegree) {
		this.urgencyDegree = urgencyDegree;
	}
	public String getWfNo() {
		return wfNo;
	}
	public void setWfNo(String wfNo) {
		this.wfNo = wfNo;
	}
	public String getWorkFlowState() {
		return workFlowState;
	}
	/**
	 * Overwrites the previous value unconditionally, so passing null clears it.
	 */
	public void setWorkFlowState(String workFlowState) {
		this.workFlowState = workFlowState;
	}
}
