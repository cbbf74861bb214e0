/*
 * Stores one gesture pattern in private preferences and checks drawn patterns against it by
 * comparing their encoded strings.
 */
package com.zj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zj.view.LockPatternView;

import java.util.List;

/**
 * The saved gesture pattern: its cells as "row,column" pairs joined by ';' in private
 * preferences.
 */
public class LockPatternUtils {
	private static final String PREFERENCES = "lock_pattern";
	private static final String KEY_PATTERN = "pattern";

	private final SharedPreferences preferences;

	public LockPatternUtils(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// commit writes synchronously before returning; saving again overwrites the previous
		// pattern.
		preferences.edit().putString(KEY_PATTERN, patternToString(pattern)).commit();
	}

	/** True when a pattern is saved and the drawn one is the same. */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = preferences.getString(KEY_PATTERN, null);
		// Order matters: (0,0),(0,1) encodes as "0,0;0,1;", so the reverse order does not match. A
		// null drawn pattern, or no saved pattern, gives false.
		return saved != null && pattern != null && saved.equals(patternToString(pattern));
	}

	private static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder text = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			text.append(cell.getRow()).append(',').append(cell.getColumn()).append(';');
		}
		return text.toString();
	}
}
