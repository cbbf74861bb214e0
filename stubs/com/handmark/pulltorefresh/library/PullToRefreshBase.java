/*
 * Stand-in for the handmark Android-PullToRefresh library (com.handmark.pulltorefresh.library),
 * written from the callers in this project: a vertical layout around a scrollable view with a
 * refresh header. Pulling down from the top of the view (in mode PULL_FROM_START) and letting go
 * starts a refresh, which shows the header and runs the OnRefreshListener; onRefreshComplete()
 * ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only DISABLED and PULL_FROM_START exist in this stub; the library's Mode also has
     * PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down from the top to refresh. */
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final float threshold;
    private Mode mode;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        setOrientation(VERTICAL);
        this.mode = mode;
        float density = context.getResources().getDisplayMetrics().density;
        threshold = 60 * density;
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(View.GONE);
        refreshableView = createRefreshableView(context);
        addHeader(refreshableView, header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The scrollable view this layout wraps. */
    protected abstract T createRefreshableView(Context context);

    /** Puts the refresh header where it shows (for a list: as its first row). */
    protected abstract void addHeader(T view, View header);

    /** Whether the view shows its top, so that pulling down means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh: shows the header and runs the listener. */
    public final void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新…");
        header.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends the refresh and hides the header. */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    /**
     * A pull here only sets and shows the header text and moves no view, while the library scrolls
     * the header into sight along with the pull.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mode == Mode.PULL_FROM_START && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = isReadyForPull() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && ev.getY() > downY) {
                        header.setText(ev.getY() - downY > threshold ? "松开刷新" : "下拉刷新");
                        header.setVisibility(View.VISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (downY >= 0 && ev.getY() - downY > threshold) {
                        downY = -1;
                        setRefreshing();
                        break;
                    }
                    // fall through: too short a pull
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    header.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
