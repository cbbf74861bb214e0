/*
 * Entry screen: after registering for push, it either goes straight to gesture login or asks the
 * server for the version. The version answer comes back through the base class callbacks below and
 * is parsed by DefaultDataParser. Every outcome, success, failure or network error, ends in
 * update().
 */
package cn.com.do1.zjoa;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.qyoa.activity2.AoeCallback;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;
import cn.com.do1.zjoa.widget2.DefaultDataParser;

import com.cmcc.aoe.sdk.AoiSDK;
import com.zj.util.AutoUpdateUtil;

/**
 * 启动页：注册推送；开启了手势密码且保存了帐号密码时进入手势登录，否则检查版本后进入登录页（isStart=true，可自动登录）。
 */
public class StartActivity extends BaseActivity {

	/**
	 * Request id of the version check, passed to doRequest and handed back as requestId.
	 */
	public static final int VERSION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// 推送：向推送服务注册，得到设备 token（AoeCallback.onInit 保存为 push_session，登录后上报）
		AoiSDK.init(getApplicationContext(), new AoeCallback());

		SharedPreferencesUtil sharedUtil = new SharedPreferencesUtil(this, getPackageName());
		// Gesture login needs the flag plus a stored, non-empty user name and password; otherwise
		// the version check runs.
		if (sharedUtil.getBoolean("gesture", false) && !"".equals(sharedUtil.getString("userName", ""))
				&& !"".equals(sharedUtil.getString("password", ""))) {
			startActivity(new Intent(this, GestureLoginActivity.class));
			finish();
			return;
		}
		setProgressMode(2);
		doRequest(VERSION, getString(R.string.check_version));
	}

	@Override
	public ResultObject parseData(int requestId, String data) {
		return ((DefaultDataParser) DefaultDataParser.getInstance()).parse2Data(data);
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		String versionNum = MapUtil.getValueFromMap(resultObject.getDataMap(), "versionNum", "");
		String remark = MapUtil.getValueFromMap(resultObject.getDataMap(), "remark", "");
		// updateType "1" marks a forced update; an absent value defaults to "0", which is not
		// forced.
		String updateType = MapUtil.getValueFromMap(resultObject.getDataMap(), "updateType", "0");
		update(versionNum, remark, "1".equals(updateType));
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		// Failures still reach update, with empty values and force off, so the start flow
		// continues the same way.
		update("", "", false);
	}

	@Override
	public void onNetworkError(int requestId) {
		super.onNetworkError(requestId);
		update("", "", false);
	}

	private void update(String versionNum, String remark, boolean force) {
		try {
			// A NameNotFoundException from AutoUpdateUtil is only printed.
			AutoUpdateUtil.update(versionNum, this, getString(R.string.version_download), remark, force);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
