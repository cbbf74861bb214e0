/*
 * Tests the revoke, audit-flow and read-log screens, each started from the official-document
 * detail of a document the stub server holds for zhangsan. DocsSession.login sets up that session
 * before every test. detail builds the detail screen, waits until the document has loaded and the
 * wanted button shows, then clicks it. Each test then builds the next screen from the intent the
 * detail started and checks its rows. DocsSession.category reads, per user, which list a document
 * is now in on the server.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** J7 revoke, J8 audit flow, J9 read log, each opened from the detail (user zhangsan). */
@RunWith(RobolectricTestRunner.class)
public class OfficialDocFlowTest {

    /**
     * The button and the title are both awaited, so the click happens only after the document has
     * loaded; wfNodelogId is passed empty.
     */
    private static OfficialDocDetailActivity detail(String docId, String oaType, final int button) throws Exception {
        final OfficialDocDetailActivity a = Robolectric.buildActivity(OfficialDocDetailActivity.class,
                new Intent().putExtra("docId", docId).putExtra("oaType", oaType).putExtra("wfNodelogId", ""))
                .setup().get();
        Poll.until(() -> a.findViewById(button).getVisibility() == View.VISIBLE
                && ((TextView) a.findViewById(R.id.title)).length() > 0);
        a.findViewById(button).performClick();
        return a;
    }

    /**
     * Builds a fresh row view with no convertView and reads one TextView from it.
     */
    private static String cell(ListAdapter adapter, ListView list, int row, int id) {
        return ((TextView) adapter.getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void revokeTakesBackAHandledDocumentOnce() throws Exception {
        DocsSession.login("zhangsan");
        OfficialDocDetailActivity a = detail("D005", "0", R.id.btn_revoke);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The revoke screen receives the step id from the detail through this extra.
        assertEquals("L051", next.getStringExtra("curTN_callTNID"));
        OfficialDocRevokeActivity r = Robolectric.buildActivity(OfficialDocRevokeActivity.class, next).setup().get();
        final ListView list = (ListView) r.findViewById(R.id.refresh_listview);
        Poll.until(() -> list.getAdapter() != null);
        // Two steps are listed, and only the newest one, in row 0, offers a check box for
        // revoking.
        assertEquals(2, list.getAdapter().getCount());
        // newest step first: Li Si's pending check is the one to take back
        assertEquals("李四", cell(list.getAdapter(), list, 0, R.id.handler));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.checkItem).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.checkItem).getVisibility());

        // right_image2 opens the confirm dialog; ticking cbSendsms makes the success toast mention
        // the SMS notice.
        r.findViewById(R.id.right_image2).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbSendsms)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        Poll.until(() -> "收回成功，已短信通知相关人员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // After the revoke, D005 is back in zhangsan's pending list and lisi no longer has it in
        // any list.
        assertEquals("todo", DocsSession.category("D005", "zhangsan"));
        assertEquals("", DocsSession.category("D005", "lisi"));

        // the same step cannot be taken back twice
        OfficialDocRevokeActivity again = Robolectric.buildActivity(OfficialDocRevokeActivity.class, next).setup().get();
        Poll.until(() -> ((ListView) again.findViewById(R.id.refresh_listview)).getAdapter() != null);
        again.findViewById(R.id.right_image2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        Poll.until(() -> "该公文已被下一环节处理，不能收回".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void auditFlowListsTheStepsNewestFirst() throws Exception {
        DocsSession.login("zhangsan");
        OfficialDocDetailActivity a = detail("D001", "1", R.id.btn_auditflow);
        OfficialDocAuditFlowActivity f = Robolectric.buildActivity(OfficialDocAuditFlowActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) f.findViewById(R.id.refresh_listview);
        Poll.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first: with 2 steps, row 0 carries the number 2.
        assertEquals("2", cell(list.getAdapter(), list, 0, R.id.num));
        assertEquals("办理", cell(list.getAdapter(), list, 0, R.id.handleStep));
        assertEquals("张三", cell(list.getAdapter(), list, 0, R.id.handler));
        assertEquals("请张三同志阅办。", cell(list.getAdapter(), list, 1, R.id.tvSuggestion));
    }

    @Test
    public void readingADocumentToReadRecordsTheReadLog() throws Exception {
        DocsSession.login("zhangsan");
        OfficialDocDetailActivity a = detail("D003", "6", R.id.btn_readlog);
        // Opening a document of oaType "6" already marks it as read for zhangsan, before the log
        // screen is opened.
        assertEquals("readed", DocsSession.category("D003", "zhangsan"));
        OfficialDocReadLogActivity log = Robolectric.buildActivity(OfficialDocReadLogActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) log.findViewById(R.id.refresh_listview);
        // The pull-to-refresh list adds a header, so the adapter is a HeaderViewListAdapter whose
        // wrapped adapter is set only after loading.
        Poll.until(() -> list.getAdapter() != null && list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        // Row items are maps; processor is read from the data while sender is read from the
        // rendered row.
        assertEquals("王五", ((Map<?, ?>) rows.getItem(0)).get("processor"));
        assertEquals("李四", cell(rows, list, 0, R.id.sender));
        assertEquals("传阅", cell(rows, list, 0, R.id.readAction));
        assertEquals("阅文", cell(rows, list, 1, R.id.readAction));

        // a refresh that the server refuses still closes the pulled header
        final int toasts = ShadowToast.shownToastCount();
        OfficialDocReadLogActivity gone = Robolectric.buildActivity(OfficialDocReadLogActivity.class,
                new Intent().putExtra("docId", "D999")).setup().get();
        Poll.until(() -> ShadowToast.shownToastCount() == toasts + 1);
        ListView pulled = (ListView) gone.findViewById(R.id.refresh_listview);
        long t = android.os.SystemClock.uptimeMillis();
        // Presses at y 10 and drags in 50-pixel steps to y 1000, then releases; the test expects
        // this pull to start a refresh.
        pulled.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            pulled.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pulled.onTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 1000, 0));
        TextView state = (TextView) gone.findViewById(R.id.tv_listview_header_state);
        assertEquals(gone.getString(R.string.xlistview_header_hint_loading), state.getText().toString());
        // The refused refresh shows a second toast and must return the header from its loading
        // text to its normal hint.
        Poll.until(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("公文不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(gone.getString(R.string.xlistview_header_hint_normal), state.getText().toString());
    }
}
