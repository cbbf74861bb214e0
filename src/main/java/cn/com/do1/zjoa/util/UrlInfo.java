/*
 * Serializable so it can travel as an Intent extra, as LogService reads it, which means its params
 * must be serializable too.
 */
package cn.com.do1.zjoa.util;

import java.io.Serializable;

/**
 * A request: the URL format string, its format arguments, the method (0 GET, 1 POST) and whether
 * it goes to the web service (SOAP) instead of plain HTTP.
 */
public class UrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private Object[] params;
	/**
	 * Stays 0 unless setMethod is called.
	 */
	private int method;
	private boolean ws;

	/**
	 * With varargs, passing a single Map gives a one-element array, while passing an Object[] uses
	 * that array itself.
	 */
	public UrlInfo(String url, Object... params) {
		this.url = url;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public Object[] getParams() {
		return params;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public boolean isWs() {
		return ws;
	}

	public void setWs(boolean ws) {
		this.ws = ws;
	}
}
