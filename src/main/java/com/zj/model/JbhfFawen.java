/*
 * Mutable bean of six string fields for one record, passed between layers without parsing or
 * validation; values come back exactly as they were set.
 */
package com.zj.model;

/**
 * 举报 回复发文
 */
public class JbhfFawen {
    /**
     * 流程实例id 用于查流程状态
     */
    private String wfInstanceId;
    private String id; // 发文ID
    private String jbswId; // 举报疏误件ID
    private String hfSender; // 发文人
    private String hfSendTime; // 发文时间
    private String status; // 回复发文完成状态

    /**
     * Leaves all fields null.
     */
    public JbhfFawen() {
    }

    /**
     * Sets five fields in parameter order but not wfInstanceId, which stays null until
     * setWfInstanceId is called after construction. Every argument is a String, so a call with the
     * arguments reordered still compiles.
     */
    public JbhfFawen(String id, String jbswId, String hfSender,
            String hfSendTime, String status) {
        super();
        this.id = id;
        this.jbswId = jbswId;
        this.hfSender = hfSender;
        this.hfSendTime = hfSendTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJbswId() {
        return jbswId;
    }

    public void setJbswId(String jbswId) {
        this.jbswId = jbswId;
    }

    public String getHfSender() {
        return hfSender;
    }

    public void setHfSender(String hfSender) {
        this.hfSender = hfSender;
    }

    public String getHfSendTime() {
        return hfSendTime;
    }

    public void setHfSendTime(String hfSendTime) {
        this.hfSendTime = hfSendTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns null for an object built with either constructor unless setWfInstanceId has been
     * called.
     */
    public String getWfInstanceId() {
        return wfInstanceId;
    }

    public void setWfInstanceId(String wfInstanceId) {
        this.wfInstanceId = wfInstanceId;
    }
}
