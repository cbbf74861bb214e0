/*
 * Sits between HttpRequest's requestSuccess callback and four typed callbacks that the subclass
 * implements. Every answer ends in exactly one of them.
 */
package cn.com.do1.zjoa.util;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpRequest that reads the answer {"result":"1","desc":...,"data":...}: a data array goes to
 * success(List), a data object to success(Map) (nested arrays and objects as lists and maps),
 * no data to success(flag, desc); another result to error(result, desc, flag). An answer that
 * is not JSON is handed to success(flag, text).
 */
public abstract class CommonHttpRequest extends HttpRequest {
	private static final String SUCCESS_CODE = "1";

	public CommonHttpRequest(Activity activity) {
		super(activity);
	}

	public abstract void success(int flag, String msg);

	public abstract void success(Map<String, Object> mapData, int flag);

	public abstract void success(List<Map<String, Object>> listData, int flag);

	public abstract void error(String errorCode, String desc, int flag);

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(String response, int flag) {
		JSONObject json;
		try {
			// Text that is not a JSON object, such as a bare "OK", goes to success(flag, "OK")
			// unchanged.
			json = new JSONObject(response);
		} catch (JSONException e) {
			success(flag, response);
			return;
		}
		String desc = json.optString("desc");
		// A missing result reads as an empty string and so counts as an error. For example,
		// {"result":"0","desc":"x"} calls error("0", "x", flag).
		if (!SUCCESS_CODE.equals(json.optString("result"))) {
			error(json.optString("result"), desc, flag);
			return;
		}
		// {"result":"1","data":[{"a":1}]} becomes a list holding one map {a=1}. Data that is
		// missing, null, a string or a number falls through to success(flag, desc).
		Object data = toJava(json.opt("data"));
		if (data instanceof List) {
			success((List<Map<String, Object>>) data, flag);
		} else if (data instanceof Map) {
			success((Map<String, Object>) data, flag);
		} else {
			success(flag, desc);
		}
	}

	/**
	 * Converts a JSON value recursively. Objects become LinkedHashMaps that keep key order, arrays
	 * become ArrayLists, JSON null becomes null, and other values are returned as they are.
	 */
	private static Object toJava(Object value) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> it = object.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, toJava(object.opt(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.opt(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
