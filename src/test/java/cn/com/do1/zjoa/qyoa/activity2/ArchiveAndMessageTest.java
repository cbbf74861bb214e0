/*
 * Walks two screen flows against the local OA server that DocsSession logs into. The first is the
 * archive app opened from a MainActivity tile, through list, search, detail and attachment
 * download. The second is the message centre with its category tabs. Both flows find the current
 * list fragment in R.id.content, search by setting text and firing the search editor action, and
 * click rows by data position. Every step polls because loading runs off the main thread. Each
 * next screen is built by hand from the intent the shadow activity recorded.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.DealDocListFragment;

import oastub.StubServer;
import oastub.TestServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J12 archived files (unit D0002's archive app) and J13 the message centre. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveAndMessageTest {

    /**
     * Looks the fragment up on every call because switching tabs can replace it; holding a
     * reference would read a stale list.
     */
    private static BaseListFragment list(FragmentActivity a) {
        return (BaseListFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Clicks data row i of the fragment's list (the pull-to-refresh header comes first). */
    private static void clickRow(FragmentActivity a, int i) {
        ListView lv = (ListView) list(a).getView().findViewById(android.R.id.list);
        // Offsets by the header count: with one pull-to-refresh header, data row 0 is adapter
        // position 1.
        int pos = i + lv.getHeaderViewsCount();
        // Passing the adapter's own view and id makes performItemClick reach the list's item-click
        // listener as a tap would.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    private static void search(FragmentActivity a, String text) {
        EditText search = (EditText) a.findViewById(R.id.search);
        search.setText(text);
        // The search editor action triggers the screen's search; an empty string brings back the
        // unfiltered list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void archiveFromItsAppEntryListsSearchesShowsAndDownloads() throws Exception {
        // Unit D0002 is the one whose archive app is opened here; the server address goes into the
        // tile's url.
        StubServer s = DocsSession.login("zhaoliu", "D0002");
        Map<String, Object> app = new HashMap<String, Object>();
        app.put("productId", "000012");
        app.put("productName", "我的档案");
        app.put("url", s.base());
        List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
        apps.add(app);
        // A single tile from the listMap extra; the cast picks the Serializable putExtra overload,
        // since the List type alone doesn't select it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("listMap", (Serializable) apps)).setup().get();
        ((ViewGroup) home.findViewById(R.id.apps_layout)).getChildAt(0).performClick();
        // The tile click must start ArchiveFileActivity; that intent is then used to build the
        // screen.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ArchiveFileActivity.class.getName(), open.getComponent().getClassName());

        final ArchiveFileActivity a = Robolectric.buildActivity(ArchiveFileActivity.class, open).setup().get();
        Poll.until(() -> list(a).getData().size() == 2); // the unit's own archives
        search(a, "防汛");
        // The search narrows the two archives to one; a term with no match must show the empty
        // message instead.
        Poll.until(() -> list(a).getData().size() == 1);
        search(a, "没有这样的档案");
        Poll.until(() -> "暂无相关信息".equals(((TextView) a.findViewById(R.id.empty_msg)).getText().toString()));
        search(a, "");
        Poll.until(() -> list(a).getData().size() == 2);
        // The order of the two rows isn't fixed, so the row is chosen by its flSubject before
        // clicking.
        int row = "2023年度工作总结".equals(list(a).getData().get(0).get("flSubject")) ? 0 : 1;
        clickRow(a, row);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The detail screen is opened by busiDataId, which must be AR001 for that subject.
        assertEquals("AR001", next.getStringExtra("busiDataId"));

        final ArchiveFileDetailActivity d = Robolectric.buildActivity(ArchiveFileDetailActivity.class, next).setup().get();
        final ListView files = (ListView) d.findViewById(R.id.listview);
        // The adapter is only set once the detail answer arrives, hence the null check before
        // counting.
        Poll.until(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        assertEquals("赵六", ((TextView) d.findViewById(R.id.flCreator)).getText().toString());
        assertEquals("孙七", ((TextView) d.findViewById(R.id.archiveName)).getText().toString());
        // Clicking the only attachment downloads it. The poll then waits for a non-empty file in
        // DownLoadThread.fileSavePath whose name ends with the subject plus ".txt".
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        Poll.until(() -> {
            File[] saved = new File(DownLoadThread.fileSavePath).listFiles();
            for (int i = 0; saved != null && i < saved.length; i++) {
                if (saved[i].getName().endsWith("2023年度工作总结.txt") && saved[i].length() > 0) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void messageCentreTabsListByCategoryAndOpenTheDetail() throws Exception {
        DocsSession.login("zhangsan");
        final MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Waits for the first tab's list to exist and load before searching it.
        Poll.until(() -> list(a) != null && list(a).getData().size() > 0);
        search(a, "防汛");
        Poll.until(() -> list(a).getData().size() == 1 && "D001".equals(list(a).getData().get(0).get("doc_id")));
        clickRow(a, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OfficialDocDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("D001", detail.getStringExtra("docId"));
        // A document from the first tab opens with oaType "1".
        assertEquals("1", detail.getStringExtra("oaType"));

        search(a, "");
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabLayout);
        // Child 4 of the tab layout; rows from this tab open with oaType "6".
        tabs.getChildAt(4).performClick(); // 已阅
        Poll.until(() -> list(a).getData().size() > 0 && "D006".equals(list(a).getData().get(0).get("doc_id")));
        clickRow(a, 0);
        assertEquals("6", shadowOf(a).getNextStartedActivity().getStringExtra("oaType"));

        // Child 7 swaps in a MsgDealDocListFragment, and its rows open with oaType "0".
        tabs.getChildAt(7).performClick(); // 办结: opens as a handled document, not one to sign
        Poll.until(() -> list(a) instanceof MsgDealDocListFragment && list(a).getData().size() > 0);
        clickRow(a, 0);
        assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("oaType"));

        // 已办: a plain title with a bare percent sign (no escape) shows as it is
        StubServer s = TestServer.start();
        // Store edits hold the store's lock because the server thread reads it while answering.
        synchronized (s.store()) {
            // Adds D095, marked "done" for the logged-in user, whose title holds a bare "%"; the
            // poll below expects it as the first row of that tab.
            s.store().data("docs").getJSONArray("docs").put(new JSONObject().put("id", "D095")
                    .put("title", "完成率达95%的通报").put("docType", "收文").put("sendTime", "2099-01-01 10:00")
                    .put("users", new JSONObject().put("zhangsan", new JSONObject().put("cat", "done"))));
        }
        // Child 3 loads its list through DealDocListFragment.
        tabs.getChildAt(3).performClick();
        Poll.until("the done list to start with D095", () -> list(a) instanceof DealDocListFragment
                && list(a).getData().size() > 0 && "D095".equals(list(a).getData().get(0).get("doc_id")));
        ListView lv = (ListView) list(a).getView().findViewById(android.R.id.list);
        int pos = lv.getHeaderViewsCount(); // the newest, first row
        // The title must show the "%" unchanged, so the row text is checked to still contain the
        // full title.
        TextView name = (TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.name);
        assertTrue(name.getText().toString(), name.getText().toString().contains("完成率达95%的通报"));
    }
}
