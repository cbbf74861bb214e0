/*
 * The encoding is deterministic: the same text and key always give the same Base64 string.
 */
package cn.com.do1.zjoa.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES encoding of the arguments sent to the platform: DESede/ECB/PKCS5Padding with the 24
 * UTF-8 bytes of the key, Base64 text (no line breaks).
 */
public class SecurityDes3Util {

	public static String encode(String plainText, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// A key whose UTF-8 bytes are not a valid DESede key length makes init throw. All failures
		// propagate to the caller.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
