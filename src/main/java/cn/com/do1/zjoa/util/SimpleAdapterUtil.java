/*
 * Both overloads hand the map and the matching from and to arrays to ViewBinder. The first
 * searches the activity's whole window, the second only the given root.
 */
package cn.com.do1.zjoa.util;

import android.app.Activity;
import android.view.View;

import cn.com.do1.component.binder.ViewBinder;

import java.util.Map;

/**
 * Binds a map's values to views by id, as a SimpleAdapter row does.
 */
public class SimpleAdapterUtil {

	public static void bindView(Activity activity, Map<String, ?> data, String[] from, int[] to) {
		ViewBinder.bindView(activity.getWindow().getDecorView(), data, from, to);
	}

	public static void bindView(Activity activity, Map<String, ?> data, View root, String[] from, int[] to) {
		ViewBinder.bindView(root, data, from, to);
	}
}
