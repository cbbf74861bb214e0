/*
 * Gives the current local time as text through DateTimeUtil, in one fixed pattern that sorts in
 * time order.
 */
package com.zj.util;

import cn.com.do1.zjoa.util.DateTimeUtil;

/**
 * 当前时间
 */
public class TimeUtil {

	/** Now as "yyyy-MM-dd HH:mm:ss", which sorts by time. */
	public static String getCurrentTime() {
		return DateTimeUtil.getNowDateStr("yyyy-MM-dd HH:mm:ss");
	}
}
