/*
 * Response holding the list of common ideas, each with an id, its text and a type.
 */
package cn.com.do1.zjoa.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用意见列表的返回。type 为 "0" 的是个人意见，可以修改和删除。
 */
public class CommonIdeaResponse extends Response {

	/**
	 * Starts empty rather than null, and the getter returns this same list, so entries are added
	 * through it.
	 */
	private List<CommonIdea> commonIdeas = new ArrayList<CommonIdea>();

	public List<CommonIdea> getCommonIdeas() {
		return commonIdeas;
	}

	/**
	 * 一条常用意见
	 */
	public static class CommonIdea {
		private String id;
		private String idea;
		private String type;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIdea() {
			return idea;
		}

		public void setIdea(String idea) {
			this.idea = idea;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
