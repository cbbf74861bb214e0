/*
 * Callback contract through which an HTTP engine returns the response, reports load progress and
 * fetches the POST body; HttpAbstract implements it.
 */
package cn.com.do1.common.http;

import java.net.HttpURLConnection;

public interface HttpInterface {

	/** http响应数据 **/
	public void httpResponse(int errorCode, HttpURLConnection httpURLConnection, byte[] responseBytes, int bytesSize, boolean cryptographic, boolean responseFinish);

	/** 加载 **/
	void loading(int fileTotalSize, int hasDownloadSize);
	
	/** 获取request请求参数，提供给httpEngine请求 **/
	public byte[] getRequestData();
	
}
