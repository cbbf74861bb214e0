package com.zj.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of locally stored values (AES/GCM with a random 12-byte IV before the cipher text,
 * key = SHA-256 of the UTF-8 key text, Base64 text without line breaks; values stored earlier as
 * DES/ECB/PKCS5Padding with the first 8 key bytes still read) and opening of attachment files.
 */
public class UlitHelp {
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The encoded text of data; null stays null. */
	public static String desCrypto(String data, String key) {
		if (data == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8"));
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + bytes.length);
			System.arraycopy(bytes, 0, out, IV_LENGTH, bytes.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain text of a desCrypto result or of an earlier DES-stored value; null when data is neither. */
	public static String desDecrypt(String data, String key) {
		try {
			byte[] raw = Base64.decode(data, Base64.NO_WRAP);
			byte[] bytes;
			try {
				bytes = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(raw, IV_LENGTH))
						.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
			} catch (Exception e) {
				bytes = legacyCipher(key).doFinal(raw);
			}
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	/** Decodes values stored before AES: DES/ECB/PKCS5Padding with the first 8 key bytes. */
	private static Cipher legacyCipher(String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES"));
		return cipher;
	}

	/** The decoded value stored under key, or defValue when nothing is stored. */
	public static String getLocalInfo(SharedPreferences preferences, String key, String desKey, String defValue) {
		String value = preferences.getString(key, null);
		if (value == null) {
			return defValue;
		}
		String plain = desDecrypt(value, desKey);
		return plain != null ? plain : value;
	}

	/** 打开附件: a view intent for the file with the given MIME type. */
	public static Intent opentAttatchmentFile(String path, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		return intent;
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
