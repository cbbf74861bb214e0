/*
 * The state field drives the header. Touch moves switch it between DONE, PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH, and a release past the threshold enters REFRESHING. An idle scroll drives
 * the footer through loadingMore. indexPage and maxPage, set by the caller, decide whether more
 * pages remain. Both flows end in onRefreshFinish, which the caller should invoke after updating
 * the page numbers.
 */
package cn.com.do1.zjoa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.do1.zjoa.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、滑到底部加载更多的ListView。列表头部多一行（下拉提示），所以条目的position比数据下标大1。
 * 下拉超过头部高度后松开，调用onRefresh；停止滚动时最后一行可见且indexPage小于maxPage，调用onLoadMoring。
 * 调用方在数据返回后调用onRefreshFinish。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Only setHeaderState assigns state, so the arrow, progress and text always match it.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	private View headerView;
	private ImageView arrowView;
	private ProgressBar headerProgress;
	private TextView stateView;
	private TextView lastUpdateView;
	private int headerHeight;

	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;

	private int state = DONE;
	/**
	 * Blocks further onLoadMoring calls until onRefreshFinish clears it.
	 */
	private boolean loadingMore = false;
	/**
	 * -1 means no drag is tracked; otherwise it holds the y where tracking began with the list at
	 * its top.
	 */
	private float startY = -1;

	/**
	 * More pages remain while indexPage < maxPage. Both start at 1, so the footer hint stays
	 * hidden until the caller raises maxPage.
	 */
	private int indexPage = 1;
	private int maxPage = 1;

	private OnRefreshListener onRefreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = View.inflate(context, R.layout.activity_listview_refresh_header, null);
		arrowView = (ImageView) headerView.findViewById(R.id.iv_listview_header_down_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pb_listview_header_progress);
		stateView = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		lastUpdateView = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		// Measured with unspecified specs to get the natural height before any layout. That height
		// is then hidden with an equal negative top padding.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		// Added as not selectable. As a header, it shifts every row position by one.
		addHeaderView(headerView, null, false);

		footerView = View.inflate(context, R.layout.activity_listview_refresh_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.text_view);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
		addFooterView(footerView, null, false);
		updateFooter();

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setIndexPage(int indexPage) {
		this.indexPage = indexPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public int getMaxPage() {
		return maxPage;
	}

	/**
	 * 刷新或加载更多的数据已返回：收起头部，按页数显示或隐藏“查看更多”。
	 */
	public void onRefreshFinish() {
		// Only a pull refresh updates the time; a finished load-more leaves it unchanged.
		if (state == REFRESHING) {
			lastUpdateView.setText(getContext().getString(R.string.xlistview_header_last_time)
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		setHeaderState(DONE);
		loadingMore = false;
		// The footer is rebuilt from indexPage and maxPage as they stand now.
		updateFooter();
	}

	private void updateFooter() {
		footerProgress.setVisibility(View.GONE);
		if (indexPage < maxPage) {
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(R.string.xlistview_footer_hint_normal);
		} else {
			footerText.setVisibility(View.GONE);
		}
	}

	private void setHeaderState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			arrowView.setVisibility(View.VISIBLE);
			arrowView.setRotation(0);
			headerProgress.setVisibility(View.GONE);
			stateView.setText(R.string.xlistview_header_hint_normal);
			break;
		case RELEASE_TO_REFRESH:
			arrowView.setVisibility(View.VISIBLE);
			arrowView.setRotation(180);
			headerProgress.setVisibility(View.GONE);
			stateView.setText(R.string.xlistview_header_hint_ready);
			break;
		case REFRESHING:
			arrowView.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			stateView.setText(R.string.xlistview_header_hint_loading);
			// Zero padding shows the whole header while the request runs.
			headerView.setPadding(0, 0, 0, 0);
			break;
		default:
			// DONE hides the header again with the negative padding.
			headerView.setPadding(0, -headerHeight, 0, 0);
			arrowView.setRotation(0);
			headerProgress.setVisibility(View.GONE);
			stateView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the first position, the header, is in view.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, moves are ignored so the header stays fully open.
			if (state == REFRESHING) {
				break;
			}
			// A drag that began lower can start tracking once the list has scrolled back to its
			// top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// The cast comes before the division, so a move of 151.7 px becomes 151 / 2 = 75.
				// With a 60 px header, 75 gives RELEASE_TO_REFRESH and top padding 15. A move of
				// 80 px gives 40, PULL_TO_REFRESH and padding -20.
				int pulled = (int) (ev.getY() - startY) / RATIO;
				if (pulled > 0) {
					setHeaderState(pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headerView.setPadding(0, pulled - headerHeight, 0, 0);
					// Keeps the list pinned at the top while the header grows, and returning true
					// stops the ListView from scrolling as well.
					setSelection(0);
					return true;
				} else if (state != DONE) {
					setHeaderState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Releasing past the header height starts the refresh, while releasing short of it
			// just hides the header.
			if (state == RELEASE_TO_REFRESH) {
				setHeaderState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setHeaderState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires once per stop. The list must be idle, not already loading or refreshing,
		// and have more pages, and the last visible position must be the footer, since getCount
		// includes the header and footer.
		if (scrollState == SCROLL_STATE_IDLE && !loadingMore && state != REFRESHING
				&& indexPage < maxPage && getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(R.string.xlistview_header_hint_loading);
			footerProgress.setVisibility(View.VISIBLE);
			if (onRefreshListener != null) {
				onRefreshListener.onLoadMoring();
			}
		}
	}

	/**
	 * Required by OnScrollListener; scroll positions are not used here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
