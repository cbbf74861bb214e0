/*
 * Logs in through the real start screens with the remember box ticked, then checks the push
 * registration the app sends to the server. It then delivers two pushes through AoiSDK.deliver.
 * push() builds the JSON payload, checks the single notification it raises and returns the intent
 * its tap would start, without sending it. The first push arrives while logged in. The second
 * arrives with the static token cleared, which sends the tap through the login screen and on to
 * the home screen with the push extras.
 */
package cn.com.do1.zjoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocDetailActivity;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;

import com.cmcc.aoe.sdk.AoiSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Push registration after login, the notification of a pushed document, and its tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A missing array counts as empty, so the count before the first registration is 0.
	 */
	private static JSONArray registrations(JSONObject data) {
		JSONArray list = data.optJSONArray("pushRegistrations");
		return list == null ? new JSONArray() : list;
	}

	private Intent push(String docId) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll(); // the manager lists its notifications in no order: this push's is then the only one
		// For example, "DOC1" sends docid "DOC1" and nodelogid "N-DOC1". deliver must return true,
		// and the notification is checked right after it returns.
		assertTrue(AoiSDK.deliver(("{\"docid\":\"" + docId + "\",\"nodelogid\":\"N-" + docId
				+ "\",\"title\":\"关于年度考核的通知\"}").getBytes(StandardCharsets.UTF_8)));
		List<Notification> all = shadowOf(manager).getAllNotifications();
		assertEquals(1, all.size());
		Notification shown = all.get(0);
		assertEquals("关于年度考核的通知", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("push", shown.getChannelId());
		// The saved intent is what the notification's tap would start.
		return shadowOf(shown.contentIntent).getSavedIntent();
	}

	@Test
	public void registrationNotificationAndItsTap() throws Exception {
		StartFlow.chooseUnit("SFSRMZF");
		JSONObject data = StartFlow.server().store().data("platform");
		// Only registrations added after this count are checked, so entries already in the shared
		// store do not matter.
		int before = registrations(data).length();
		StartFlow.open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		LoginActivity login = StartFlow.open(LoginActivity.class, StartFlow.nextStarted());
		StartFlow.type(login, R.id.account, "zhangsan");
		StartFlow.type(login, R.id.password, "123456");
		((CheckBox) login.findViewById(R.id.check_account)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		FirstGestureActivity gesture = StartFlow.open(FirstGestureActivity.class, StartFlow.nextStarted());
		gesture.findViewById(R.id.tvGo).performClick();
		// The home intent is taken off the record so that it cannot be mistaken for a later
		// started intent.
		StartFlow.nextStarted();

		String session = new SharedPreferencesUtil(app, app.getPackageName()).getString("push_session", "");
		// Registration runs in the background, so the looper is polled until a new entry appears.
		// Index before is then the first new entry.
		Poll.until("the push registration", () -> registrations(data).length() > before);
		JSONObject sent = registrations(data).getJSONObject(before);
		assertEquals(session, sent.getString("sessionid"));
		assertEquals("zhangsan", sent.getString("account"));
		assertEquals("D0001", sent.getString("departmentcode"));
		assertEquals("android", sent.getString("apptype"));
		assertEquals("1", sent.getString("status"));

		// logged in: the tap opens the document's detail
		Intent detail = push("DOC1");
		StartFlow.assertOpens(OfficialDocDetailActivity.class, detail);
		assertEquals("DOC1", detail.getStringExtra("docId"));
		assertEquals("N-DOC1", detail.getStringExtra("wfNodelogId"));

		// logged out: the tap logs in with the remembered password and goes on to the document
		Constants.token = "";
		Intent relogin = push("DOC2");
		StartFlow.assertOpens(LoginActivity.class, relogin);
		// Opening the login screen with the tap's intent logs in by itself and records the home
		// screen with the push extras.
		StartFlow.open(LoginActivity.class, relogin);
		Intent home = StartFlow.nextStarted();
		StartFlow.assertOpens(MainActivity.class, home);
		assertTrue(home.getBooleanExtra("isPush", false));
		assertEquals("DOC2", home.getStringExtra("docId"));
		assertEquals("N-DOC2", home.getStringExtra("wfNodelogId"));
	}
}
