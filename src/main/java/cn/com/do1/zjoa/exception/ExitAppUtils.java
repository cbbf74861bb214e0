/*
 * Keeps a process-wide list of activities in an eagerly created singleton. Each activity must
 * register itself with addActivity and remove itself with delActivity. exit() finishes every
 * activity still listed and then ends the whole process with System.exit(0).
 */
package cn.com.do1.zjoa.exception;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:推出应用管理类
 */

public class ExitAppUtils {

	private static ExitAppUtils instance = new ExitAppUtils();
	private List<Activity> mActList;

	private ExitAppUtils() {
		mActList = new ArrayList<Activity>();
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		mActList.add(activity);
	}

	public void delActivity(Activity activity) {
		mActList.remove(activity);
	}

	public void exit() {
		for (Activity act : mActList) {
			act.finish();
		}
		System.exit(0);
	}
}
