/*
 * Carries the full set of workflow, drafting, signing, printing, distribution and reply attributes
 * of a single document as one mutable bean. All properties are Strings with pass-through getters
 * and setters and no logic between them, so coded states, counts, dates and separated lists are
 * kept exactly as supplied. Several related values are separate, independent fields, and nothing
 * here derives one from another or keeps them in step. Some field declarations appear below the
 * accessors that use them, which Java permits because field references inside method bodies do not
 * depend on declaration order.
 */
package com.zj.model;

/**
 * The class declares no constructor, equals, hashCode or toString, so a new instance has every
 * field null and instances are compared by identity only.
 */
@SuppressWarnings("serial")
public class GVDocument{
		
	/**
	 * subCatalog, documentType and docCatalog are three separate catalog-like fields; setting one
	 * leaves the others untouched.
	 */
	private String subCatalog;// '文件子目录，如：公文、通知等'
	/**
	 * Held as a String, so ordering by this value is lexicographic: "10" sorts before "9" unless
	 * it is parsed to a number first.
	 */
	private String charactersSN;// '分文序号，一般为自动从1开始的流水号'
	private String documentType;// '文件类型，一级目录'
	/**
	 * The coded states are stored as text such as "1", "2" or "3", so compare with equals rather
	 * than ==, and convert a numeric 2 to "2" before setting. dealState further down is a distinct
	 * field and is not updated when this one changes.
	 */
	private String dealStatus;// '封发/已办/闲置/在办，为待办而加，如果已办则该标签值为2， 在办1，就发为封，闲置为3'
	private String dealSubStatus;// '在办子状态： 拟稿，再次审批拟稿'
	/**
	 * The setter accepts any string, so values outside the four listed codes, or null, are stored
	 * without complaint.
	 */
	private String docState;// '文件状态 1 文件拟稿 2  收文拟稿 3 文件审批 4 收文审批'
	/**
	 * The codes 0 to 5 are kept as text; no check here restricts the value to that range.
	 */
	private String dealType;// '处理意见:有登记签收传阅拟稿审核存档,该标签值0为登记,1为签收,2为传阅, 3为拟稿,4为审核,5为存档'
	/**
	 * Dates in this class are plain strings with no parsing, so string ordering only matches time
	 * ordering when every caller writes the same fixed-width format, for example yyyy-MM-dd.
	 */
	private String draftDate;// '拟稿时间'
	/**
	 * drafter and draferUser, the latter spelled as shown with accessors
	 * getDraferUser/setDraferUser, are separate fields with no link between them.
	 */
	private String drafter;// '拟稿人'
	/**
	 * draftDeptId and draftDept are set independently; changing the id does not refresh the other
	 * field.
	 */
	private String draftDeptId;// '拟稿单位'
	/**
	 * Used as a count but stored as text, so any arithmetic must parse it first; Integer.parseInt
	 * throws NumberFormatException on null or non-digit input.
	 */
	private String printNumber;// '打印份数'
	private String printDate;// '打印时间'
	private String workFlowState;// '流转状态'
	private String transNo;// '传输编号'
	private String smsType;// '短信类型'
	private String sendFlagGwy;// '发送至公务员级基层文件(将其设为0时创建文件撤销)'
	private String isBusinessReplied;// '是否业务回复完成：一般为0'
	private String sourceDocDate;// '来文日期：一般没有用'
	private String sourceOrgCode;// '来源单位code'
	/**
	 * The separator shown in the comment is the full-width semicolon, not ASCII ';', so splitting
	 * must use that character: "A；B" splits into "A" and "B".
	 */
	private String processOrgName;// '处理单位名称，签收单位：省市县各级单位的简称，以；隔开'
	/**
	 * Kept separately from processOrgName; nothing here keeps the two lists the same length or in
	 * matching order.
	 */
	private String processOrgCode;// '处理单位code，签收单位code：省市县各级单位的简称，以；隔开'
	private String confidentialCode;// '密级'
	private String docCatalog;// '文件种别：一级目录'
	private String isMeetingNotice;// '是否是会议通知：一般为0，辅助标签'
	private String convertedToTopic;// '收文转发文状态编号'
	private String isDeliver;// '是否签收到部局（一级目录），想要做到业务回复完成，但还不能参加流转，需要用到这个标签'
	private String receiveDate;// '查收日期'
	/**
	 * Uses the same full-width separator as processOrgName, so the same splitting rule applies.
	 */
	private String receiver;// '查收人（为各单位文件查收人的姓名，以；隔开）'
	private String siteDocNo;// '拟文序号（文号）'
	private String draferUser;// '拟稿人显示名字：拟文人'
	private String meetingRelation;// '会议所属关系：待议，没有使用'
	private String leaderDoc;// '领导交办标签：一般会议和文件就是领导交办的'
	private String recordClassify;// '涉会纪要分类'
	/**
	 * Although this is the unique key, equals and hashCode are not overridden, so a HashSet or map
	 * key of GVDocument objects does not merge two instances with the same documentId.
	 */
	private String documentId;// '文件id，唯一大标签，检索时以它为标准'
	/**
	 * The 0/1 marker is text, so "0" and null are different values to any caller that checks it.
	 */
	private String annotation;// '接待处理标注，是否作过标注：新文件为0，0表示未做过标注，1表示做过标注'
	private String sendFlagJuece;// '转发决策1表示转发0表示未转发；一般情况下为0，不转发'
	private String contact;// '联系人'
	private String title;// '文件题名'
	private String summary;// '摘要'
	private String importanceDegree;// '重要程度'
	private String sourceOrgId;// '文件来源ord，文件发起部门的ord'
	private String subject;// '主题词'
	private String urgencyDegree;// '紧急程度，特急、加急、平急'
	private String signerRole;// '文件签发人姓名'
	private String signer;// '文件签发人的account'
	private String exchangeFirstFlag;
	private String draftDept;
	/**
	 * The 1/2 direction code is text; no other field is derived from it.
	 */
	private String docAllin;// 1表示发文，2表示收文
	private String signDate;// 签发时间
	private String distributeCharacters; //发文字号
	
	/**
	 * Stored as a String, so comparing two versions requires numeric parsing to avoid "10" ranking
	 * below "9".
	 */
	private String version; //版本号
	private String isSigned; //是否附件签收
	private String secretExpire; //有效期至
	private String fkDocTemplateId; //模板id
	private String isReceiptReplied; //是否回执件回复完成
	private String recordType; //档案的存储形式
	private String barCode; //条码号
	private String createDate; //创建日期
	private String secretFlag; //密级标识
	
	private String replyDateLim; //replyDateLim 反馈日期限制
	private String distributor; //发文人
	
	private String charactersPrefix; //发文字号前缀
	private String needBusinessReply; //是否需要业务反馈
	/**
	 * Holds a count as text, so any increment must parse the value, add to it and store the result
	 * back as a string.
	 */
	private String assistantFlag; //协办部门数量
	
	private String exchangeFlag; //协不协办字段
	private String needReply; //是否需要反馈
	
	private String submitTo; //可转任务包
	private String archivingFlag; //已办是否归档
	private String superviseState; //督办状态
	/**
	 * wfNo and swfNo are separate properties with independent accessors.
	 */
	private String wfNo; //流程编号
	private String copyTo; //抄送
	private String swfNo;
	/**
	 * Distinct from dealStatus above; each has its own getter and setter.
	 */
	private String dealState;
	private String pickLetter;
	private String smsHours;
	private String subTitle;
	
	
	public String getSwfNo() {
		return swfNo;
	}
	public void setSwfNo(String swfNo) {
		this.swfNo = swfNo;
	}
	public String getCopyTo() {
		return copyTo;
	}
	public void setCopyTo(String copyTo) {
		this.copyTo = copyTo;
	}
	public String getWfNo() {
		return wfNo;
	}
	public void setWfNo(String wfNo) {
		this.wfNo = wfNo;
	}

	public String getSuperviseState() {
		return superviseState;
	}
	public void setSuperviseState(String superviseState) {
		this.superviseState = superviseState;
	}
	public String getArchivingFlag() {
		return archivingFlag;
	}
	public void setArchivingFlag(String archivingFlag) {
		this.archivingFlag = archivingFlag;
	}
	public String getSubmitTo() {
		return submitTo;
	}
	public void setSubmitTo(String submitTo) {
		this.submitTo = submitTo;
	}
	public String getNeedReply() {
		return needReply;
	}
	public void setNeedReply(String needReply) {
		this.needReply = needReply;
	}
	public String getExchangeFlag() {
		return exchangeFlag;
	}
	public void setExchangeFlag(String exchangeFlag) {
		this.exchangeFlag = exchangeFlag;
	}
	public String getAssistantFlag() {
		return assistantFlag;
	}
	public void setAssistantFlag(String assistantFlag) {
		this.assistantFlag = assistantFlag;
	}
	public String getNeedBusinessReply() {
		return needBusinessReply;
	}
	public void setNeedBusinessReply(String needBusinessReply) {
		this.needBusinessReply = needBusinessReply;
	}
	public String getCharactersPrefix() {
		return charactersPrefix;
	}
	public void setCharactersPrefix(String charactersPrefix) {
		this.charactersPrefix = charactersPrefix;
	}
	public String getDistributor() {
		return distributor;
	}
	public void setDistributor(String distributor) {
		this.distributor = distributor;
	}
	public String getReplyDateLim() {
		return replyDateLim;
	}
	public void setReplyDateLim(String replyDateLim) {
		this.replyDateLim = replyDateLim;
	}
	/**
	 * This getter precedes the declaration of replyDate; Java resolves the field regardless of
	 * order, so moving the declaration does not change behavior.
	 */
	public String getReplyDate() {
		return replyDate;
	}
	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}
	/**
	 * replyDate, replyDay and replyDateLim are independent; nothing here computes replyDay from
	 * the two dates or checks replyDate against the limit.
	 */
	private String replyDate; //replyDate  实际反馈日期
	private String replyDay; //replyDay  反馈天数
	public String getReplyDay() {
		return replyDay;
	}
	public void setReplyDay(String replyDay) {
		this.replyDay = replyDay;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDraftDept() {
		return draftDept;
	}
	public void setDraftDept(String draftDept) {
		this.draftDept = draftDept;
	}
	public String getExchangeFirstFlag() {
		return exchangeFirstFlag;
	}
	public void setExchangeFirstFlag(String exchangeFirstFlag) {
		this.exchangeFirstFlag = exchangeFirstFlag;
	}
	public String getFkDocTemplateId() {
		return fkDocTemplateId;
	}
	public void setFkDocTemplateId(String fkDocTemplateId) {
		this.fkDocTemplateId = fkDocTemplateId;
	}
	public String getDistributeCharacters() {
		return distributeCharacters;
	}
	public void setDistributeCharacters(String distributeCharacters) {
		this.distributeCharacters = distributeCharacters;
	}
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	public String getDocAllin() {
		return docAllin;
	}
	public void setDocAllin(String docAllin) {
		this.docAllin = docAllin;
	}
	public String getSecretExpire() {
		return secretExpire;
	}
	public void setSecretExpire(String secretExpire) {
		this.secretExpire = secretExpire;
	}
	public String getSecretFlag() {
		return secretFlag;
	}
	public void setSecretFlag(String secretFlag) {
		this.secretFlag = secretFlag;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getSignerRole() {
		return signerRole;
	}
	public void setSignerRole(String signerRole) {
		this.signerRole = signerRole;
	}
	public String getSigner() {
		return signer;
	}
	public void setSigner(String signer) {
		this.signer = signer;
	}
	public String getAnnotation() {
		return annotation;
	}
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	public String getSendFlagJuece() {
		return sendFlagJuece;
	}
	public void setSendFlagJuece(String sendFlagJuece) {
		this.sendFlagJuece = sendFlagJuece;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getImportanceDegree() {
		return importanceDegree;
	}
	public void setImportanceDegree(String importanceDegree) {
		this.importanceDegree = importanceDegree;
	}
	public String getSourceOrgId() {
		return sourceOrgId;
	}
	public void setSourceOrgId(String sourceOrgId) {
		this.sourceOrgId = sourceOrgId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getUrgencyDegree() {
		return urgencyDegree;
	}
	public void setUrgencyDegree(String urgencyDegree) {
		this.urgencyDegree = urgencyDegree;
	}
	public String getDocState() {
		return docState;
	}
	public void setDocState(String docState) {
		this.docState = docState;
	}
	public String getDealType() {
		return dealType;
	}
	public void setDealType(String dealType) {
		this.dealType = dealType;
	}
	public String getPrintDate() {
		return printDate;
	}
	public void setPrintDate(String printDate) {
		this.printDate = printDate;
	}
	public String getPrintNumber() {
		return printNumber;
	}
	public void setPrintNumber(String printNumber) {
		this.printNumber = printNumber;
	}
	/**
	 * printer is declared further down; the forward use is valid Java.
	 */
	public String getPrinter() {
		return printer;
	}
	public void setPrinter(String printer) {
		this.printer = printer;
	}
	public String getWorkFlowState() {
		return workFlowState;
	}
	public void setWorkFlowState(String workFlowState) {
		this.workFlowState = workFlowState;
	}
	public String getTransNo() {
		return transNo;
	}
	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}
	public String getSourceOrgCode() {
		return sourceOrgCode;
	}
	public void setSourceOrgCode(String sourceOrgCode) {
		this.sourceOrgCode = sourceOrgCode;
	}
	public String getConfidentialCode() {
		return confidentialCode;
	}
	public void setConfidentialCode(String confidentialCode) {
		this.confidentialCode = confidentialCode;
	}
	public String getDocCatalog() {
		return docCatalog;
	}
	public void setDocCatalog(String docCatalog) {
		this.docCatalog = docCatalog;
	}
	public String getConvertedToTopic() {
		return convertedToTopic;
	}
	public void setConvertedToTopic(String convertedToTopic) {
		this.convertedToTopic = convertedToTopic;
	}
	public String getIsDeliver() {
		return isDeliver;
	}
	public void setIsDeliver(String isDeliver) {
		this.isDeliver = isDeliver;
	}
	public String getReceiveDate() {
		return receiveDate;
	}
	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getSiteDocNo() {
		return siteDocNo;
	}
	public void setSiteDocNo(String siteDocNo) {
		this.siteDocNo = siteDocNo;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	/**
	 * Returns the stored path text as-is; no file lookup or existence check happens here.
	 */
	public String getOriginal() {
		return original;
	}
	public void setOriginal(String original) {
		this.original = original;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public String getDraferUser() {
		return draferUser;
	}
	public void setDraferUser(String draferUser) {
		this.draferUser = draferUser;
	}
	/**
	 * isInput has no accessor logic beyond storing and returning the string.
	 */
	public String getIsInput() {
		return isInput;
	}
	public void setIsInput(String isInput) {
		this.isInput = isInput;
	}
	public String getProcessOrgCode() {
		return processOrgCode;
	}
	public void setProcessOrgCode(String processOrgCode) {
		this.processOrgCode = processOrgCode;
	}
	public String getProcessOrgName() {
		return processOrgName;
	}
	public void setProcessOrgName(String processOrgName) {
		this.processOrgName = processOrgName;
	}
	public String getMeetingRelation() {
		return meetingRelation;
	}
	public void setMeetingRelation(String meetingRelation) {
		this.meetingRelation = meetingRelation;
	}
	public String getLeaderDoc() {
		return leaderDoc;
	}
	public void setLeaderDoc(String leaderDoc) {
		this.leaderDoc = leaderDoc;
	}
	public String getSmsType() {
		return smsType;
	}
	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}
	public String getIsBusinessReplied() {
		return isBusinessReplied;
	}
	public void setIsBusinessReplied(String isBusinessReplied) {
		this.isBusinessReplied = isBusinessReplied;
	}
	public String getSourceDocDate() {
		return sourceDocDate;
	}
	public void setSourceDocDate(String sourceDocDate) {
		this.sourceDocDate = sourceDocDate;
	}
	public String getIsMeetingNotice() {
		return isMeetingNotice;
	}
	public void setIsMeetingNotice(String isMeetingNotice) {
		this.isMeetingNotice = isMeetingNotice;
	}
	public String getIsSigned() {
		return isSigned;
	}
	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}
	/**
	 * documentCode is declared further down; the accessor returns whatever text was last set.
	 */
	public String getDocumentCode() {
		return documentCode;
	}
	public void setDocumentCode(String documentCode) {
		this.documentCode = documentCode;
	}
	public String getDocProcesser() {
		return docProcesser;
	}
	public void setDocProcesser(String docProcesser) {
		this.docProcesser = docProcesser;
	}
	public String getDealSubStatus() {
		return dealSubStatus;
	}
	public void setDealSubStatus(String dealSubStatus) {
		this.dealSubStatus = dealSubStatus;
	}
	/**
	 * These declarations follow the accessors that use them; order inside the class body has no
	 * effect on those methods.
	 */
	private String printer;//打印人    
	private String remark; //备注
	private String original;//原文路径
	private String isInput;
	/**
	 * Starting from 0 per the comment, but stored as text, so the next number is produced by
	 * parsing the current value and adding one.
	 */
	private String documentCode;//文件编号: 发文和收文的编号，从0开始
	
	private String docProcesser;//文件处理人
	
	public String getRecordClassify() {
		return recordClassify;
	}
	public void setRecordClassify(String recordClassify) {
		this.recordClassify = recordClassify;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPrintId() {
		return printId;
	}
	public void setPrintId(String printId) {
		this.printId = printId;
	}
	/**
	 * Declared after its getter and setter, which is valid because method bodies see every field
	 * of the class.
	 */
	private String printId;
	public String getDocSendType() {
		return docSendType;
	}
	public void setDocSendType(String docSendType) {
		this.docSendType = docSendType;
	}
	/**
	 * The 1 to 5 codes are text; the setter stores any string, including codes outside that list.
	 */
	private String docSendType;//收文类别：1 阅办件   2 传阅件   3 征求意见件   4 回执阅办  5阅批件
	public String getCharactersSN() {
		return charactersSN;
	}
	public void setCharactersSN(String charactersSN) {
		this.charactersSN = charactersSN;
	}
	public String getDealState() {
		return dealState;
	}
	public void setDealState(String dealState) {
		this.dealState = dealState;
	}
	public String getDealStatus() {
		return dealStatus;
	}
	public void setDealStatus(String dealStatus) {
		this.dealStatus = dealStatus;
	}
	/**
	 * Returns the key exactly as set; no trimming or normalization is applied.
	 */
	public String getDocumentId() {
		return documentId;
	}
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	public String getDocumentType() {
		return documentType;
	}
	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}
	public String getDraftDate() {
		return draftDate;
	}
	public void setDraftDate(String draftDate) {
		this.draftDate = draftDate;
	}
	public String getDraftDeptId() {
		return draftDeptId;
	}
	public void setDraftDeptId(String draftDeptId) {
		this.draftDeptId = draftDeptId;
	}
	public String getDrafter() {
		return drafter;
	}
	public void setDrafter(String drafter) {
		this.drafter = drafter;
	}
	public String getIsReceiptReplied() {
		return isReceiptReplied;
	}
	public void setIsReceiptReplied(String isReceiptReplied) {
		this.isReceiptReplied = isReceiptReplied;
	}
	public String getPickLetter() {
		return pickLetter;
	}
	public void setPickLetter(String pickLetter) {
		this.pickLetter = pickLetter;
	}
	public String getSendFlagGwy() {
		return sendFlagGwy;
	}
	public void setSendFlagGwy(String sendFlagGwy) {
		this.sendFlagGwy = sendFlagGwy;
	}
	public String getSmsHours() {
		return smsHours;
	}
	public void setSmsHours(String smsHours) {
		this.smsHours = smsHours;
	}
	public String getSubCatalog() {
		return subCatalog;
	}
	public void setSubCatalog(String subCatalog) {
		this.subCatalog = subCatalog;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
    
}
