/*
 * Drives RefreshListView and the mail screen's RTPullListView with synthetic touch and scroll
 * events, and records listener callbacks in calls. layOut gives a list three rows at 480x800, so
 * it has child views to measure against. pull lays the list out, then drags it down and releases.
 */
package cn.com.do1.zjoa.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.do1.zjoa.activity.mail.RTPullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test instance for each test, so each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	/** Pulling the list down far enough and letting go asks for a refresh. */
	@Test
	public void pullDownRefreshes() {
		RefreshListView list = new RefreshListView(context);
		list.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMoring() {
				calls.add("more");
			}
		});
		pull(list);
		assertEquals(Arrays.asList("refresh"), calls);
	}

	/** Reaching the bottom loads the next page only while pages remain, once per load. */
	@Test
	public void bottomLoadsMoreWhilePagesRemain() {
		RefreshListView list = new RefreshListView(context);
		list.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
			}

			public void onLoadMoring() {
				calls.add("more");
			}
		});
		layOut(list);
		list.setMaxPage(2);
		list.setIndexPage(1);
		// The second idle event arrives while the first load is still open, so only one "more" is
		// recorded.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, calls.size());

		list.setIndexPage(2);
		// On page 2 of 2, onRefreshFinish ends the load, and the next idle event finds no page
		// left to load.
		list.onRefreshFinish();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, calls.size());
	}

	/** The mail list's pull view asks its own listener for a refresh. */
	@Test
	public void mailPullListRefreshes() {
		RTPullListView list = new RTPullListView(context);
		list.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				calls.add("refresh");
			}
		});
		pull(list);
		assertEquals(Arrays.asList("refresh"), calls);
	}

	private void layOut(ListView list) {
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		// EXACTLY specs fix the size at 480x800, so the layout below creates child views for the
		// rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void pull(ListView list) {
		layOut(list);
		// Goes down at y=10, moves in 50-pixel steps from 50 to 600 (12 moves), and lifts at 600.
		// The drag covers 590 pixels.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 50; y <= 600; y += 50) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 600);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Both the down time and the event time are "now", x is 100, and metaState is 0. The event
		// is recycled after dispatch because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
