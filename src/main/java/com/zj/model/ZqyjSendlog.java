/*
 * Mutable bean of six string fields for one reply record; values are stored and returned
 * unchanged, with no parsing or checks.
 */
package com.zj.model;

/**
 * 专情预警 回复发文
 */
public class ZqyjSendlog {

    private String swOrgName; // 涉事部门名字
    private String sendTime; // 发文时间
    private String completeTime; // 回复时间
    private String status; // 回复状态
    private String zqyjhfSwId; // 回复id
    private String hfIdea; // 回复意见

    /**
     * Leaves all six fields null so the setters can fill them.
     */
    public ZqyjSendlog() {

    }

    /**
     * Assigns the arguments in parameter order. All six are Strings, so a call that swaps sendTime
     * and completeTime, or status and hfIdea, still compiles and stores values in the wrong
     * fields.
     */
    public ZqyjSendlog(String swOrgName, String sendTime, String completeTime,
            String status, String zqyjhfSwId, String hfIdea) {
        super();
        this.swOrgName = swOrgName;
        this.sendTime = sendTime;
        this.completeTime = completeTime;
        this.status = status;
        this.zqyjhfSwId = zqyjhfSwId;
        this.hfIdea = hfIdea;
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

    public String getZqyjhfSwId() {
        return zqyjhfSwId;
    }

    public void setZqyjhfSwId(String zqyjhfSwId) {
        this.zqyjhfSwId = zqyjhfSwId;
    }

    /**
     * Returns hfIdea as stored, or null if neither the constructor nor the setter supplied it.
     */
    public String getHfIdea() {
        return hfIdea;
    }

    public void setHfIdea(String hfIdea) {
        this.hfIdea = hfIdea;
    }

}
