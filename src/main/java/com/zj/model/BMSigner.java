/*
 * Holds five text properties for one sign-up entry, each reachable only through its own getter and
 * setter; every field starts null and values are stored without checks.
 */
package com.zj.model;

/**
 * No constructor, equals or hashCode is declared, so instances are compared by identity.
 */
public class BMSigner {private String bizId;
private String conventioner;
private String conventionerRole;
private String meetingSignUpId;
private String summary;
public String getBizId() {
	return bizId;
}
public void setBizId(String bizId) {
	this.bizId = bizId;
}
public String getConventionerRole() {
	return conventionerRole;
}
public void setConventionerRole(String conventionerRole) {
	this.conventionerRole = conventionerRole;
}
public String getConventioner() {
	return conventioner;
}
public void setConventioner(String conventioner) {
	this.conventioner = conventioner;
}
public String getMeetingSignUpId() {
	return meetingSignUpId;
}
public void setMeetingSignUpId(String meetingSignUpId) {
	this.meetingSignUpId = meetingSignUpId;
}
public String getSummary() {
	return summary;
}
public void setSummary(String summary) {
	this.summary = summary;
}
}
