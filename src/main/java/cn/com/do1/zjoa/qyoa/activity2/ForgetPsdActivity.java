/*
 * Resets a forgotten password in two steps. The code button sends the typed user name as request
 * SMS, and the reply's verificationCode is kept in randomCode. The OK button checks the new
 * password twice, compares the typed code with randomCode and the typed name with the one the code
 * was sent for, then sends request RESET. parseData turns either JSON reply into a ResultObject
 * whose success comes from the "result" key. A successful reset stores the new password, passed
 * through UlitHelp.desCrypto, in shared preferences.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.JsonUtil;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.zj.model.UserInfo;
import com.zj.util.UlitHelp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPsdActivity extends BaseActivity {

	public static final int SMS = 1;
	public static final int RESET = 2;
	private HeadBuilder mHeadBuilder;
	private SharedPreferencesUtil sharedUtil;
	private UserInfo userInfo = null;
	/**
	 * Both are set only by the SMS step, and the RESET step depends on both.
	 */
	private String randomCode,userName;
	private ProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_psd);
		
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("找回密码");
		
		sharedUtil = new SharedPreferencesUtil(this, getPackageName());

		ListenerHelper.bindOnCLickListener(this, new int[] { R.id.bt_code, R.id.btn_ok });
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
        String url;
		switch (viewId) {
		case R.id.bt_code:
			userName = ViewUtil.getText(this, R.id.username);
			if(TextUtils.isEmpty(userName)){
				ToastUtil.showShortMsg(this, "请输入用户名");
				return;
			}
			// Argument order matters: send_sms takes name then domain, while reset_psd takes
			// domain first.
			url = getString(R.string.send_sms, userName, Constants.SETTING.getSysDomain());
			doRequest(SMS, url);
			break;
		case R.id.btn_ok:
			String newPsd = ViewUtil.getText(this, R.id.newPassword);
			String new2Psd = ViewUtil.getText(this, R.id.confirmPassword);
			if(TextUtils.isEmpty(newPsd)){
				ToastUtil.showShortMsg(this, "请输入新密码");
				return;
			}
			if(!new2Psd.equals(newPsd)){
				ToastUtil.showShortMsg(this, "两次输入的密码不一致");
				return;
			}
			String code = ViewUtil.getText(this, R.id.checkcode);
			// Before any SMS reply, randomCode is null and equals returns false, so reset is
			// refused.
			if(!code.equals(randomCode)){
				ToastUtil.showShortMsg(this, "请输入正确的验证码");
				return;
			}
			String userName2 = ViewUtil.getText(this, R.id.username);
			// The code belongs to the name it was sent for, so editing the name afterwards blocks
			// the reset.
			if(!userName.equals(userName2)){
				ToastUtil.showShortMsg(this, "发送短信的用户名不一致");
				return;
			}
			// Only the new password is URI-encoded before being put into the URL.
			url = getString(R.string.reset_psd,  Constants.SETTING.getSysDomain(),userName, randomCode, Uri.encode(newPsd));
			doRequest(RESET, url);
			break;
		}
	}

	public ResultObject parseData(int requestId, String data)
	{
		// Empty or non-JSON data returns a ResultObject whose success flag is never set here.
		ResultObject result = new ResultObject();
		if (!TextUtils.isEmpty(data))
		{
			try
			{
				Map<String, Object> map = JsonUtil.json2Map(new JSONObject(data));
				for (String key : map.keySet())
				{
					if ("result".equals(key))
					{
						// Success only when "result" is "1". For example, "0" or a missing key
						// give false. Every other key is copied so Msg and verificationCode can be
						// read later.
						result.setSuccess(MapUtil.getValueFromMap(map, key, "0").equals("1"));
						continue;
					}
					Object value = MapUtil.getValueFromMap(map, key, null);
					result.put2Map(key, value);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public void onExecuteSuccess(int requestId, ResultObject resultObject)
	{
		switch (requestId)
		{
		case SMS:
			randomCode = resultObject.getValueFromMap("verificationCode", "");
			ToastUtil.showShortMsg(this, resultObject.getValueFromMap("Msg", "短信验证码发送成功，请注意查收"));
			break;
		case RESET:
			ToastUtil.showShortMsg(this, resultObject.getValueFromMap("Msg", "重置密码成功"));
			// Reads the password field again at reply time, stores it under "password" and commits
			// before finish closes the screen.
			sharedUtil.putString("password", UlitHelp.desCrypto(ViewUtil.getText(this, R.id.newPassword), getString(R.string.deskey)));
			sharedUtil.commit();
			finish();
			break;
		default:
			break;
		}
	}
	
	public void onExecuteFail(int requestId, ResultObject resultObject)
	{
		switch (requestId)
		{
		case SMS:
			// The server's Msg is preferred; the fixed text is used only when no Msg came back.
			ToastUtil.showShortMsg(this, resultObject.getValueFromMap("Msg", "短信验证码发送失败"));
			break;
		case RESET:
			ToastUtil.showShortMsg(this, resultObject.getValueFromMap("Msg", "重置密码失败"));
			break;
		default:
			break;
		}
	}
}
