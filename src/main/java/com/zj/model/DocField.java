/*
 * Holds one form field's label, type and value as text.
 */
package com.zj.model;

/**
 * 公文表单的一个字段：标签、类型和值
 */
public class DocField {

	private String label;
	private String type;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * type has a setter but no getter here.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
