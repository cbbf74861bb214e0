/*
 * A PaginationListView with only the XML constructor, so it is created from a layout rather than
 * in code.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.do1.common.listview.PaginationListView;

/**
 * The paging list of the list screens (R.id.listview).
 */
public class CommonListView extends PaginationListView {

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
