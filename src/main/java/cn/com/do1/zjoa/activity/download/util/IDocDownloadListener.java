/*
 * Callback for a finished document download, giving its file name and local path.
 */
package cn.com.do1.zjoa.activity.download.util;

public interface IDocDownloadListener {
	/* 下载文件完成 */
	void onDocDownloadFinish(String fileName, String filePath);
}
