/*
 * Covers the logged-out password reset and device unbinding, which both send an SMS code and then
 * act on it. The code the server sent is read straight from its "platform" data, so each test
 * types the real code. The server's user records are live objects changed by these requests, and
 * each finally block puts back the password or imei so other tests see the starting data.
 */
package cn.com.do1.zjoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import cn.com.do1.zjoa.qyoa.activity2.ForgetPsdActivity;
import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;
import cn.com.do1.zjoa.qyoa.activity2.UnBindActivity;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password (SMS code, new password) and removing the device binding while logged out. */
@RunWith(RobolectricTestRunner.class)
public class ForgetAndUnbindTest {

	/**
	 * The application whose saved preferences the reset must update.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the latest code stored for the user under "smsCodes"; it throws JSONException if no
	 * code has been sent, so call it only after the send toast.
	 */
	private String smsCode(String user) throws Exception {
		return StartFlow.server().store().data("platform").getJSONObject("smsCodes").getString(user);
	}

	/** From the login screen: an SMS code, then a new password that the server and the saved login take. */
	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		// Only the unit is chosen; no one logs in, since this flow starts at the login screen.
		StartFlow.chooseUnit("SFSRMZF");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_psd).performClick();
		ForgetPsdActivity forget = StartFlow.open(ForgetPsdActivity.class, StartFlow.nextStarted());
		JSONObject lisi = StartFlow.user("lisi");
		try {
			StartFlow.type(forget, R.id.username, "lisi");
			forget.findViewById(R.id.bt_code).performClick();
			// The toast shows the user's phone number masked.
			StartFlow.waitForToast("验证码已发送至138****0002");
			StartFlow.type(forget, R.id.checkcode, smsCode("lisi"));
			StartFlow.type(forget, R.id.newPassword, "654321");
			StartFlow.type(forget, R.id.confirmPassword, "654321");
			forget.findViewById(R.id.btn_ok).performClick();
			StartFlow.waitForToast("重置密码成功");
			assertTrue(forget.isFinishing());
			assertEquals("654321", lisi.getString("password"));
			// The reset also rewrites the password saved in the app's preferences, keyed by the
			// package name.
			assertEquals("654321", new SharedPreferencesUtil(app, app.getPackageName()).getString("password", ""));

			// a password with '&' reaches the server whole
			ForgetPsdActivity again = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
			StartFlow.type(again, R.id.username, "lisi");
			again.findViewById(R.id.bt_code).performClick();
			StartFlow.waitForToast("验证码已发送至138****0002");
			StartFlow.type(again, R.id.checkcode, smsCode("lisi"));
			StartFlow.type(again, R.id.newPassword, "ab&c12");
			StartFlow.type(again, R.id.confirmPassword, "ab&c12");
			again.findViewById(R.id.btn_ok).performClick();
			// Finishing is awaited instead of a toast, because the latest toast would still read
			// the same as the first reset.
			Poll.until("the second reset", again::isFinishing);
			assertEquals("ab&c12", lisi.getString("password"));
		} finally {
			// Restores the password the other tests log in with.
			lisi.put("password", "123456");
		}
	}

	@Test
	public void forgottenPasswordChecks() throws Exception {
		StartFlow.chooseUnit("SFSRMZF");
		ForgetPsdActivity forget = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
		View code = forget.findViewById(R.id.bt_code);
		View ok = forget.findViewById(R.id.btn_ok);
		code.performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		StartFlow.type(forget, R.id.username, "zhangsan");
		code.performClick();
		StartFlow.waitForToast("验证码已发送至138****0001");
		ok.performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		StartFlow.type(forget, R.id.newPassword, "654321");
		StartFlow.type(forget, R.id.confirmPassword, "654320");
		ok.performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		StartFlow.type(forget, R.id.confirmPassword, "654321");
		StartFlow.type(forget, R.id.checkcode, "000000x");
		ok.performClick();
		// "000000x" cannot equal the code the server sent, so it is rejected.
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		StartFlow.type(forget, R.id.checkcode, smsCode("zhangsan"));
		StartFlow.type(forget, R.id.username, "lisi");
		ok.performClick();
		// The code is correct but was sent for zhangsan, and changing the username to lisi is
		// refused.
		assertEquals("发送短信的用户名不一致", ShadowToast.getTextOfLatestToast());
		// None of the failed attempts changed the server password.
		assertEquals("123456", StartFlow.user("zhangsan").getString("password"));
	}

	/** From the login screen: the SMS code removes the account's device binding. */
	@Test
	public void deviceBindingIsRemovedWhileLoggedOut() throws Exception {
		StartFlow.chooseUnit("SFSRMZF");
		JSONObject wangwu = StartFlow.user("wangwu");
		// Saved so the finally block can restore wangwu's binding.
		String imei = wangwu.getString("imei");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.unbind).performClick();
			UnBindActivity unbind = StartFlow.open(UnBindActivity.class, StartFlow.nextStarted());
			View send = unbind.findViewById(R.id.code_bt);
			View ok = unbind.findViewById(R.id.bind_bt);
			send.performClick();
			assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
			StartFlow.type(unbind, R.id.username, "wangwu");
			send.performClick();
			StartFlow.waitForToast("验证码已发送至138****0003");
			// "1" is not the sent code, so the request is refused.
			StartFlow.type(unbind, R.id.checkcode, "1");
			ok.performClick();
			assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
			StartFlow.type(unbind, R.id.checkcode, smsCode("wangwu"));
			// The code belongs to wangwu, so any other username is refused before unbinding.
			StartFlow.type(unbind, R.id.username, "lisi");
			ok.performClick();
			assertEquals("发送短信的用户名不一致", ShadowToast.getTextOfLatestToast());
			StartFlow.type(unbind, R.id.username, "wangwu");
			ok.performClick();
			StartFlow.waitForToast("解绑成功");
			assertTrue(unbind.isFinishing());
			// The server removed the "imei" key from wangwu's record.
			assertFalse(wangwu.has("imei"));
		} finally {
			wangwu.put("imei", imei);
		}
	}
}
