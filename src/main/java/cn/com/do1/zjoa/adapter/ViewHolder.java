/*
 * Generic lookup that returns a row's child by id, typed by the assignment, backed by a
 * SparseArray held per row.
 */
package cn.com.do1.zjoa.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子控件缓存：第一次按 id 查找后存进行视图的 tag，复用的行视图直接取出。
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// Rows passed here must not use their tag for anything else, or this cast fails.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
