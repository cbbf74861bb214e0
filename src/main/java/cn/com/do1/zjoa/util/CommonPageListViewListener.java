/*
 * Attaches the adapter to the list view at construction. It then keeps listData, which must be the
 * list the adapter displays, in step with each page that arrives.
 */
package cn.com.do1.zjoa.util;

import android.widget.AdapterView;

import cn.com.do1.common.listview.PaginationListView;
import cn.com.do1.common.util.SimpleAdapterAdvance;
import cn.com.do1.component.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * PageListListener that shows the pages in the list's adapter: the first page replaces the rows,
 * later pages append; a failed answer shows its desc.
 */
public abstract class CommonPageListViewListener extends PageListListener {
	private final List<Map<String, Object>> listData;
	private final SimpleAdapterAdvance adapter;

	public CommonPageListViewListener(PaginationListView paginationListView, List<Map<String, Object>> listData,
			SimpleAdapterAdvance adapter) {
		this.listData = listData;
		this.adapter = adapter;
		paginationListView.setAdapter(adapter);
	}

	@Override
	public void success(AdapterView<?> adapterview, List<Map<String, Object>> list, boolean getMore) {
		if (!getMore) {
			// A first page or a refresh starts over, so old rows do not stay above the new ones.
			listData.clear();
		}
		// A null page still triggers notifyDataSetChanged, which matters right after the clear.
		if (list != null) {
			listData.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void error(AdapterView<?> adapterview, String resultCode, String error, boolean getMore) {
		// Existing rows are left as they are.
		ToastUtil.showShortMsg(adapterview.getContext(), error);
	}
}
