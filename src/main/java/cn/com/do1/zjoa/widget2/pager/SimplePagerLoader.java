/*
 * Drives paged loading of a list from a server: each loadPage call fills the current page number
 * and page size into a URL template held in a UrlInfo, then sends it through AQuery with a shared
 * DefaultAjaxCallBack. The anonymous OnRequestListener registered on that callback receives the
 * outcome, clears the loading flag, advances the Pager on success and hands results to the
 * IPagerControll and the optional RequestCallBack. On network errors and failed results it also
 * records an operation failure labelled by which list resource string the URL contains. Only one
 * request runs at a time, guarded by mLoading.
 */
package cn.com.do1.zjoa.widget2.pager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.util.OperateFailUtils;
import cn.com.do1.zjoa.util.UrlInfo;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SimplePagerLoader implements IPagerLoader {

	private IPagerView mPagerView;

	private Pager mPager = new Pager();

	private DefaultAjaxCallBack<String> mAjaxCallBack;
	private IPagerControll mControll;
	private UrlInfo mUrlInfo;
	private AQuery mAQuery;

	/**
	 * Set by loadPage and cleared in every listener callback; while true, further loadPage calls
	 * are ignored.
	 */
	private boolean mLoading = false;

	private Context mContext;

	private int method = 0;

	private RequestCallBack mRequestCallBack;

	private OnRequestListener mRequestListenerAdapter = new OnRequestListener() {

		@Override
		public void onNetworkError() {
			// Cleared before notifying the controller so the controller can start another load
			// from inside the callback.
			mLoading = false;
			mControll.OnNetWorkError(mPagerView, mPager);
			if (mRequestCallBack != null) {
				// The completion hook receives null here, so implementations must accept a null
				// result.
				mRequestCallBack.onExecuteComplete(null);
			}
			if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.commission_list))) {
				OperateFailUtils.addOperateFail(mContext, "待办文件", "网络连接失败",
						"");
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.daiyue_list))) {
				OperateFailUtils.addOperateFail(mContext, "待阅文件", "网络连接失败",
						"");
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.attention_list))) {
				OperateFailUtils.addOperateFail(mContext, "我关注的文件",
						"网络连接失败", "");
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.deal_list))) {
				OperateFailUtils.addOperateFail(mContext, "我办理的文件",
						"网络连接失败", "");
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.commission_list))) {
				OperateFailUtils.addOperateFail(mContext, "我创建的文件",
						"网络连接失败", "");
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.readed_list))) {
				OperateFailUtils.addOperateFail(mContext, "我已阅的文件",
						"网络连接失败", "");
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.waitsign_list))) {
				OperateFailUtils.addOperateFail(mContext, "待签收的文件",
						"网络连接失败", "");
			}
		}

		@Override
		public void onExecuteSuccess(ResultObject resultObject) {
			// Runs before the page is advanced, so the callback sees the page number that was just
			// loaded.
			if (mRequestCallBack != null) {
				mRequestCallBack.onPostExecute(resultObject.getListMap());
			}
			mLoading = false;

			// The page only moves forward on success; failures leave it unchanged so the same page
			// is requested again.
			mPager.incrementPage();
			mPager.setTotalPage(resultObject.getTotalPage());

			mControll.OnExecuteSuccess(mPagerView, resultObject, mPager);
			if (mRequestCallBack != null) {
				mRequestCallBack.onExecuteComplete(resultObject);
			}
		}

		@Override
		public void onExecuteFail(ResultObject resultObject) {
			mLoading = false;
			mControll.OnExecuteFail(mPagerView, resultObject, mPager);
			if (mRequestCallBack != null) {
				mRequestCallBack.onExecuteComplete(resultObject);
			}

			// Failure labels are chosen by the first list resource string found in the URL; URLs
			// matching none are not recorded.
			if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.commission_list))) {
				OperateFailUtils.addOperateFail(mContext, "待办文件", "获取数据失败",
						"resultObject->" + resultObject.toString());
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.daiyue_list))) {
				OperateFailUtils.addOperateFail(mContext, "待阅文件", "获取数据失败",
						"resultObject->" + resultObject.toString());
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.attention_list))) {
				OperateFailUtils.addOperateFail(mContext, "我关注的文件",
						"获取数据失败", "resultObject->" + resultObject.toString());
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.deal_list))) {
				OperateFailUtils.addOperateFail(mContext, "我办理的文件",
						"获取数据失败", "resultObject->" + resultObject.toString());
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.commission_list))) {
				OperateFailUtils.addOperateFail(mContext, "我创建的文件",
						"获取数据失败", "resultObject->" + resultObject.toString());
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.readed_list))) {
				OperateFailUtils.addOperateFail(mContext, "我已阅的文件",
						"获取数据失败", "resultObject->" + resultObject.toString());
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.waitsign_list))) {
				OperateFailUtils.addOperateFail(mContext, "待签收的文件",
						"获取数据失败", "resultObject->" + resultObject.toString());
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.flow_detail_list))) {
				OperateFailUtils.addOperateFail(mContext, "流程跟踪", "获取数据失败",
						"resultObject->" + resultObject.toString());
			} else if (mUrlInfo.getUrl().contains(
					mContext.getString(R.string.flow_detail_list))) {
				OperateFailUtils.addOperateFail(mContext, "阅文记录", "获取数据失败",
						"resultObject->" + resultObject.toString());
			}

		}
	};

	/**
	 * Registers the shared listener on the ajax callback, so that callback must not be reused by
	 * another loader; paging starts at page 1 with 10 items per page.
	 */
	public SimplePagerLoader(Context context,
			DefaultAjaxCallBack<String> ajaxCallBack, IPagerControll controll) {
		AQUtility.setDebug(true);
		mAjaxCallBack = ajaxCallBack;
		mControll = controll;
		mAjaxCallBack.setOnRequestListener(mRequestListenerAdapter);

		mAQuery = new AQuery(context);
		mContext = context;
		mPager.setPage(1);
		mPager.setPageCount(10);
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setPageCount(int count) {
		mPager.setPageCount(count);
	}

	public void setParent(IPagerView mParent) {
		this.mPagerView = mParent;
	}

	public IPagerView getParent() {
		return mPagerView;
	}

	/**
	 * Stores the URL template for this and later no-argument loadPage calls, which need it set
	 * first.
	 */
	public void loadPage(UrlInfo urlInfo) {
		mUrlInfo = urlInfo;
		loadPage();
	}

	@Override
	public void loadPage() {
		if (mLoading) {
			Log.d("已有加载的实例");
		} else {
			mLoading = true;
			String url = null;
			Object[] paramsOfDown = mUrlInfo.getParams();
			if (paramsOfDown != null) {
				// The template's first two format arguments are always page and page size,
				// followed by the caller's own parameters.
				Object[] disParmas = new Object[paramsOfDown.length + 2];
				disParmas[0] = mPager.getPage();
				disParmas[1] = mPager.getPageCount();

				System.arraycopy(paramsOfDown, 0, disParmas, 2,
						paramsOfDown.length);

				// For example, a template ending "?p=%d&n=%d&q=%s" with params {"x"}, page 2 and
				// size 10 yields "?p=2&n=10&q=x".
				url = String.format(mUrlInfo.getUrl(), disParmas);
			} else {
				url = String.format(mUrlInfo.getUrl(), mPager.getPage(),
						mPager.getPageCount());
			}

			Log.d(url);

			if (mRequestCallBack != null) {
				mRequestCallBack.onPreExecute();
			}

			// For method 0x01 the query string is moved out of the URL into request parameters,
			// and only the bare address is sent.
			if (0x01 == mUrlInfo.getMethod()) {
				Uri uri = Uri.parse(url);
				url = extractUrl(uri);
				Map<String, Object> params = extractParams(uri);
				final Set<Entry<String, Object>> entrySet = params.entrySet();

				for (Entry<String, Object> entry : entrySet) {
					mAjaxCallBack.param(entry.getKey(), entry.getValue());
				}
			}

			mAjaxCallBack.method(mUrlInfo.getMethod());
			mAQuery.ajax(url, String.class, mAjaxCallBack);
		}

	}

	/**
	 * Rebuilds scheme, authority and path, keeping the fragment but dropping the query string.
	 */
	private static String extractUrl(Uri uri) {
		String result = new StringBuilder().append(uri.getScheme())
				.append("://").append(uri.getAuthority())
				.append(uri.getPath()).toString();
		String fragment = uri.getFragment();


		if (fragment != null) {
			result += "#" + fragment;
		}

		return result;
	}

	/**
	 * Splits the query on "&" and each pair at its first "=", so "a=1&b=" gives {a="1", b=""}.
	 */
	private static Map<String, Object> extractParams(Uri uri) {

		// 创建一个map
		Map<String, Object> params = new HashMap<String, Object>();

		String query = uri.getQuery();
		if (!TextUtils.isEmpty(query)) {
			String[] split = query.split("&");

			for (String param : split) {
				int idx = param.indexOf("=");

				// When "=" is the last character, as in "b=", idx equals length minus one and the
				// value becomes an empty string.
				if (idx < param.length() - 1) {

					params.put(param.substring(0, idx),
							param.substring(idx + 1));
				} else {
					params.put(param.substring(0, idx), "");
				}

			}
		}

		return params;
	}

	@Override
	public Pager getPager() {
		return mPager;
	}

	@Override
	public IPagerControll getControll() {
		return mControll;
	}

	/**
	 * Needs setParent to have been called first, because it also shows the pager view's loading
	 * state.
	 */
	public void reset() {
		mPager.setPage(1);
		mPager.setTotalPage(0);
		mPagerView.showLoadingView();
	}

	/**
	 * Resets paging state without touching the view.
	 */
	public void resetPage() {
		mPager.setPage(1);
		mPager.setTotalPage(0);
	}

	public void setRequestCallBack(RequestCallBack requestCallBack) {
		this.mRequestCallBack = requestCallBack;
	}

	/**
	 * onPreExecute runs just before a request is sent, onPostExecute only on success with the
	 * result's list maps, and onExecuteComplete after every outcome.
	 */
	public interface RequestCallBack {
		public void onPreExecute();

		public void onPostExecute(List<Map<String, Object>> mapList);

		public void onExecuteComplete(ResultObject resultObject);
	}

}
