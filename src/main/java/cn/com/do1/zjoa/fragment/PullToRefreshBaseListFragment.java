/*
 * Swaps BaseListFragment's plain list for a pull-to-refresh widget through the onCreateListView
 * hook, so paging keeps working on the widget's inner list.
 */
package cn.com.do1.zjoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新的分页列表：把BaseListFragment布局中的android.R.id.list 换成子类给出的下拉刷新控件，
 * 控件内的列表接过 android.R.id.list ，分页照旧进行。
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends
		BaseListFragment {

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);

	@Override
	void onCreateListView(LayoutInflater inflater, View layout, Bundle savedInstanceState) {
		View listView = layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) listView.getParent();
		// Reusing the old index and layout params puts the new widget exactly where the old list
		// sat.
		int index = parent.indexOfChild(listView);
		parent.removeViewAt(index);

		T refreshView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		// The wrapper drops any id and its inner list takes android.R.id.list, so
		// BaseListFragment's lookup finds the scrollable list rather than the wrapper.
		refreshView.setId(View.NO_ID);
		refreshView.getRefreshableView().setId(android.R.id.list);
		parent.addView(refreshView, index, listView.getLayoutParams());
	}
}
