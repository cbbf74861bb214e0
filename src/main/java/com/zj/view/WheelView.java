/*
 * Shows a vertical list of strings with offset blank rows above and below, and reports the row
 * that settles in the middle. Scrolling updates selectedIndex and the highlight in
 * onScrollChanged. When a touch ends, scrollChecker polls the scroll position every 50 ms until a
 * fling stops; settle then snaps to the nearest row and calls OnWheelViewListener. setOffset must
 * come before setItems, which builds the rows and resets the selection.
 */
package com.zj.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的条目，中间一行为选中项。上下各留offset个空行，
 * 所以回调中的下标比列表下标大offset。停止滚动后对齐到最近的条目并回调。
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int COLOR_SELECTED = Color.parseColor("#0288ce");
	private static final int COLOR_NORMAL = Color.parseColor("#bbbbbb");

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	/**
	 * Number of blank rows on each side, and therefore the number of rows shown above and below
	 * the centre row.
	 */
	private int offset = 1;
	/**
	 * Index among all child rows, blanks included, so the first real item is at offset.
	 */
	private int selectedIndex = 1;
	/**
	 * Height of one row, taken from the first row created; 0 means no row exists yet, and the
	 * scroll arithmetic is skipped.
	 */
	private int itemHeight = 0;
	private OnWheelViewListener onWheelViewListener;

	private int lastScrollY;
	private final Runnable scrollChecker = new Runnable() {
		@Override
		public void run() {
			// Still moving: the checker remembers the position and looks again in 50 ms.
			if (lastScrollY != getScrollY()) {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			settle();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		views.removeAllViews();
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		for (String item : list) {
			views.addView(createView(item));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		// Selects the first real item without changing the scroll position.
		selectedIndex = offset;
		refreshItemView();
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		// Every row has the same text size and padding, so measuring one row gives the height of
		// all of them; requestLayout makes onMeasure apply it.
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
			requestLayout();
		}
		return tv;
	}

	/**
	 * 选中列表中第position项（不含offset），不回调。
	 */
	public void setSeletion(int position) {
		selectedIndex = position + offset;
		refreshItemView();
		// Scrolling down by position rows puts that item in the centre, because the offset blank
		// rows fill the space above it. The scroll is posted, so it runs on a later pass of the UI
		// thread.
		final int y = position * itemHeight;
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, y);
			}
		});
	}

	public int getSeletedIndex() {
		return selectedIndex - offset;
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	/**
	 * 高度固定为 offset*2+1 行。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight > 0) {
			// Offset 1 with 48 px rows gives 144 px: one row above, the selected row and one row
			// below.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (itemHeight > 0) {
			// Rounds to the nearest row: with 48 px rows, a scroll of 100 gives round(2.08) = 2,
			// so child row 2 + offset is highlighted.
			selectedIndex = Math.round((float) t / itemHeight) + offset;
			refreshItemView();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			// Any pending checker is removed first, so only one polling chain runs at a time.
			removeCallbacks(scrollChecker);
			postDelayed(scrollChecker, 50);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 滚动停止后对齐到最近的条目，并把选中项告诉监听器。
	 */
	private void settle() {
		if (itemHeight == 0 || items.isEmpty()) {
			return;
		}
		int index = Math.round((float) getScrollY() / itemHeight);
		// Clamped to the real items, so a blank row can never be selected.
		index = Math.max(0, Math.min(index, items.size() - 1));
		selectedIndex = index + offset;
		if (getScrollY() != index * itemHeight) {
			// Snaps only when the scroll is off a row boundary, for example from 100 to 96.
			smoothScrollTo(0, index * itemHeight);
		}
		refreshItemView();
		if (onWheelViewListener != null) {
			// The listener gets selectedIndex with offset included, while item is taken from the
			// unpadded list index.
			onWheelViewListener.onSelected(selectedIndex, items.get(index));
		}
	}

	private void refreshItemView() {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
