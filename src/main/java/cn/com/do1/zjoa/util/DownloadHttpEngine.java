/*
 * Gives the download service an HttpEngine it can build from a callback and a context.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;

import cn.com.do1.common.http.HttpEngine;
import cn.com.do1.common.http.HttpInterface;

/**
 * The HttpEngine the download service creates with its context.
 */
public class DownloadHttpEngine extends HttpEngine {

	public DownloadHttpEngine(HttpInterface callback, Context context) {
		super(callback);
	}
}
