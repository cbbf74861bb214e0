/*
 * Binds the current device to the logged-in user, then removes the binding, checking the server's
 * user record each time. The permission and a fixed device id are set first so the app can read
 * and send the id. The user record from StartFlow.user is a live object that the server changes,
 * and the finally block clears its "imei" so later tests see the user unbound.
 */
package cn.com.do1.zjoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.BindRemoveActivity;
import cn.com.do1.zjoa.qyoa.activity2.BindSettingActivity;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding this device while logged in, and removing the binding with the password and the shown code. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

	/**
	 * The application whose permissions and telephony service are shadowed.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deviceIsBoundThenTheBindingIsRemoved() throws Exception {
		// Without this permission the app could not read the device id set on the next line.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000099");
		StartFlow.chooseUnit("SFSRMZF");
		Intent login = StartFlow.login("lisi", "123456");
		JSONObject lisi = StartFlow.user("lisi");
		try {
			ActivityController<MainActivity> home = org.robolectric.Robolectric.buildActivity(MainActivity.class,
					new Intent(app, MainActivity.class).putExtras(login)).setup();
			TextView entry = home.get().findViewById(R.id.bind_setting);
			entry.performClick();
			BindSettingActivity bind = StartFlow.open(BindSettingActivity.class, StartFlow.nextStarted());
			bind.findViewById(R.id.btn_bind).performClick();
			// Here the positive button confirms the binding.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			StartFlow.waitForToast("绑定设备成功！");
			assertTrue(bind.isFinishing());
			// The server stored exactly the id set on the shadowed TelephonyManager.
			assertEquals("860000000000099", lisi.getString("imei"));

			// Pausing and resuming makes the home screen refresh the entry, whose label now offers
			// removal.
			home.pause().resume();
			assertEquals("解除设备绑定", entry.getText().toString());
			entry.performClick();
			BindRemoveActivity remove = StartFlow.open(BindRemoveActivity.class, StartFlow.nextStarted());
			// "12345" does not match the password, so it is rejected before the code is checked.
			StartFlow.type(remove, R.id.password, "12345");
			remove.findViewById(R.id.bind_bt).performClick();
			assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
			StartFlow.type(remove, R.id.password, "123456");
			StartFlow.type(remove, R.id.checkcode, "x");
			remove.findViewById(R.id.bind_bt).performClick();
			assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
			// The expected code is the one shown on screen in randomCode, typed back unchanged.
			StartFlow.type(remove, R.id.checkcode, ((TextView) remove.findViewById(R.id.randomCode)).getText().toString());
			remove.findViewById(R.id.bind_bt).performClick();
			StartFlow.waitForToast("解绑成功");
			assertTrue(remove.isFinishing());
			// Locally the bind flag is "0", and on the server the "imei" key is removed, not just
			// emptied.
			assertEquals("0", Constants.getUserbind());
			assertFalse(lisi.has("imei"));
		} finally {
			lisi.remove("imei");
		}
	}
}
