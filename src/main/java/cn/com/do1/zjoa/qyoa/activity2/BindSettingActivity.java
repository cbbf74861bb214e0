/*
 * Lets the user bind the current device to their account. The single button opens a confirmation
 * dialog. Confirming fills the bind_imei string resource with the user name, the telephony device
 * ID and the system domain, then sends that URL through doRequest under request id BIND. When the
 * base class reports success for BIND, a toast is shown, the user's bind flag is set to "1" and
 * the screen closes.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class BindSettingActivity extends BaseActivity {
	private HeadBuilder mHeadBuilder;

	public static final int DIALOG_PROMPT = 2;

	/**
	 * Request ids handed to doRequest and matched again in onExecuteSuccess to tell the replies
	 * apart.
	 */
	public static final int BIND = 1;
	public static final int UNBIND = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_setting);
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("安全绑定");

		Button bt=(Button)findViewById(R.id.btn_bind);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_bind:
			showDialog(DIALOG_PROMPT);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * The usage log entry is saved right after the request is handed to doRequest, not in the
	 * success callback.
	 */
	private void confirmBind(){
		String url = getString(R.string.bind_imei, Constants.getUSER_NAME(), getIMEI(),Constants.SETTING.getSysDomain());
		doRequest(BIND, url);
		LoggerInfo.getInstance(this).saveLogger("设置", "绑定");
	}

	private String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei;
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
			case BIND:
				ToastUtil.showShortMsg(this,"绑定设备成功！");
				Constants.setUserbind("1");
				finish();
				break;
			case UNBIND:
				ToastUtil.showShortMsg(this,"解绑成功！");
				finish();
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		// Only DIALOG_PROMPT yields a dialog, and any other id returns null. The cancel button
		// needs no action because the alert closes itself when either button is pressed.
		switch (id) {
		case DIALOG_PROMPT:
			mDialog = new AlertDialog.Builder(this).setTitle("确定绑定唯一设备？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									confirmBind();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;

		}
		return mDialog;
	}

}
