/*
 * Stores and reads one boolean delete flag in the private "zqoa_isDelet" preferences file, using a
 * lazily created shared instance. Both methods reopen the file from the given Context on each
 * call, so any Context works, and what setIsDelete writes is what getIsDelete later returns.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

	private static MySharedPreferences mMySharedPreferences = null;
	private SharedPreferences mSharedPreferences;
	private final String YYZJ_DOCTER = "zqoa_isDelet";
	private final String IS_DELET = "isDelet";

	private MySharedPreferences() {
	}

	public static MySharedPreferences getInstance() {
		if (null == mMySharedPreferences) {
			mMySharedPreferences = new MySharedPreferences();
		}
		return mMySharedPreferences;
	}

	public void setIsDelete(Context context, boolean isDelete) {

		mSharedPreferences = context.getSharedPreferences(YYZJ_DOCTER, Context.MODE_PRIVATE);
		// commit writes synchronously, so a getIsDelete call made right after already sees the new
		// value.
		mSharedPreferences.edit().putBoolean(IS_DELET, isDelete).commit();
	}

	/**
	 * 获取删除标记
	 * 
	 * @param context 上下文
	 * @return 未存储过时返回false
	 */
	public boolean getIsDelete(Context context) {

		mSharedPreferences = context.getSharedPreferences(YYZJ_DOCTER, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(IS_DELET, false);
	}
}
