/*
 * Mutable bean that moves seven string values of one record between other layers; it does no
 * parsing, validation or formatting, so each value comes back exactly as it was stored. Build it
 * empty and fill it through the setters, or use the six-argument constructor and then call
 * setWfInstanceId separately.
 */
package com.zj.model;

/**
 * 举报 发文
 */
public class JbFawen {

    /**
     * 流程实例id 用于查流程状态
     */
    private String wfInstanceId;
    private String id; // 发文ID
    private String jbFileId; // 举报件ID
    private String sender; // 发文人
    private String sendTime; // 发文时间
    private String status; // 发文回复完成状态
    private String hfqk; // 回复情况
    /**
     * Leaves every field null, so callers must fill the values through the setters.
     */
    public JbFawen() {
    }

    /**
     * Sets every field except wfInstanceId, which stays null until setWfInstanceId is called. All
     * six parameters are Strings, so a call that passes them in the wrong order still compiles and
     * silently stores values in the wrong fields.
     */
    public JbFawen(String id, String jbFileId, String sender, String sendTime,
            String status, String hfqk) {
        super();
        this.id = id;
        this.jbFileId = jbFileId;
        this.sender = sender;
        this.sendTime = sendTime;
        this.status = status;
        this.hfqk = hfqk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJbFileId() {
        return jbFileId;
    }

    public void setJbFileId(String jbFileId) {
        this.jbFileId = jbFileId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHfqk() {
        return hfqk;
    }

    public void setHfqk(String hfqk) {
        this.hfqk = hfqk;
    }

    public String getWfInstanceId() {
        return wfInstanceId;
    }

    public void setWfInstanceId(String wfInstanceId) {
        this.wfInstanceId = wfInstanceId;
    }
}
