/*
 * Drives a ListView's paging display. The constructor binds the list, empty text and progress bar
 * from the given layout, hooks bottom-scroll detection through AQuery, adds the footer and starts
 * in the loading state. Each result is appended to mListMap and the list's adapter is told to
 * refresh, after unwrapping the HeaderViewListAdapter that the footer causes. Reaching the bottom
 * is forwarded to the loader's controller, which decides whether to load more.
 */
package cn.com.do1.zjoa.widget2.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;
import cn.com.do1.zjoa.R;

import com.androidquery.AQuery;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ListViewPager implements IPagerView {
	/**
	 * Names the method AQuery invokes on this object when the list reaches its bottom, so renaming
	 * scrolledBottom breaks the hook.
	 */
	private static final String SCROLLED_BOTTOM = "scrolledBottom";
	private IPagerLoader mLoader;
	private Context mContext;

	private ListView mListView;
	/**
	 * Holds the rows the adapter is expected to read; notifyDataChanged appends to this list and
	 * never replaces it.
	 */
	private List<Map<String, Object>> mListMap;
	private ProgressBar mProgressBar;
	private TextView mEmptyTextView;

	private View mFooterView;
	private Drawable drawable;

	public ListViewPager(Context context, View layout, IPagerLoader loader, List<Map<String, Object>> listMap) {
		this.mContext = context;
		this.mLoader = loader;
		this.mListMap = listMap;
		//使用listviewlayout加载当前view
		mListView = (ListView) layout.findViewById(android.R.id.list);
		mEmptyTextView = (TextView) layout.findViewById(R.id.empty_msg);
		mProgressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		(new AQuery(mListView)).scrolledBottom(this, SCROLLED_BOTTOM);
		drawable = mContext.getResources().getDrawable(R.drawable.face_happy);
		mFooterView = getFooterView();
		// With a footer attached, getAdapter later returns a HeaderViewListAdapter wrapper instead
		// of the adapter that was set.
		mListView.addFooterView(mFooterView);
		// 一开始显示加载状态情况
		showLoadingView();

	}

	private View getFooterView() {
		View viewLayout = View.inflate(mContext, R.layout.footer_view, null);

		return viewLayout;
	}

	@Override
	public void showFooterView() {
		// Only logs; the footer's presence is controlled by addFooterView and removeFooterView.
		Log.d("showFooterView");
	}

	@Override
	public void showEmpty() {
		mProgressBar.setVisibility(ProgressBar.GONE);
		android.util.Log.e("aa", "showEmpty");
		mEmptyTextView.setVisibility(View.VISIBLE);
		mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
				null, null);
		mEmptyTextView.setText("暂无相关信息");
		Log.d("showEmpty");
	}

	/**
	 * Works like showEmpty with custom text, but leaves the progress bar as it is.
	 */
	public void setEmptyText(String text) {
		android.util.Log.e("aa", "setEmptyText");
		mEmptyTextView.setVisibility(View.VISIBLE);
		mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
				null, null);
		mEmptyTextView.setText(text);
	}

	@Override
	public void showNetWorkError() {
		mProgressBar.setVisibility(ProgressBar.GONE);
		mEmptyTextView.setVisibility(View.VISIBLE);
		mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
				null, null);
		mEmptyTextView.setText("对不起，网络异常，请稍候重试");
		Log.d("showNetWorkError");
	}

	@Override
	public void removeFooterView() {
		mListView.removeFooterView(mFooterView);
		Log.d("removeFooterView");
	}

	@Override
	public void addFooterView() {
		// This guard keeps repeated successes from stacking the footer; it counts all footers, not
		// just this one.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFooterView);
		}
		Log.d("addFooterView");
	}

	@Override
	public void removeEmptyView() {
		Log.d("removeEmptyView");
	}

	@Override
	public void notifyDataChanged(ResultObject ro) {
		mProgressBar.setVisibility(ProgressBar.GONE);
		mEmptyTextView.setVisibility(View.GONE);
		// Appends the new rows, so page N's rows follow the rows of earlier pages.
		mListMap.addAll(ro.getListMap());
		Adapter adapter = mListView.getAdapter();
		// With a footer attached the ListView returns a wrapper, and the real adapter is inside
		// it.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			BaseAdapter a = (BaseAdapter) adapter;
			a.notifyDataSetChanged();
		}
	}

	@Override
	public IPagerLoader getLoader() {
		return mLoader;
	}

	public void scrolledBottom(AbsListView view, int scrollState) {
		// Bottom events are ignored while the list is empty, so an initial or empty load does not
		// trigger another request.
		if (mListMap.size() > 0) {
			mLoader.getControll().scrolledBottom(this, mLoader.getPager());
		}
	}

	// 显示加载状态：数据加载中，请稍候...
	@Override
	public void showLoadingView() {
		mEmptyTextView.setText("数据加载中，请稍候...");
		mEmptyTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(ProgressBar.VISIBLE);
		// The footer is removed while the loading text shows, and SimplePagerControll adds it back
		// after a successful page.
		removeFooterView();
	}
}
