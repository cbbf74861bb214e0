package cn.com.do1.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 常用对话框
 */
public class Tips {

	public static void baseAlert(Context c, String title, String msg) {

		// c must be an Activity. Nothing is shown once it is finishing.
		Activity act = (Activity) c;
		android.util.Log.d("activity", act.isFinishing() + "");
		if (!act.isFinishing()) {
			Dialog ad = new AlertDialog.Builder(act)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			ad.show();
		}

	}

	/**
	 * 显示一个对话框，一秒后自动关闭并结束当前Activity
	 * 
	 * @param c
	 *            上下文
	 * @param title
	 *            标题
	 * @param msg
	 *            内容
	 */
	public static void baseAlertSuccess(Context c, String title, String msg) {
		final Activity act = (Activity) c;
		android.util.Log.d("activity", act.isFinishing() + "");
		if (!act.isFinishing()) {
			final Dialog ad = new AlertDialog.Builder(act)
					.setTitle(title)
					.setMessage(msg)
					.create();
			ad.show();
			// Dismissed and finished one second later on the calling thread's looper, which stays
			// free meanwhile to draw the dialog.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ad.dismiss();
					act.finish();
				}
			}, 1 * 1000);
		}
	}

}
