/*
 * A label plus a list of Suggest items.
 */
package com.zj.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组意见：意见栏目名称和该栏目下的意见。suggests 一开始就是空列表，解析时直接往里加。
 */
public class SuggestGroup {

	private String ideaLabel;
	private List<Suggest> suggests = new ArrayList<Suggest>();

	public String getIdeaLabel() {
		return ideaLabel;
	}

	public void setIdeaLabel(String ideaLabel) {
		this.ideaLabel = ideaLabel;
	}

	/**
	 * Returns the live list, so additions by the caller change this group; there is no setter.
	 */
	public List<Suggest> getSuggests() {
		return suggests;
	}
}
