/*
 * Shows a toast at once with the given text; showShortMsg and showLongMsg fix the length to
 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package cn.com.do1.component.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class ToastUtil {

	public static void showShortMsg(Context context, String msg) {
		showMsg(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongMsg(Context context, String msg) {
		showMsg(context, msg, Toast.LENGTH_LONG);
	}

	public static void showMsg(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
