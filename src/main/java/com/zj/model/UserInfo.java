/*
 * Bean for the signed-in user's profile: seven String fields, each with a getter and setter and no
 * other logic. Any field stays null until it is set.
 */
package com.zj.model;

/**
 * 登录用户信息。LoginUtil 通过反射把每个声明的字段当作 String 保存和恢复，所以这里只放 String 实例字段。
 */
public class UserInfo {

	private String loginID; // 登录名
	private String password; // 登录密码
	private String employeeName; // 姓名
	/**
	 * Staff number and login name are separate values; nothing here links or checks them.
	 */
	private String staffNo; // 员工编号
	private String mobileNo; // 手机号码
	private String orgCode; // 机构编码
	private String ouFullName; // 部门全称

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getStaffNo() {
		return staffNo;
	}

	public void setStaffNo(String staffNo) {
		this.staffNo = staffNo;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOuFullName() {
		return ouFullName;
	}

	public void setOuFullName(String ouFullName) {
		this.ouFullName = ouFullName;
	}
}
