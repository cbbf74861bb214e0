/*
 * Formats the current time and parses date text. Each call uses a fresh SimpleDateFormat in the
 * default locale and time zone.
 */
package cn.com.do1.zjoa.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {
	/**
	 * Tried longest first, though any order would work because a match must consume the whole
	 * text.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** Now in the pattern; digits in the pattern stay as written ("yyyy-MM-dd 08:00"). */
	public static String getNowDateStr(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Reads "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss"; null for anything else. */
	public static Date string2Date(String text) {
		if (text == null) {
			return null;
		}
		text = text.trim();
		for (String pattern : PATTERNS) {
			ParsePosition position = new ParsePosition(0);
			Date date = new SimpleDateFormat(pattern).parse(text, position);
			// The index check rejects partial matches. Text with hours and minutes but no seconds
			// fails the first pattern and is taken by the second. Trailing characters make every
			// pattern fail.
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}
}
