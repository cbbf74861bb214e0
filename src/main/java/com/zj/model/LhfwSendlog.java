/*
 * Mutable bean of six string fields for one history entry, with two separate status strings,
 * spStatus and gzStatus, that are set independently; nothing is parsed or checked.
 */
package com.zj.model;

/**
 * 来电 回复发送历史
 */
public class LhfwSendlog {

	private String swOrgName; // 发送人
	private String sendTime; // 发文时间
	private String spStatus; // 审批完成状态
	private String gzStatus; // 跟踪完成状态
	private String lhsqhfSwId; // 审核ID
	private String lhsphfSwDesc; // 审批描述

	/**
	 * Leaves all six fields null.
	 */
	public LhfwSendlog() {
	}

	/**
	 * Assigns the six arguments in order. Every parameter is a String, so swapping spStatus and
	 * gzStatus compiles unnoticed.
	 */
	public LhfwSendlog(String swOrgName, String sendTime, String spStatus,
			String gzStatus, String lhsqhfSwId, String lhsphfSwDesc) {
		super();
		this.swOrgName = swOrgName;
		this.sendTime = sendTime;
		this.spStatus = spStatus;
		this.gzStatus = gzStatus;
		this.lhsqhfSwId = lhsqhfSwId;
		this.lhsphfSwDesc = lhsphfSwDesc;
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

	public String getSpStatus() {
		return spStatus;
	}

	public void setSpStatus(String spStatus) {
		this.spStatus = spStatus;
	}

	public String getGzStatus() {
		return gzStatus;
	}

	public void setGzStatus(String gzStatus) {
		this.gzStatus = gzStatus;
	}

	public String getLhsqhfSwId() {
		return lhsqhfSwId;
	}

	public void setLhsqhfSwId(String lhsqhfSwId) {
		this.lhsqhfSwId = lhsqhfSwId;
	}

	/**
	 * Returns the description exactly as stored, or null if it was never set.
	 */
	public String getLhsphfSwDesc() {
		return lhsphfSwDesc;
	}

	public void setLhsphfSwDesc(String lhsphfSwDesc) {
		this.lhsphfSwDesc = lhsphfSwDesc;
	}

}
