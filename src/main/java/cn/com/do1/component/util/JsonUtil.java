/*
 * Converts org.json objects into plain maps and lists, one level deep. Null input gives an empty,
 * modifiable result rather than null, and keys keep the iteration order of the JSON object.
 */
package cn.com.do1.component.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON转换工具类. Nested arrays and objects stay JSONArray/JSONObject in the maps.
 */
public class JsonUtil {

	public static Map<String, Object> json2Map(JSONObject json) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (json == null) {
			return map;
		}
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String key = it.next();
			// opt keeps JSONObject.NULL as a value; MapUtil reads it back as null.
			map.put(key, json.opt(key));
		}
		return map;
	}

	/** One map per object element of the array. */
	public static List<Map<String, Object>> jsonArray2List(JSONArray array) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not objects, such as numbers or nested arrays, are skipped, so the
			// list can be shorter than the array.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(json2Map(item));
			}
		}
		return list;
	}

	public static List<Map<String, Object>> jsonArray2List(String json) throws JSONException {
		// Throws JSONException when the text is not a JSON array.
		return jsonArray2List(new JSONArray(json));
	}
}
