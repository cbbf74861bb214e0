/*
 * Measures transfer speed by moving 1 MiB through an instrumented URLConnection, one byte at a
 * time. Both methods use a 20 s connect timeout. After each byte they update hadFinishedBytes and
 * speed in the caller's NetWorkSpeedInfo, which other threads poll while the transfer runs.
 * Exceptions are logged and swallowed. The returned buffer is null if the failure came before it
 * was allocated, and otherwise may be only partly filled.
 */
package cn.com.do1.zjoa.activity.network;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

// 读写文件类
public class ReadFile {

	// 网址的流
	public static byte[] getFileFromUrl(String strUrl,
			NetWorkSpeedInfo netWorkSpeedInfo) {

		URL url = null;
		URLConnection conn = null;
		InputStream ins = null;
		byte[] buffer = null;

		try {
			Log.d("URL:", strUrl);
			url = new URL(strUrl);
			conn = NBSInstrumentation.openConnection(url.openConnection());
			conn.setConnectTimeout(1000 * 20);
			conn.setReadTimeout(1000 * 20);
			int fileSize = 1024 * 1024;
			int bytesRead = 0;
			ins = conn.getInputStream();
			// totalBytes is set before the first read, so a poller waiting on hadFinishedBytes <
			// totalBytes now waits for the full 1 MiB.
			netWorkSpeedInfo.totalBytes = fileSize;
			buffer = new byte[fileSize];
			int ch = 0;
			long nTotalTime = System.currentTimeMillis();
			// Reading ends at end of stream or at 1 MiB. If the server sends less,
			// hadFinishedBytes stays below totalBytes.
			while (netWorkSpeedInfo.hadFinishedBytes < fileSize && (ch = ins.read()) != -1) {
				netWorkSpeedInfo.hadFinishedBytes++;
				long cTime = System.currentTimeMillis() - nTotalTime; // 计算时间间隔
				// Within the first millisecond there is no interval to divide by, so speed is set
				// to a fixed 1000.
				if (cTime == 0) {
					netWorkSpeedInfo.speed = 1000;
				} else {
					// The division is integer division and happens before the multiply. Example:
					// 5000 bytes after 2000 ms gives 5000/2000 = 2, so speed is 2000.
					netWorkSpeedInfo.speed = (netWorkSpeedInfo.hadFinishedBytes / cTime) * 1000; // 时间单位是毫秒，所以要乘以1000
				}
				// The loop condition stops reading at 1 MiB, so the count ends at exactly totalBytes.
				if (bytesRead < fileSize) {
					buffer[bytesRead++] = (byte) ch;
				} else {

					break;
				}
			}

		} catch (Exception e) {
			Log.e("ReadFile : ", e.getMessage() + "");
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception ef) {
					Log.e("exception : ", ef.getMessage());
				}
			}
		}

		return buffer;
	}

	// writeFileFromUrl:上传文件
	public static byte[] writeFileFromUrl(String strUrl,
			NetWorkSpeedInfo netWorkSpeedInfo) {

		URL url = null;
		URLConnection conn = null;
		OutputStream out = null;
		byte[] buffer = null;

		try {
			Log.d("URL:", strUrl);
			url = new URL(strUrl);
			conn = NBSInstrumentation.openConnection(url.openConnection());
			conn.setDoOutput(true); // 设置为true，表示该连接是可写的
			conn.setConnectTimeout(1000 * 20);
			out = conn.getOutputStream();
			int fileSize = 1024 * 1024;
			int bytesRead = 0;
			netWorkSpeedInfo.totalBytes = fileSize;
			buffer = new byte[fileSize];
			int ch = 0;
			long nTotalTime = System.currentTimeMillis();
			// A single byte, "0" in the default charset, is written over and over as the upload
			// body.
			byte[] byt = "0".getBytes();
			for (int i = 0; i < fileSize; i++) {
				out.write(byt);
				// Flushing after every byte ties each count and speed update to a byte handed to
				// the connection.
				out.flush();
				// The upload uses the same counter and the same speed formula as the download,
				// applied to its own NetWorkSpeedInfo.
				netWorkSpeedInfo.hadFinishedBytes++;
				long cTime = System.currentTimeMillis() - nTotalTime; // 计算时间间隔
				if (cTime == 0) {
					netWorkSpeedInfo.speed = 1000;
				} else {
					netWorkSpeedInfo.speed = (netWorkSpeedInfo.hadFinishedBytes / cTime) * 1000; // 时间单位是毫秒，所以要乘以1000
				}
				if (bytesRead < fileSize) {
					buffer[bytesRead++] = (byte) ch;
				}
			}
			// 读取应答，请求体才会发送到服务器
			conn.getInputStream().close();

		} catch (Exception e) {
			Log.e("ReadFile : ", e.getMessage() + "");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ef) {
					Log.e("exception : ", ef.getMessage());
				}
			}
		}

		return buffer;
	}
}
