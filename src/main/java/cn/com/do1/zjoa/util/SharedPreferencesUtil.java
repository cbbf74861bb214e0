/*
 * Wraps one private preferences file and one editor created up front. Every put only stages a
 * change on that editor, and nothing is written until commit().
 */
package cn.com.do1.zjoa.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.do1.zjoa.R;

import com.zj.util.UlitHelp;

/**
 * One preferences file. Values are stored as given (callers encode with UlitHelp.desCrypto
 * themselves); getString hands back the decoded value, or the stored text when it is not encoded.
 */
public class SharedPreferencesUtil {
	private final Context context;
	private final SharedPreferences preferences;
	private final SharedPreferences.Editor editor;

	public SharedPreferencesUtil(Context context, String name) {
		this.context = context;
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		this.editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		String value = preferences.getString(key, null);
		if (value == null) {
			return defValue;
		}
		// Only strings go through desDecrypt with R.string.deskey; booleans and longs are read
		// back raw.
		String plain = UlitHelp.desDecrypt(value, context.getString(R.string.deskey));
		return plain != null ? plain : value;
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
	}

	public void commit() {
		// commit writes synchronously on the calling thread and applies all staged puts together.
		editor.commit();
	}
}
