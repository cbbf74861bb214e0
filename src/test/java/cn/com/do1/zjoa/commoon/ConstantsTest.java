/*
 * Checks that the application Robolectric builds from the manifest is Constants, with its database
 * manager ready. It then stores encrypted settings the way the app keeps them and runs onCreate
 * again. That shows the start-up reads and decrypts the stored unit into Constants.SETTING and
 * derives both the base URL and the service URL from the stored domain.
 */
package cn.com.do1.zjoa.commoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;

import com.zj.util.UlitHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	/** The manifest's application is Constants; its start reads the stored unit and builds the URLs. */
	@Test
	public void startsFromTheManifestAndReadsTheStoredUnit() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof Constants);
		assertNotNull(Constants.dbManager);

		String key = app.getString(R.string.deskey);
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app, app.getPackageName());
		// Each value is DES-encrypted with the deskey resource, since start-up decrypts what it
		// reads; commit must come before the onCreate below.
		prefs.putString("oaDomain", UlitHelp.desCrypto("127.0.0.1:18089", key));
		prefs.putString("oaType", UlitHelp.desCrypto("2", key));
		prefs.putString("deptName", UlitHelp.desCrypto("示范市财政局", key));
		prefs.commit();
		// A second onCreate, after the one made at application start, makes Constants re-read the
		// preferences just written.
		app.onCreate();

		assertEquals("2", Constants.SETTING.getOaType());
		assertEquals("示范市财政局", Constants.SETTING.getDeptName());
		assertEquals("http://127.0.0.1:18089", Constants.getURL());
		// oaVersion defaults to "1" (java): the service path chosen for it must survive.
		assertEquals("http://127.0.0.1:18089/mobile", Constants.getServerUrl());
	}
}
