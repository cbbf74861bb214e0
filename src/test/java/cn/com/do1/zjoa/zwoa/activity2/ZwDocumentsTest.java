/*
 * Tests the ZW document screens of a unit whose OA type is "2" against a stub server started
 * before each test. The @Before method points the Constants settings and the web-service URL at
 * that server and sets the logged-in user. Each test drives the list, detail, transaction, refuse
 * or audit-flow screen through clicks, then reads the server store's "zw" data (traces, suggests,
 * opinions, sms, steps) to check what the app sent. Reads and changes of the store here lock the
 * store object, and replies, toasts and new screens are awaited with Poll because they arrive
 * asynchronously.
 */
package cn.com.do1.zjoa.zwoa.activity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.widget2.DefaultWebServicesAjaxCallback;

import com.zj.model.UserInfo;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The ZW documents of a unit whose OA type is "2" (赵六, staff S2001 of D0002). */
@RunWith(RobolectricTestRunner.class)
public class ZwDocumentsTest {

	/**
	 * The stub server of the current test; trace and suggests read its store.
	 */
	private StubServer server;

	@Before
	public void logIn() {
		// The OA domain and system domain both point at this server, so every request of the
		// screens reaches it.
		server = TestServer.start();
		Constants.SETTING.setOaType("2");
		Constants.SETTING.setOaDomain(server.host());
		Constants.SETTING.setSysDomain(server.host());
		Constants.SETTING.setDepartmentId("D0002");
		UserInfo user = new UserInfo();
		user.setLoginID("zhaoliu");
		user.setEmployeeName("赵六");
		user.setStaffNo("S2001");
		user.setOrgCode("D0002");
		Constants.setUserInfo(user);
		// as the list screen sets it when the ZW documents are opened
		DefaultWebServicesAjaxCallback.setWebServicesUrl(String.format(
				RuntimeEnvironment.getApplication().getString(R.string.oaurl), server.host()));
	}

	/**
	 * Toasts appear only after the server replies, so the latest toast text is polled.
	 */
	private static void waitForToast(String text) {
		Poll.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Waits for a started intent and then removes it from the queue, so each call returns the next
	 * screen in start order.
	 */
	private static Intent nextStarted() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Poll.until("the next screen", () -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/**
	 * wfNo is derived from docId: "ZW003" gives substring(2) "003" and so "W003", the key that
	 * suggests filters on.
	 */
	private static Intent detail(String docId, String traceNo, int oaType) {
		return new Intent(RuntimeEnvironment.getApplication(), ZWOfficialDocDetailActivity.class).putExtra("docId", docId)
				.putExtra("wfNo", "W" + docId.substring(2)).putExtra("traceNo", traceNo).putExtra("oaType", oaType);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens a document's detail and waits until the document and its suggestions are shown. */
	private static ZWOfficialDocDetailActivity openDetail(String docId, String traceNo, int oaType) {
		return openDetail(detail(docId, traceNo, oaType));
	}

	private static ZWOfficialDocDetailActivity openDetail(Intent intent) {
		ZWOfficialDocDetailActivity d = open(ZWOfficialDocDetailActivity.class, intent);
		// suggest_layout turns visible once the document has loaded, which marks the detail as
		// ready.
		Poll.until("the document", () -> d.findViewById(R.id.suggest_layout).getVisibility() == View.VISIBLE);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Locks the store while reading it; a missing trace number fails the test with its number
	 * rather than returning null.
	 */
	private JSONObject trace(String traceNo) throws Exception {
		synchronized (server.store()) {
			JSONArray traces = server.store().data("zw").getJSONArray("traces");
			for (int i = 0; i < traces.length(); i++) {
				if (traceNo.equals(traces.getJSONObject(i).getString("trace_no"))) {
					return traces.getJSONObject(i);
				}
			}
		}
		throw new AssertionError("no trace " + traceNo);
	}

	/**
	 * Joins the data of every suggestion of wfNo, each followed by ';', for example "退件：不属我处办理;",
	 * so tests check them with contains.
	 */
	private String suggests(String wfNo) throws Exception {
		StringBuilder out = new StringBuilder();
		synchronized (server.store()) {
			JSONArray all = server.store().data("zw").getJSONArray("suggests");
			for (int i = 0; i < all.length(); i++) {
				if (wfNo.equals(all.getJSONObject(i).getString("wf_no"))) {
					out.append(all.getJSONObject(i).getString("data")).append(';');
				}
			}
		}
		return out.toString();
	}

	@Test
	public void listShowsCountsPagesSearchesAndOpensTheDetail() throws Exception {
		ZWOfficialDocListActivity list = open(ZWOfficialDocListActivity.class, new Intent());
		list.findViewById(R.id.right_image2).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView todo = popup.getContentView().findViewById(R.id.btn_backlog);
		// The counts in the popup fill in asynchronously; the pending count must exceed 10 so that
		// a second page exists.
		Poll.until("the counts", () -> todo.getText().length() > 0);
		int todoCount = Integer.parseInt(todo.getText().toString());
		assertTrue(todoCount > 10);
		ZWOfficialDocListActivity.ZWOfficialDoucmentListFragment fragment = (ZWOfficialDocListActivity.ZWOfficialDoucmentListFragment) list
				.getSupportFragmentManager().findFragmentById(R.id.content);
		Poll.until("the first page", () -> fragment.getData().size() == 10);
		fragment.getPagerLoader().loadPage();
		Poll.until("the second page", () -> fragment.getData().size() == todoCount);

		EditText search = list.findViewById(R.id.search);
		search.setText("绩效");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search runs on the IME search action, and "绩效" matches exactly one pending document.
		Poll.until("the search", () -> fragment.getData().size() == 1);
		assertEquals("关于开展预算绩效评价的通知", fragment.getData().get(0).get("doc_title"));

		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty search restores the unfiltered first page of 10 rows.
		Poll.until("the whole list", () -> fragment.getData().size() == 10);
		TextView sign = popup.getContentView().findViewById(R.id.btn_sign);
		sign.performClick();
		// The to-sign count is read from the popup, and the list switches to that many rows under
		// the 待签收公文 heading.
		int signCount = Integer.parseInt(sign.getText().toString());
		Poll.until("the to-sign list", () -> fragment.getData().size() == signCount && "待签收公文".equals(text(list, R.id.head_title)));

		ListView rows = (ListView) fragment.getAbsListView();
		// Clicks the first data row, which comes after the list's header views.
		shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
		Intent open = nextStarted();
		assertEquals(ZWOfficialDocDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(fragment.getData().get(0).get("document_id"), open.getStringExtra("docId"));
		assertEquals(fragment.getData().get(0).get("trace_no"), open.getStringExtra("traceNo"));
		// Rows opened from the to-sign view carry TYPE_SIGN as oaType; the 待办 view below passes
		// TYPE_TO_DO.
		assertEquals(ZWOfficialDocListActivity.TYPE_SIGN, open.getIntExtra("oaType", 0));

		// opened again, the list is the 待办 list and opens its rows as such
		ZWOfficialDocListActivity again = open(ZWOfficialDocListActivity.class, new Intent());
		ZWOfficialDocListActivity.ZWOfficialDoucmentListFragment todoList = (ZWOfficialDocListActivity.ZWOfficialDoucmentListFragment) again
				.getSupportFragmentManager().findFragmentById(R.id.content);
		Poll.until("the 待办 list", () -> todoList.getData().size() == 10);
		ListView todoRows = (ListView) todoList.getAbsListView();
		shadowOf(todoRows).performItemClick(todoRows.getHeaderViewsCount());
		Intent todoDetail = nextStarted();
		assertEquals(ZWOfficialDocListActivity.TYPE_TO_DO, todoDetail.getIntExtra("oaType", 0));
		assertEquals("A01", todoDetail.getStringExtra("actionNo")); // the step 科室拟办 the item is at

		// in the 已办 view, a detail finishing with RESULT_OK reloads the 已办 rows
		again.findViewById(R.id.right_image2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_already).performClick();
		// The 已办 view starts with one row.
		Poll.until("the 已办 list", () -> "已办公文".equals(text(again, R.id.head_title)) && todoList.getData().size() == 1);
		synchronized (server.store()) {
			// Marking trace T006 done on the server adds a second 已办 document for the reload to
			// find.
			trace("T006").put("state", "done").put("end_time", "2099-01-01 00:00");
		}
		// Simulates the detail returning RESULT_OK, which makes the 已办 view fetch its rows again;
		// ZW004 then comes first.
		again.onActivityResult(ZWOfficialDocListActivity.REQUEST_OPER, Activity.RESULT_OK, new Intent());
		Poll.until("the reloaded 已办 list", () -> todoList.getData().size() == 2);
		assertEquals("ZW004", todoList.getData().get(0).get("document_id"));
	}

	@Test
	public void detailShowsFieldsBodyAttachmentsAndSuggestions() {
		// Opens ZW003 with oaType 3, whose detail shows fields, body, attachments and suggestions.
		ZWOfficialDocDetailActivity d = openDetail("ZW003", "T004", 3);
		assertEquals("关于报送上半年财政收支情况的函", text(d, R.id.title));
		assertEquals("来文单位：", text(d, R.id.companyTitle));
		assertEquals("平件", text(d, R.id.degree));
		assertEquals("重要", text(d, R.id.security));
		// The body is not rendered from text but loaded into the WebView from the server's content
		// URL.
		assertEquals(server.base() + "/zw/content?documentId=ZW003",
				shadowOf((android.webkit.WebView) d.findViewById(R.id.contentWebView)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, d.findViewById(R.id.attach_layout).getVisibility());
		assertEquals(1, ((ListView) d.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(1, ((ListView) d.findViewById(R.id.listview2)).getAdapter().getCount());
		assertEquals(View.VISIBLE, d.findViewById(R.id.bottom_layout3).getVisibility());
	}

	@Test
	public void opinionIsSentSavedAsCommonAndPicked() throws Exception {
		// actionNo A01 is added so that the opinion saved below records the step it was made at.
		ZWOfficialDocDetailActivity d = openDetail(detail("ZW016", "T019", 2).putExtra("actionNo", "A01"));
		d.findViewById(R.id.btn_send).performClick();
		// An empty opinion is rejected at once, without a request.
		assertEquals("请填写办理意见！", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.suggest_content)).setText("拟同意，请审核。");
		d.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功！");
		assertTrue(suggests("W016").contains("拟同意，请审核。;"));
		// Saving stores the text as a common opinion tied to step A01, the last entry of opinions.
		d.findViewById(R.id.btn_save).performClick();
		waitForToast("保存意见成功！");
		synchronized (server.store()) {
			JSONArray opinions = server.store().data("zw").getJSONArray("opinions");
			assertEquals("A01", opinions.getJSONObject(opinions.length() - 1).getString("action_no"));
		}

		((EditText) d.findViewById(R.id.suggest_content)).setText("");
		// With the field cleared, picking the common opinion visibly fills it again.
		d.findViewById(R.id.btn_common).performClick();
		Poll.until("the common opinions", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The opinion just saved is the last item of the common-opinion dialog.
		int last = items.getAdapter().getCount() - 1;
		assertEquals("拟同意，请审核。", items.getAdapter().getItem(last));
		shadowOf(items).performItemClick(last);
		assertEquals("拟同意，请审核。", text(d, R.id.suggest_content));
	}

	@Test
	public void signTurnsTheItemToDoAndReturnSendsItBack() throws Exception {
		ZWOfficialDocDetailActivity d = openDetail("ZW002", "T003", 1);
		d.findViewById(R.id.btn_sign).performClick();
		waitForToast("签收成功！");
		// Signing sets RESULT_OK so the calling list reloads, and trace T003 becomes a pending
		// item.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("todo", trace("T003").getString("state"));

		ZWOfficialDocDetailActivity r = openDetail("ZW005", "T007", 2);
		// Returning opens a dialog for the reason; the server records the return as a suggestion
		// prefixed 退件：.
		r.findViewById(R.id.btn_return).performClick();
		Dialog entry = ShadowDialog.getLatestDialog();
		((EditText) entry.findViewById(R.id.content)).setText("不属我处办理");
		entry.findViewById(R.id.btn_ok).performClick();
		waitForToast("退件成功！");
		assertEquals("returned", trace("T007").getString("state"));
		assertTrue(suggests("W005").contains("退件：不属我处办理;"));
	}

	@Test
	public void handleSendsToTheChosenStepSiteAndPerson() throws Exception {
		ZWOfficialDocDetailActivity d = openDetail("ZW001", "T002", 2);
		d.findViewById(R.id.btn_handle).performClick();
		Intent handle = nextStarted();
		ZWOfficialDocTransactionActivity t = open(ZWOfficialDocTransactionActivity.class, handle);
		// Sending before a step is chosen is rejected with a toast.
		t.findViewById(R.id.btn_handle).performClick();
		assertEquals("请选择办理环节！", ShadowToast.getTextOfLatestToast());

		ListView steps = t.findViewById(android.R.id.list);
		// Steps, then sites, then people load one after another: choosing step 1 loads its 2
		// sites, and site 1 loads its staff, first 赵六.
		Poll.until("the steps", () -> steps.getAdapter() != null && steps.getAdapter().getCount() == 3);
		shadowOf(steps).performItemClick(1);
		Spinner sites = t.findViewById(R.id.spinner1);
		Spinner people = t.findViewById(R.id.spinner2);
		Poll.until("the sites", () -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);
		sites.setSelection(1);
		Poll.until("the people", () -> people.getAdapter() != null && "赵六".equals(people.getAdapter().getItem(0)));
		// Idles the main looper so the spinner selections are handled before sending.
		ShadowLooper.idleMainLooper();
		((EditText) t.findViewById(R.id.suggestion)).setText("请领导审批。");
		// Ticking check_sms makes the server record an SMS for the chosen staff number S2001.
		t.findViewById(R.id.check_sms).performClick();
		t.findViewById(R.id.btn_handle).performClick();
		waitForToast("办理成功！");
		assertEquals("done", trace("T002").getString("state"));
		JSONArray traces = server.store().data("zw").getJSONArray("traces");
		JSONObject next = traces.getJSONObject(traces.length() - 1);
		// The send closes T002 and appends a pending trace for ZW001 at step 领导审批, assigned to
		// S2001.
		assertEquals("ZW001/S2001/领导审批/todo", next.getString("document_id") + "/" + next.getString("staff_no") + "/"
				+ next.getString("action_name") + "/" + next.getString("state"));
		assertTrue(server.store().data("zw").getJSONArray("sms").toString().contains("S2001"));

		// a site without staff can be chosen: the people list shows its single (empty) entry
		synchronized (server.store()) {
			// Adds a site with an empty staff array to step 0 on the server, then reopens the
			// transaction with the same intent.
			server.store().data("zw").getJSONArray("steps").getJSONObject(0).getJSONArray("sites")
					.put(new JSONObject().put("site_no", "ST09").put("site_name", "空站点").put("staff", new JSONArray()));
		}
		ZWOfficialDocTransactionActivity t2 = open(ZWOfficialDocTransactionActivity.class, handle);
		ListView steps2 = t2.findViewById(android.R.id.list);
		Poll.until("the steps again", () -> steps2.getAdapter() != null && steps2.getAdapter().getCount() == 3);
		shadowOf(steps2).performItemClick(0);
		Spinner sites2 = t2.findViewById(R.id.spinner1);
		Spinner people2 = t2.findViewById(R.id.spinner2);
		Poll.until("the sites with the empty one", () -> sites2.getAdapter() != null && sites2.getAdapter().getCount() == 2);
		ShadowLooper.idleMainLooper();
		sites2.setSelection(1);
		// The staffless site still gives the people spinner one entry, and it can stay selected.
		Poll.until("the empty site's people", () -> people2.getAdapter() != null && people2.getAdapter().getCount() == 1);
		assertEquals("空站点", sites2.getSelectedItem());
	}

	@Test
	public void refuseNeedsAReasonAndRefusesTheItem() throws Exception {
		ZWOfficialDocDetailActivity d = openDetail("ZW015", "T018", 1);
		d.findViewById(R.id.btn_refuse).performClick();
		ZWOfficialDocRefuseActivity r = open(ZWOfficialDocRefuseActivity.class, nextStarted());
		r.findViewById(R.id.right_image2).performClick();
		// Sending with neither a picked nor a typed reason is rejected with a toast.
		assertEquals("必须选择或者填写拒签理由！", ShadowToast.getTextOfLatestToast());
		ListView reasons = r.findViewById(android.R.id.list);
		String first = (String) reasons.getAdapter().getItem(0);
		shadowOf(reasons).performItemClick(0);
		((EditText) r.findViewById(R.id.suggestion)).setText("另请处理");
		r.findViewById(R.id.right_image2).performClick();
		waitForToast("拒签成功！");
		assertEquals("refused", trace("T018").getString("state"));
		// The stored suggestions read 拒签： and the picked reason, then the typed text, separated by
		// ';'.
		assertTrue(suggests("W015").contains("拒签：" + first + ";另请处理;"));
	}

	@Test
	public void auditFlowListsTheSteps() {
		ZWOfficialDocDetailActivity d = openDetail("ZW003", "T004", 3);
		d.findViewById(R.id.btn_auditflow).performClick();
		ZWOfficialDocAuditFlowActivity flow = open(ZWOfficialDocAuditFlowActivity.class, nextStarted());
		ListView rows = flow.findViewById(R.id.listview);
		// Two steps are listed, the first at 科室拟办 handled by 赵六.
		Poll.until("the flow", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("科室拟办", ((TextView) first.findViewById(R.id.handleStep)).getText().toString());
		assertEquals("赵六", ((TextView) first.findViewById(R.id.handler)).getText().toString());
	}
}
