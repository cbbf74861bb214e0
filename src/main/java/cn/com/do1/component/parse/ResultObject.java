/*
 * Holds one parsed answer: a parser fills it through the setters and add methods, and screens read
 * it back. The list and the data map are created once and only grow. addListMap appends,
 * addDataMap merges, and both ignore null. A key added again to the data or extra map replaces the
 * earlier value.
 */
package cn.com.do1.component.parse;

import cn.com.do1.component.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求结果: success flag, the row list ("data" array), the data map ("data" object), the total
 * page count and the other top-level keys of the answer (desc, Msg, ...).
 */
public class ResultObject {
	private boolean success;
	private int totalPage;
	private Object other;
	/**
	 * Final and never null, so getters need no checks. The getters return these collections
	 * themselves, so a caller that changes them changes this object.
	 */
	private final List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private final Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Top-level keys other than the list and data, read through getValueFromMap, which converts to
	 * the default's type.
	 */
	private final Map<String, Object> extraMap = new HashMap<String, Object>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public Object getOther() {
		return other;
	}

	public void setOther(Object other) {
		this.other = other;
	}

	/** Never null. */
	public List<Map<String, Object>> getListMap() {
		return listMap;
	}

	public void addListMap(List<Map<String, Object>> list) {
		if (list != null) {
			listMap.addAll(list);
		}
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void addDataMap(Map<String, Object> map) {
		if (map != null) {
			dataMap.putAll(map);
		}
	}

	public void put2Map(String key, Object value) {
		extraMap.put(key, value);
	}

	/**
	 * Example: an extra stored as Integer 3 read with default "" gives "3"; an absent key gives
	 * the default.
	 */
	public <V> V getValueFromMap(String key, V defaultValue) {
		return MapUtil.getValueFromMap(extraMap, key, defaultValue);
	}

	/** The answer's "desc" text. */
	public String getDesc() {
		return getValueFromMap("desc", "");
	}

	@Override
	public String toString() {
		return "ResultObject[success=" + success + ", totalPage=" + totalPage + ", listMap=" + listMap
				+ ", dataMap=" + dataMap + ", extra=" + extraMap + ", other=" + other + "]";
	}
}
