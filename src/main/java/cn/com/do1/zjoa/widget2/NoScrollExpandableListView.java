/*
 * Measures the list at the full height of all its rows, so an enclosing scroll container does the
 * scrolling.
 */
package cn.com.do1.zjoa.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在ScrollView中使用的ExpandableListView：按全部条目的高度测量，自身不滚动。
 */
public class NoScrollExpandableListView extends ExpandableListView {

	public NoScrollExpandableListView(Context context) {
		super(context);
	}

	public NoScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit; AT_MOST with this large bound lets the list report the sum of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
