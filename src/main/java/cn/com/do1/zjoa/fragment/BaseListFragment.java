/*
 * Builds a paged list screen from arguments made by createBundle. onCreate reads the UrlInfo and
 * builds the SimplePagerLoader with a parser that routes to the overridable parseData.
 * onCreateView makes the SimpleAdapter over mData, hands the layout, loader and rows to a
 * ListViewPager, then starts the first load. doLoad and updateLoading clear the rows and restart
 * from page one, while pullRefresh restarts without clearing.
 */
package cn.com.do1.zjoa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.DefaultWebServicesAjaxCallback;
import cn.com.do1.zjoa.widget2.pager.ListViewPager;
import cn.com.do1.zjoa.widget2.pager.SimplePagerControll;
import cn.com.do1.zjoa.widget2.pager.SimplePagerLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分页列表Fragment。参数由createBundle给出：条目布局、数据键、对应的控件id和请求地址。
 * 列表按页请求（SimplePagerLoader），每页的行追加到getData()并用SimpleAdapter显示，滑到底部加载下一页。
 * setWs(true)时用SOAP回调（DefaultWebServicesAjaxCallback）请求，须在onCreate之前调用。
 */
public class BaseListFragment extends Fragment implements SimplePagerLoader.RequestCallBack {
	private static final String KEY_ITEM_LAYOUT = "itemLayoutId";
	private static final String KEY_KEYS = "keys";
	private static final String KEY_IDS = "ids";
	private static final String KEY_URL_INFO = "urlInfo";

	/**
	 * The single row list shared by the adapter, the ListViewPager and subclasses through getData.
	 * It is final and only cleared in place, so those references stay valid.
	 */
	private final List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private SimplePagerLoader mPagerLoader;
	private SimpleAdapter mAdapter;
	private UrlInfo mUrlInfo;
	/**
	 * -1 means no override, and onCreate keeps the method stored in the UrlInfo argument.
	 */
	private int mMethod = -1;
	private boolean mWs = false;

	/**
	 * Every instance must be given these arguments before it is added; onCreate and onCreateView
	 * read them with no fallback.
	 */
	public static Bundle createBundle(int itemLayoutId, String[] keys, int[] ids, UrlInfo urlInfo) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ITEM_LAYOUT, itemLayoutId);
		bundle.putStringArray(KEY_KEYS, keys);
		bundle.putIntArray(KEY_IDS, ids);
		bundle.putSerializable(KEY_URL_INFO, urlInfo);
		return bundle;
	}

	/**
	 * 只记下请求方式（0 GET，1 POST），在onCreate和doLoad时用于请求地址。
	 */
	public void setMethod(int method) {
		mMethod = method;
	}

	public void setWs(boolean ws) {
		mWs = ws;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrlInfo = (UrlInfo) getArguments().getSerializable(KEY_URL_INFO);
		// setMethod applies only when called before onCreate; doLoad copies the method from the
		// current UrlInfo, not from mMethod.
		if (mMethod >= 0) {
			mUrlInfo.setMethod(mMethod);
		}
		// Parsing goes through this fragment, so a subclass changes it by overriding parseData.
		DataParser<String> parser = new DataParser<String>() {
			@Override
			public ResultObject parseData(int requestId, String data) {
				return BaseListFragment.this.parseData(requestId, data);
			}
		};
		// The callback kind is fixed here for the fragment's life; doLoad still copies mWs onto
		// each new UrlInfo.
		DefaultAjaxCallBack<String> callBack = mWs ? new DefaultWebServicesAjaxCallback<String>(parser)
				: new DefaultAjaxCallBack<String>(parser);
		mPagerLoader = new SimplePagerLoader(getActivity(), callBack, new SimplePagerControll(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.list_view, container, false);
		// Must run before the lookup below, since a subclass may replace the view that carries
		// android.R.id.list.
		onCreateListView(inflater, layout, savedInstanceState);
		final ListView listView = (ListView) layout.findViewById(android.R.id.list);

		Bundle args = getArguments();
		mAdapter = new SimpleAdapter(getActivity(), mData, args.getInt(KEY_ITEM_LAYOUT),
				args.getStringArray(KEY_KEYS), args.getIntArray(KEY_IDS)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View itemView = super.getView(position, convertView, parent);
				// Lets subclasses adjust each row after SimpleAdapter has filled in the mapped
				// views.
				handleItemView(mData, position, itemView, parent);
				return itemView;
			}
		};
		ListViewPager pagerView = new ListViewPager(getActivity(), layout, mPagerLoader, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 头部、底部的附加行不是数据行
				if (id >= 0) {
					onListItemClick(listView, mData, view, position, id);
				}
			}
		});

		// The loader needs its parent view and this callback before reload asks for the first
		// page.
		mPagerLoader.setParent(pagerView);
		mPagerLoader.setRequestCallBack(this);
		reload();
		return layout;
	}

	/**
	 * 子类可在此替换布局中的android.R.id.list （新列表须带该id）。
	 */
	void onCreateListView(LayoutInflater inflater, View layout, Bundle savedInstanceState) {
	}

	/**
	 * 以新的地址参数从第一页重新加载。
	 */
	public void doLoad(String url, String[] params) {
		// A fresh UrlInfo takes the new url and params but keeps the current method and SOAP flag.
		// onCreateView must have run first, because reload uses the adapter.
		UrlInfo urlInfo = new UrlInfo(url, params);
		urlInfo.setMethod(mUrlInfo.getMethod());
		urlInfo.setWs(mWs);
		mUrlInfo = urlInfo;
		reload();
	}

	/**
	 * 以当前地址从第一页重新加载。
	 */
	public void updateLoading() {
		reload();
	}

	private void reload() {
		// Clearing and notifying first stops old rows from showing while the first page loads;
		// reset then restarts paging with the current UrlInfo.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mPagerLoader.reset();
		mPagerLoader.loadPage(mUrlInfo);
	}

	/**
	 * 下拉刷新：回到第一页重新请求，已显示的行保留到新数据返回。
	 */
	public void pullRefresh() {
		mPagerLoader.resetPage();
		mPagerLoader.loadPage();
	}

	public SimplePagerLoader getPagerLoader() {
		return mPagerLoader;
	}

	public List<Map<String, Object>> getData() {
		return mData;
	}

	/**
	 * Default parser for every page; override it to read a different result format.
	 */
	public ResultObject parseData(int requestId, String data) {
		return DefaultDataParser.getInstance().parseData(requestId, data);
	}

	protected void onListItemClick(ListView l, List<Map<String, Object>> data, View v, int position, long id) {
	}

	protected void handleItemView(List<Map<String, Object>> data, int position, View itemView, ViewGroup parent) {
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(List<Map<String, Object>> mapList) {
	}

	@Override
	public void onExecuteComplete(ResultObject resultObject) {
	}
}
