/*
 * Writes map values as text into TextViews under root, pairing from[i] with to[i] up to the
 * shorter array. Null or absent values give empty text, and views that are missing or not
 * TextViews are skipped.
 */
package cn.com.do1.component.binder;

import android.view.View;
import android.widget.TextView;

import cn.com.do1.component.util.MapUtil;

import java.util.Map;

/**
 * 视图绑定: sets the text of each view to[i] from data[from[i]].
 */
public class ViewBinder {

	public static void bindView(View root, Map<String, ?> data, String[] from, int[] to) {
		for (int i = 0; i < from.length && i < to.length; i++) {
			View view = root.findViewById(to[i]);
			if (view instanceof TextView) {
				((TextView) view).setText(MapUtil.getValueFromMap(data, from[i], ""));
			}
		}
	}
}
