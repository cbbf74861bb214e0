/*
 * Holds six count values as plain strings, each with a getter and setter, null until set and never
 * parsed here, so any arithmetic on them is left to callers.
 */
package com.zj.model;

public class FWTrace {
	/**
	 * The counts are independent. Nothing here keeps reachedOrgNum plus unReachedOrgNum equal to
	 * sendOrgNum, for example.
	 */
	private String confirmedNum;
	private String reachedOrgNum;
	private String refusedNum;
	private String sendOrgNum;
	private String signedNum;
	private String unReachedOrgNum;

	public String getConfirmedNum() {
		return confirmedNum;
	}

	public void setConfirmedNum(String confirmedNum) {
		this.confirmedNum = confirmedNum;
	}

	public String getReachedOrgNum() {
		return reachedOrgNum;
	}

	public void setReachedOrgNum(String reachedOrgNum) {
		this.reachedOrgNum = reachedOrgNum;
	}

	public String getRefusedNum() {
		return refusedNum;
	}

	public void setRefusedNum(String refusedNum) {
		this.refusedNum = refusedNum;
	}

	public String getSendOrgNum() {
		return sendOrgNum;
	}

	public void setSendOrgNum(String sendOrgNum) {
		this.sendOrgNum = sendOrgNum;
	}

	public String getSignedNum() {
		return signedNum;
	}

	public void setSignedNum(String signedNum) {
		this.signedNum = signedNum;
	}

	public String getUnReachedOrgNum() {
		return unReachedOrgNum;
	}

	public void setUnReachedOrgNum(String unReachedOrgNum) {
		this.unReachedOrgNum = unReachedOrgNum;
	}

}
