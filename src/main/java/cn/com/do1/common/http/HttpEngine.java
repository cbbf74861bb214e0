/*
 * Runs one HTTP request per request() call on a new thread. execute opens the connection, applies
 * the method, headers and timeout, and writes the POST body. It then reads the status and the body
 * stream into memory, reporting progress to the callback as it goes. The volatile fields are
 * shared between the caller's thread and the worker. cancel() stops a run, and so does a newer
 * request(), because isCanceled() is true for any thread that is not the latest worker. execute
 * reads the setters' values on the worker thread, so they should be set before request().
 */
package cn.com.do1.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求引擎: runs one HTTP request on a background thread and reports to its HttpInterface:
 * loading(total, done) while the body arrives, then httpResponse(status, connection, bytes, size,
 * false, true). A POST sends cb.getRequestData() as the body. On a failure the status is -1 (or
 * the server's) and the connection, when one was opened, is still passed.
 */
public class HttpEngine {

	public enum Method {
		GET, POST
	}

	private final HttpInterface callback;
	private final Map<String, String> requestHeads = new LinkedHashMap<String, String>();
	private Method method = Method.GET;
	/**
	 * Used for both the connect and the read timeout, in milliseconds; the default is 60 000.
	 */
	private int timeout = 60 * 1000;
	private String url;
	private volatile boolean canceled;
	private volatile HttpURLConnection connection;
	private volatile Thread worker;

	public HttpEngine(HttpInterface callback) {
		this.callback = callback;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public void addRequestHead(String key, String value) {
		requestHeads.put(key, value);
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 异步请求 */
	public void request() {
		canceled = false;
		Thread thread = new Thread("HttpEngine") {
			@Override
			public void run() {
				execute();
			}
		};
		worker = thread;
		thread.start();
	}

	private boolean isCanceled() {
		// A run also counts as canceled once a later request() has replaced worker, so only the
		// newest thread can deliver loading or httpResponse calls.
		return canceled || Thread.currentThread() != worker;
	}

	public void cancel() {
		canceled = true;
		// The volatile field is read once, so the null check and disconnect see the same
		// connection. Disconnecting can end a blocked read on the worker, and isCanceled then
		// keeps that failure from reaching the callback.
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private void execute() {
		HttpURLConnection conn = null;
		// Stays -1 when the failure happens before a response code is read.
		int status = -1;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			for (Map.Entry<String, String> head : requestHeads.entrySet()) {
				conn.setRequestProperty(head.getKey(), head.getValue());
			}
			byte[] body = callback.getRequestData();
			if (method == Method.POST && body != null) {
				conn.setDoOutput(true);
				// A Content-Type added with addRequestHead wins; without one, form encoding is
				// set.
				if (conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			status = conn.getResponseCode();
			// Statuses of 400 and up carry their body on the error stream, which may be null; then
			// an empty body is reported.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				// Is -1 when the server sends no length, so loading then gets a total of -1.
				int total = conn.getContentLength();
				byte[] buffer = new byte[8192];
				// Cancellation is checked before every read, so a canceled run stops after at most
				// one more 8192-byte chunk.
				for (int n; !isCanceled() && (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
					callback.loading(total, bytes.size());
				}
				in.close();
			}
			if (!isCanceled()) {
				callback.httpResponse(status, conn, bytes.toByteArray(), bytes.size(), false, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!isCanceled()) {
				callback.httpResponse(status, conn, null, 0, false, true);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
