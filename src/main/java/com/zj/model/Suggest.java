/*
 * Mutable bean of three strings (content, processTime and processer) with only the default
 * constructor, so every field is null until its setter runs.
 */
package com.zj.model;

public class Suggest {
	
	private String content;
	private String processTime;
	private String processer;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getProcesser() {
		return processer;
	}
	public void setProcesser(String processer) {
		this.processer = processer;
	}
	
	public String getProcessTime() {
		return processTime;
	}
	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}
}
