/*
 * Stand-in for the handmark Android-PullToRefresh library (com.handmark.pulltorefresh.library),
 * written from the callers in this project: a PullToRefreshBase around a ListView whose id is
 * android.R.id.list; the refresh header is the list's first row (so item positions start at 1).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected void addHeader(ListView list, View header) {
        // the row keeps its place while the header inside is gone
        FrameLayout row = new FrameLayout(list.getContext());
        row.addView(header);
        list.addHeaderView(row, null, false);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }
}
