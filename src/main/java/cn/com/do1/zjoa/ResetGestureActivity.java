/*
 * Re-verifies the bound account before a gesture reset: the typed account must match the one
 * stored under userName and both fields must be filled. A valid entry requests the unit's app
 * list, which records mail and OA settings in Constants, and then a background thread calls the
 * login web service. Results return through handler messages in a fixed chain: a successful login
 * (TIME_OUT) stores the credentials and fetches user info, LOGIN saves it and, when state is 0,
 * opens OnlyGestureActivity with the app list, and SET_DIALOG later fills staff and org codes.
 * Errors and network failures close the progress dialog and show a toast.
 */
package cn.com.do1.zjoa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.bean.CompanyInfo;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.CipherHelper;
import cn.com.do1.zjoa.util.LoginUtil;
import cn.com.do1.zjoa.util.SerializableUtils;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;
import cn.com.do1.zjoa.widget2.DefaultDataParser;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.model.LoginInfoResponse;
import com.zj.model.UserInfo;
import com.zj.util.UlitHelp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResetGestureActivity extends cn.com.do1.zjoa.common.BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for handler; with Error they must stay distinct because the switch uses them
	 * as case labels.
	 */
	private static final int LOGIN = 0;
	private static final int SET_DIALOG = 1;
	private static final int TIME_OUT = 2;
	private static final int CLEAR_DIALOG = 5;
	private TextView closeText, nextText;
	private EditText accountEdit, passwordEdit;
	private ResetGestureActivity self = null;

	private SharedPreferences preference = null;
	public static final int Error = 3;
	String rstusername = "";
	String rstaccount = "";
	String rstposition = "";
	String rstmobilephone = "";
	public static String rstLogin;
	private String userName;
	String rstmodule = "";
	String rstversion = "";
	String rstGetMainPageInfo = "";
	private int size = 0;
	private Context context;
	/**
	 * Picks the path after login: 1 finishes once the token is stored, 0 goes on to fetch user
	 * info and open OnlyGestureActivity.
	 */
	private int state;
	private Map<String, SoftReference<Bitmap>> imgCache = new HashMap<String, SoftReference<Bitmap>>();
	private Map<String, Object> dataMap = null;
	private List<Map<String, Object>> listMap = null;
	private ProgressDialog mDialog;

	public static final int APPS = 4;

	public static final int DOWNFILE = 4;

	/**
	 * Set to 1 by login so the APPS response continues into the web-service login; at 0 the app
	 * list is loaded without logging in.
	 */
	private int logstate;

	/**
	 * Static, so the last typed values stay readable from other classes after this activity
	 * finishes.
	 */
	public static String account = null;
	public static String password = null;
	private SharedPreferencesUtil sharedUtil;
	/**
	 * Filled by the LOGIN message; SET_DIALOG and saveLoginInfo write into it, so they rely on
	 * LOGIN having set it first.
	 */
	private UserInfo info = null;

	/**
	 * Created with the activity on the main thread, so worker threads post results here and all
	 * dialogs, toasts and navigation happen on the UI thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_DIALOG:
				// Expected as staffNo;orgCode: "A12;ORG3" sets staff A12 and org ORG3, "A12" alone
				// sets staff A12 and an empty org, and an empty string changes neither.
				// saveLoginInfo runs in every case.
				String str = (String) msg.obj;
				if (!"".equals(str)) {
					if (str.contains(";")) {
						// 附值
						String staffNo = str.split(";")[0];
						String OrgCode = str.split(";")[1];
						info.setStaffNo(staffNo);
						info.setOrgCode(OrgCode);
					} else {
						info.setStaffNo(str);
						info.setOrgCode("");
					}
				}
				saveLoginInfo();
				break;
			case TIME_OUT: {
				// With state 1 the activity ends once the token is stored; otherwise the
				// credentials are saved and user info is fetched off the main thread.
				if (state == 1) {
					finish();
				} else {
					saveUserInfo();
					// 获取用户信息
					new Thread() {
						@Override
						public void run() {
							// The service gets the app's own account and pasword resources plus
							// the typed userName; a null result still posts LOGIN so the failure
							// dialog appears.
							UserInfo info = WSUtil.getWSInstance().getUserInfo(ResetGestureActivity.this
																					   .getString(R.string.account),
									ResetGestureActivity.this.getString(R.string.pasword), userName);
							if (info != null) {
								handler.obtainMessage(LOGIN, info).sendToTarget();
							} else {
								handler.obtainMessage(LOGIN, null)
										.sendToTarget();
							}

						}

					}.start();

				}

			}
				break;
			case LOGIN: {
				// Null means no user info came back: the progress dialog closes and an alert
				// reports it, leaving the screen open for another try.
				if (null == msg.obj) {
					mDialog.dismiss();
					Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("用户登陆")
							.setMessage("获取用户信息失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).create();

					dialog.show();
				} else {
					// info must be set before loadReadOAUserInfo and saveLoginInfo, which both use
					// it.
					info = (UserInfo) msg.obj;
					loadReadOAUserInfo();
					saveLoginInfo();
					// Only state 0 records the selected company and moves on to
					// OnlyGestureActivity with the app list; both branches then close this screen.
					if (state == 0) {
						persistCompanyStr();
						Intent intent = new Intent(getActivity(), OnlyGestureActivity.class);
						intent.putExtra("listMap", (ArrayList) listMap);
						intent.putExtra("ActivityType", "ResetGestureActivity");
						startActivity(intent);
					}
					finish();
				}

			}
				break;
			case Error:
				// Posted when the web-service login fails; msg.obj carries the service message.
				if (mDialog != null) {
					if (mDialog.isShowing())
						mDialog.dismiss();
				}
				if (msg.obj != null)
					ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetgesture);
		setFinishOnTouchOutside(false);
		self = this;
		context = this;
		// Preference file named after the package; next() reads the bound account from it.
		sharedUtil = new SharedPreferencesUtil(this, getPackageName());
		findViews();
		setListeners();
	}

	public void findViews() {
		closeText = (TextView) findViewById(R.id.resetgesture_close);
		accountEdit = (EditText) findViewById(R.id.resetgesture_account);
		passwordEdit = (EditText) findViewById(R.id.resetgesture_password);
		nextText = (TextView) findViewById(R.id.resetgesture_next);
	}

	public void setListeners() {
		closeText.setOnClickListener(this);
		nextText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.resetgesture_close:
			finish();
			break;
		case R.id.resetgesture_next:
			next();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void next() {
		// Shake that flags an empty field: from 20 px left to 20 px right in 50 ms, reversed and
		// repeated 5 times.
		TranslateAnimation alphaAnimation = new TranslateAnimation(-20, 20, 0, 0);
		alphaAnimation.setDuration(50);
		alphaAnimation.setRepeatCount(5);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		account = accountEdit.getText().toString();
		password = passwordEdit.getText().toString();
		// 判断账号是否为空
		if (account == null || (null != account && account.compareTo("") == 0)) {

			accountEdit.invalidate();
			accountEdit.setAnimation(alphaAnimation);
			alphaAnimation.start();
			Toast.makeText(self, "请填写登录帐号", Toast.LENGTH_SHORT).show();
		}
		// 判断账号是否与绑定的账号一致
		else {
			// The account check comes before the password check, so a mismatched account is
			// reported even when the password is empty.
			String tempAccount = sharedUtil.getString("userName", "");
			if (!account.equals(tempAccount)) {
				Toast.makeText(self, "您输入的登录帐号与绑定的账号不一致！", Toast.LENGTH_SHORT).show();
			} else {
				// 判断密码是否为空
				if (password == null || (null != password && password.compareTo("") == 0)) {

					passwordEdit.invalidate();
					passwordEdit.setAnimation(alphaAnimation);
					alphaAnimation.start();
					Toast.makeText(self, "请填写登录密码", Toast.LENGTH_SHORT).show();
				} else {
					// userName is the value the later login, saveUserInfo and user-info calls use.
					userName = accountEdit.getText().toString();
					password = passwordEdit.getText().toString();
					// 登录接口
					login();
				}
			}
		}
	}

	/**
	 * Splits on literal dots and parses the part at position: for "4.15.9", position 1 gives 15
	 * and position 5 gives 0 because there are only three parts. A non-numeric part makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private Integer getNumber(String obj, int position) {
		Integer returnNumber = 0;
		String[] objList = obj.toString().split("\\.");
		if (objList != null) {
			if (objList.length <= position) {
				return returnNumber;
			}
			String number = objList[position];
			returnNumber = Integer.valueOf(number);
		}
		return returnNumber;
	}

	/**
	 * Starts the app-list request and marks that a login should follow; the web-service login
	 * itself starts in onExecuteSuccess.
	 */
	public void login() {
		loadApps();

		logstate = 1;

	}

	private void loadApps() {
		// 获取APPS
		String url = getString(R.string.do1_dept_apps, CipherHelper.encrypt(this));
		doRequest(APPS, url);
	}

	@Override
	public ResultObject parseData(int requestCode, String source) {
		// APPS responses use parse2Data; every other request code uses the parser's default
		// parseData.
		DefaultDataParser mDataParser = (DefaultDataParser) DefaultDataParser.getInstance();
		ResultObject resultObject;
		switch (requestCode) {
		case APPS:
			resultObject = mDataParser.parse2Data(source);
			break;
		default:
			resultObject = mDataParser.parseData(requestCode, source);
			break;
		}
		return resultObject;
	}

	@Override
	public void onExecuteSuccess(int requestCode, ResultObject resultObject) {
		switch (requestCode) {
		case APPS: {
			// Constants always receives the new list and mail is reset to off before the scan, so
			// a unit without a mail entry ends with mail disabled.
			listMap = resultObject.getListMap();
			Log.e("aa", listMap.toString());
			if (mDialog != null) {
				if (mDialog.isShowing())
					mDialog.dismiss();
			}
			Constants.setApps(listMap);
			// 邮箱信息初始化
			Constants.setMail(false);
			Boolean isHaveOA = false;
			if (listMap != null && listMap.size() > 0) {
				Log.e("aa", listMap.toString());
				for (Map<String, Object> map : listMap) {
					String productId = MapUtil.getValueFromMap(map, "productId", "");
					String string = MapUtil.getValueFromMap(map, "url", "");
					// Entries are matched by productId: 000003 turns mail on with its url as host,
					// 000001 supplies the OA server url.
					if ("000003".equals(productId)) {
						Constants.setMail(true);
						Constants.setMailHostUrl(string);
					}
					if ("000001".equals(productId)) {
						isHaveOA = true;
						if (string.endsWith("/")) {
							string = string.substring(0, string.length() - 1);
						}
						Constants.setServerUrl(string);
						Constants.setURL(string);
						Constants.SETTING.setOaDomain(string.replaceAll("http://", ""));
						sharedUtil.putString("oaDomain", (UlitHelp.desCrypto(string.replaceAll("http://", ""),
								getString(R.string.deskey))));
						sharedUtil.commit();

					}
				}
			}
			// Only a login started through login() goes on to the web service; the dialog shown
			// here is closed by the Error message or a failed LOGIN.
			if (logstate == 1) {
				mDialog = ProgressDialog.show(ResetGestureActivity.this, "温馨提示", "正在登录中", true, true);
				setProgressMode(2);
				new Thread() {
					@Override
					public void run() {

						LoginInfoResponse response = WSUtil.getWSInstance().login(ResetGestureActivity.this, userName,
								password);

						// Success stores the token and posts TIME_OUT to continue the chain;
						// failure posts Error with the service message.
						if (response.isResult()) {
							Constants.token = response.getToken();
							handler.sendEmptyMessage(TIME_OUT);
						} else {
							handler.obtainMessage(Error, response.getMsg()).sendToTarget();
						}
					}

				}.start();

			}
			// Shown after the login thread has already started, so a unit without an OA entry
			// still attempts the login.
			if (!isHaveOA) {
				ToastUtil.showShortMsg(this, "该单位没有配置OA应用，请和管理员联系");
			}
		}
			break;
		// Request code 0 reads userbind, defaulting to "0", saves the credentials and fetches user
		// info, joining the same LOGIN handling.
		case 0: {
			dataMap = resultObject.getDataMap();
			Constants.setUserbind(MapUtil.getValueFromMap(dataMap, "userbind", "0"));
			saveUserInfo();
			// 获取用户信息
			new Thread() {
				@Override
				public void run() {
					UserInfo info = WSUtil.getWSInstance().getUserInfo(ResetGestureActivity.this
																			   .getString(R.string.account),
							ResetGestureActivity.this.getString(R.string.pasword), userName);
					handler.obtainMessage(LOGIN, info).sendToTarget();

				}

			}.start();

		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onExecuteFail(int requestCode, ResultObject resultObject) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Falls back to 登录失败 when the result has no desc.
		String desc = resultObject.getValueFromMap("desc", "登录失败");
		ToastUtil.showShortMsg(this, desc);

	}

	@Override
	public void onNetworkError(int requestCode) {
		// Base handling runs first; the dialog is closed only if it exists and is showing.
		super.onNetworkError(requestCode);
		if (mDialog != null) {
			if (mDialog.isShowing())
				mDialog.dismiss();
		}
	}

	// 存储到本地配置文件
	private void saveUserInfo() {
		// Both values pass through desCrypto with the deskey resource before being written; commit
		// writes synchronously.
		SharedPreferences shared = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("userName", UlitHelp.desCrypto(userName, this.getString(R.string.deskey)));
		editor.putString("password", UlitHelp.desCrypto(password, this.getString(R.string.deskey)));
		editor.commit();
	}

	private void loadReadOAUserInfo() {
		// Only OA type "2" fetches staff and org codes; the result arrives as SET_DIALOG and
		// triggers another saveLoginInfo.
		if ("2".equals(Constants.SETTING.getOaType())) {
			new Thread() {
				@Override
				public void run() {
					String staffAndOrg = WSUtil.getWSInstance().getStaffNo(userName);
					handler.obtainMessage(SET_DIALOG, staffAndOrg).sendToTarget();
				}

			}.start();
		}
	}

	// 存储到全局常量类中
	public void saveLoginInfo() {
		// info must be non-null here; it gets the typed credentials and is then published through
		// Constants and LoginUtil.
		info.setLoginID(userName);
		info.setPassword(password);
		Constants.setUserInfo(info);
		LoginUtil.saveLoginInfo(info, getActivity());

	}

	@SuppressWarnings("unchecked")
	private void persistCompanyStr() {

		// Adds the selected company to the map saved under LOGINED_COMPANY, creating the map on
		// first use; a company with the same id replaces the earlier entry.
		if (Constants.selectCompany != null) {
			Map<String, CompanyInfo> map = (Map<String, CompanyInfo>) SerializableUtils
					.readBean(this, "LOGINED_COMPANY");
			if (map == null) {
				map = new HashMap<String, CompanyInfo>();
			}
			map.put(Constants.selectCompany.getId(), Constants.selectCompany);
			SerializableUtils.saveObject(this, (HashMap) map, "LOGINED_COMPANY");
		}

	}

}
