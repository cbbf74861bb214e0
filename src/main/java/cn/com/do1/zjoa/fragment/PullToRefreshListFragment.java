/*
 * Supplies a pull-to-refresh ListView to the paged base fragment and routes the pull gesture to
 * the base class's pullRefresh(). Pulling starts disabled and is switched to PULL_FROM_START only
 * once a load completes. Each completed load also ends the refresh animation. When results for
 * page 1 arrive, the current data is cleared before the base class handles them, so a first-page
 * load replaces the rows instead of adding to them.
 */
package cn.com.do1.zjoa.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.do1.component.parse.ResultObject;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 支持下拉刷新的ListFragment
 */
public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> implements
		OnRefreshListener<ListView> {

	private PullToRefreshListView mPullRefreshListView;
	private AbsListView mListview;

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		mPullRefreshListView = new PullToRefreshListView(getActivity(), Mode.DISABLED);
		mPullRefreshListView.setOnRefreshListener(this);
		mListview = mPullRefreshListView.getRefreshableView();
		// A transparent cache color hint stops the list from painting a solid color behind its
		// rows while scrolling.
		mListview.setCacheColorHint(Color.TRANSPARENT);
		return mPullRefreshListView;
	}

	@Override
	public void onPostExecute(List<Map<String, Object>> listMap) {
		// 如果是请求第一页，则清空数据
		if (getPagerLoader().getPager().getPage() == 1) {
			getData().clear();
		}
		super.onPostExecute(listMap);
	}

	@Override
	public void onExecuteComplete(ResultObject resultObject) {
		super.onExecuteComplete(resultObject);
		mPullRefreshListView.onRefreshComplete();
		// This runs after every load, so pulling stays enabled from the first completed request
		// onward.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pullRefresh();
	}

	public AbsListView getAbsListView() {
		return mListview;
	}
}
