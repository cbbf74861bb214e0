/*
 * Plain holder for one workflow log step: nine String fields with getters and setters and no
 * parsing or validation. Times and deadlines therefore keep whatever text format they were set
 * with.
 */
package com.zj.model;

/**
 * 流程日志的一步：环节、处理人、意见、时间。parentId 只在收回日志里有。
 */
public class Wflog {

	private String actionName; // 环节
	private String endTime; // 完成时间
	private String processor; // 处理人
	private String processSuggest; // 处理意见
	private String startTime; // 开始时间
	/**
	 * Kept as the given text; nothing here interprets it.
	 */
	private String submitPath; // 提交路径
	/**
	 * id and parentId are stored independently; nothing here checks that a parentId names an
	 * existing step.
	 */
	private String id;
	private String limitTime; // 期限
	private String parentId;

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getProcessor() {
		return processor;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public String getProcessSuggest() {
		return processSuggest;
	}

	public void setProcessSuggest(String processSuggest) {
		this.processSuggest = processSuggest;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSubmitPath() {
		return submitPath;
	}

	public void setSubmitPath(String submitPath) {
		this.submitPath = submitPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
