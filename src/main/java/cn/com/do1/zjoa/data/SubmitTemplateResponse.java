/*
 * Adds a list of submit templates to the result and message carried by Response.
 */
package cn.com.do1.zjoa.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取提交模板的响应
 * 
 */
public class SubmitTemplateResponse extends Response {

	/**
	 * Starts as an empty list, so callers get an empty list rather than null when no templates
	 * were set.
	 */
	private List<SubmitTemplate> submitTemplates = new ArrayList<SubmitTemplate>();
	

	public List<SubmitTemplate> getSubmitTemplates() {
		return submitTemplates;
	}

	public void setSubmitTemplates(List<SubmitTemplate> submitTemplates) {
		this.submitTemplates = submitTemplates;
	}
	
	
	
}
