/*
 * Covers the document handling screen and the screens around it, with a test user logged in. On
 * that screen a submit path is chosen, each path's handlers are shown in a grid, and an opinion is
 * written, then confirmed before it is sent. The tests check each refusal the submit check can
 * give and the single-choice rule on the handler picker. They also save, pick, edit and delete
 * common opinions, and save a common action opened from the detail screen and submit it. Results
 * are read both from the screens and from the StubServer's store, under a lock on that store.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;

import oastub.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** J5 handling (paths, handlers, opinions, common opinions, checks) and J6 saved common actions (user zhangsan). */
@RunWith(RobolectricTestRunner.class)
public class OfficialDocTransactionActivityTest {

    /**
     * Builds and starts the handling screen from the given intent. Loading then continues on its
     * own and is awaited by the callers.
     */
    private static OfficialDocTransactionActivity handle(Intent intent) {
        return Robolectric.buildActivity(OfficialDocTransactionActivity.class, intent).setup().get();
    }

    /**
     * The tests pass needSuggest "1" where an empty opinion must be refused (see
     * checksBeforeSubmitting). curTN_suggest is always empty here.
     */
    private static Intent intent(String docId, String needSuggest) {
        return new Intent().putExtra("docId", docId).putExtra("needSuggest", needSuggest).putExtra("curTN_suggest", "");
    }

    /** The handlers shown for the first link, once its default handler has arrived. */
    private static ListAdapter firstLinkHandlers(final Activity a) throws Exception {
        // A link row is added per submit path, and its person_gridview gets an adapter only after
        // the path's default handler is fetched. So the wait needs both the row and the adapter.
        final LinearLayout links = (LinearLayout) a.findViewById(R.id.links_layout);
        Poll.until(() -> links.getChildCount() > 0
                && ((GridView) links.getChildAt(0).findViewById(R.id.person_gridview)).getAdapter() != null);
        return ((GridView) links.getChildAt(0).findViewById(R.id.person_gridview)).getAdapter();
    }

    /**
     * Handler items are Maps, and staffName holds the display name.
     */
    private static String staffName(ListAdapter handlers, int i) {
        return (String) ((Map<?, ?>) handlers.getItem(i)).get("staffName");
    }

    /**
     * Clicks handle, confirms with the dialog's right button, and waits for the success toast. It
     * expects the screen to finish with RESULT_OK.
     */
    private static void submit(Activity a) throws Exception {
        a.findViewById(R.id.btn_handle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        Poll.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void submitSendsTheDocumentToTheDefaultHandler() throws Exception {
        DocsSession.login("zhangsan");
        OfficialDocTransactionActivity a = handle(intent("D002", "0"));
        ListAdapter handlers = firstLinkHandlers(a);
        // android.R.id.list lists the three available paths, and the first link row shows the
        // first path's name with its default handler.
        assertEquals(3, ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals("领导审批", ((TextView) ((LinearLayout) a.findViewById(R.id.links_layout)).getChildAt(0)
                .findViewById(R.id.linkName)).getText().toString());
        assertEquals("李四", staffName(handlers, 0));
        ((EditText) a.findViewById(R.id.etSuggestion)).setText("同意，请李四同志审批。");
        // The confirm dialog restates the chosen path in message1 and the handler in message2
        // before anything is sent.
        a.findViewById(R.id.btn_handle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("送领导审批", ((TextView) confirm.findViewById(R.id.message1)).getText().toString());
        assertEquals("李四", ((TextView) confirm.findViewById(R.id.message2)).getText().toString());
        confirm.findViewById(R.id.right).performClick();
        Poll.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // After submitting, the document is done for the sender and to-do for the handler.
        assertEquals("done", DocsSession.category("D002", "zhangsan"));
        assertEquals("todo", DocsSession.category("D002", "lisi"));
    }

    @Test
    public void checksBeforeSubmitting() throws Exception {
        DocsSession.login("zhangsan");
        // A document with no paths gets a toast on load, and handle then asks for a path to be
        // chosen.
        OfficialDocTransactionActivity none = handle(intent("D007", "0"));
        Poll.until(() -> "该公文没有提交路径!".equals(ShadowToast.getTextOfLatestToast()));
        none.findViewById(R.id.btn_handle).performClick();
        assertEquals("请选择办理路径", ShadowToast.getTextOfLatestToast());

        OfficialDocTransactionActivity a = handle(intent("D001", "1"));
        ListAdapter handlers = firstLinkHandlers(a);
        // A document needing an opinion is refused first for the empty opinion. Clicking the only
        // handler in the grid removes them, leaving 0, and the next handle asks for a handler.
        a.findViewById(R.id.btn_handle).performClick();
        assertEquals("请填写意见内容", ShadowToast.getTextOfLatestToast());
        GridView persons = (GridView) ((LinearLayout) a.findViewById(R.id.links_layout)).getChildAt(0)
                .findViewById(R.id.person_gridview);
        persons.performItemClick(null, 0, 0);
        assertEquals(0, handlers.getCount());
        a.findViewById(R.id.btn_handle).performClick();
        assertEquals("请选择办理人", ShadowToast.getTextOfLatestToast());

        EditText opinion = (EditText) a.findViewById(R.id.etSuggestion);
        // 501 characters puts the counter at 501/500, and btn_save is disabled while the opinion
        // is over the limit.
        opinion.setText(new String(new char[501]).replace('\0', '字'));
        assertEquals("501/500", ((TextView) a.findViewById(R.id.yj_number)).getText().toString());
        assertFalse(a.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void handlerScreenKeepsTheSingleChoiceRule() throws Exception {
        DocsSession.login("zhangsan");
        // checkMore "0" allows only one handler, and staffnos is empty, so nothing starts out
        // selected.
        OfficialDocHandlerActivity h = Robolectric.buildActivity(OfficialDocHandlerActivity.class, new Intent()
                .putExtra("docId", "D001").putExtra("linkId", "N1").putExtra("checkMore", "0").putExtra("staffnos", ""))
                .setup().get();
        final ExpandableListView list = (ExpandableListView) h.findViewById(R.id.listview);
        Poll.until(() -> list.getExpandableListAdapter() != null);
        assertEquals("办公室领导", ((Map<?, ?>) list.getExpandableListAdapter().getGroup(0)).get("site_name"));
        list.expandGroup(0);
        // After group 0 is expanded, flat position 0 is the group and its children sit at 1 and 2.
        // The second click is refused with the single-choice toast.
        for (int child = 0; child < 2; child++) {
            View v = list.getExpandableListAdapter().getChildView(0, child, false, null, list);
            list.performItemClick(v, 1 + child, list.getExpandableListAdapter().getChildId(0, child));
        }
        assertEquals("只能选择一个办理人", ShadowToast.getTextOfLatestToast());
        h.findViewById(R.id.right_image2).performClick();
        // The result holds only the first pick, stored as name/staff number in staffNo.
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(h).getResultIntent().getSerializableExtra("selectorList");
        assertEquals(1, chosen.size());
        assertEquals("李四/S1002", ((Map<?, ?>) chosen.get(0)).get("staffNo"));
    }

    @Test
    public void commonOpinionsAreSavedPickedEditedAndDeleted() throws Exception {
        StubServer s = DocsSession.login("zhangsan");
        OfficialDocTransactionActivity a = handle(intent("D001", "1"));
        firstLinkHandlers(a);
        EditText opinion = (EditText) a.findViewById(R.id.etSuggestion);
        opinion.setText("请办公室牵头落实。");
        // btn_save stores the current opinion as a common opinion on the server.
        a.findViewById(R.id.btn_save).performClick();
        Poll.until(() -> "保存常用意见成功".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.btn_common).performClick();
        Poll.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        // The just-saved opinion is last, at count - 1. For example, with 4 rows, mine is 3.
        int mine = list.getAdapter().getCount() - 1; // the one just saved comes last
        // Picking a row's text copies it into the opinion box and closes the dialog.
        list.getChildAt(0).findViewById(R.id.message1).performClick();
        assertEquals("同意。", opinion.getText().toString());
        assertFalse(dialog.isShowing());

        a.findViewById(R.id.btn_common).performClick();
        // A new dialog instance is awaited, because the earlier one is still the latest until the
        // next opens.
        Poll.until(() -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog edit = ShadowDialog.getLatestDialog();
        list = (ListView) edit.findViewById(R.id.listview);
        // The right button switches the list to edit mode and later saves. Idling the looper lets
        // the rows lay out, so getChildAt finds them.
        edit.findViewById(R.id.right).performClick(); // 修改
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting row mine - 1 shifts the just-saved opinion up into that index. So the text set
        // next edits the new opinion, and the server then holds the edited text but not the
        // deleted one.
        list.getChildAt(mine - 1).findViewById(R.id.delete).performClick(); // C3, zhangsan's own
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) list.getChildAt(mine - 1).findViewById(R.id.message12)).setText("请办公室牵头，各科室配合落实。");
        edit.findViewById(R.id.right).performClick(); // 保存
        Poll.until(() -> "修改常用意见成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's threads change the store, so it is read under its lock.
        synchronized (s.store()) {
            String all = s.store().data("docs").getJSONArray("commonIdeas").toString();
            assertTrue(all, all.contains("请办公室牵头，各科室配合落实。"));
            assertFalse(all, all.contains("已阅，请相关科室抓紧落实。"));
        }
    }

    @Test
    public void commonActionIsSavedReopenedFromTheDetailAndSubmitted() throws Exception {
        StubServer s = DocsSession.login("zhangsan");
        OfficialDocDetailActivity detail = Robolectric.buildActivity(OfficialDocDetailActivity.class,
                new Intent().putExtra("docId", "D021").putExtra("oaType", "1").putExtra("wfNodelogId", "")).setup().get();
        // btn_common is shown only once the detail has loaded.
        Poll.until(() -> detail.findViewById(R.id.btn_common).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_common).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        OfficialDocCommonHandleActivity common = Robolectric.buildActivity(OfficialDocCommonHandleActivity.class, next)
                .setup().get();
        final ListView actions = (ListView) common.findViewById(R.id.listview);
        Poll.until(() -> actions.getAdapter() != null && actions.getAdapter().getCount() > 0);
        assertEquals("送李四审批", ((Map<?, ?>) actions.getAdapter().getItem(0)).get("actionName"));
        // Picking the saved action starts the handling screen with its templateId. The template
        // then fills in the handler and the opinion.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
        next = shadowOf(common).getNextStartedActivity();
        assertEquals("T1", next.getStringExtra("templateId"));

        OfficialDocTransactionActivity a = handle(next);
        ListAdapter handlers = firstLinkHandlers(a);
        assertEquals("李四", staffName(handlers, 0));
        assertEquals("请李四同志审批。", ((EditText) a.findViewById(R.id.etSuggestion)).getText().toString());

        // btn_temple opens the dialog that saves the current path and handler as a named common
        // action.
        a.findViewById(R.id.btn_temple).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.labelName)).setText("培训计划送李四");
        save.findViewById(R.id.btnSave).performClick();
        Poll.until(() -> "保存常用动作成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (s.store()) {
            JSONArray templates = s.store().data("docs").getJSONArray("templates");
            // The newest template records its task nodes as "path name:handler/staff number".
            assertEquals("领导审批:李四/S1002", templates.getJSONObject(templates.length() - 1).getString("taskNodes"));
        }
        submit(a);
        assertEquals("todo", DocsSession.category("D021", "lisi"));
    }
}
