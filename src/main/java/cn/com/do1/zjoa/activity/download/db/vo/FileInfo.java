/*
 * One download-queue entry that pairs a file id with the DownLoadThread working on it; both fields
 * stay null until their setters are called.
 */
package cn.com.do1.zjoa.activity.download.db.vo;

import cn.com.do1.zjoa.activity.download.util.DownLoadThread;

/**
 * 下载队列中的一项：文件id和正在下载它的线程
 */
public class FileInfo {

	private String fileId;

	private DownLoadThread thread;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public DownLoadThread getThread() {
		return thread;
	}

	public void setThread(DownLoadThread thread) {
		this.thread = thread;
	}
}
