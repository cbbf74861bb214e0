/*
 * Turns JSON response text into ResultObject values. Each parse method converts the top-level
 * object to a map and handles its keys one at a time. A data array becomes a list of maps, a data
 * object becomes one data map, and page_count becomes the page total. In all methods but
 * parseNewsData, any other key is copied into the result's own map. The methods differ mainly in
 * which key and value mark success. Any error is printed, and the result keeps whatever was set
 * before it.
 */
package cn.com.do1.zjoa.widget2;

import android.text.TextUtils;

import cn.com.do1.common.util.Log;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultDataParser extends DataParser<String> {
	private static DefaultDataParser sInstance = null;

	/**
	 * Success means result reads as the string 1; requestId is not used. For example,
	 * {"result":"1","data":[{..},{..}],"page_count":"4","msg":"ok"} gives two rows, a page total
	 * of 4, and msg stored under its own key.
	 */
	@Override
	public ResultObject parseData(int requestId, String data) {
		Log.d("请求结果：" + data);
		ResultObject result = new ResultObject();
		if (!TextUtils.isEmpty(data)) {
			try {
				Map<String, Object> resultMap = json2Map(NBSJSONObjectInstrumentation.init(data));
				for (String key : resultMap.keySet()) {
					if ("result".equals(key)) {
						result.setSuccess(getValueFromMap(resultMap, key, "0").equals("1"));
					} else if ("data".equals(key)) {
						Object dataObject = getValueFromMap(resultMap, key, null);
						if (dataObject instanceof JSONArray) {
							List<Map<String, Object>> listMap = jsonArray2List((JSONArray) dataObject);
							result.addListMap(listMap);
						} else if (dataObject instanceof JSONObject) {
							Map<String, Object> dataMap = json2Map((JSONObject)dataObject);
							result.addDataMap(dataMap);
						}
					} else if ("page_count".equals(key)) {
						// page_count is read as a string and then parsed. A non-numeric value
						// throws, the generic catch prints it, and the remaining keys are skipped.
						result.setTotalPage(Integer.parseInt(getValueFromMap(resultMap, key, "-1")));
					} else {
						Object value = getValueFromMap(resultMap, key, null);
						result.put2Map(key, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Walks the keys the same way as parseData, but success means code equals 0. When the code key
	 * is absent, setSuccess is never called.
	 */
	public ResultObject parse2Data(String data) {
		Log.d("请求结果：" + data);
		ResultObject result = new ResultObject();
		if (!TextUtils.isEmpty(data)) {
			try {
				Map<String, Object> resultMap = json2Map(NBSJSONObjectInstrumentation.init(data));
				for (String key : resultMap.keySet()) {
					if ("code".equals(key)) {
						result.setSuccess(getValueFromMap(resultMap, key, 0) == 0);
					} else if ("data".equals(key)) {
						Object dataObject = getValueFromMap(resultMap, key, null);
						if (dataObject instanceof JSONArray) {
							List<Map<String, Object>> listMap = jsonArray2List((JSONArray) dataObject);
							result.addListMap(listMap);
						} else if (dataObject instanceof JSONObject) {
							Map<String, Object> dataMap = json2Map((JSONObject)dataObject);
							result.addDataMap(dataMap);
						}
					} else if ("page_count".equals(key)) {
						result.setTotalPage(Integer.parseInt(getValueFromMap(resultMap, key, "-1")));
					} else {
						Object value = getValueFromMap(resultMap, key, null);
						result.put2Map(key, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Only NewsList is read. Its presence alone sets success, even if it is neither an array nor
	 * an object, and all other keys are ignored.
	 */
	public ResultObject parseNewsData(String data) {
		ResultObject result = new ResultObject();
		if (!TextUtils.isEmpty(data)) {
			try {
				Map<String, Object> resultMap = json2Map(NBSJSONObjectInstrumentation.init(data));
				for (String key : resultMap.keySet()) {
					if ("NewsList".equals(key)) {
						result.setSuccess(true);
						Object dataObject = getValueFromMap(resultMap, key, null);
						if (dataObject instanceof JSONArray) {
							List<Map<String, Object>> listMap = jsonArray2List((JSONArray) dataObject);
							result.addListMap(listMap);
						} else if (dataObject instanceof JSONObject) {
							Map<String, Object> dataMap = json2Map((JSONObject)dataObject);
							result.addDataMap(dataMap);
						}
					} 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/*我的档案*/
	public ResultObject parseAchiveData(String data) {
		// Success here needs result to equal the number 1. page_count is taken directly as a
		// number, defaulting to -1, with no string parsing.
		ResultObject result = new ResultObject();
		if (!TextUtils.isEmpty(data)) {
			try {
				Map<String, Object> resultMap = json2Map(NBSJSONObjectInstrumentation.init(data));
				for (String key : resultMap.keySet()) {
					if ("result".equals(key)) {
						result.setSuccess(getValueFromMap(resultMap, key, 0) == 1);
					} else if ("data".equals(key)) {
						Object dataObject = getValueFromMap(resultMap, key, null);
						if (dataObject instanceof JSONArray) {
							List<Map<String, Object>> listMap = jsonArray2List((JSONArray) dataObject);
							result.addListMap(listMap);
						} else if (dataObject instanceof JSONObject) {
							Map<String, Object> dataMap = json2Map((JSONObject)dataObject);
							result.addDataMap(dataMap);
						}
					} else if ("page_count".equals(key)) {
						int totalPages = getValueFromMap(resultMap, key, -1);
						result.setTotalPage(totalPages);
					} else {
						Object value = getValueFromMap(resultMap, key, null);
						result.put2Map(key, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static DataParser<String> getInstance() {
		if (sInstance == null) {
			sInstance = new DefaultDataParser();
		}
		return sInstance;
	}
}
