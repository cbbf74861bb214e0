/*
 * Drives the unit-account screens end to end under Robolectric against the stub server that
 * StartFlow reaches. Each test first chooses a unit and logs in. It then adds, edits, deletes or
 * switches accounts through the manager, unit picker, add and edit screens, and checks rows,
 * toasts, settings, preferences and the server's stored data. The app starts no screen by itself
 * here: each step builds the next screen from the intent the previous one started, taken with
 * StartFlow.nextStarted, so clicks must follow the order in which the app starts screens. Server
 * replies arrive asynchronously, so toasts, headings and dialogs are awaited with Poll.
 */
package cn.com.do1.zjoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.qyoa.activity2.CompanyAddActivity;
import cn.com.do1.zjoa.qyoa.activity2.CompanyEditActivity;
import cn.com.do1.zjoa.qyoa.activity2.CompanyManagerActivity;
import cn.com.do1.zjoa.qyoa.activity2.CompanySelectActivity;
import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocListActivity;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Account management (add, edit, delete and switch unit accounts). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The application context, used to read the stored preferences and to run onCreate again for a
	 * fresh start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Adds an account of the unit found by the keyword through 新增, unit search and the server's login check. */
	private CompanyManagerActivity add(CompanyManagerActivity manager, String keyword, String user) {
		// right_image2 on the manager opens the unit picker, whose started intent is consumed
		// next.
		manager.findViewById(R.id.right_image2).performClick();
		CompanySelectActivity select = StartFlow.open(CompanySelectActivity.class, StartFlow.nextStarted());
		// The picker loads the unit list from the server; waiting for its success toast makes the
		// typed keyword filter the loaded list.
		StartFlow.waitForToast("数据加载成功!");
		StartFlow.type(select, R.id.search, keyword);
		// The first row after filtering is taken, so the keyword must put the wanted unit first:
		// "SFSRMZF" and "财政" each do so in these tests.
		shadowOf((ListView) select.findViewById(R.id.listview)).performItemClick(0);
		CompanyAddActivity add = StartFlow.open(CompanyAddActivity.class, StartFlow.nextStarted());
		StartFlow.type(add, R.id.account, user);
		StartFlow.type(add, R.id.password, "123456");
		add.findViewById(R.id.btn_login).performClick();
		StartFlow.waitForToast("添加单位成功");
		// After a successful add, the app starts a new manager screen; returning it lets callers
		// count the new row.
		return StartFlow.open(CompanyManagerActivity.class, StartFlow.nextStarted());
	}

	private static View row(CompanyManagerActivity manager, int position) {
		ListView list = manager.findViewById(R.id.listview);
		// Builds the row from the adapter with no convertView, so a row can be inspected without
		// layout or scrolling.
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(CompanyManagerActivity manager) {
		return ((ListView) manager.findViewById(R.id.listview)).getAdapter().getCount();
	}

	/** The heading of the logged-in user's 待办 list in 公文办理. */
	private static String todoList() {
		// The heading reads "待办公文 共N份" for the session's current user, so comparing it before and
		// after shows whose session is active.
		OfficialDocListActivity docs = StartFlow.open(OfficialDocListActivity.class, new Intent().putExtra("productName", "公文办理"));
		TextView heading = docs.findViewById(R.id.txt);
		// Waits for both the count and the closed loading dialog; before that the heading may
		// still hold its placeholder text.
		Poll.until("the list", () -> heading.getText().toString().startsWith("待办公文 共")
				&& !ShadowDialog.getLatestDialog().isShowing());
		return heading.getText().toString();
	}

	private static void confirm() {
		// In these confirmations the negative button is the one that goes ahead; idling the main
		// looper runs the work the click posts before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void accountIsAddedEditedAndDeleted() {
		StartFlow.chooseUnit("SFSRMZF");
		StartFlow.login("zhangsan", "123456");
		String todo = todoList();
		// The stub data holds 5 pending documents for zhangsan, and the later check compares
		// against this same text.
		assertEquals("待办公文 共5份", todo);
		CompanyManagerActivity manager = Robolectric.buildActivity(CompanyManagerActivity.class).setup().get();
		// The account used to log in is not listed, so the manager starts with no rows.
		assertEquals(0, rows(manager));

		manager.findViewById(R.id.right_image2).performClick();
		CompanySelectActivity select = StartFlow.open(CompanySelectActivity.class, StartFlow.nextStarted());
		StartFlow.waitForToast("数据加载成功!");
		// before a keyword is typed, the list shows every unit of the server
		assertEquals(StartFlow.server().store().data("platform").optJSONArray("units").length(),
				((ListView) select.findViewById(R.id.listview)).getAdapter().getCount());
		StartFlow.type(select, R.id.search, "财政");
		shadowOf((ListView) select.findViewById(R.id.listview)).performItemClick(0);
		CompanyAddActivity add = StartFlow.open(CompanyAddActivity.class, StartFlow.nextStarted());
		assertEquals("当前选择单位:示范市财政局", ((TextView) add.findViewById(R.id.companyName)).getText().toString());
		// Empty account and then empty password are rejected with toasts at once; a wrong password
		// needs the server's reply, so it is awaited.
		add.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		StartFlow.type(add, R.id.account, "zhaoliu");
		add.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		StartFlow.type(add, R.id.password, "wrong");
		add.findViewById(R.id.btn_login).performClick();
		StartFlow.waitForToast("登录密码错误");
		StartFlow.type(add, R.id.password, "123456");
		add.findViewById(R.id.btn_login).performClick();
		StartFlow.waitForToast("添加单位成功");
		manager = StartFlow.open(CompanyManagerActivity.class, StartFlow.nextStarted());
		assertEquals(1, rows(manager));
		assertEquals("示范市财政局", ((TextView) row(manager, 0).findViewById(R.id.companyName)).getText().toString());

		// A second account in the logged-in unit becomes row 1; rows keep the order in which they
		// were added.
		manager = add(manager, "SFSRMZF", "lisi");
		assertEquals(2, rows(manager));
		row(manager, 1).findViewById(R.id.btn_edit).performClick();
		CompanyEditActivity edit = StartFlow.open(CompanyEditActivity.class, StartFlow.nextStarted());
		assertEquals("lisi", ((TextView) edit.findViewById(R.id.account)).getText().toString());
		// Editing lisi into zhangsan with the right password replaces the entry, and the edit
		// screen reports success with the add screen's toast.
		StartFlow.type(edit, R.id.account, "zhangsan");
		StartFlow.type(edit, R.id.password, "123456");
		edit.findViewById(R.id.btn_login).performClick();
		StartFlow.waitForToast("添加单位成功");
		manager = StartFlow.open(CompanyManagerActivity.class, StartFlow.nextStarted());
		assertEquals(2, rows(manager));
		// checking the added and edited accounts left the logged-in user's session as it was
		assertEquals(todo, todoList());
		// the edited entry is now the current user of the current unit
		row(manager, 1).performClick();
		assertEquals("不允许切换到当前单位的当前用户。", ShadowToast.getTextOfLatestToast());

		// Deletes row 0, the 财政局 account, after the confirm dialog.
		row(manager, 0).findViewById(R.id.btn_del).performClick();
		confirm();
		assertEquals(1, rows(manager));
		// A newly built manager also shows one row, so the deletion was stored and not only
		// removed from the adapter.
		assertEquals(1, rows(Robolectric.buildActivity(CompanyManagerActivity.class).setup().get()));
	}

	/** Switching to another unit's account logs in there and opens the home screen with that unit's apps. */
	@Test
	public void switchingLogsInToTheOtherUnit() throws Exception {
		StartFlow.chooseUnit("SFSRMZF");
		StartFlow.login("zhangsan", "123456");
		CompanyManagerActivity manager = add(Robolectric.buildActivity(CompanyManagerActivity.class).setup().get(), "财政", "zhaoliu");
		// once the account's password has changed on the server, the switch fails and the unit in use stays
		JSONObject zhaoliu = StartFlow.user("zhaoliu");
		// Kept to prove that the failed switch leaves the server address unchanged.
		String unitUrl = cn.com.do1.zjoa.commoon.Constants.getURL();
		// The test relies on this object being the server's record, so the next switch fails its
		// login with the old password.
		zhaoliu.put("password", "654321");
		row(manager, 0).performClick();
		confirm();
		// The switch fails with the 获取用户信息失败！ alert; department, URL and stored user name must all
		// stay as before.
		Poll.until("the failure", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "获取用户信息失败！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals("示范市人民政府办公室", cn.com.do1.zjoa.commoon.Constants.SETTING.getDeptName());
		assertEquals(unitUrl, cn.com.do1.zjoa.commoon.Constants.getURL());
		assertEquals("zhangsan", new SharedPreferencesUtil(app, app.getPackageName()).getString("userName", ""));
		zhaoliu.put("password", "123456");
		row(manager, 0).performClick();
		confirm();
		// With the password restored, the switch starts MainActivity with the new unit's app list.
		Intent home = StartFlow.nextStarted();
		StartFlow.assertOpens(MainActivity.class, home);
		// The home list size equals the apps of units[1] in the platform data, the unit just
		// switched to.
		assertEquals(StartFlow.server().store().data("platform").getJSONArray("units").getJSONObject(1).getJSONArray("apps").length(),
				((List<?>) home.getSerializableExtra("listMap")).size());
		assertFalse(home.getBooleanExtra("isExchange", true));
		assertEquals("示范市财政局", cn.com.do1.zjoa.commoon.Constants.SETTING.getDeptName());
		assertEquals("赵六", cn.com.do1.zjoa.commoon.Constants.getUserInfo().getEmployeeName());
		// The manager closes itself after a successful switch.
		assertTrue(manager.isFinishing());
		// the home screen shows the new unit's notices
		MainActivity main = StartFlow.open(MainActivity.class, home);
		LinearLayout notices = main.findViewById(R.id.advert_list);
		// Notices load asynchronously, so their first child is awaited.
		Poll.until("the notices", () -> notices.getChildCount() > 0);
		assertEquals("年度预算编制工作安排", ((TextView) notices.getChildAt(0)).getText().toString());

		// a new start opens the switched unit and user, whose login registers push under that unit
		JSONObject platform = StartFlow.server().store().data("platform");
		// Counts earlier registrations so the new one is found at index before; a missing array
		// counts as 0.
		int before = platform.optJSONArray("pushRegistrations") == null ? 0 : platform.getJSONArray("pushRegistrations").length();
		// Running onCreate again and opening the launch intent repeats a cold start that reads the
		// stored unit and user.
		app.onCreate();
		StartFlow.open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		LoginActivity login = StartFlow.open(LoginActivity.class, StartFlow.nextStarted());
		assertEquals("示范市财政局", ((TextView) login.findViewById(R.id.deptNameother)).getText().toString());
		assertEquals("zhaoliu", ((TextView) login.findViewById(R.id.account)).getText().toString());
		StartFlow.type(login, R.id.password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// Takes the screen started after login off the queue; only the push registration is
		// checked here.
		StartFlow.nextStarted();
		Poll.until("the push registration", () -> platform.optJSONArray("pushRegistrations") != null
				&& platform.optJSONArray("pushRegistrations").length() > before);
		JSONObject sent = platform.getJSONArray("pushRegistrations").getJSONObject(before);
		assertEquals("zhaoliu", sent.getString("account"));
		assertEquals("D0002", sent.getString("departmentcode"));
	}
}
