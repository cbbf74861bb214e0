/*
 * Mutable bean holding six string fields of one history entry; values are stored and returned
 * unchanged, with no checks or conversion.
 */
package com.zj.model;

/**
 * 举报 发文历史
 */
public class JbFwSendLog {

    private String swOrgName; // 涉事部门名称
    private String sendTime; // 发文时间
    private String completeTime; // 回复完成时间
    private String status; // 状态
    private String jbhfSwId; // 回复ID
    private String desc; // 描述

    /**
     * Leaves all six fields null until the setters are called.
     */
    public JbFwSendLog() {
    }

    /**
     * Fills the six fields in parameter order. Every argument is a String, so swapping sendTime
     * and completeTime, for example, compiles without warning and silently stores the wrong
     * values.
     */
    public JbFwSendLog(String swOrgName, String sendTime, String completeTime,
            String status, String jbhfSwId, String desc) {
        super();
        this.swOrgName = swOrgName;
        this.sendTime = sendTime;
        this.completeTime = completeTime;
        this.status = status;
        this.jbhfSwId = jbhfSwId;
        this.desc = desc;
    }

    public String getSwOrgName() {
        return swOrgName;
    }

    public void setSwOrgName(String swOrgName) {
        this.swOrgName = swOrgName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJbhfSwId() {
        return jbhfSwId;
    }

    public void setJbhfSwId(String jbhfSwId) {
        this.jbhfSwId = jbhfSwId;
    }

    /**
     * Returns desc exactly as stored, or null if neither the constructor nor the setter supplied
     * it.
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
