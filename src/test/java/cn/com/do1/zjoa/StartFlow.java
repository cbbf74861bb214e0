/*
 * Drives the app's start screens in tests the way a user would: choosing a unit, logging in,
 * drawing a lock pattern, and reading user records from the server's "platform" data. Screens are
 * built with Robolectric. Screens the app opens are read from the application's queue of started
 * activities. Waits go through Poll.until, so the steps work with answers that arrive later.
 * chooseUnit has to run before login, because login expects a unit to be chosen already.
 */
package cn.com.do1.zjoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.do1.zjoa.qyoa.activity2.CompanyListActivity;
import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oastub.StubServer;
import oastub.TestServer;

/** Shared steps of the start-area tests: the app's screens driven the way a user goes through them. */
final class StartFlow {

	private StartFlow() {
	}

	static StubServer server() {
		// Hands back whatever TestServer.start() returns; chooseUnit and user call this each time
		// instead of keeping a field.
		return TestServer.start();
	}

	static void waitForToast(String text) {
		// Only the latest toast is compared, so a matching toast that was followed by another one
		// does not end the wait.
		Poll.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen the app opens. */
	static Intent nextStarted() {
		// The peek leaves the intent queued and the get then removes it, so each call returns a
		// screen once and the next call waits for a newer one.
		Poll.until("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Opens the screen an intent names, as the app would. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume before it is returned, so
		// its views are ready to use.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Chooses the unit on CompanyListActivity: searches by keyword and taps the first row. */
	static void chooseUnit(String keyword) {
		// Called only for its side effect, so the server is up before the list screen starts
		// loading.
		server();
		CompanyListActivity list = Robolectric.buildActivity(CompanyListActivity.class).setup().get();
		// Waiting for the load toast makes the search and the tap act on loaded rows rather than
		// an empty list.
		waitForToast("数据加载成功!");
		type(list, R.id.search, keyword);
		shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);
		// This is checked right after the click without polling, so the click must set the unit
		// and show this toast before it returns.
		assertEquals("单位设置成功", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in on LoginActivity (unit already chosen) and returns the screen it opens. */
	static Intent login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account, user);
		type(login, R.id.password, password);
		login.findViewById(R.id.btn_login).performClick();
		// The login result is whatever screen the app starts next, taken from the application-wide
		// queue.
		return nextStarted();
	}

	/** Draws a pattern on a LockPatternView through the cells numbered row * 3 + column. */
	static void draw(View view, int... cells) {
		// Every event uses the same down time and event time, so the gesture is one stroke with no
		// time between the touches.
		long now = SystemClock.uptimeMillis();
		float w = view.getWidth() / 3f;
		float h = view.getHeight() / 3f;
		// The loop runs one step past the last cell: step 0 sends DOWN, the middle steps send
		// MOVE, and the extra step sends UP. Cells 0, 4, 8 give DOWN, MOVE, MOVE, UP. At least one
		// cell is required.
		for (int i = 0; i <= cells.length; i++) {
			// Clamping the index makes the final UP fall on the last cell again.
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Touches the centre of the cell. On a 300×300 view, w and h are 100, and cell 5 (row
			// 1, column 2) gives x = 2·100+50 = 250 and y = 1·100+50 = 150.
			MotionEvent event = MotionEvent.obtain(now, now, action, (cell % 3) * w + w / 2, (cell / 3) * h + h / 2, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** A user's record in the stand-in's platform data. */
	static JSONObject user(String loginId) throws Exception {
		// This is a linear scan of the "users" array. The first record whose loginId matches is
		// returned.
		JSONArray users = server().store().data("platform").getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (loginId.equals(users.getJSONObject(i).getString("loginId"))) {
				return users.getJSONObject(i);
			}
		}
		// An unknown login id fails the test here instead of returning null.
		throw new AssertionError("no user " + loginId);
	}
}
