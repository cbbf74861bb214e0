/*
 * Drives page-by-page loading of a ListView or GridView. loadPage builds the request URL from a
 * format string, any extra format arguments, the current page and the page size, then sends it
 * through AQuery with the shared callback, ignoring further loads while one request is in flight.
 * An internal listener clears that in-flight flag and forwards network error, success and failure
 * to abstract hooks. Subclasses implement those hooks to add rows, call increment() and
 * totalPage(), and refresh the adapter. Scrolling to the bottom reaches the subclass's
 * scrolledBottom through AQuery.
 */
package cn.com.do1.component.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;

import com.androidquery.AQuery;

import java.util.List;
import java.util.Map;

/**
 * 处理ListView/GridView加载数据的控制器
 */
@SuppressLint("NewApi")
public abstract class AbsListViewPageControll {

	/**
	 * AQuery looks up the handler method by this name, so it must match the scrolledBottom method
	 * declared below.
	 */
	private static final String SCROLLED_BOTTOM = "scrolledBottom";
	/**
	 * Starts at 1; only increment() advances it, and reset() sets it back to 1.
	 */
	private int mPage = 1;// 页数
	private int mPageCount = 10;// 页面数目
	/**
	 * Stays 0 until a subclass calls totalPage(), so hasNextPage() is false before then.
	 */
	private int mTotalPage = 0;// 总页数
	private String mUrl;// 访问地址
	private Activity mActivity;// 上下文

	/**
	 * Extra format arguments placed before the page and page size; when null, the URL receives
	 * only those two.
	 */
	private Object[] mParams;

	/**
	 * ListView/GridView
	 */
	private AbsListView mListView;

	/**
	 * 数据列表，用于列表展示
	 */
	private List<Map<String, Object>> mListData;

	/**
	 * 载入视图
	 */
	private View mFooterView;

	/**
	 * 无数据视图
	 */
	private View mEmptyView;

	/**
	 * 查询对象
	 */
	private AQuery mAQuery;

	/**
	 * 加载监听器
	 */
	private OnLoadingListener mLoadingListener;

	/**
	 * 异步回调
	 */
	private DefaultAjaxCallBack<String> mAjaxCallBack;

	/**
	 * 构造实例
	 * 
	 * @param activity
	 *            上下文
	 * @param listView
	 *            可列表展示视图
	 * @param listData
	 *            数据列表
	 * @param ajaxCallBack
	 *            可执行回调
	 */
	public AbsListViewPageControll(Activity activity, AbsListView listView,
			List<Map<String, Object>> listData, DefaultAjaxCallBack<String> ajaxCallBack) {
		this.mActivity = activity;
		this.mListView = listView;
		this.mListData = listData;
		this.mAjaxCallBack = ajaxCallBack;
		// Replaces any listener already on the callback, so every result passes through the
		// adapter below, which clears mLoading.
		this.mAjaxCallBack.setOnRequestListener(mRequestListenerAdapter);
		mAQuery = new AQuery(activity);
		// Registers this object to receive the bottom-scroll event through the method named in
		// SCROLLED_BOTTOM.
		mAQuery.id(this.mListView).scrolledBottom(this, SCROLLED_BOTTOM);
	}

	/**
	 * 构造实例
	 * 
	 * @param activity
	 *            上下文
	 * @param listView
	 *            可列表展示视图
	 * @param listData
	 *            数据列表
	 * @param dataParser
	 *            数据转换器
	 */
	public AbsListViewPageControll(Activity activity, AbsListView listView,
			List<Map<String, Object>> listData, DataParser<String> dataParser) {
		this(activity, listView, listData, new DefaultAjaxCallBack<String>(dataParser));
	}

	/**
	 * 加载数据<br>
	 * 为了方便请将请求Url定义为带%s类型，完成方式执行
	 */
	public final void loadPage() {
		// Only one request runs at a time. mLoading is cleared only by the adapter's callbacks, so
		// a request that never reports back blocks every later load.
		if (mLoading) {
			Log.d("已有加载的实例");
		} else {
			mLoading = true;
			String url;
			if (mParams != null) {
				// Appends the page and page size after the caller's arguments. For example,
				// arguments {"abc"}, page 1, size 10 and the URL "list?k=%s&p=%s&n=%s" give
				// "list?k=abc&p=1&n=10".
				Object[] parmas = new Object[mParams.length + 2];
				System.arraycopy(mParams, 0, parmas, 0, mParams.length);
				parmas[mParams.length] = mPage;
				parmas[mParams.length + 1] = mPageCount;
				url = String.format(mUrl, parmas);
			} else {
				url = String.format(mUrl, mPage, mPageCount);
			}
			if (mLoadingListener != null) {
				// The listener may return a different URL, and that URL is the one sent.
				url = mLoadingListener.onPreLoading(url);
			}
			Log.d(String.format("列表加载数据：page=%d,pageCount=%d\nurl=%s,", mPage, mPageCount, url));
			mAQuery.ajax(url, String.class, mAjaxCallBack);
		}
	}

	/**
	 * 加载数据<br>
	 * 为了方便请将请求Url定义为带%s类型，完成方式执行
	 * 
	 * @param url
	 *            请求的地址。建议调成 .url()
	 * @param parmas
	 *            四参，如果url组装时已经填入相应的内容，或者url没有任何占位符，这里任意传入一个不为空的值即可使用
	 */
	public final void loadPage(String url, Object... parmas) {
		url(url);
		// The arguments are kept for later loadPage() calls, so following pages reuse them with
		// the updated page number.
		mParams = parmas;
		loadPage();
	}

	/**
	 * 加载数据<br>
	 * 该方法只能第一次加载数据的时候用到（由于没有更改URL可以这样认为的想法），第二次结束以后最好按照loadPage()的方式执行
	 * 
	 * @param params
	 *            四参
	 */
	public final void loadPage(Map<String, Object> params) {
		// The params stay on the callback and are sent with every later request as well.
		mAjaxCallBack.params(params);
		loadPage();
	}

	private boolean mLoading = false;

	protected final boolean isLoading() {
		return mLoading;
	}

	/**
	 * 完成请求
	 */
	private void completed() {
		mLoading = false;
	}

	/**
	 * 更新页数
	 */
	protected final void increment() {
		mPage++;
	}

	protected final Context getContext() {
		return mActivity;
	}

	protected final boolean hasNextPage() {
		// True while mPage is at most mTotalPage; with totalPage(3) it holds for pages 1 through 3
		// and fails at 4.
		return mPage <= mTotalPage;
	}

	/**
	 * Each outcome clears the in-flight flag before its hook runs, so a hook can start the next
	 * loadPage().
	 */
	private OnRequestListener mRequestListenerAdapter = new OnRequestListener() {

		@Override
		public void onNetworkError() {
			completed();
			AbsListViewPageControll.this.onNetworkError(mEmptyView, mPage);
		}

		@Override
		public void onExecuteSuccess(ResultObject ro) {
			completed();
			AbsListViewPageControll.this.onExecuteSuccess(ro, mFooterView);
		}

		@Override
		public void onExecuteFail(ResultObject ro) {
			completed();
			AbsListViewPageControll.this.onExecuteFail(ro, mEmptyView, mPage);
		}
	};

	protected abstract void onNetworkError(View emptyView, int page);

	protected abstract void scrolledBottom(AbsListView absListView, int scrollState);

	protected abstract void onExecuteSuccess(ResultObject ro, View footView);

	protected abstract void onExecuteFail(ResultObject ro, View emptyView, int page);

	/**
	 * 重置列表,例如用于重新请求数据
	 * 
	 * @return 当前类
	 */
	public final AbsListViewPageControll reset() {
		mPage = 1;
		mTotalPage = 0;
		// Clears, in place, the same list the adapter displays.
		mListData.clear();
		// 需要保存加载视图的时候重新加入
		if (!hasFooter() && mFooterView != null) {
			footer(mFooterView);
		}
		notifyDataSetChanged();
		return this;
	}

	/**
	 * 通知数据集改变
	 */
	protected final void notifyDataSetChanged() {
		ListAdapter adapter = mListView.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are
		// present; unwrapping reaches the BaseAdapter that can be notified. An adapter that is not
		// a BaseAdapter gets no notification.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param listMap
	 *            待添加的列表数据
	 */
	protected void addData(List<Map<String, Object>> listMap) {
		// Appends to the list object passed to the constructor and does not notify the adapter;
		// call notifyDataSetChanged() afterwards.
		mListData.addAll(listMap);
	}

	/**
	 * 每页数量 默认为10
	 * 
	 * @param pageCount
	 *            每页数量
	 * @return 当前类
	 */
	public final AbsListViewPageControll pageCount(int pageCount) {
		this.mPageCount = pageCount;
		return this;
	}

	/**
	 * 去除下拉布局视图（针对ListView）
	 */
	protected final void removeFooterView() {
		if (mListView instanceof ListView) {
			((ListView) mListView).removeFooterView(mFooterView);
		}
	}

	/**
	 * 访问地址
	 * 
	 * @param url
	 *            访问地址
	 * @return 当前类
	 */
	public final AbsListViewPageControll url(String url) {
		this.mUrl = url;
		return this;
	}

	/**
	 * 设定总页数,必须确保大于1页
	 * 
	 * @param totalPage
	 *            总页数
	 * @return 当前类
	 */
	protected final AbsListViewPageControll totalPage(int totalPage) {
		this.mTotalPage = totalPage;
		return this;
	}

	private boolean hasFooter() {
		if (mListView instanceof ListView) {
			// Only a ListView can hold footers here; any other AbsListView reports none.
			return ((ListView) mListView).getFooterViewsCount() > 0;
		}
		return false;
	}

	/**
	 * 数据加载进度ID,例如ProgressBar
	 * 
	 * @param progressId
	 *            显示进度视图ID
	 * @return 当前类
	 */
	public final AbsListViewPageControll progress(int progressId) {
		mAQuery.progress(progressId);
		return this;
	}

	/**
	 * 数据加载进度,例如ProgressBar
	 * 
	 * @param slader
	 *            详见{@link AQuery#progress(Object)}
	 * @return 当前类
	 */
	public final AbsListViewPageControll progress(Object slader) {
		mAQuery.progress(slader);
		return this;
	}

	/**
	 * 列表空数据视图
	 * 
	 * @param emptyView
	 *            无数据视图
	 * @return 当前类
	 */
	public final AbsListViewPageControll empty(View emptyView) {
		this.mEmptyView = emptyView;
		mListView.setEmptyView(emptyView);
		return this;
	}

	/**
	 * 列表空数据视图ID
	 * 
	 * @param emptyViewId
	 *            无数据视图ID
	 * @return 当前类
	 */
	public final AbsListViewPageControll empty(int emptyViewId) {
		// Looks the view up in the activity's current layout.
		View emptyView = mActivity.findViewById(emptyViewId);
		return empty(emptyView);
	}

	/**
	 * 列表加载视图,目前只适用于ListView
	 * 
	 * @param footerView
	 *            载入视图
	 * @return 当前类
	 */
	public final AbsListViewPageControll footer(View footerView) {
		this.mFooterView = footerView;
		// On any other AbsListView, such as a GridView, the view is only remembered and not
		// attached.
		if (mListView instanceof ListView) {
			ListView view = (ListView) mListView;
			view.addFooterView(footerView);
		}
		return this;
	}

	/**
	 * 列表载入视图ID
	 * 
	 * @param footerViewId
	 *            载入视图ID
	 * @return 当前类
	 */
	public final AbsListViewPageControll footer(int footerViewId) {
		View footerView = mActivity.findViewById(footerViewId);
		return footer(footerView);
	}

	/**
	 * 列表适配器
	 * 
	 * @param listAdapter
	 *            适配器
	 * @return 当前类
	 */
	public final AbsListViewPageControll adapter(ListAdapter listAdapter) {
		mListView.setAdapter(listAdapter);
		return this;
	}

	/**
	 * 加载监听
	 * 
	 * @param l
	 */
	public void setOnLoadingListener(OnLoadingListener l) {
		mLoadingListener = l;
	}

	/**
	 * 分页加载监听。主要用于调用一个api地址，但是列表不一致的数据加载
	 */
	public interface OnLoadingListener {

		/**
		 * 加载监听
		 * 
		 * @param url
		 * @return 实际请求的地址
		 */
		public String onPreLoading(String url);
	}
}
