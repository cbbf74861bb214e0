/*
 * Runs each upload on a new thread. post writes a multipart body with the text fields first and
 * then every file under the same field name, and reads the reply when the status is 200. The
 * result goes to the UI thread: a missing reply means onNetworkError, otherwise the parser's
 * ResultObject picks onExecuteSuccess or onExecuteFail. The activity, parser and listener are
 * shared by all uploads of one task.
 */
package cn.com.do1.zjoa.widget2;

import android.app.Activity;

import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件上传：在后台线程以multipart/form-data把参数和文件POST到url，回复文本交给DataParser解析，
 * 再在主线程通知OnRequestListener（成功、失败或网络异常）。
 */
public class FileUpLoadTask {
	/**
	 * Separates the parts, so no field value or file content may contain it, or the server would
	 * split the body there.
	 */
	private static final String BOUNDARY = "----zjoaFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	private Activity mActivity;
	private DataParser<String> mParser;
	private OnRequestListener mListener;

	public FileUpLoadTask(Activity activity, DataParser<String> parser, OnRequestListener listener) {
		mActivity = activity;
		mParser = parser;
		mListener = listener;
	}

	/**
	 * Wraps the single file in a list so both overloads share one path.
	 */
	public void uploadSubmit(String url, Map<String, String> params, String fileField, File file) {
		List<File> files = new ArrayList<File>();
		files.add(file);
		uploadSubmit(url, params, fileField, files);
	}

	public void uploadSubmit(final String url, final Map<String, String> params, final String fileField,
			final List<File> files) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				try {
					// An IOException is logged and leaves reply null, the same outcome as a
					// non-200 status.
					reply = post(url, params, fileField, files);
				} catch (IOException e) {
					Log.e(e.getMessage(), e);
				}
				final String data = reply;
				// Callbacks always run on the activity's UI thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (data == null) {
							mListener.onNetworkError();
							return;
						}
						ResultObject result = mParser.parseData(0, data);
						if (result.isSuccess()) {
							mListener.onExecuteSuccess(result);
						} else {
							mListener.onExecuteFail(result);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 返回服务器的回复文本；HTTP状态不是200时返回null。
	 */
	private static String post(String url, Map<String, String> params, String fileField, List<File> files)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each text part is the boundary line, the disposition and content type
					// headers, an empty line, then the value and a line end. For a field a=1 the
					// value line is "1" followed by CRLF.
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty field.
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			// One buffer is reused for every file.
			byte[] buffer = new byte[8192];
			for (File file : files) {
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(BOUNDARY).append(LINE_END);
				// All files share fileField as their name and differ only by filename, which is
				// taken from the file itself.
				sb.append("Content-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"")
						.append(file.getName()).append("\"").append(LINE_END);
				sb.append("Content-Type: application/octet-stream").append(LINE_END);
				sb.append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// This line end closes the file content before the next boundary.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The boundary with two trailing dashes ends the body.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
		// The whole body is written before the status is read. Any status but 200 returns null,
		// which the caller reports as a network error.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return bytes.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
