/*
 * Plain holder for one attachment's fields, all kept as text.
 */
package com.zj.model;

/**
 * 公文附件或正文文件。updateTime 在返回里没有该元素时保持为 null。
 */
public class Attachment {

	private String id;
	private String name;
	/**
	 * Kept as the received text; nothing here parses or converts it.
	 */
	private String size;
	private String type;
	private String url; // 下载地址
	private String updateTime;
	/**
	 * Has a setter only, so nothing in this class reads it back.
	 */
	private String uploadBy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUploadBy(String uploadBy) {
		this.uploadBy = uploadBy;
	}
}
