/*
 * Write-only holder for one site and its staff arrays.
 */
package com.zj.model;

/**
 * 一个环节及其可选人员（XMLAnalysis.analysisSiteSigner 填充）；name 与 nameId 按下标对应
 */
public class SiteStaffRecord {

	private String siteNo;
	private String siteName;
	private String[] name;
	private String[] nameId;

	public void setSiteNo(String siteNo) {
		this.siteNo = siteNo;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	/**
	 * The arrays are stored as given, so the caller must keep name and nameId the same length for
	 * the index pairing to hold.
	 */
	public void setName(String[] name) {
		this.name = name;
	}

	public void setNameId(String[] nameId) {
		this.nameId = nameId;
	}
}
