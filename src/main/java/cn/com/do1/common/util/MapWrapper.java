/*
 * A fluent wrapper around a String-keyed map for preparing values for display. It prepends or
 * appends text, taken literally or from a string resource. It can also replace a value based on an
 * equality test or wrap a value in an HTML font tag. Typed getters read values back with defaults.
 * Mutating methods return this, so calls can be chained. A map passed in is used directly rather
 * than copied, so changes appear in the caller's map too.
 */
package cn.com.do1.common.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 对Map jdk原生集合的一些方法做 特殊处理的类
 */
public class MapWrapper {

	private Map<String, Object> dataMap;

	/**
	 * Used only to look up string resources. It stays null with the no-argument constructor, so
	 * the resource-id methods need one of the other constructors.
	 */
	private Context context;

	public MapWrapper(Context context, Map<String, Object> paramMap) {
		this.context = context;
		// setMap puts an empty HashMap in place of a null map.
		this.setMap(paramMap);
	}

	public MapWrapper(Context context) {
		this.dataMap = new HashMap<String, Object>();
		this.context = context;
	}
	
	public MapWrapper () {
		this.dataMap = new HashMap<String, Object>();
	}
	
	
	/**
	 * 向dataMap的value后面附加值
	 * 
	 * @param key
	 * @param appendValue
	 */
	public MapWrapper append(String key, String appendValue) {
		wrapValue(key, "", appendValue);
		return this;
	}

	/**
	 * 向dataMap的value前面添加文本值
	 * 
	 * @param key
	 * @param frontValue
	 */
	public MapWrapper addFront(String key, String frontValue) {
		wrapValue(key, frontValue, "");
		return this;
	}

	public MapWrapper addFront(String key, int frontId) {
		wrapValue(key, frontId, "");
		return this;
	}

	public MapWrapper wrapValue(String key, String labelValue, String appandValue) {
		Object value = dataMap.get(key);
		// Keys that are missing or hold null are left alone and no entry is created. For example,
		// value 5 with label "共" and suffix "件" becomes "共5件".
		if (value != null) {
			dataMap.put(key, labelValue + value + appandValue);
		}
		return this;
	}

	/**
	 * 判断key对应的value是否等于ifValue，做改变value处理
	 * 
	 * @param key
	 * @param ifValue
	 * @param trueValue
	 * @param falseValue
	 * @return
	 */
	public MapWrapper changeValueIf(String key, String ifValue, String trueValue, String falseValue) {
		Object value = dataMap.get(key);
		// Any value not equal to ifValue, including a missing key, gets falseValue, so the key is
		// always written. For example, with ifValue "1", true "是" and false "否", a stored "1"
		// becomes "是" and anything else becomes "否".
		if (value != null && value.equals(ifValue)) {
			dataMap.put(key, trueValue);
		} else {
			dataMap.put(key, falseValue);
		}
		return this;
	}
	
	
	public MapWrapper wrapValue(String key, int labelId, String appandValue) {
		// Resources.getString throws Resources.NotFoundException for an id that does not exist.
		String labelValue = context.getResources().getString(labelId);
		wrapValue(key, labelValue, appandValue);
		return this;

	}

	public MapWrapper put(String key, Object value) {
		dataMap.put(key, value);
		return this;
	}
	
	public MapWrapper copy (String key, String newKey) {
		// A missing source key copies null, which still creates newKey.
		put(newKey, getValue(key));
		return this;
	}

	public Object getValue(String key) {
		return dataMap.get(key);
	}
	
	public int getIntValue(String key, int defaultValue) {
		Object value = getValue(key);
		// A stored value must be an Integer, otherwise the cast throws ClassCastException. Only a
		// missing or null value yields the default.
		return value != null ? (Integer) value : defaultValue;
	}
	
	public int getIntValue(String key) {
		return getIntValue(key, 0);
	}
	
	public float getFloatValue(String key, float defaultValue) {
		Object value = getValue(key);
		// A stored value must be a Float; a Double or Integer throws ClassCastException.
		return value != null ? (Float) value : defaultValue;
	}
	
	public float getFloatValue(String key) {
		return getFloatValue(key, 0);
	}

	public double getDoubleValue(String key, double defaultValue) {
		Object value = getValue(key);
		if (value != null) {
			// A Double is returned as is. Any other type is parsed from its toString, so the
			// Integer 2 gives 2.0, "3.5" gives 3.5, and non-numeric text throws
			// NumberFormatException.
			if (value.getClass() == Double.class) {
				defaultValue = (Double) value;
			} else {
				defaultValue =  Double.parseDouble(value.toString());
			}
			
		}
		return defaultValue;
	}
	
	public double getDoubleValue(String key) {
		return getDoubleValue(key, 0);
	}
	
	public String getStringValue(String key, String defaultValue) {
		String result = defaultValue;
		Object value = getValue(key);
		if (value != null) {
			// A non-String value throws ClassCastException instead of being converted.
			result = (String) value;
		}
		return result;
	}

	public String getStringValue(String key) {
		return getStringValue(key, "");
	}

	public MapWrapper wrapFontColor(String key, String color) {
		Object value = dataMap.get(key);
		if (value != null) {
			dataMap.put(key, fontColor(color, value));
		}

		return this;

	}

	public static String fontColor(String color, Object value) {
		// For example, fontColor("#ff0000", 12) returns "<font color='#ff0000'>12</font>".
		return "<font color='" + color + "'>" + value + "</font>";
	}

	/**
	 * @return the dataMap
	 */
	public Map<String, Object> getMap() {
		// Returns the live backing map, so edits through it affect this wrapper.
		return dataMap;
	}

	public void setMap(Map<String, Object> paramMap) {

		if (paramMap != null) {
			this.dataMap = paramMap;
		} else {
			this.dataMap = new HashMap<String, Object>();
		}
	}

}
