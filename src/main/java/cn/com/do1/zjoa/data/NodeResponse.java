/*
 * Response listing the nodes that a chosen submit path leads to, each with a link id, a name and a
 * one-or-many person flag.
 */
package cn.com.do1.zjoa.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交路径下一步的办理环节
 */
public class NodeResponse extends Response {

	private List<Node> nodes = new ArrayList<Node>();

	public List<Node> getNodes() {
		return nodes;
	}

	/**
	 * 一个环节。checkMmorePerson 为 "0" 时只能选一个人。
	 */
	public static class Node {
		private String linkId;
		private String linkName;
		/**
		 * Kept as the server's text; "0" limits the choice to a single person.
		 */
		private String checkMmorePerson;

		public String getLinkId() {
			return linkId;
		}

		public void setLinkId(String linkId) {
			this.linkId = linkId;
		}

		public String getLinkName() {
			return linkName;
		}

		public void setLinkName(String linkName) {
			this.linkName = linkName;
		}

		public String getCheckMmorePerson() {
			return checkMmorePerson;
		}

		public void setCheckMmorePerson(String checkMmorePerson) {
			this.checkMmorePerson = checkMmorePerson;
		}
	}
}
