/*
 * Stand-in for the android-query library (com.androidquery), written from the callers in this
 * project: view lookup with id(...) and the chained setters the code uses, a progress view or
 * dialog for requests, dialogs, the scrolled-to-bottom hook, and ajax(...) requests run through
 * AjaxCallback.
 */
package com.androidquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AQuery {
    private final Context context;
    private final Activity activity;
    private final View root;
    private View view;
    private Object progress;

    public AQuery(Activity activity) {
        this.context = activity;
        this.activity = activity;
        this.root = null;
        AQUtility.setContext(activity);
    }

    public AQuery(Context context) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.root = null;
        AQUtility.setContext(context);
    }

    public AQuery(View root) {
        this.context = root.getContext();
        this.activity = null;
        this.root = root;
        this.view = root;
        AQUtility.setContext(context);
    }

    private View findView(int id) {
        if (root != null) {
            return root.findViewById(id);
        }
        return activity != null ? activity.findViewById(id) : null;
    }

    /** Makes the view with this id the target of the following calls. */
    public AQuery id(int id) {
        view = findView(id);
        return this;
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public AQuery visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AQuery gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public AQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public AQuery background(int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public View getView() {
        return view;
    }

    public EditText getEditText() {
        return (EditText) view;
    }

    public ListView getListView() {
        return (ListView) view;
    }

    public ExpandableListView getExpandableListView() {
        return (ExpandableListView) view;
    }

    /**
     * When the list (the current view) comes to rest with its last item shown, calls the
     * handler's method of that name with (AbsListView, int scrollState).
     */
    public AQuery scrolledBottom(final Object handler, final String method) {
        if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView list, int scrollState) {
                    int count = list.getCount();
                    if (scrollState == SCROLL_STATE_IDLE && count > 0
                            && list.getLastVisiblePosition() >= count - 1) {
                        invoke(handler, method, list, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView list, int first, int visible, int total) {
                }
            });
        }
        return this;
    }

    private static void invoke(Object handler, String name, AbsListView list, int state) {
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, AbsListView.class, int.class);
                m.setAccessible(true);
                m.invoke(handler, list, state);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            }
        }
        throw new IllegalArgumentException("no method " + name + "(AbsListView, int) on " + handler.getClass());
    }

    /** The view with this id is shown while later requests run (an id with no view: none). */
    public AQuery progress(int id) {
        progress = findView(id);
        return this;
    }

    /** A Dialog shown, or a View made visible, while later requests run. */
    public AQuery progress(Object progress) {
        this.progress = progress;
        return this;
    }

    /** Shows the dialog unless the activity is finishing. */
    public AQuery show(Dialog dialog) {
        if (dialog != null && (activity == null || !activity.isFinishing())) {
            dialog.show();
        }
        return this;
    }

    public <K> AQuery ajax(AjaxCallback<K> callback) {
        callback.progress(progress).async(context);
        return this;
    }

    public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback) {
        callback.url(url).type(type);
        return ajax(callback);
    }

    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> callback) {
        callback.url(url).type(type).params(params);
        return ajax(callback);
    }
}
