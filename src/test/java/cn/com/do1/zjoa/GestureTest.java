/*
 * Drives the gesture lock under Robolectric, from setting a pattern to logging in with it and
 * resetting it. Each test first calls setGesture, which logs in by password through StartFlow,
 * draws on the set-up screen and saves the pattern. startWithGesture relies on that having run,
 * because it asserts that the launcher start leads to the gesture login. Patterns are arrays of
 * cell indexes passed to StartFlow.draw. After each draw the test checks the screen's message view
 * or the next intent the app recorded as started.
 */
package cn.com.do1.zjoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.zjoa.qyoa.activity2.MainActivity;

import com.zj.util.LockPatternUtils;
import com.zj.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

/** Setting a gesture, logging in by gesture, and resetting a forgotten gesture. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	/**
	 * Cells 0, 1 and 2, then 5. The set-up screen refuses the three-cell draw 0-1-2 as too short,
	 * and it accepts these four.
	 */
	private static final int[] PATTERN = { 0, 1, 2, 5 };
	/**
	 * Shares only cell 0 with PATTERN. It is the wrong pattern at the gesture login and the new
	 * pattern after a reset.
	 */
	private static final int[] OTHER = { 0, 3, 6, 7 };

	/**
	 * The package name of this application also names the preferences file that prefs() opens.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Opens the private preferences file where the "gesture" and "alSet" flags are read after a
	 * set-up.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	/** Logs in with the password and sets the pattern on the gesture set-up that the login opens. */
	private void setGesture(String user) {
		// A unit must be chosen before the login. Without one, the login button only shows the
		// choose-a-unit toast, as LoginTest's form check shows.
		StartFlow.chooseUnit("SFSRMZF");
		FirstGestureActivity setup = StartFlow.open(FirstGestureActivity.class, StartFlow.login(user, "123456"));
		View lock = setup.findViewById(R.id.gesturepwd_create_lockview);
		TextView text = setup.findViewById(R.id.gesturepwd_create_text);
		// The too-short draw leaves nothing recorded. PATTERN then asks for confirmation, and the
		// same PATTERN again completes the set-up.
		StartFlow.draw(lock, 0, 1, 2);
		assertEquals(app.getString(R.string.lockpattern_recording_incorrect_too_short), text.getText().toString());
		StartFlow.draw(lock, PATTERN);
		assertEquals(app.getString(R.string.lockpattern_need_to_confirm), text.getText().toString());
		StartFlow.draw(lock, PATTERN);
		StartFlow.assertOpens(MainActivity.class, StartFlow.nextStarted());
	}

	private GestureLoginActivity startWithGesture() {
		// Starts the app the way the launcher would. The next intent StartActivity records must be
		// the gesture login, not the password login.
		StartFlow.open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent gesture = StartFlow.nextStarted();
		StartFlow.assertOpens(GestureLoginActivity.class, gesture);
		// Robolectric only records started intents, so the recorded one is opened here as a new
		// activity.
		return StartFlow.open(GestureLoginActivity.class, gesture);
	}

	/** The pattern drawn twice is saved and turns gesture login on; the next start logs in by gesture. */
	@Test
	public void setGestureThenLogInByGesture() {
		setGesture("wangwu");
		assertTrue(prefs().getBoolean("gesture", false));
		assertTrue(prefs().getBoolean("alSet", false));

		GestureLoginActivity gesture = startWithGesture();
		View lock = gesture.findViewById(R.id.gesturepwd_unlock_lockview);
		TextView text = gesture.findViewById(R.id.gesturepwd_unlock_text);
		StartFlow.draw(lock, OTHER);
		// One wrong pattern leaves four more tries, so five wrong draws are allowed in all, which
		// the next test relies on.
		assertEquals("密 码 错 误，还 可 以 再 输 入 4 次", text.getText().toString());
		StartFlow.draw(lock, PATTERN);
		assertEquals(" 验 证 成 功 ", text.getText().toString());
		Intent home = StartFlow.nextStarted();
		StartFlow.assertOpens(MainActivity.class, home);
		// The home intent carries the same 4-entry listMap that the password login passes in
		// LoginTest.
		assertEquals(4, ((java.util.List<?>) home.getSerializableExtra("listMap")).size());
	}

	/** Five wrong patterns lock the pattern for 30 seconds. */
	@Test
	public void fiveWrongPatternsLockFor30Seconds() {
		setGesture("wangwu");
		GestureLoginActivity gesture = startWithGesture();
		View lock = gesture.findViewById(R.id.gesturepwd_unlock_lockview);
		// Five wrong draws use up all the tries counted down from 4 in the test above.
		for (int i = 0; i < 5; i++) {
			StartFlow.draw(lock, OTHER);
		}
		// Three seconds of looper time let the delayed lock work run. The later 31 seconds pass
		// the 30-second lock, after which the view is enabled again.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(lock.isEnabled());
		assertTrue(((TextView) gesture.findViewById(R.id.gesturepwd_unlock_text)).getText().toString()
				.contains("帐 号 将 锁 死 30 秒"));
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertTrue(lock.isEnabled());
	}

	/** A forgotten gesture: the account and password are checked again, then a new pattern is set. */
	@Test
	public void forgottenGestureIsResetAfterThePassword() {
		setGesture("wangwu");
		GestureLoginActivity gesture = startWithGesture();
		gesture.findViewById(R.id.gesturelogin_forget_gesturepassword).performClick();
		Intent resetIntent = StartFlow.nextStarted();
		StartFlow.assertOpens(ResetGestureActivity.class, resetIntent);
		ResetGestureActivity reset = StartFlow.open(ResetGestureActivity.class, resetIntent);
		View next = reset.findViewById(R.id.resetgesture_next);
		// Each click with a missing or mismatched field only shows a toast. The order is: empty
		// account, an account other than the one bound by setGesture, then an empty password.
		next.performClick();
		assertEquals("请填写登录帐号", ShadowToast.getTextOfLatestToast());
		StartFlow.type(reset, R.id.resetgesture_account, "lisi");
		next.performClick();
		assertEquals("您输入的登录帐号与绑定的账号不一致！", ShadowToast.getTextOfLatestToast());
		StartFlow.type(reset, R.id.resetgesture_account, "wangwu");
		next.performClick();
		assertEquals("请填写登录密码", ShadowToast.getTextOfLatestToast());
		StartFlow.type(reset, R.id.resetgesture_password, "123456");
		next.performClick();

		Intent only = StartFlow.nextStarted();
		StartFlow.assertOpens(OnlyGestureActivity.class, only);
		// ActivityType tells the set-up screen that it came from the reset path.
		assertEquals("ResetGestureActivity", only.getStringExtra("ActivityType"));
		OnlyGestureActivity setup = StartFlow.open(OnlyGestureActivity.class, only);
		View lock = setup.findViewById(R.id.gesturepwd_create_lockview);
		// Unlike the first set-up, this screen gets a valid four-cell pattern right away, so the
		// two draws save it.
		StartFlow.draw(lock, OTHER);
		StartFlow.draw(lock, OTHER);
		StartFlow.assertOpens(MainActivity.class, StartFlow.nextStarted());
		// A fresh LockPatternUtils reads the stored pattern. OTHER's index 3 must match Cell.of(1,
		// 0), 6 must match (2, 0) and 7 must match (2, 1), so index i is Cell.of(i / 3, i % 3).
		LockPatternUtils saved = new LockPatternUtils(app);
		assertTrue(saved.checkPattern(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0),
				LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1))));
	}
}
