/*
 * Response with the people who can handle one node, plus nodePos, so the answer can be matched to
 * the node it was asked for.
 */
package cn.com.do1.zjoa.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个环节的可选办理人。nodePos 是请求时传入的环节序号，原样带回给界面。
 */
public class NodeUserResponse extends Response {

	private int nodePos;
	private List<NodeUser> nodeUsers = new ArrayList<NodeUser>();

	public int getNodePos() {
		return nodePos;
	}

	public void setNodePos(int nodePos) {
		this.nodePos = nodePos;
	}

	public List<NodeUser> getNodeUsers() {
		return nodeUsers;
	}

	/**
	 * staffNames 与 staffNos 是用 ";" 分隔、按位置对应的两个列表
	 */
	public static class NodeUser {
		/**
		 * Split both fields on ";" and pair the parts by index: staffNames "A;B" with staffNos
		 * "1;2" maps A to 1 and B to 2. The two strings must therefore have the same number of
		 * parts.
		 */
		private String staffNames;
		private String staffNos;
		private String siteName;

		public String getStaffNames() {
			return staffNames;
		}

		public void setStaffNames(String staffNames) {
			this.staffNames = staffNames;
		}

		public String getStaffNos() {
			return staffNos;
		}

		public void setStaffNos(String staffNos) {
			this.staffNos = staffNos;
		}

		public String getSiteName() {
			return siteName;
		}

		public void setSiteName(String siteName) {
			this.siteName = siteName;
		}
	}
}
