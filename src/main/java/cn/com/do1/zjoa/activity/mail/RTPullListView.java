/*
 * Turns a ListView into a pull-to-refresh list by adding a header whose top padding follows the
 * finger. onTouchEvent measures the downward drag while the first row is visible and moves through
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. changeHeaderViewByState is the one
 * place state is set, and it swaps the arrow, spinner and tip to match. The header stays open
 * until the caller invokes onRefreshComplete.
 */
package cn.com.do1.zjoa.activity.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.do1.zjoa.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的ListView。列表头部多一行（下拉提示），所以条目的position比数据下标大1。
 * 下拉超过头部高度后松开，调用OnRefreshListener.onRefresh；数据返回后调用onRefreshComplete收起头部。
 */
public class RTPullListView extends ListView {
	/**
	 * State starts at DONE, with the header hidden by a negative top padding equal to its height.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;

	private int state = DONE;
	/**
	 * Y where the pull started, or -1 while no pull is tracked because the list is not at its top.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public RTPullListView(Context context) {
		super(context);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) View.inflate(context, R.layout.pulllist_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// UNSPECIFIED specs give the header's natural height before any layout pass. That height
		// is both the hiding offset and the pull distance that arms a refresh.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		// The time stamp is written only when a refresh actually ran; in any other state the call
		// just hides the header.
		if (state == REFRESHING) {
			lastUpdatedTextView.setText("最近更新："
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		changeHeaderViewByState(DONE);
	}

	private void changeHeaderViewByState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refreshing);
			// Zero top padding keeps the whole header visible during the refresh; in the two pull
			// states the padding is set by onTouchEvent instead.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only from a touch made while the first row shows; -1 lets
			// ACTION_MOVE take the start point later, once the list reaches its top.
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, the header stays fully open and drags scroll the list as usual.
			if (state == REFRESHING) {
				break;
			}
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = event.getY();
			}
			if (startY >= 0) {
				// The cast runs before the division. With RATIO 2, a 130 px drag gives 65; with a
				// 60 px header that arms RELEASE_TO_REFRESH and sets the padding to 65 - 60 = 5.
				int pulled = (int) (event.getY() - startY) / RATIO;
				if (pulled > 0) {
					changeHeaderViewByState(pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
					// Pinning the selection to row 0 and returning true keep the list from
					// scrolling the header away while it is pulled.
					setSelection(0);
					return true;
				} else if (state != DONE) {
					changeHeaderViewByState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The gesture's start point is dropped. A release in RELEASE_TO_REFRESH enters
			// REFRESHING and calls the listener, while one in PULL_TO_REFRESH just hides the
			// header.
			startY = -1;
			if (state == RELEASE_TO_REFRESH) {
				changeHeaderViewByState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				changeHeaderViewByState(DONE);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
