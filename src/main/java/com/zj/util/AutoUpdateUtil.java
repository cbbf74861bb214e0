/*
 * Decides whether to offer an app update. update compares the server's maxVersion with this
 * package's versionName through compareVersion and getAppVersionName. When the server version is
 * newer and a download address is given, it shows a dialog that cannot be cancelled. Confirming
 * starts DownloadService with the address under the "url" extra. Every path without a dialog, and
 * an optional update that is declined or confirmed, opens LoginActivity with "isStart" true and
 * finishes the caller. The isUpdate flag removes the cancel button and, on confirm, closes the
 * caller without opening login. The context must be an Activity, because every branch casts it to
 * one.
 */
package com.zj.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;

import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;
import cn.com.do1.zjoa.util.DownloadService;

public class AutoUpdateUtil {

    /**
     * A NameNotFoundException from getAppVersionName is thrown before any dialog or navigation
     * happens.
     */
    public static synchronized void update(String maxVersion,
			Context context, final String updateurl, String content,final boolean isUpdate)
            throws PackageManager.NameNotFoundException {
        // Versions are compared dot-separated part by part, numerically where both parts are digits.
        // For example, "2.1" against "2.0" is greater and shows the dialog. An equal or lower
        // version goes straight to login.
        if (compareVersion(maxVersion, getAppVersionName(context)) > 0) {// 不是最新版本
            // 检测有新版本时
            if (!"".equals(updateurl) && updateurl != null) {// 有新版本地址
                // A final copy is needed because the parameter is not final and the anonymous
                // listeners below must capture it.
                final Context context_ = context;
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
                        .setTitle(maxVersion + "版本更新").setMessage("更新内容:\n" + content + "\n是否更新？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                paramDialogInterface.dismiss();
                                Intent intent = new Intent();
								intent.putExtra("url", updateurl);
								intent.setClass(context_, DownloadService.class);
	    						context_.startService(intent);
								// On a forced update, the activity closes without reaching login,
								// and only the download service keeps running.
								if(isUpdate){
									((Activity) context_).finish();
								}else{
									Intent intents = new Intent(context_, LoginActivity.class);
									intents.putExtra("isStart", true);
									context_.startActivity(intents);
									((Activity) context_).finish();
								}
								
                            }
                        });

                // Only an optional update gets a cancel button, and it continues to login as if
                // there were no update.
                if(!isUpdate){
                	alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        	paramDialogInterface.dismiss();
                        	Intent intents = new Intent(context_, LoginActivity.class);
							intents.putExtra("isStart", true);
							context_.startActivity(intents);
							((Activity) context_).finish();
                        }
                    });
                }
                AlertDialog alert = alertBuilder.create();
                // Not cancelable, so back or outside taps cannot dismiss the dialog without
                // choosing a button.
                alert.setCancelable(false);
                alert.show();

            } else {
                Intent intents = new Intent(context, LoginActivity.class);
                intents.putExtra("isStart", true);
                context.startActivity(intents);
                ((Activity) context).finish();
            }
        }else{
        	Intent intents = new Intent(context, LoginActivity.class);
			intents.putExtra("isStart", true);
			context.startActivity(intents);
			((Activity) context).finish();
        }
    }
    /** Compares dot-separated versions part by part, numerically where both parts are digits. */
    public static int compareVersion(String a, String b) {
        // split takes a regex, so the dot is escaped. A null argument throws NullPointerException
        // here.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing parts count as "0", so "1.0" equals "1", and "1.0.1" is greater than "1".
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            if (sa.matches("\\d+") && sb.matches("\\d+")) {
                // BigInteger cannot overflow on long digit runs and ignores leading zeros, so "01"
                // equals "1".
                c = new BigInteger(sa).compareTo(new BigInteger(sb));
            } else {
                // Mixed parts compare lexicographically. For example, "1a" against "1" is
                // positive, and "2" against an empty part is positive.
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
    //获得当前应用的版本名

    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
        versionName = pi.versionName;
        // A missing or empty versionName becomes "". compareVersion then sees a single empty part,
        // so a maxVersion such as "1.0" counts as newer.
        if (versionName == null || versionName.length() <= 0) {
            return "";
        }
        return versionName;
    }

}
