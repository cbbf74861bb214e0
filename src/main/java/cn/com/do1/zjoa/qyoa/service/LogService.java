/*
 * Each start Intent carries one log entry, which is sent on its own thread. The service then calls
 * stopSelf with that start's id, so the service ends only after the most recent start has
 * finished. send fills the URL format from the entry's params and picks GET or POST from its
 * method.
 */
package cn.com.do1.zjoa.qyoa.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.util.SecurityDes3Util;
import cn.com.do1.zjoa.util.UrlInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志上报服务: sends the UrlInfo in extra "bean" in the background. Each format argument of its
 * URL is filled URL-encoded; a map argument travels as its JSON text, 3DES-encoded with
 * R.string.do1_des_secretkey as the platform's other JSON arguments are. Method 1 posts the
 * query as the body. Nothing reads the answer.
 */
public class LogService extends Service {
	private static final String TAG = "LogService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A missing intent or bean ends this start at once.
		final UrlInfo bean = intent == null ? null : (UrlInfo) intent.getSerializableExtra("bean");
		if (bean == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread("LogService") {
			@Override
			public void run() {
				send(bean);
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void send(UrlInfo bean) {
		HttpURLConnection conn = null;
		try {
			// Null params count as none, so the URL format is used without arguments.
			Object[] params = bean.getParams() == null ? new Object[0] : bean.getParams();
			Object[] args = new Object[params.length];
			for (int i = 0; i < params.length; i++) {
				String text = params[i] instanceof Map
						? SecurityDes3Util.encode(new JSONObject((Map<?, ?>) params[i]).toString(), getString(R.string.do1_des_secretkey))
						: String.valueOf(params[i]);
				// Every argument is URL-encoded after the optional 3DES step, so Base64 characters
				// such as + and / survive in the query.
				args[i] = URLEncoder.encode(text, "UTF-8");
			}
			String url = String.format(bean.getUrl(), args);
			Log.d(TAG, "url=" + url);
			// Only a POST whose URL has a query is split. For example, "path?a=1&b=2" connects to
			// "path" and sends "a=1&b=2" as the body. Method 1 without a '?' goes out as a plain
			// GET.
			boolean post = bean.getMethod() == 1 && url.contains("?");
			conn = (HttpURLConnection) new URL(post ? url.substring(0, url.indexOf('?')) : url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(url.substring(url.indexOf('?') + 1).getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// A status below 400 reads the normal stream and any other reads the error stream,
			// which may be null.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				// The body is read to its end and discarded.
				while (in.read() != -1) {
				}
				in.close();
			}
			Log.d(TAG, "code=" + code);
		} catch (Exception e) {
			// Failures are only logged, and the entry is not retried.
			Log.e(TAG, "log not sent", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
