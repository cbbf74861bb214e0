/*
 * One page of a cloud document list, as built by WSUtil. getDocList fills only taskItems and
 * getDocList2 fills only fileItems, so the other list stays empty. Both lists start empty and are
 * added to through their getters. pageCount is the total page count reported by the server, and is
 * 0 when that value is missing or not numeric.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 云公文列表的一页：待签收/已签收/已拒签为 TaskItem，已发送/交办/会议通知为 FileItem
 */
public class DocListResponse {
	/**
	 * Total number of pages, not the index of this page.
	 */
	private int pageCount;
	private List<TaskItem> taskItems = new ArrayList<TaskItem>();
	private List<FileItem> fileItems = new ArrayList<FileItem>();

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<TaskItem> getTaskItems() {
		return taskItems;
	}

	public List<FileItem> getFileItems() {
		return fileItems;
	}

	/**
	 * 收文箱中的一份公文
	 */
	public static class TaskItem {
		/**
		 * Each value is the raw text of the matching element, or an empty string when the server
		 * omits it.
		 */
		private String id;
		private String title;
		private String elevel;// 紧急程度
		private String sender;// 发文单位
		private String createTime;
		private String receivedTime;// 签收时间
		private String rejectedTime;// 拒签时间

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

		public String getReceivedTime() {
			return receivedTime;
		}

		public void setReceivedTime(String receivedTime) {
			this.receivedTime = receivedTime;
		}

		public String getRejectedTime() {
			return rejectedTime;
		}

		public void setRejectedTime(String rejectedTime) {
			this.rejectedTime = rejectedTime;
		}
	}

	/**
	 * 发文箱、交办或会议通知中的一份公文
	 */
	public static class FileItem {
		/**
		 * flELevel keeps the server's element name. As in TaskItem, values are empty strings
		 * rather than null when missing.
		 */
		private String id;
		private String title;
		private String flELevel;// 紧急程度
		private String sender;// 发文单位
		private String createTime;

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

		public String getFlELevel() {
			return flELevel;
		}

		public void setFlELevel(String flELevel) {
			this.flELevel = flELevel;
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
	}
}
