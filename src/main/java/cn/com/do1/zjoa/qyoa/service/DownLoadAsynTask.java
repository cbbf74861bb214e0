/*
 * Downloads the URL given as the first execute argument into the target file on the AsyncTask
 * worker thread. The outcome reaches the listener on the UI thread through onPostExecute.
 */
package cn.com.do1.zjoa.qyoa.service;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载Task：把url指向的文件下载到目标文件，完成后通知监听
 */
public class DownLoadAsynTask extends AsyncTask<String, Integer, File> {

	/**
	 * 文件下载监听
	 */
	public interface OnDownLoadListener {
		void onDownLoadFinish(File file);

		void onDownLoadFail();
	}

	private final OnDownLoadListener listener;

	private final File target;

	public DownLoadAsynTask(OnDownLoadListener listener, File target) {
		this.listener = listener;
		this.target = target;
	}

	@Override
	protected File doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			try {
				// Any status other than 200 yields null and leaves the target file untouched.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				// FileOutputStream replaces whatever the target already held.
				OutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				return target;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is removed, so a failed download leaves no truncated copy.
			target.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// Without a listener the result is dropped.
		if (listener == null) {
			return;
		}
		if (file != null) {
			listener.onDownLoadFinish(file);
		} else {
			listener.onDownLoadFail();
		}
	}
}
