/*
 * Reads the installed app's versionName from the package manager, using the Context given at
 * construction.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 获取当前程序版本号的类
 *
 */
public class GetVersion {
	private Context context;
	
	public GetVersion(){}
	public GetVersion(Context context){
		this.context=context;
	}
	
	private static String TAG="[GetVersion]";
	
	/**
	 * 获取当前程序的版本号
	 */
	public String getVersion(){
		// Requires the Context constructor; the no-argument one leaves context null.
		PackageManager pm=context.getPackageManager();
		PackageInfo pi;
		String version=null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			version=pi.versionName;
			Log.d(TAG, "\ufffd\u6c7e\ufffd\ufffd\u03e2version:"+version);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "\ufffd\ufffd\u0221\ufffd\u6c7e\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd:"+e.getMessage());
			e.printStackTrace();
		} 

		// Null when the package lookup fails.
		return version;
	}
}
