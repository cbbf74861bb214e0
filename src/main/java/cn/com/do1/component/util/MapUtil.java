/*
 * Reads values from string-keyed maps, treating JSONObject.NULL like an absent key and converting
 * to the type of a given default.
 */
package cn.com.do1.component.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * Map取值工具类
 */
public class MapUtil {

	/** The value under key; null when absent or JSON null. */
	public static Object getValueFromMap(Map<String, ?> map, String key) {
		if (map == null) {
			return null;
		}
		Object value = map.get(key);
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * The value under key in the type of the default (JSON numbers come as Integer/Long, so a
	 * String default gives their text and a number default parses text); the default when absent
	 * or not convertible. A null default returns the value as it is.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValueFromMap(Map<String, ?> map, String key, T defaultValue) {
		Object value = getValueFromMap(map, key);
		if (value == null) {
			return defaultValue;
		}
		// Example: Integer 5 with default 0 is returned as is; the same value with default ""
		// gives "5".
		if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
			return (T) value;
		}
		try {
			if (defaultValue instanceof String) {
				return (T) String.valueOf(value);
			}
			String text = String.valueOf(value).trim();
			if (defaultValue instanceof Integer) {
				// Numbers are narrowed, so 3.7 with an Integer default gives 3. Text is trimmed
				// and parsed, so " 12 " gives 12, while "abc" falls back to the default.
				return (T) (value instanceof Number ? (Object) ((Number) value).intValue() : (Object) Integer.valueOf(text));
			}
			if (defaultValue instanceof Long) {
				return (T) (value instanceof Number ? (Object) ((Number) value).longValue() : (Object) Long.valueOf(text));
			}
			if (defaultValue instanceof Double) {
				return (T) (value instanceof Number ? (Object) ((Number) value).doubleValue() : (Object) Double.valueOf(text));
			}
			if (defaultValue instanceof Boolean) {
				// Only "true" in any letter case gives true; any other text gives false, not the
				// default.
				return (T) Boolean.valueOf(text);
			}
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		// Defaults of other types, for example Float, always come back unchanged when the value's
		// class differs.
		return defaultValue;
	}
}
