/*
 * Response listing the submit paths open to a document, each with an action id, a display name and
 * an action type.
 */
package cn.com.do1.zjoa.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 公文可走的提交路径。actionType 为 End 时办结，不需要选人。
 */
public class SubmitPathResponse extends Response {

	private List<SubmitPath> submitPaths = new ArrayList<SubmitPath>();

	public List<SubmitPath> getSubmitPaths() {
		return submitPaths;
	}

	/**
	 * 一条提交路径
	 */
	public static class SubmitPath {
		private String actionId;
		private String actionName;
		/**
		 * Read as text from the server; compare it with "End" to find the finishing path.
		 */
		private String actionType;

		public String getActionId() {
			return actionId;
		}

		public void setActionId(String actionId) {
			this.actionId = actionId;
		}

		public String getActionName() {
			return actionName;
		}

		public void setActionName(String actionName) {
			this.actionName = actionName;
		}

		public String getActionType() {
			return actionType;
		}

		public void setActionType(String actionType) {
			this.actionType = actionType;
		}
	}
}
