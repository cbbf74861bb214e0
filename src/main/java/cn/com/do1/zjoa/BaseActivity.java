/*
 * Adds three things to the common base screen: a shared service address, back-button binding after
 * the layout exists, and one lazily created progress dialog per screen.
 */
package cn.com.do1.zjoa;

import android.app.ProgressDialog;
import android.os.Bundle;

import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.ListenerHelper;

import com.androidquery.AQuery;

/**
 * Base of the screens that load with AQuery or HttpRequest themselves: the request base plus a
 * free progress dialog, the back button (R.id.back, bound by back() once the screen is built) and
 * the service address.
 */
public class BaseActivity extends cn.com.do1.zjoa.common.BaseActivity {
	/** The unit's service address (Constants.getServerUrl() when the screen was created). */
	protected static String SERVICE_URL;

	protected AQuery aq;
	protected boolean isRequest;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is static and set on every creation, so all screens see the address read by
		// the most recently created one.
		SERVICE_URL = Constants.getServerUrl();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after the subclass's onCreate has set the layout, so R.id.back can be
		// found; subclasses override back() to change the behaviour.
		back();
	}

	/** Binds the back button; the default closes the screen. */
	protected void back() {
		ListenerHelper.bindBackListener(this, R.id.back);
	}

	public void freePrograss(boolean show) {
		freePrograss(show, "正在加载,请稍候...");
	}

	public void freePrograss(boolean show, String msg) {
		if (show) {
			// The dialog is created once and reused; later calls only change its message.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setTitle("温馨提示");
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		} else if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
