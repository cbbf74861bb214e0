/*
 * Response for one page of the document list: the total page count, plus this page's rows.
 */
package cn.com.do1.zjoa.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 公文列表的返回：总页数和当前页的公文
 */
public class DocListResponse extends Response {

	/**
	 * Total number of pages; 0 until set.
	 */
	private int pageCount;
	/**
	 * Created empty, never null, and getTaskItems returns this same list, so rows are added
	 * through the getter.
	 */
	private List<TaskItem> taskItems = new ArrayList<TaskItem>();

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<TaskItem> getTaskItems() {
		return taskItems;
	}

	/**
	 * 列表中的一条公文。三个时间默认是 ""，列表适配器直接对它们调用 equals("")。
	 */
	public static class TaskItem {
		private String id;
		private String title;
		private String docType;
		private String elevel; // 紧急程度
		private String sender;
		/**
		 * The "" defaults keep equals("") calls on these times working when a value is never set.
		 * Passing null to a setter brings the null case back.
		 */
		private String createTime = "";
		private String sendTime = "";
		private String processTime = "";
		private String readed; // "0" 为未读
		private String wfNodelogId;
		private String concern;
		private String ctionName;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDocType() {
			return docType;
		}

		public void setDocType(String docType) {
			this.docType = docType;
		}

		public String getElevel() {
			return elevel;
		}

		public void setElevel(String elevel) {
			this.elevel = elevel;
		}

		public String getSender() {
			return sender;
		}

		public void setSender(String sender) {
			this.sender = sender;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getSendTime() {
			return sendTime;
		}

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public String getProcessTime() {
			return processTime;
		}

		public void setProcessTime(String processTime) {
			this.processTime = processTime;
		}

		public String getReaded() {
			return readed;
		}

		public void setReaded(String readed) {
			this.readed = readed;
		}

		public String getWfNodelogId() {
			return wfNodelogId;
		}

		public void setWfNodelogId(String wfNodelogId) {
			this.wfNodelogId = wfNodelogId;
		}

		public void setConcern(String concern) {
			this.concern = concern;
		}

		public void setCtionName(String ctionName) {
			this.ctionName = ctionName;
		}
	}
}
