/*
 * Each getInstance call builds a new wrapper with its own editor, so values put through one
 * instance must be committed through that same instance.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;

/**
 * SharedPreferencesUtil under the name and factory these callers use.
 */
public class SharedPreferencesProxy extends SharedPreferencesUtil {

	private SharedPreferencesProxy(Context context, String name) {
		super(context, name);
	}

	public static SharedPreferencesProxy getInstance(Context context, String name) {
		return new SharedPreferencesProxy(context, name);
	}
}
