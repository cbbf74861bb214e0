/*
 * Serializable holder for one company's details: an id, short and full names, two address strings,
 * the OA system type, an icon address, and an account manager with a phone number. Every field is
 * a String that stays null until its setter runs. Each getter and setter only reads or writes its
 * field, with no checks or conversion. Constants.selectCompany keeps one instance as static shared
 * state.
 */
package cn.com.do1.zjoa.bean;

import java.io.Serializable;

public class CompanyInfo implements Serializable{
	/**
	 * id
	 */
	private String id;
	/**
	 * 公司简称
	 */
	private String jianchen;

	/**
	 * 公司全称
	 */
	private String departmentName;

	/**
	 * oa地址
	 */
	private String urlPath;

	/**
	 * 外网路径
	 */
	private String oaPath;

	/**
	 * oa系统的类型
	 */
	private String oaType;
	/**
	 * 公司图标地址
	 */
	private String imgUrl;
	/**
	 * 客户经理
	 */
	private String accountManager;
	/**
	 * 客户经理电话
	 */
	private String telephone;

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getJianchen() {
		return jianchen;
	}

	public void setJianchen(String jianchen) {
		this.jianchen = jianchen;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	/**
	 * Stored apart from urlPath; the class never derives one from the other.
	 */
	public String getOaPath() {
		return oaPath;
	}

	public void setOaPath(String oaPath) {
		this.oaPath = oaPath;
	}

	public String getOaType() {
		return oaType;
	}

	public void setOaType(String oaType) {
		this.oaType = oaType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAccountManager() {
		return accountManager;
	}

	public void setAccountManager(String accountManager) {
		this.accountManager = accountManager;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}
