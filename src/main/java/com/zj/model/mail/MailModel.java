/*
 * Carries one mail message as a Serializable bean: ids, addresses, names, content, times, flags
 * and states, plus a list of attachment models. Every scalar field is a String, including the
 * size, attachment count, flags and times. Callers must parse those strings themselves, and
 * nothing here validates or normalises them. Getters and setters pass values straight through with
 * no derived state, so the fields stay independent. For example, the Attached count and attachList
 * are not kept in step.
 */
package com.zj.model.mail;

import java.io.Serializable;
import java.util.List;

public class MailModel implements Serializable {

    /**
     * A fixed serialization id of 1; if it changes, or field types change incompatibly, instances
     * serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String       MailID; // 邮件 Id
    private String       Subject; // 邮件主题
    private String       Sender; // 邮件发件人
    private String       SenderName; //邮件发件人姓名
    /**
     * Recipient addresses as one raw string; MailToName holds the display names separately, and
     * nothing here matches the two up.
     */
    private String       MailTo;
    /**
     * Carbon-copy addresses as a raw string, paired only by convention with MailCcName.
     */
    private String       MailCc;
    /**
     * Blind-copy addresses as a raw string, paired only by convention with MailBccName.
     */
    private String       MailBcc;
    private String       Content; // 邮件内容
    private String       MailSize; // 邮件大小
    private String       SendTime; //发送时间
    private String       RecTime; //收件时间
    /**
     * Kept as text like the other time fields, so no date format is enforced here.
     */
    private String       DelayedTime;
    /**
     * Stored as a String and never read or interpreted within this class.
     */
    private String       GroupAsSingle;
    private String       ReceiptMail; //开信回执
    private String       ReceiptSms; //短信回执
    private String       SendType; //发信类型
    private String       CreateTime; //创建时间
    private String       ModifyTime; //修改时间
    private String       TaskStatus; //任务状态
    private String       ReadStatus; //阅读状态
    private String       Attached; //附件数量
    private String       Starred; //是否标星
    private String       Important; //是否重要
    private String       Sticky; //是否置顶
    private String       MailStatus; // 邮件状态
    private String       DeleteTime; // 删除时间
    private String       EraseTime; // 擦除时间
    private String       MailToName; //邮件收件人姓名
    private String       MailCcName; // 邮件抄送人姓名
    private String       MailBccName; // 邮件密送人姓名
    /**
     * Attachment details; null until setAttachList is called. Java serialization of this model
     * succeeds only if the list and its MailAttachModel elements are themselves serializable.
     */
    private List<MailAttachModel> attachList;


    /**
     * Returns the stored list reference itself, so changes the caller makes to it appear in this
     * model.
     */
    public List<MailAttachModel> getAttachList() {
        return attachList;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list change this model too.
     */
    public void setAttachList(List<MailAttachModel> attachList) {
        this.attachList = attachList;
    }

    /**
     * Returns the id exactly as set; an unset id is null, not an empty string.
     */
    public String getMailID() {
        return MailID;
    }

    public void setMailID(String mailID) {
        MailID = mailID;
    }


    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getMailTo() {
        return MailTo;
    }

    public void setMailTo(String mailTo) {
        MailTo = mailTo;
    }

    public String getMailCc() {
        return MailCc;
    }

    public void setMailCc(String mailCc) {
        MailCc = mailCc;
    }

    public String getMailBcc() {
        return MailBcc;
    }

    public void setMailBcc(String mailBcc) {
        MailBcc = mailBcc;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getMailSize() {
        return MailSize;
    }

    public void setMailSize(String mailSize) {
        MailSize = mailSize;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public String getRecTime() {
        return RecTime;
    }

    public void setRecTime(String recTime) {
        RecTime = recTime;
    }

    public String getDelayedTime() {
        return DelayedTime;
    }

    public void setDelayedTime(String delayedTime) {
        DelayedTime = delayedTime;
    }

    public String getGroupAsSingle() {
        return GroupAsSingle;
    }

    public void setGroupAsSingle(String groupAsSingle) {
        GroupAsSingle = groupAsSingle;
    }

    public String getReceiptMail() {
        return ReceiptMail;
    }

    public void setReceiptMail(String receiptMail) {
        ReceiptMail = receiptMail;
    }

    public String getReceiptSms() {
        return ReceiptSms;
    }

    public void setReceiptSms(String receiptSms) {
        ReceiptSms = receiptSms;
    }

    public String getSendType() {
        return SendType;
    }

    public void setSendType(String sendType) {
        SendType = sendType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public String getTaskStatus() {
        return TaskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        TaskStatus = taskStatus;
    }

    public String getReadStatus() {
        return ReadStatus;
    }

    public void setReadStatus(String readStatus) {
        ReadStatus = readStatus;
    }

    public String getAttached() {
        return Attached;
    }

    public void setAttached(String attached) {
        Attached = attached;
    }

    public String getStarred() {
        return Starred;
    }

    public void setStarred(String starred) {
        Starred = starred;
    }

    public String getImportant() {
        return Important;
    }

    public void setImportant(String important) {
        Important = important;
    }

    public String getSticky() {
        return Sticky;
    }

    public void setSticky(String sticky) {
        Sticky = sticky;
    }

    public String getMailStatus() {
        return MailStatus;
    }

    public void setMailStatus(String mailStatus) {
        MailStatus = mailStatus;
    }

    public String getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        DeleteTime = deleteTime;
    }

    public String getEraseTime() {
        return EraseTime;
    }

    public void setEraseTime(String eraseTime) {
        EraseTime = eraseTime;
    }

    public String getMailToName() {
        return MailToName;
    }

    public void setMailToName(String mailToName) {
        MailToName = mailToName;
    }

    public String getMailCcName() {
        return MailCcName;
    }

    public void setMailCcName(String mailCcName) {
        MailCcName = mailCcName;
    }

    public String getMailBccName() {
        return MailBccName;
    }

    /**
     * Like every setter here, it stores the value as given, so null and empty strings are both
     * kept.
     */
    public void setMailBccName(String mailBccName) {
        MailBccName = mailBccName;
    }

}
