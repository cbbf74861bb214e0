/*
 * Finds a Spinner already present in the activity's layout and attaches an ArrayAdapter to it. The
 * adapter is filled from a list or from a string-array resource. Items use R.layout.sort_item
 * unless another layout is given, and the dropdown uses the platform's
 * simple_spinner_dropdown_item. The Context must be an Activity, because it is cast to call
 * findViewById.
 */
package cn.com.do1.common.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.com.do1.zjoa.R;

import java.util.List;

/**
 * Spinner一些常用的简便方法
 */
public class SpinnerUtil {

	/**
	 * 创建Spinner并在spinner中附加数据
	 * 
	 * @param c
	 *            上下文
	 * @param id
	 *            spinner id
	 * @param beans
	 *            创建spinner的数据
	 * @return 创建的spinner对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> Spinner inflate(Context c, int id, List<T> beans) {
		Spinner spinner = (Spinner) ((Activity) c).findViewById(id);
		// A null list leaves the spinner's current adapter unchanged. Items are shown through
		// their toString.
		if (beans != null) {
			ArrayAdapter adapter = new ArrayAdapter(c, R.layout.sort_item,
					beans);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		}
		return spinner;
	}

	@SuppressWarnings("unchecked")
	public static <T> Spinner inflate(Context c, int id, int layout, int textArrayResId) {
		Spinner spinner = (Spinner) ((Activity) c).findViewById(id);
		// -1 means no array resource, so the spinner is returned without a new adapter.
		if (-1 != textArrayResId) {
			ArrayAdapter adapter = ArrayAdapter.createFromResource(
					c, textArrayResId, layout);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		}
		return spinner;
	}

	public static <T> Spinner inflate(Context c, int id, int textArrayResId) {
		// Uses R.layout.sort_item as the item layout, the same one the list-based overload uses.
		return inflate(c, id, R.layout.sort_item, textArrayResId);
	}

}
