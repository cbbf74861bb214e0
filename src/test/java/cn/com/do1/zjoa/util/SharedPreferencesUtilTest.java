package cn.com.do1.zjoa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.com.do1.zjoa.R;

import com.zj.util.UlitHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	/**
	 * A setting stored encoded (as the company list and login screens store it) reads back
	 * plain through getLocalInfo (as Constants reads it) and through getString; the same value
	 * encoded twice gives two texts; a value stored DES/ECB-encoded by an earlier version still
	 * reads plain; a plain entry stays as stored; a missing one gives the default.
	 */
	@Test
	public void storedSettingRoundTrip() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String desKey = context.getString(R.string.deskey);
		SharedPreferencesUtil util = new SharedPreferencesUtil(context, context.getPackageName());
		util.putString("sysDomain", UlitHelp.desCrypto("127.0.0.1:18089", desKey));
		util.putString("userName", UlitHelp.desCrypto("张三", desKey));
		util.putString("push_status", "1");
		assertNotEquals(UlitHelp.desCrypto("张三", desKey), UlitHelp.desCrypto("张三", desKey));
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(desKey.getBytes("UTF-8"), 8), "DES"));
		util.putString("oaType", Base64.encodeToString(des.doFinal("2".getBytes("UTF-8")), Base64.NO_WRAP));
		util.commit();

		SharedPreferences raw = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		assertNotEquals("127.0.0.1:18089", raw.getString("sysDomain", null));
		assertEquals("127.0.0.1:18089", UlitHelp.getLocalInfo(raw, "sysDomain", desKey, ""));
		assertEquals("def", UlitHelp.getLocalInfo(raw, "oaDomain", desKey, "def"));

		SharedPreferencesUtil again = new SharedPreferencesUtil(context, context.getPackageName());
		assertEquals("张三", again.getString("userName", ""));
		assertEquals("2", again.getString("oaType", ""));
		assertEquals("1", again.getString("push_status", "0"));
		assertEquals("0", again.getString("absent", "0"));
	}
}
