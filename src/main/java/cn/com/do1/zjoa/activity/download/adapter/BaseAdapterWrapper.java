/*
 * Forwards counts, items, ids and view types to the wrapped adapter, then lets a handler adjust
 * each row the wrapped adapter built. The wrapped adapter's change notifications are relayed, so
 * lists bound to the wrapper refresh when its data changes.
 */
package cn.com.do1.zjoa.activity.download.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 包装一个BaseAdapter：条目由被包装的适配器生成，之后交给ItemViewHandler补充处理（设置监听、按数据改样式等）。
 * 被包装适配器的数据变化通知会转发给本适配器。
 */
public class BaseAdapterWrapper extends BaseAdapter {

	public interface ItemViewHandler {
		void handleItemView(BaseAdapter itemAdapter, int position, View itemView, ViewGroup parent);
	}

	private final BaseAdapter mAdapter;
	private final ItemViewHandler mHandler;

	public BaseAdapterWrapper(BaseAdapter adapter, ItemViewHandler handler) {
		mAdapter = adapter;
		mHandler = handler;
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The super call runs BaseAdapter's own notification, so an override of
				// notifyDataSetChanged in a subclass is not triggered from here.
				BaseAdapterWrapper.super.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				BaseAdapterWrapper.super.notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		// Reporting the wrapped view types keeps recycled views matched to the layouts the wrapped
		// adapter made.
		return mAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mAdapter.getView(position, convertView, parent);
		if (mHandler != null) {
			// The handler runs on every bind, recycled views included, so anything it sets for
			// some rows must be reset for the others.
			mHandler.handleItemView(mAdapter, position, view, parent);
		}
		return view;
	}
}
