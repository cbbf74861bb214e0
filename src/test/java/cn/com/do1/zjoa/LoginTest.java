/*
 * Covers the way from the app's start to its home screen. This includes the unit list, the version
 * offer at StartActivity, the login form's checks, the lock after repeated refusals, showing the
 * password, auto-login, relogin after a timeout and exchange-only units. The server object from
 * StartFlow.server() answers the app's requests. One test edits its stored JSON and restores it
 * afterwards. Login state is read back from the static Constants and from the package's
 * preferences file. Intents the app starts are only recorded, so each test opens the next screen
 * itself with StartFlow.open.
 */
package cn.com.do1.zjoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.CompanyListActivity;
import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.util.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.List;

/** The start, the unit choice and the password login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** First run: the unit list opens over the login screen, a search by name or pinyin and a tap set the unit. */
	@Test
	public void firstRunChoosesTheUnitOverTheLoginScreen() {
		// The server is called for what it sets up before the login screen is built, and its
		// return value is not used.
		StartFlow.server();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// With no unit chosen, the login screen itself records the unit list during setup.
		Intent choose = StartFlow.nextStarted();
		StartFlow.assertOpens(CompanyListActivity.class, choose);
		CompanyListActivity list = StartFlow.open(CompanyListActivity.class, choose);
		// The search is typed only after the loaded-data toast, so it filters the full list.
		StartFlow.waitForToast("数据加载成功!");
		ListView rows = list.findViewById(R.id.listview);
		// A fragment of the Chinese name and a lowercase letter string each narrow the list to the
		// same single row.
		StartFlow.type(list, R.id.search, "财政");
		assertEquals(1, rows.getAdapter().getCount());
		StartFlow.type(list, R.id.search, "sfscz");
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);
		assertEquals("单位设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		// Pausing and resuming lets the login screen show the unit that was chosen while it sat
		// under the list.
		login.pause().resume();
		assertEquals("示范市财政局", ((TextView) login.get().findViewById(R.id.deptNameother)).getText().toString());
	}

	/** A newer version on the server is offered at the start; "取消" goes on to the login screen. */
	@Test
	public void newerVersionIsOfferedAtTheStart() throws Exception {
		// The store's JSON is changed in place. The finally block puts "1.0" back even if an
		// assertion fails, so the change does not outlast the test.
		JSONObject version = StartFlow.server().store().data("platform").getJSONObject("version");
		version.put("versionNum", "9.9");
		try {
			StartFlow.open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			// The version check answers in the background, so the looper is polled until the
			// dialog exists.
			Poll.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("9.9版本更新", shadowOf(dialog).getTitle().toString());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// The negative button goes on to a start intent marked with isStart.
			assertTrue(StartFlow.nextStarted().getBooleanExtra("isStart", false));
		} finally {
			version.put("versionNum", "1.0");
		}
	}

	/** A password login opens the gesture set-up the first time; once set up (or skipped), the home screen. */
	@Test
	public void passwordLoginOpensGestureSetupThenTheHomeScreen() {
		StartFlow.chooseUnit("SFSRMZF");
		Intent next = StartFlow.login("zhangsan", "123456");
		// A first login records the gesture set-up with its ActivityType and a 4-entry listMap. It
		// also fills the static user info and token.
		StartFlow.assertOpens(FirstGestureActivity.class, next);
		assertEquals("FirstsetGestureActivity", next.getStringExtra("ActivityType"));
		assertEquals(4, ((List<?>) next.getSerializableExtra("listMap")).size());
		assertEquals("张三", Constants.getUserInfo().getEmployeeName());
		assertFalse(Constants.token.isEmpty());

		// skipping the set-up leaves gesture login off
		StartFlow.open(FirstGestureActivity.class, next).findViewById(R.id.tvGo).performClick();
		StartFlow.assertOpens(MainActivity.class, StartFlow.nextStarted());
		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		// The default of true means this check passes only if "gesture" was written as false. The
		// default of false on "alSet" likewise proves it was written as true.
		assertFalse(prefs.getBoolean("gesture", true));
		assertTrue(prefs.getBoolean("alSet", false));
		// With alSet now true, the same login goes straight to the home screen.
		StartFlow.assertOpens(MainActivity.class, StartFlow.login("zhangsan", "123456"));
	}

	@Test
	public void loginChecksAccountPasswordAndUnit() {
		// No unit is chosen here, so the third check stops at the unit.
		StartFlow.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each click reports only the first missing field, in this order: account, password, unit.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		StartFlow.type(login, R.id.account, "zhangsan");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		StartFlow.type(login, R.id.password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请选择单位", ShadowToast.getTextOfLatestToast());
	}

	/** A refused login shows the server's message; the 20th wrong password locks the form for 5 minutes. */
	@Test
	public void wrongPasswordIsRefusedAndTwentyRefusalsLockTheForm() {
		StartFlow.chooseUnit("SFSRMZF");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = login.findViewById(R.id.btn_login);
		// An unknown account is refused with the server's own message.
		StartFlow.type(login, R.id.account, "nobody");
		StartFlow.type(login, R.id.password, "wrong");
		button.performClick();
		StartFlow.waitForToast("用户不存在");
		StartFlow.type(login, R.id.account, "zhangsan");
		// Nineteen refusals, for i from 1 to 19. reset clears the latest toast so that
		// waitForToast cannot match the previous identical one.
		for (int i = 1; i < 20; i++) {
			ShadowToast.reset();
			button.performClick();
			StartFlow.waitForToast("登录密码错误");
		}
		// After 19 refusals the form still works. The 20th refusal below is the one that locks it.
		assertTrue(button.isEnabled());
		button.performClick();
		Poll.until("the lock", () -> !button.isEnabled());
		// Three seconds of looper time let the lock message and the disabled fields appear.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(((TextView) login.findViewById(R.id.tvLockMsg)).getText().toString().contains("连续20次输入错误密码"));
		assertFalse(login.findViewById(R.id.account).isEnabled());
		// Five minutes of looper time end the lock and enable the button again.
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		assertTrue(button.isEnabled());
	}

	@Test
	public void passwordCanBeShownAndHidden() {
		StartFlow.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View see = login.findViewById(R.id.ivSee);
		EditText password = login.findViewById(R.id.password);
		// The eye icon stays hidden until the password field has text.
		assertEquals(View.GONE, see.getVisibility());
		password.setText("123456");
		assertEquals(View.VISIBLE, see.getVisibility());
		// Each click toggles the field's transformation method: first showing the text, then
		// hiding it again.
		see.performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		see.performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	/** Auto-login (which also ticks "remember") makes the next start, through the launcher, log in by itself. */
	@Test
	public void autoLoginLogsInByItselfAtTheNextStart() {
		StartFlow.chooseUnit("SFSRMZF");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		StartFlow.type(login, R.id.account, "lisi");
		StartFlow.type(login, R.id.password, "123456");
		((CheckBox) login.findViewById(R.id.auto_login)).setChecked(true);
		// Ticking auto-login also ticks the remember-account box.
		assertTrue(((CheckBox) login.findViewById(R.id.check_account)).isChecked());
		login.findViewById(R.id.btn_login).performClick();
		StartFlow.assertOpens(FirstGestureActivity.class, StartFlow.nextStarted());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher activity is StartActivity.
		StartFlow.assertOpens(StartActivity.class, launch);
		StartFlow.open(StartActivity.class, launch);
		Intent start = StartFlow.nextStarted();
		// The isStart extra makes the login screen fill in the remembered password and log in
		// without a click. Because no gesture was ever set, that login leads to the gesture set-up
		// again.
		assertTrue(start.getBooleanExtra("isStart", false));
		LoginActivity again = StartFlow.open(LoginActivity.class, start);
		assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
		StartFlow.assertOpens(FirstGestureActivity.class, StartFlow.nextStarted());
	}

	/** After a session timeout the login screen (state 1) renews the session and goes back to the caller. */
	@Test
	public void reloginAfterTimeoutReturnsToTheCaller() {
		StartFlow.chooseUnit("SFSRMZF");
		MainActivity home = StartFlow.open(MainActivity.class,
				new Intent(app, MainActivity.class).putExtras(StartFlow.login("zhangsan", "123456")));
		// Emptying the token makes the session look expired to the timeout dialog's flow.
		Constants.token = "";
		Tools.showTokenTimeoutDialog(home);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper runs so that the work posted by the dialog button starts the login screen.
		ShadowLooper.idleMainLooper();
		Intent relogin = StartFlow.nextStarted();
		// state 1 marks the login as a relogin rather than a normal start.
		assertEquals(1, relogin.getIntExtra("state", 0));
		LoginActivity login = StartFlow.open(LoginActivity.class, relogin);
		StartFlow.type(login, R.id.password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// A successful relogin only closes the screen.
		Poll.until("the login screen to close", login::isFinishing);
		assertFalse(Constants.token.isEmpty());
		// No further activity was recorded, so the relogin returned to its caller instead of
		// opening the home screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A unit with the cloud exchange only opens the exchange-only home screen. */
	@Test
	public void exchangeOnlyUnitOpensTheExchangeHome() {
		// This unit offers the cloud exchange alone, and its login goes straight to the home
		// screen with isExchange set.
		StartFlow.chooseUnit("SFXDAG");
		Intent home = StartFlow.login("zhouba", "123456");
		StartFlow.assertOpens(MainActivity.class, home);
		assertTrue(home.getBooleanExtra("isExchange", false));
	}
}
