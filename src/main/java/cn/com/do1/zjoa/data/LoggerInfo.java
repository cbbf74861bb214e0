/*
 * Builds user operation and data traffic log records as maps of named values. It hands each record
 * to LogService by starting it with an Intent whose bean extra is a UrlInfo pairing a server
 * address from string resources with the map. One shared instance is used, so getInstance must run
 * before either save method. Both methods read the current user and settings from Constants at
 * call time.
 */
package cn.com.do1.zjoa.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.SharedPreferencesProxy;
import cn.com.do1.zjoa.util.UrlInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoggerInfo {

    /**
     * Lazily created process-wide instance. Only the application Context of the first
     * getInstance call is kept, and later arguments are ignored.
     */
    private static LoggerInfo uniqueInstance;
    private Context context = null;

    private LoggerInfo(Context context) {
        // Keeping the application Context rather than the caller's, such as an Activity, lets the
        // long-lived instance outlive any screen without holding on to it.
        this.context = context.getApplicationContext();
    }

    public static LoggerInfo getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new LoggerInfo(context);
        }
        return uniqueInstance;
    }

    /**
     * 点击功能按钮保存用户的操作日志;
     *
     */
    public void saveLogger(String moduleName, String operateName) {
        // 所在单位,当前登录账号,当前登录用户名称,功能名称,功能模块名称
        // 当前时间,域名,终端类型,终端操作系统,请求地址（IP）,网络接入情况（wifi:1，3g:2），,,
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unit", Constants.SETTING.getDeptName());
        map.put("account", Constants.getUserInfo().getLoginID());
        map.put("userName", Constants.getUserInfo().getEmployeeName());
        map.put("moduleName", moduleName);
        map.put("operateName", operateName);
        // Formatted with the device's default time zone and a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new java.util.Date());
        map.put("operateTime", date);
        map.put("domain", Constants.SETTING.getSysDomain());
        map.put("terminalType", Build.MODEL);
        map.put("terminalOperatingsystem", Build.VERSION.RELEASE);
        map.put("ip", GetMobileInfo.getIp(context));
        // Any state other than Wi-Fi, including mobile data or no connection at all, is reported
        // as "2".
        map.put("networkAccess", GetMobileInfo.isWIFIConnection(context) ? "1" : "2");


        String url = context.getString(R.string.save_usebutton_log);

        // The map is wrapped as the single element of the argument array that UrlInfo carries
        // alongside the address.
        UrlInfo urlInfo = new UrlInfo(url, new Object[]{map});
        Intent i = new Intent(context, LogService.class);
        i.putExtra("bean", urlInfo);
        context.startService(i);
    }

    /**
     * 保存用户的数据流量
     *
     */
    public void saveDataFlowLog() {
        // 所在单位,当前登录账号,当前登录用户名称,域名,终端类型,请求地址,网络接入情况（wifi:1，3g:2）,浏览器版本,分辨率,操作（浏览/下载）,下载速度（KB）,日志时间（格式:yyyy-mm-dd
        // hh:mi:ss）
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unit", Constants.SETTING.getDeptName());
        map.put("account", Constants.getUserInfo().getLoginID());
        map.put("userName", Constants.getUserInfo().getEmployeeName());
        map.put("domain", Constants.SETTING.getSysDomain());
        map.put("terminalType", Build.MODEL);
        map.put("terminalOperatingsystem", Build.VERSION.RELEASE);
        map.put("networkAccess", GetMobileInfo.isWIFIConnection(context) ? "1" : "2");
        map.put("version", "Android V" + context.getString(R.string.version));
        DisplayMetrics metric = new DisplayMetrics();
        metric.setTo(context.getResources().getDisplayMetrics());
        // Reported as width by height in pixels, for example 1080x1920.
        map.put("resolution", metric.widthPixels + "x" + metric.heightPixels);
        int uid = android.os.Process.myUid();
        // TrafficStats gives the total bytes received by this app's UID since the device booted.
        long preflow = TrafficStats.getUidRxBytes(uid);
        SharedPreferencesProxy sf = SharedPreferencesProxy.getInstance(context, context.getPackageName());
        // The counter saved by the previous call, or 0 on the first call, so the first record
        // covers all traffic since boot.
        long sumPreflow = sf.getLong("UID_RX_BYTES", 0);
        // The new baseline is stored before the difference is checked, so even a skipped record
        // moves the baseline and the next call measures from this point.
        sf.putLong("UID_RX_BYTES", preflow);
        sf.commit();
        // If the current counter is smaller than the stored one, as after a reboot resets it, the
        // difference is negative and the method returns without logging. Otherwise, with 3145728
        // stored and 5242880 now, 2097152 bytes / 1024 gives 2048; integer division drops
        // remainders, so 1500 bytes gives 1.
        if (preflow - sumPreflow >= 0) {
            // The value is the kilobytes received since the previous call, not a per-second rate.
            map.put("downloadSpeed", (preflow - sumPreflow) / 1024);
            map.put("operate", "浏览");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(new java.util.Date());
            map.put("operateTime", date);
            map.put("ip", GetMobileInfo.getIp(context));
        } else {
            return;
        }

        String url = context.getString(R.string.save_dataflow_log);
        UrlInfo urlInfo = new UrlInfo(url, new Object[]{map});
        Intent i = new Intent(context, LogService.class);
        i.putExtra("bean", urlInfo);
        context.startService(i);
    }

}
