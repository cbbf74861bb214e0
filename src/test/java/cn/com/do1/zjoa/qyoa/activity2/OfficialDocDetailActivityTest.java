/*
 * Covers the official document detail screen for one logged-in user: its fields, opinions, body
 * and the buttons each oaType shows, plus attachment download and opening, refusing and signing,
 * reply documents and file numbering. open() starts the screen from docId and oaType and waits
 * until the title is filled, so later reads see a loaded document. Server-side effects are checked
 * by reading or editing the server store under its lock. Started intents, dialogs and toasts are
 * read from Robolectric shadows.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.format.Time;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.commoon.Constants;

import com.zj.util.UlitHelp;

import oastub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** J2 detail, J3 attachments, J4 sign/refuse, J10 reply document, J11 file number (user zhangsan). */
@RunWith(RobolectricTestRunner.class)
public class OfficialDocDetailActivityTest {

    /**
     * Passes an empty wfNodelogId and polls until the title is non-empty, which means the detail
     * answer has been shown.
     */
    private static OfficialDocDetailActivity open(String docId, String oaType) throws Exception {
        final OfficialDocDetailActivity a = Robolectric.buildActivity(OfficialDocDetailActivity.class,
                new Intent().putExtra("docId", docId).putExtra("oaType", oaType).putExtra("wfNodelogId", ""))
                .setup().get();
        Poll.until(() -> text(a, R.id.title).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void detailShowsFieldsOpinionsBodyAndTheButtonsOfItsType() throws Exception {
        DocsSession.login("zhangsan");
        final OfficialDocDetailActivity a = open("D001", "1");
        assertEquals("示范市人民政府办公室收文处理笺", text(a, R.id.title));
        ListView fields = (ListView) a.findViewById(R.id.basicInfoListview);
        // Five basic fields. The label keeps its ideographic-space padding and the value keeps its
        // line break.
        assertEquals(5, fields.getAdapter().getCount());
        assertEquals("密\u3000\u3000级", ((Map<?, ?>) fields.getAdapter().getItem(2)).get("label"));
        assertEquals("请于5月10日前报送\n防汛责任人名单", ((Map<?, ?>) fields.getAdapter().getItem(4)).get("value"));
        ExpandableListView ideas = (ExpandableListView) a.findViewById(R.id.handleIdeaListview);
        assertEquals("拟办意见", ((Map<?, ?>) ideas.getExpandableListAdapter().getGroup(0)).get("caption"));
        // For oaType "1" the handle and file-number buttons show, and sign and revoke stay hidden.
        assertEquals(View.VISIBLE, visibility(a, R.id.btn_handle));
        assertEquals(View.VISIBLE, visibility(a, R.id.btn_income_number));
        assertEquals(View.GONE, visibility(a, R.id.btn_sign));
        assertEquals(View.GONE, visibility(a, R.id.btn_revoke));
        assertEquals(View.VISIBLE, visibility(a, R.id.JbFwSendLog_layout));
        // the PDF body is downloaded and shown with its page count
        Poll.until(() -> visibility(a, R.id.pdf_content) == View.VISIBLE && "(1/2)".equals(text(a, R.id.tvDocNumber)));
        // and opens in landscape
        a.findViewById(R.id.ivHengPing).performClick();
        // The landscape button starts PdfActivity, which must keep page "(1/2)" and request
        // landscape orientation.
        PdfActivity landscape = Robolectric.buildActivity(PdfActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("(1/2)", text(landscape, R.id.page));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());

        // a body that is a page goes to the web view; a read document offers its read log
        OfficialDocDetailActivity web = open("D006", "6");
        // D006 opened as oaType "6" has a web-page body, so the web view's last loaded URL must
        // end with its .html path.
        String url = shadowOf((WebView) web.findViewById(R.id.contentWebView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/mobile/doc/body/D006.html"));
        assertEquals(View.VISIBLE, visibility(web, R.id.btn_readlog));
        assertEquals(View.GONE, visibility(web, R.id.btn_handle));
    }

    @Test
    public void attachmentDownloadsIsRecordedAndOpens() throws Exception {
        StubServer s = DocsSession.login("zhangsan");
        final OfficialDocDetailActivity a = open("D001", "1");
        final ListView list = (ListView) a.findViewById(R.id.listview);
        Poll.until(() -> list.getChildCount() == 2);
        // The save path joins the folder, the attachment id and the file name with no separator.
        // The file is deleted first so a leftover copy can't satisfy the length check.
        final String path = DownLoadThread.fileSavePath + "A001" + "防汛责任分工表.txt";
        new File(path).delete();
        list.getChildAt(0).performClick();
        // Waits for both the database record with status "1" and a non-empty file, since either
        // can finish first.
        Poll.until(() -> {
            FileVO vo = Constants.dbManager.findFileVoById("A001");
            return vo != null && "1".equals(vo.getFileStatus()) && new File(path).length() > 0;
        });
        byte[] expected = "防汛责任分工表\n一、总指挥：张三\n二、副总指挥：李四\n".getBytes("UTF-8");
        // Compares exact UTF-8 bytes, so any change of encoding in the download fails here.
        assertArrayEquals(expected, Files.readAllBytes(new File(path).toPath()));

        // a downloaded attachment opens in a viewer
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        // Registers a viewer for exactly the intent opentAttatchmentFile builds for this path and
        // type, so opening it resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(UlitHelp.opentAttatchmentFile(path, "text/plain"), viewer);
        // Empties the started-activity queue so the next read only sees what the click below
        // starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop what the download itself opened
        }
        View row = list.getChildAt(0);
        row.performClick();
        // Clicks a second time only if the first click started nothing.
        if (shadowOf(a).peekNextStartedActivity() == null) {
            row.performClick();
        }
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent must point at the same file the download saved.
        assertEquals(path, view.getData().getPath());
    }

    @Test
    public void refuseNeedsAReasonAndSignMovesTheDocumentToTheTodoList() throws Exception {
        DocsSession.login("zhangsan");
        // D004 opened as oaType "7" offers the sign button.
        OfficialDocDetailActivity a = open("D004", "7");
        assertEquals(View.VISIBLE, visibility(a, R.id.btn_sign));
        a.findViewById(R.id.btn_refuse).performClick();
        Dialog refuse = ShadowDialog.getLatestDialog();
        // Saving with an empty reason must toast the error and leave the dialog open.
        refuse.findViewById(R.id.btnSave).performClick();
        assertEquals("拒签意见不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(refuse.isShowing());
        refuse.findViewById(R.id.btn_cancel).performClick();

        a.findViewById(R.id.btn_sign).performClick();
        Poll.until(() -> "签收成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("todo", DocsSession.category("D004", "zhangsan"));
    }

    @Test
    public void replyDocumentOpensFromTheRelatedRow() throws Exception {
        DocsSession.login("zhangsan");
        OfficialDocDetailActivity a = open("D001", "1");
        ListView rows = (ListView) a.findViewById(R.id.handleJbFwSendLogListview);
        // The button in the first related-document row opens the reply document H001.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtJbLog_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OfficialHfswDocDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H001", next.getStringExtra("docId"));

        OfficialHfswDocDetailActivity h = Robolectric.buildActivity(OfficialHfswDocDetailActivity.class, next).setup().get();
        final ListView list = (ListView) h.findViewById(R.id.listview);
        Poll.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View doc = list.getAdapter().getView(0, null, list);
        assertEquals("市水利局关于防汛工作的回复", ((TextView) doc.findViewById(R.id.hfsw_caption)).getText().toString());
        ListView items = (ListView) doc.findViewById(R.id.listview);
        // The reply document's rows are three fields, one attachments row and one body row.
        assertEquals(5, items.getAdapter().getCount()); // 3 fields, the attachments, the body
    }

    @Test
    public void fileNumberIsSavedAfterTheServersConfirmRound() throws Exception {
        StubServer s = DocsSession.login("zhangsan");
        // Uses the same GMT+8 year as the detail screen, so the test and the screen agree across a
        // year boundary.
        Time now = new Time("GMT+8"); // the year as the detail screen takes it
        now.setToNow();
        String year = String.valueOf(now.year);
        synchronized (s.store()) {
            // The key "word|year" marks number 1 as already used for this year.
            s.store().data("docs").getJSONObject("fileNumber").getJSONObject("used")
                    .put("示政办收|" + year, new JSONArray().put(1));
        }
        OfficialDocDetailActivity a = open("D008", "1");
        assertEquals(View.VISIBLE, visibility(a, R.id.btn_income_number));

        // a refused save shows the server's reason
        Dialog dialog = numberDialog(a);
        ((EditText) dialog.findViewById(R.id.etNumber)).setText("0");
        // The server refuses "0", and its reason reaches a toast.
        dialog.findViewById(R.id.btnSave).performClick();
        Poll.until(() -> "文件号必须是正整数".equals(ShadowToast.getTextOfLatestToast()));

        dialog = numberDialog(a);
        // The dialog proposes 2, and ivReduce steps it to 1, the number marked used, so saving
        // hits the server's confirm round.
        assertEquals("2", ((EditText) dialog.findViewById(R.id.etNumber)).getText().toString());
        dialog.findViewById(R.id.ivReduce).performClick();
        assertEquals("您选择的文件编号是：示政办收〔" + year + "〕1号",
                ((TextView) dialog.findViewById(R.id.tvResultNumber)).getText().toString());
        dialog.findViewById(R.id.btnSave).performClick();
        // Waits for the confirm dialog, recognised by its tvMessage view.
        Poll.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString().contains("已被使用"));
        // Confirming with the right button completes the save, and the store must then hold the
        // formatted number for D008.
        confirm.findViewById(R.id.right).performClick();
        Poll.until(() -> "填写收文编号成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (s.store()) {
            JSONArray docs = s.store().data("docs").getJSONArray("docs");
            for (int i = 0; i < docs.length(); i++) {
                JSONObject d = docs.getJSONObject(i);
                if ("D008".equals(d.getString("id"))) {
                    assertEquals("示政办收〔" + year + "〕1号", d.getString("docNumber"));
                }
            }
        }

        // with no file words on the server the lookup reports failure instead of opening the dialog
        synchronized (s.store()) {
            // Clears the file words so the next lookup has nothing to offer.
            s.store().data("docs").getJSONObject("fileNumber").put("words", new JSONArray());
        }
        final OfficialDocDetailActivity other = open("D001", "1");
        Poll.until(() -> other.findViewById(R.id.btn_income_number).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.btn_income_number).performClick();
        // The poll message names what was awaited if it times out.
        Poll.until("the failure toast", () -> "数据初始化失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Polls for the button, clicks it, and polls until the newest dialog holds the number field.
     */
    private static Dialog numberDialog(final OfficialDocDetailActivity a) throws Exception {
        Poll.until(() -> a.findViewById(R.id.btn_income_number).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_income_number).performClick();
        Poll.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etNumber) != null);
        return ShadowDialog.getLatestDialog();
    }
}
