/*
 * Removes the account's security binding after two checks. The typed password must equal the
 * stored password, and the typed code must equal the four-digit code shown on screen. The code is
 * generated in onCreate and regenerated by bt_code. When both checks pass, the remove_bind request
 * is sent. Success records the unbound state and closes the screen; failure shows a toast.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.os.Bundle;
import android.view.View;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Random;

public class BindRemoveActivity extends BaseActivity{
	private HeadBuilder mHeadBuilder;
	public static final int UNBIND=0X01;
	/**
	 * The code currently on screen; the typed check code is compared against it.
	 */
	private String randomCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_remove);
		mHeadBuilder=new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("安全绑定设置");
		randomCode = getRandomCode(4);
		ViewUtil.setText(this, R.id.randomCode, randomCode);
		ListenerHelper.bindOnCLickListener(this, R.id.bt_code,R.id.bind_bt);
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.bt_code:
			randomCode = getRandomCode(4);
			ViewUtil.setText(this, R.id.randomCode, randomCode);
			break;
		case R.id.bind_bt:
			String psd=ViewUtil.getText(this, R.id.password);
			// Each failed check ends the click trace before returning early, keeping the enter and
			// exit calls paired.
			if (!(psd.equals(Constants.getUserInfo().getPassword()))) {
				ToastUtil.showShortMsg(this, "请输入正确的密码");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			String code = ViewUtil.getText(this, R.id.checkcode);
			if(!code.equals(randomCode)){
				ToastUtil.showShortMsg(this, "请输入正确的验证码");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// The unbind URL is formatted from the resource with the user name and system domain.
			String url=getString(R.string.remove_bind,Constants.getUSER_NAME(),Constants.SETTING.getSysDomain());
			this.doRequest(UNBIND, url);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case UNBIND:
			ToastUtil.showShortMsg(this, "解绑成功");
			// Setting "0" records that the account is no longer bound.
			Constants.setUserbind("0");
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case UNBIND:
			ToastUtil.showShortMsg(this, "解绑失败");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 生产指定位数的随机码
	 * @param num 位数
	 */
	private String getRandomCode(int num) {
		String randomCode = "";
		Random rd = new Random();
		for (int i = 0; i < num; i++)
			randomCode += rd.nextInt(10);
		return randomCode;
	}

}
