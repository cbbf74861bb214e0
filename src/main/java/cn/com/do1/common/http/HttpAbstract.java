/*
 * Builds HTTP request URLs, hands them to an HttpEngine, and turns the engine's callbacks into
 * Android Handler messages, so subclasses receive results through success, failure and
 * downloading. The request id travels as a trailing "requestId" query parameter added in
 * doRequest(String, ...), and httpResponse reads it back into Message.what. For POST, the query
 * string after '?' is moved into postBytes, which getRequestData hands to the engine as the body.
 * Each request builds a fresh HttpEngine, so cancel reaches only the latest one, and sessionId is
 * rebuilt from Set-Cookie headers on every successful response.
 */
package cn.com.do1.common.http;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class HttpAbstract implements HttpInterface {

	/**
	 * Static, so it sums across all instances; each successful response adds responseBytes.length,
	 * the array's full length rather than bytesSize.
	 */
	public static long flow = 0l;; // 统计流量使用

	private static Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>(); // 请求缓存

	private HttpEngine httpEngine; // 请求引擎

	private String sessionId; // 会话Id

	private int timeout = 60 * 1000; // 连接超时
	
	private String charset = "UTF-8"; // 内容编码

	/**
	 * Reset to null at the start of every doRequest(String, ...) and filled only for POST URLs
	 * that carry a query string.
	 */
	private byte[] postBytes = null; // post字节

	private boolean useCache = false; // 是否使用请求缓存,默认false

	/** 清空缓存 **/
	public static void clearCache() {
		cache.clear();
	}

	@Override
	public byte[] getRequestData() {
		return postBytes;
	}
	
	/** http响应数据 **/
	@Override
	public void httpResponse(int errorCode, HttpURLConnection httpURLConnection, byte[] responseBytes, int bytesSize, boolean cryptographic,
			boolean responseFinish) {
		Message msg = new Message();
		// Takes the value of the last '&'-separated query pair, which holds the id because
		// doRequest appends requestId last; e.g. "a=1&requestId=7" gives 7. If parsing fails,
		// msg.what stays 0.
		if (httpURLConnection != null) {
			String[] parameters = httpURLConnection.getURL().getQuery().split("&");
			try {
				msg.what = Integer.parseInt(parameters[parameters.length - 1].split("=")[1]); // 获取requestId
			} catch (Exception e) {
			}
		}
		// Only status 200 with a connection counts as success; every other case goes to failure
		// with a fixed message and the parsed id.
		if (httpURLConnection != null && errorCode == 200) { // 有效返回
			try {
				// Decodes only the first bytesSize bytes, always as UTF-8, whatever the charset
				// field holds.
				String responseContent = new String(responseBytes, 0, bytesSize, "UTF-8");
				// Set before the message is sent, so success() already sees the new session.
				setSessionId(httpURLConnection); // 获取sessionId
				msg.obj = responseContent;
				successHandler.sendMessage(msg); // 请求成功
				synchronized (this) {
					if (responseBytes != null)
						flow += responseBytes.length; // 累计流
				}
				if(useCache) httpURLConnection.getURL().toString();
			} catch (Exception e) {
				// -100 replaces the request id, so failure() cannot tell which request this was.
				msg.what = -100;
				msg.obj = "";
				failureHandler.sendMessage(msg);

				e.printStackTrace();
			}
		} else { // 请求失败
			msg.obj = "网络错误或服务器没有响应!";
			failureHandler.sendMessage(msg);
		}
	}

	/** 通过get方式进行请求 **/
	public void doGetRequest(int requestId, String urlfmt, Object... args) {
		doRequest(requestId, urlfmt, HttpEngine.Method.GET, null, args);
	}
	
	/** 通过get方式进行请求 **/
	public void doGetRequest(int requestId, Map<String, String> requestPropertys, String urlfmt, Object... args) {
		doRequest(requestId, urlfmt, HttpEngine.Method.GET, requestPropertys, args);
	}

	/** 通过post方式进行请求 **/
	public void doPostRequest(int requestId, String urlfmt, Object... args) {
		doRequest(requestId, urlfmt, HttpEngine.Method.POST, null, args);
	}
	
	/** 通过post方式进行请求 **/
	public void doPostRequest(int requestId, Map<String, String> requestPropertys, String urlfmt, Object... args) {
		doRequest(requestId, urlfmt, HttpEngine.Method.POST, requestPropertys, args);
	}
	
	/** 进行请求 **/
	public void doRequest(int requestId, String urlfmt, HttpEngine.Method method, Map<String, String> requestPropertys, Object... args) {
		if (args != null && args.length != 0) {
			// With a null or empty charset, the arguments are still formatted, just not encoded.
			if (charset != null && !"".equals(charset)) {
				for (int i = 0; i < args.length; i++) {
					if (args[i] instanceof String) {
						try {
							args[i] = URLEncoder.encode(args[i].toString(), charset); // 重新编码
							args[i] = args[i].toString().replace("%2F", "/");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
			doRequest(String.format(urlfmt, args), requestId, method, requestPropertys);
		} else {
			// Without arguments the pattern is used as-is, so a '%' in it is not read as a format
			// specifier.
			doRequest(urlfmt, requestId, method, requestPropertys);
		}
	}

	/** 进行请求,charSet不编码 **/
	public void doRequest(int notCode, int requestId, String urlfmt, HttpEngine.Method method, Map<String, String> requestPropertys, Object... args) {
		if (charset != null && args != null && args.length != 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof String) {
				}
			}
			doRequest(String.format(urlfmt, args), requestId, method, requestPropertys);
		} else {
			doRequest(urlfmt, requestId, method, requestPropertys);
		}
	}

	/** 通过get方式进行请求 **/
	@Deprecated
	public void doGetRequest(String url, int requestId) {
		doRequest(url, requestId, HttpEngine.Method.GET, null);
	}

	/** 通过get方式进行请求 **/
	@Deprecated
	public void doGetRequest(String url, int requestId, Map<String, String> requestPropertys) {
		doRequest(url, requestId, HttpEngine.Method.GET, requestPropertys);
	}

	/** 通过post方式进行请求 **/
	@Deprecated
	public void doPostRequest(String url, int requestId) {
		doRequest(url, requestId, HttpEngine.Method.POST, null);
	}

	/** 通过post方式进行请求 **/
	@Deprecated
	public void doPostRequest(String url, int requestId, Map<String, String> requestPropertys) {
		doRequest(url, requestId, HttpEngine.Method.POST, requestPropertys);
	}
	
	/** 进行请求 **/
	public void doRequest(String url, int requestId, HttpEngine.Method method, Map<String, String> requestPropertys) {
		postBytes = null;
		// 增加请求id
		if (url.split("\\?").length > 1) {
			if (method.equals(HttpEngine.Method.POST)) {
				// getBytes() uses the platform default charset, not the charset field.
				postBytes = url.split("\\?")[1].getBytes();
				url = url.split("\\?")[0] + "?requestId=" + requestId;
			} else {
				url += ("&requestId=" + requestId);
			}
		} else {
			url += ("?requestId=" + requestId) ;
		}
		
		// Replaces the previous engine reference, so cancel() no longer reaches earlier requests.
		httpEngine = new HttpEngine(this);
		requestBefore(requestId); // 请求前

		httpEngine.setMethod(method); // 请求形式
		httpEngine.addRequestHead("Charset", "UTF-8"); // 内容编码
		if (requestPropertys != null) { // 增加请求头
			Set<String> keySet = requestPropertys.keySet();
			for (String key : keySet)
				httpEngine.addRequestHead(key, requestPropertys.get(key));
		}
		httpEngine.setTimeout(timeout); // 设置连接超时.

		// Spaces become %20 only in the URL given to the engine; the logged URL below keeps them.
		httpEngine.setUrl(url.replaceAll(" ", "%20")); // 以setUrl方式设置请求url
		
		System.err.println("http url>>>>" + url);
		httpEngine.request(); // 进行请求
	}

	/** 取消请求 **/
	public void cancel() {
		if (httpEngine != null)
			httpEngine.cancel();
	}

	/** 设置并获取sessionid,用于识别会话 **/
	public void setSessionId(HttpURLConnection httpURLConnection) {
		// Scans header keys from index 1, since HttpURLConnection gives the status line at index 0
		// with no key, and stops at the first null key. Each Set-Cookie value is cut at its first
		// ';' and joined with ';'; e.g. "JSESSIONID=abc; Path=/" and "t=1" give
		// "JSESSIONID=abc;t=1;". A response without cookies sets sessionId to null.
		StringBuffer buffer = new StringBuffer();
		int i = 1;
		for (;; i++) {
			String mine = httpURLConnection.getHeaderFieldKey(i);
			if (mine == null) {
				break;
			}
			if (mine.equalsIgnoreCase("set-cookie")) {
				String cookie = httpURLConnection.getHeaderField(i);
				int end = cookie.indexOf(";");
				if (end >= 0)
					cookie = cookie.substring(0, end);
				buffer.append(cookie + ";");
			}
		}
		this.sessionId = buffer.length() == 0 ? null : buffer.toString();
	}

	/** 获取sessionId **/
	public String getSessionId() {
		return sessionId;
	}

	/** 获取连接超时 **/
	public int getTimeout() {
		return timeout;
	}

	/** 设置连接超时 **/
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** 是否使用缓存 **/
	public boolean isUseCache() {
		return useCache;
	}

	/** 是否使用缓存,默认不使用 **/
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	/** 获取内容编码 **/
	public String getCharset() {
		return charset;
	}

	/** 设置内容编码,默认UTF-8 **/
	public void setCharset(String charSet) {
		// A null or empty value turns off URL-encoding in the varargs doRequest.
		this.charset = charSet;
	}

	/** 加载回调 **/
	@Override
	public void loading(int fileTotalSize, int hasDownloadSize) {
		// Progress goes through loadingHandler as arg1 (total) and arg2 (downloaded), which then
		// calls downloading().
		Message msg = new Message();
		msg.arg1 = fileTotalSize;
		msg.arg2 = hasDownloadSize;
		loadingHandler.sendMessage(msg);
	}

	public abstract void downloading(int fileTotalSize, int hasDownloadSize);
	
	/** 请求开始前被调用,在UI线程中调用 **/
	protected abstract void requestBefore(int requestId);

	/** 请求成功回调 **/
	public abstract void success(String responseContent, int requestId);

	/** 请求失败回调 **/
	public abstract void failure(String errorMsg, int requestId);
	
	/** 请求成功的Handler **/
	protected Handler successHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			success(msg.obj.toString(), msg.what);
		}
	};

	/** 请求失败的Handler **/
	protected Handler failureHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			failure(msg.obj.toString(), msg.what);
		}
	};

	/** 加载进度的Handler **/
	protected Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			downloading(msg.arg1, msg.arg2);
		};
	};
}
