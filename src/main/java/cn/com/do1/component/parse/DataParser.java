/*
 * Base for answer parsers: subclasses implement parseData for a request id and a raw answer, and
 * the helpers delegate to JsonUtil and MapUtil.
 */
package cn.com.do1.component.parse;

import cn.com.do1.component.util.JsonUtil;
import cn.com.do1.component.util.MapUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 数据解析器: turns one answer into a ResultObject.
 */
public abstract class DataParser<T> {

	/**
	 * DefaultAjaxCallBack treats a null or unsuccessful result as a failure.
	 */
	public abstract ResultObject parseData(int requestId, T data);

	protected Map<String, Object> json2Map(JSONObject json) {
		return JsonUtil.json2Map(json);
	}

	protected List<Map<String, Object>> jsonArray2List(JSONArray array) {
		return JsonUtil.jsonArray2List(array);
	}

	protected <V> V getValueFromMap(Map<String, Object> map, String key, V defaultValue) {
		return MapUtil.getValueFromMap(map, key, defaultValue);
	}
}
