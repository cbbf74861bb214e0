/*
 * Encodes and decodes stored strings with DES, and builds view intents for attachment files.
 * desCrypto and desDecrypt share cipher(), so a value can be read back only with the same key
 * text. getLocalInfo reads a SharedPreferences entry and decodes it. When the entry does not
 * decode, it falls back to the raw stored text.
 */
package com.zj.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encoding of locally stored values (DES/ECB/PKCS5Padding, key = the first 8 UTF-8 bytes of
 * the key text, Base64 text without line breaks) and opening of attachment files.
 */
public class UlitHelp {

	/** The encoded text of data; null stays null. */
	public static String desCrypto(String data, String key) {
		if (data == null) {
			return null;
		}
		try {
			// PKCS5 padding fills the UTF-8 bytes up to whole 8-byte blocks: a 5-byte input
			// becomes one 8-byte block (12 Base64 characters), and an 8-byte input becomes two
			// blocks (24 characters).
			byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			// Failures are rethrown unchecked instead of returning null, so a null result only
			// ever comes from null input.
			throw new IllegalStateException(e);
		}
	}

	/** The plain text of a desCrypto result; null when data is not one. */
	public static String desDecrypt(String data, String key) {
		try {
			byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			// Every failure (bad Base64, wrong key, bad padding) is treated as "not an encoded
			// value" and yields null.
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// Only the first 8 bytes of the key's UTF-8 form are used, so key texts that agree in
		// those bytes act as the same key.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES"));
		return cipher;
	}

	/** The decoded value stored under key, or defValue when nothing is stored. */
	public static String getLocalInfo(SharedPreferences preferences, String key, String desKey, String defValue) {
		String value = preferences.getString(key, null);
		if (value == null) {
			return defValue;
		}
		String plain = desDecrypt(value, desKey);
		// Values that were stored without encoding do not decode and are returned as stored, so
		// both encoded and plain entries can be read.
		return plain != null ? plain : value;
	}

	/** 打开附件: a view intent for the file with the given MIME type. */
	public static Intent opentAttatchmentFile(String path, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		return intent;
	}

	/**
	 * True when at least one activity can take the intent, so callers can check before starting it
	 * and avoid ActivityNotFoundException.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
