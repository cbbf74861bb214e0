/*
 * Records two kinds of usage. A button press goes to LoggerInfo. A finished download is described
 * in a map and handed to LogService in an Intent, with that map as the only format argument.
 */
package cn.com.do1.zjoa.qyoa.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.util.DateTimeUtil;
import cn.com.do1.zjoa.util.UrlInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 写日志: button-use and download logs, sent by LogService.
 */
public class WriteLog {

	/** The use of a button in a module (save_usebutton_log). */
	public static void getLogMap(Activity activity, String moduleName, String useBtn) {
		LoggerInfo.getInstance(activity).saveLogger(moduleName, useBtn);
	}

	/** A finished download and the milliseconds it took (save_down_log). */
	public static void getDownLogMap(Activity activity, String fileName, String usedTime) {
		// The map becomes the single argument of the save_down_log format, and LogService sends it
		// as 3DES-encoded JSON text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("unit", Constants.SETTING.getDeptName());
		map.put("account", Constants.getUserInfo().getLoginID());
		map.put("userName", Constants.getUserInfo().getEmployeeName());
		map.put("fileName", fileName);
		map.put("usedTime", usedTime);
		map.put("downTime", DateTimeUtil.getNowDateStr("yyyy-MM-dd HH:mm:ss"));
		map.put("domain", Constants.SETTING.getSysDomain());
		map.put("terminalType", Build.MODEL);
		map.put("terminalOperatingsystem", Build.VERSION.RELEASE);
		map.put("ip", GetMobileInfo.getIp(activity));
		// "1" for a Wi-Fi connection, "2" for anything else.
		map.put("networkAccess", GetMobileInfo.isWIFIConnection(activity) ? "1" : "2");
		Intent intent = new Intent(activity, LogService.class);
		// The UrlInfo keeps its default method 0, so LogService sends it as a GET.
		intent.putExtra("bean", new UrlInfo(activity.getString(R.string.save_down_log), map));
		activity.startService(intent);
	}
}
