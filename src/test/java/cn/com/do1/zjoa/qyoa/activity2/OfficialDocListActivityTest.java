/*
 * Exercises the document list screen for a user with twelve to-do documents: paging, search,
 * switching category through the top menu, the empty state, and opening a row. It also checks that
 * a missing session token ends at the login screen. Completion is judged by two things together:
 * the row count of the adapter wrapped inside the RefreshListView's HeaderViewListAdapter, and the
 * progress dialog having closed. The list's private refresh listener is reached by reflection to
 * trigger "load more" without scrolling.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.widget.OnRefreshListener;
import cn.com.do1.zjoa.widget.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** J1: the document list by category (wangwu has 12 to-do documents, none he follows). */
@RunWith(RobolectricTestRunner.class)
public class OfficialDocListActivityTest {

    /**
     * Returns -1 while the list has no adapter, or no wrapped adapter, so the wait in loaded
     * cannot match a real count before the first load ends.
     */
    private static int rows(RefreshListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return a == null || a.getWrappedAdapter() == null ? -1 : a.getWrappedAdapter().getCount();
    }

    /** The list has loaded and no load is running (the progress dialog is gone). */
    private static boolean loaded(RefreshListView list, int n) {
        // Both the count and the dismissed progress dialog are needed. Switching category can
        // leave the old count standing while a new load is still running.
        return rows(list) == n && !ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * The tag sits on an inner view of the menu item, while the click listener is on an ancestor.
     * The loop climbs the parents until it finds the view that handles clicks.
     */
    private static void clickMenu(View root, String tag) {
        View v = root.findViewWithTag(tag);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void listsPagesSearchesShowsEmptyAndOpensTheDetail() throws Exception {
        DocsSession.login("wangwu");
        final OfficialDocListActivity a = Robolectric.buildActivity(OfficialDocListActivity.class,
                new Intent().putExtra("productName", "公文办理")).setup().get();
        final RefreshListView list = (RefreshListView) a.findViewById(R.id.refresh_listview);
        // The first page holds 10 of the 12 documents. The header text and the menu tab both show
        // the total of 12.
        Poll.until(() -> loaded(list, 10));
        assertEquals("待办公文 共12份", ((TextView) a.findViewById(R.id.txt)).getText().toString());
        assertEquals("待办(12)", ((TextView) a.getWindow().getDecorView().findViewWithTag("待办")).getText().toString().trim());

        // the list's "load more" at its end (RefreshListViewTest covers the scroll that fires it)
        Field listener = RefreshListView.class.getDeclaredField("onRefreshListener");
        // onRefreshListener is private, so reflection is needed to call onLoadMoring directly. The
        // second page adds the remaining 2 rows, giving 12.
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(list)).onLoadMoring();
        Poll.until(() -> loaded(list, 12));

        EditText search = (EditText) a.findViewById(R.id.search);
        search.setText("节能");
        // The IME search action runs the filtered query, and 6 documents match the keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Poll.until(() -> loaded(list, 6));

        // The followed category is empty for this user, so the count is 0, no_data_layout is shown
        // and the header reads a total of 0.
        clickMenu(a.getWindow().getDecorView(), "已关注");
        Poll.until(() -> loaded(list, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals("我关注的 共0份", ((TextView) a.findViewById(R.id.txt)).getText().toString());

        clickMenu(a.getWindow().getDecorView(), "待办");
        Poll.until(() -> loaded(list, 10));
        // After switching back to to-do and reloading the first page, clicking a row starts the
        // detail screen with oaType "1" and that row's docId.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OfficialDocDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("oaType"));
        assertTrue(next.getStringExtra("docId").startsWith("D0"));
    }

    @Test
    public void expiredSessionLeadsBackToTheLoginScreen() throws Exception {
        DocsSession.login("wangwu");
        // Clearing the token after login makes the server treat the session as expired.
        Constants.token = null;
        final OfficialDocListActivity a = Robolectric.buildActivity(OfficialDocListActivity.class).setup().get();
        // the list's own "数据加载中.." progress dialog comes first
        Poll.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("会话超时，请重新登陆", shadowOf(dialog).getMessage().toString());
        // The positive button's handler runs through the main looper, so it is idled before the
        // started LoginActivity is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
