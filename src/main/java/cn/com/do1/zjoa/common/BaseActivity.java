/*
 * Each screen built on this gets a connectivity receiver for its whole life, shared header helpers
 * and an IRequest implementation. That implementation forwards every call to one RequestImpl
 * created on first use. Subclasses override onExecuteSuccess to handle results, parseData to read
 * data differently and onConnStart to react when a connection comes back.
 */
package cn.com.do1.zjoa.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.component.core.IRequest;
import cn.com.do1.component.core.RequestImpl;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.ListenerHelper;
import cn.com.do1.zjoa.util.Tools;
import cn.com.do1.zjoa.widget2.DefaultDataParser;

import com.zj.util.NetUtil;

import java.util.Map;

/**
 * 请求基类: a FragmentActivity whose requests go through RequestImpl, which calls back
 * parseData, onExecuteSuccess, onExecuteFail and onNetworkError here. The defaults parse with
 * DefaultDataParser and toast failures (unless the progress mode is silent).
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, IRequest {
	private RequestImpl mRequest;
	private BroadcastReceiver mConnReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConnReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// isInitialStickyBroadcast is true for the broadcast delivered right at
				// registration, so onConnStart runs only on later changes that leave the device
				// connected.
				if (!isInitialStickyBroadcast() && NetUtil.isNetworkConnected(context)) {
					onConnStart();
				}
			}
		};
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or the
		// receiver outlives the activity.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mConnReceiver);
		super.onDestroy();
	}

	private RequestImpl request() {
		// Built on first use; every IRequest method below goes to this same instance.
		if (mRequest == null) {
			mRequest = new RequestImpl(this);
		}
		return mRequest;
	}

	public Activity getActivity() {
		return this;
	}

	/** Called when the network is connected again. */
	public void onConnStart() {
	}

	/**
	 * Empty here, so only subclasses that bind click listeners to this need to override it.
	 */
	@Override
	public void onClick(View v) {
	}

	/** 会话超时: asks the user to log in again. */
	public void showLoginDig() {
		Tools.showTokenTimeoutDialog(this);
	}

	/** The title also goes into the header's title view. */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Works only after setContentView. Before that, or in a layout without head_title,
		// findViewById yields null and the instanceof check skips the update.
		View titleView = findViewById(R.id.head_title);
		if (titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		}
	}

	/** Shows the header's back button, which closes the screen. */
	public void setLeftImage() {
		// Layouts without btn_back are left alone.
		View back = findViewById(R.id.btn_back);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			ListenerHelper.bindBackListener(this, R.id.btn_back);
		}
	}

	/** The URL on the unit's system domain (its host and port replaced). */
	public String domain(String url) {
		String sysDomain = Constants.SETTING.getSysDomain();
		if (TextUtils.isEmpty(sysDomain) || url == null) {
			return url;
		}
		return url.replaceFirst("//[^/]+", "//" + sysDomain);
	}

	@Override
	public boolean doRequest(int requestCode, String url) {
		return request().doRequest(requestCode, url);
	}

	@Override
	public boolean doRequest(int requestCode, String url, Map<String, String> params) {
		return request().doRequest(requestCode, url, params);
	}

	@Override
	public boolean doRequestTask(int requestCode, String url) {
		return request().doRequestTask(requestCode, url);
	}

	@Override
	public boolean doRequestTask(int requestCode, String url, Map<String, String> params) {
		return request().doRequestTask(requestCode, url, params);
	}

	@Override
	public ResultObject parseData(int requestCode, String data) {
		// Default parsing for every request code; override to read one request's data differently.
		return DefaultDataParser.getInstance().parseData(requestCode, data);
	}

	@Override
	public void onExecuteSuccess(int requestCode, ResultObject resultObject) {
	}

	@Override
	public void onExecuteFail(int requestCode, ResultObject resultObject) {
		request().onExecuteFail(requestCode, resultObject);
	}

	@Override
	public void onNetworkError(int requestCode) {
		request().onNetworkError(requestCode);
	}

	@Override
	public void setOutCancel(boolean cancel) {
		request().setOutCancel(cancel);
	}

	@Override
	public void setProgressDialog(int resid) {
		request().setProgressDialog(resid);
	}

	@Override
	public void setProgressDialog(Dialog dialog) {
		request().setProgressDialog(dialog);
	}

	@Override
	public void setProgressMode(int mode) {
		request().setProgressMode(mode);
	}

	@Override
	public void setProgressMsg(String title, String msg) {
		request().setProgressMsg(title, msg);
	}

	@Override
	public void setRequestMode(int mode) {
		request().setRequestMode(mode);
	}

	@Override
	public void showProgress(boolean show) {
		request().showProgress(show);
	}
}
