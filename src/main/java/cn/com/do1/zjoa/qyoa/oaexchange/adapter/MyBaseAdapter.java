/*
 * Base list adapter that inflates a row layout once per recycled view and lets subclasses bind
 * data through a cached-view holder. getView creates a Hodler on first use and stores it as the
 * view's tag. When the list passes a recycled view back, getView reuses that holder and then
 * delegates to the abstract getView(position, hodler). The list is never null, so counting and
 * appending work on an empty adapter.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出行布局(setLayout)并在 getView(position, hodler) 中绑定数据
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List list;

	public MyBaseAdapter(Context context, List list) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList() : list;
	}

	/** 行布局 */
	public abstract int setLayout();

	/** 绑定第 position 行 */
	public abstract void getView(int position, Hodler hodler);

	/** 追加数据(加载更多) */
	public void addData(List data) {
		// A null page is ignored. Callers still need notifyDataSetChanged to refresh the display.
		if (data != null) {
			list.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			convertView = View.inflate(context, setLayout(), null);
			hodler = new Hodler(convertView);
			convertView.setTag(hodler);
		} else {
			// Recycled rows already carry their holder in the tag.
			hodler = (Hodler) convertView.getTag();
		}
		getView(position, hodler);
		return convertView;
	}

	/**
	 * 行视图的控件缓存
	 */
	public static class Hodler {
		private final View convertView;
		private final SparseArray<View> views = new SparseArray<View>();

		public Hodler(View convertView) {
			this.convertView = convertView;
		}

		/**
		 * Each id is searched in the row once, and later calls return the cached view.
		 */
		public View findView(int id) {
			View v = views.get(id);
			if (v == null) {
				v = convertView.findViewById(id);
				views.put(id, v);
			}
			return v;
		}
	}
}
