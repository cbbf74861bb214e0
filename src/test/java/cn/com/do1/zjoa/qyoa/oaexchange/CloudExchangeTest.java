/*
 * Drives the cloud document exchange screens under Robolectric against the StubServer from
 * TestServer.start(). The server's "exchange" data holds a JSON array of docs, and each doc
 * carries a "tab" naming the list it belongs to. Each test points WSUtil.url at that server,
 * builds the list, details or logistics activity, and uses Poll.until to wait for background
 * answers to reach the views. Expected counts are read from the same store through inTab, stored
 * and seed, which lock the store object while they walk or extend the docs array. Sign and reject
 * move a doc between tabs, so any count a test compares against is taken before it acts.
 */
package cn.com.do1.zjoa.qyoa.oaexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws.WSUtil;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.CloudOnDetailsActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.CloudOnlieListActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.LogisticsActivity;
import cn.com.do1.zjoa.widget.RefreshListView;
import cn.com.do1.zjoa.widget2.ProgressWebView;

import oastub.StubServer;
import oastub.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** The cloud document exchange against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudExchangeTest {
	private StubServer server;

	@Before
	public void exchange() {
		// Runs before every test, so WSUtil.url always holds the base of the server this test's
		// helpers read from.
		server = TestServer.start();
		// what the login does with the url of app 000015
		WSUtil.url = server.base();
	}

	/**
	 * Counts the docs whose "tab" equals the argument. optString gives "" for a doc without a tab,
	 * so such docs never match a real tab name. For example, docs tagged toreceive, received and
	 * toreceive give 2 for "toreceive".
	 */
	private int inTab(String tab) throws Exception {
		int n = 0;
		synchronized (server.store()) {
			JSONArray docs = server.store().data("exchange").getJSONArray("docs");
			for (int i = 0; i < docs.length(); i++) {
				n += tab.equals(docs.getJSONObject(i).optString("tab")) ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * Returns the matching JSONObject itself from the store's array, so reading its "tab" after an
	 * action shows what the server wrote. Returns null when no doc has that id.
	 */
	private JSONObject stored(String id) throws Exception {
		synchronized (server.store()) {
			JSONArray docs = server.store().data("exchange").getJSONArray("docs");
			for (int i = 0; i < docs.length(); i++) {
				if (id.equals(docs.getJSONObject(i).optString("id"))) {
					return docs.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** A new document to sign. */
	private String seed(String title) throws Exception {
		// The nanoTime suffix gives each seeded doc its own id, even when one test seeds twice.
		// The "T" prefix keeps seeded ids apart from the fixed E-numbered docs.
		String id = "T" + System.nanoTime();
		// The doc goes into "toreceive" so the details screen offers sign and reject for it.
		// form_title is filled because details() waits for the title view to get text.
		synchronized (server.store()) {
			server.store().data("exchange").getJSONArray("docs").put(new JSONObject().put("id", id).put("tab", "toreceive")
					.put("title", title).put("sender", "示范市测试局").put("createTime", "2024-01-01 08:00")
					.put("form_title", "云公文收文笺"));
		}
		return id;
	}

	/**
	 * When a list has header or footer views, getAdapter returns a HeaderViewListAdapter around
	 * the real one. Unwrapping it means getCount counts document rows only.
	 */
	private static ListAdapter items(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Passes the doc type under both "docType" and "type". It then waits until the title view has
	 * text, which shows the detail answer has been bound.
	 */
	private static Activity details(String type, String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudOnDetailsActivity.class)
				.putExtra("id", id).putExtra("docType", type).putExtra("type", type);
		final Activity a = Robolectric.buildActivity(CloudOnDetailsActivity.class, intent).setup().get();
		Poll.until(() -> ((TextView) a.findViewById(R.id.title)).getText().length() > 0);
		return a;
	}

	@Test
	public void tabsCountsPagingSearchAndEmptyList() throws Exception {
		final CloudOnlieListActivity a = Robolectric.buildActivity(CloudOnlieListActivity.class).setup().get();
		final RefreshListView lv = (RefreshListView) a.findViewById(R.id.refresh_listview);
		// The first page shows at most 3 rows, so Math.min(3, toSign) also holds for a store with
		// fewer docs. With 5 docs to sign, the list shows 3 rows now and min(6, 5) = 5 after the
		// next page.
		final int toSign = inTab("toreceive");
		Poll.until(() -> items(lv) != null && items(lv).getCount() == Math.min(3, toSign));
		assertEquals("待签收 共 " + toSign + " 份", ((TextView) a.findViewById(R.id.txt)).getText().toString());
		// Menu item 3 is the send tab ("fawen"), and its badge shows the store's fawen count in
		// parentheses.
		assertEquals("(" + inTab("fawen") + ")", ((TextView) ((cn.com.do1.zjoa.qyoa.oaexchange.view.MenusViewPageView) a
				.findViewById(R.id.mvpv_menus)).getItemList().get(3).findViewById(R.id.tv_num)).getText().toString());

		// scrolled to the last row: load the next page
		lv.scrollListBy(2000);
		// Idling the main looper applies the scroll before the idle scroll state is reported. That
		// idle report is what triggers the load of the next page.
		ShadowLooper.idleMainLooper();
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Poll.until(() -> items(lv).getCount() == Math.min(6, toSign));

		// search: one match, highlighted
		EditText search = (EditText) a.findViewById(R.id.search);
		search.setText("防汛");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Poll.until(() -> items(lv).getCount() == 1);
		TextView name = (TextView) items(lv).getView(0, null, lv).findViewById(R.id.name);
		assertEquals("关于做好防汛工作的通知", name.getText().toString());
		// Exactly one ForegroundColorSpan marks the search term inside the matching title.
		assertEquals(1, ((Spanned) name.getText()).getSpans(0, name.length(), ForegroundColorSpan.class).length);

		search.setText("没有这样的标题");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Poll.until(() -> items(lv).getCount() == 0);
		// A search with no match leaves zero rows and shows the no-data layout.
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_layout).getVisibility());

		// a send tab lists file items and opens their details
		search.setText("");
		((cn.com.do1.zjoa.qyoa.oaexchange.view.MenusViewPageView) a.findViewById(R.id.mvpv_menus)).getItemList().get(3)
				.findViewById(R.id.ll_base).performClick();
		// Waits for both the header text and the row count, so the click below acts on send-tab
		// rows and not on the last search result.
		Poll.until(() -> ((TextView) a.findViewById(R.id.txt)).getText().toString().startsWith("已发送")
				&& items(lv).getCount() == inTab("fawen"));
		// Position 1 skips the list's header row at position 0 and reaches the first send-tab doc,
		// which in the store is E4001.
		lv.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CloudOnDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("fawen", next.getStringExtra("type"));
		assertEquals("E4001", next.getStringExtra("id"));
	}

	@Test
	public void detailsOfEachType() throws Exception {
		Activity a = details("toreceive", "E1001");
		LinearLayout data = (LinearLayout) a.findViewById(R.id.ll_data);
		assertEquals("云公文收文笺", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals(3, data.getChildCount()); // the empty field is left out
		assertEquals("示安委〔2024〕12号", ((TextView) data.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		assertNotNull(a.findViewById(R.id.btn_two));

		a = details("received", "E2001");
		// nlv_content lists the attachments and nlv_zw lists the body file. Each holds one entry
		// for E2001.
		assertEquals(1, ((ListView) a.findViewById(R.id.nlv_content)).getAdapter().getCount());
		assertEquals(1, ((ListView) a.findViewById(R.id.nlv_zw)).getAdapter().getCount());
		assertEquals("关于印发年度工作要点的通知", ((TextView) a.findViewById(R.id.tv_fileTitle)).getText().toString());

		a = details("rejection", "E3001");
		data = (LinearLayout) a.findViewById(R.id.ll_data);
		// The last field row of a rejected doc holds the rejection reason.
		assertEquals("非本单位业务", ((TextView) data.getChildAt(data.getChildCount() - 1)
				.findViewById(R.id.tv_content)).getText().toString());

		a = details("jiaoban", "E5001");
		assertEquals(View.GONE, a.findViewById(R.id.remark_label).getVisibility()); // no attachments
		assertEquals(1, ((ListView) a.findViewById(R.id.nlv_zw)).getAdapter().getCount());

		a = details("hytz", "E6001");
		ProgressWebView web = (ProgressWebView) a.findViewById(R.id.wb_content);
		assertEquals(View.VISIBLE, web.getVisibility());
		String page = shadowOf(web).getLastLoadedUrl();
		// The shadow web view only records the URL it was asked to load, so the page is fetched
		// directly over HTTP to check its text.
		assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("请各单位主要负责人准时参加"));
	}

	@Test
	public void signMovesToSignedAndRejectNeedsAReason() throws Exception {
		// Taken before the sign, so the check after it expects exactly one more signed doc.
		int signed = inTab("received");
		String id = seed("签收测试公文");
		Activity a = details("toreceive", id);
		a.findViewById(R.id.btn_two).performClick();
		// R.id.right is the confirm button of the sign dialog that btn_two opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		// The sign request finishes asynchronously and reports through a toast, so the test polls
		// for the toast text.
		Poll.until(() -> "签收成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("received", stored(id).optString("tab"));
		assertEquals(signed + 1, inTab("received"));
		// After a successful sign, the screen starts the same doc again with type "received" and
		// finishes itself.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("received", next.getStringExtra("type"));
		assertEquals(id, next.getStringExtra("id"));
		assertTrue(a.isFinishing());

		id = seed("拒收测试公文");
		a = details("toreceive", id);
		a.findViewById(R.id.btn_one).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with an empty reason only shows a toast and leaves the dialog open. The test
		// fills the reason and confirms again.
		dialog.findViewById(R.id.right).performClick();
		assertEquals("请填写拒绝理由...", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_content)).setText("不属于本单位");
		dialog.findViewById(R.id.right).performClick();
		Poll.until(() -> "拒收成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("rejection", stored(id).optString("tab"));
		// The typed reason is kept in the store under "reason".
		assertEquals("不属于本单位", stored(id).optString("reason"));
		assertTrue(a.isFinishing());

		// the document is no longer to sign
		assertEquals("该公文已签收或拒收", WSUtil.setReceiveFileService(id,
				new cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.ReceiveFileDataRequest()).get("msg"));
	}

	@Test
	public void sendTracking() throws Exception {
		Activity a = details("fawen", "E4001");
		// On a "fawen" doc, btn_one opens the send tracking screen. The started intent is reused
		// to build LogisticsActivity.
		a.findViewById(R.id.btn_one).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
		final Activity log = Robolectric.buildActivity(LogisticsActivity.class, next).setup().get();
		final ListView lv = (ListView) log.findViewById(R.id.lv_content);
		Poll.until(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv); // the latest entry first
		// Entries are numbered upward, so the newest entry at the top shows the highest number,
		// here 2.
		assertEquals("2", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
		LinearLayout rows = (LinearLayout) first.findViewById(R.id.ll_content);
		// Each entry shows seven field rows. The first of them is the receiving unit.
		assertEquals(7, rows.getChildCount());
		assertEquals("示范县档案馆", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

		// a document sent to nobody
		final Activity none = Robolectric.buildActivity(LogisticsActivity.class,
				new Intent().putExtra("docId", "E5001").putExtra("logType", "1")).setup().get();
		// A doc sent to nobody still gets an adapter, only an empty one. Waiting for it first
		// makes the no-data check meaningful.
		Poll.until(() -> ((ListView) none.findViewById(R.id.lv_content)).getAdapter() != null);
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void downloadOpenAndClearAnAttachmentAndTheBody() throws Exception {
		// Registers an activity that accepts ACTION_VIEW for text/plain, so the package manager
		// can resolve the open intent fired after the download.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		ComponentName viewer = new ComponentName("viewer.app", "viewer.app.View");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);

		final Activity a = details("fawen", "E4001");
		final ListView files = (ListView) a.findViewById(R.id.nlv_content);
		// Idling lays out the attachment rows, so getChildAt(0) returns a real row view.
		ShadowLooper.idleMainLooper();
		files.getChildAt(0).findViewById(R.id.bt_begin).performClick();
		// Saved files are named fileSavePath plus the attachment id plus its file name.
		final File saved = new File(DownLoadThread.fileSavePath + "EA4001作息时间表.txt");
		// A database record with status "1" marks a finished download. The test also waits for the
		// automatic open, because that follows the download.
		Poll.until(() -> Constants.dbManager.findFileVoById("EA4001") != null
				&& "1".equals(Constants.dbManager.findFileVoById("EA4001").getFileStatus())
				&& shadowOf(a).peekNextStartedActivity() != null);
		// The saved file must match byte for byte what the server serves for EA4001.
		byte[] expected = new URL(server.base() + "/exchange/file/EA4001").openStream().readAllBytes();
		assertEquals(new String(expected, "UTF-8"), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		Intent open = shadowOf(a).getNextStartedActivity(); // opened when done
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(saved.getPath(), open.getData().getPath());

		// the row now offers 打开 and 清除
		ShadowLooper.idleMainLooper();
		// After another idle, the row has rebound to the finished state, and its begin button now
		// reads 打开.
		Button begin = (Button) files.getChildAt(0).findViewById(R.id.bt_begin);
		assertEquals("打开", begin.getText().toString());
		begin.performClick();
		assertEquals(saved.getPath(), shadowOf(a).getNextStartedActivity().getData().getPath());
		// bt_del removes both the saved file and its database record.
		files.getChildAt(0).findViewById(R.id.bt_del).performClick();
		assertFalse(saved.exists());
		assertEquals(null, Constants.dbManager.findFileVoById("EA4001"));

		// the body, from its own list
		final ListView body = (ListView) a.findViewById(R.id.nlv_zw);
		// The body file downloads through the same button and naming as an attachment, under id
		// EB4001.
		body.getChildAt(0).findViewById(R.id.bt_begin).performClick();
		Poll.until(() -> Constants.dbManager.findFileVoById("EB4001") != null
				&& "1".equals(Constants.dbManager.findFileVoById("EB4001").getFileStatus()));
		assertTrue(new File(DownLoadThread.fileSavePath + "EB4001关于调整办公时间的通知.doc").exists());
	}
}
