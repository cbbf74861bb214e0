/*
 * Drives the login screen. It restores saved credentials, lets the user pick a unit, and runs a
 * two-step login. First, `login()` sends an APPS request. Its response, in `onExecuteSuccess`,
 * stores the app list and server URLs in `Constants`. When `logstate` is 1, the response then
 * starts the web-service login on a worker thread, which posts `LOGIN_SUCCESS` or `LOGIN_FAIL` to
 * `handler`. On success the handler saves the credentials and fetches `UserInfo` on another
 * thread. `USER_INFO_LOAD_SUCCESS` then records the user and opens the next screen. Repeated wrong
 * passwords lock the form for a countdown. State is shared through `Constants` statics, the
 * package-named preferences file, and the `userName`/`password` fields.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.Log;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.FirstGestureActivity;
import cn.com.do1.zjoa.NetBroadcastReceiver;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.bean.CompanyInfo;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.DefaultVersionUpdateService;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.CipherHelper;
import cn.com.do1.zjoa.util.LoginUtil;
import cn.com.do1.zjoa.util.SerializableUtils;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.DefaultDataParser;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.androidquery.AQuery;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zj.model.LoginInfoResponse;
import com.zj.model.UserInfo;
import com.zj.util.NetUtil;
import com.zj.util.UlitHelp;
import com.zj.view.AutoScrollTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Implements `INetChangeListener` so the connectivity receiver can call `onNetChange`. Overrides
 * `parseData`, `onExecuteSuccess` and `onExecuteFail`, which receive the results of the
 * `doRequest` calls, keyed by the request ids below.
 */
public class LoginActivity extends BaseActivity implements NetBroadcastReceiver.INetChangeListener {
	/** 用户名 */
	private EditText mAccountText;
	/** 记住密码 */
	private CheckBox mCheckAccount;
	/** 自动登陆 */
	private CheckBox mAutoLogin;
	/** 用户名 **/
	private String userName;
	/** 密码 **/
	private String password;

	private Button btn_login;
	private TextView forget_psd;
	private TextView unbind;
	/**
	 * True while the password is shown as plain text; the `ivSee` click handler flips it.
	 */
	private boolean isChanged = false;
	/**
	 * Taken from the `CHANGE_FLAG` extra. When true, an OK result from the unit picker goes
	 * straight to `MainActivity` in `onActivityResult`.
	 */
	private boolean changeFlag = false;
	// 进度条
	private ProgressDialog mDialog;
	// 当前state状态
	private int state;
	// 应用列表请求结果
	private List<Map<String, Object>> listMap = null;

	// 使用自定义的共享存储类。
	private SharedPreferencesUtil sharedUtil;
	// 设置手势密码之后是否登录 （默认是false）
	private boolean isSet;
	//网络监控广播
	private NetBroadcastReceiver myReceiver;
	private TextView deptNameother;
	private AutoScrollTextView deptText;
	private ImageView loginbg;
	/**
	 * Only when this extra is set does `initFroms` try a saved-credential auto-login.
	 */
	private boolean isStart;

	private ImageView ivSee;
	/**
	 * `Message.what` codes for `handler`. They share numbers with `REQUEST_COMPANY` and the
	 * request ids below, but each set is only compared within its own channel.
	 */
	public static final int USER_INFO_LOAD_SUCCESS = 0;
	public static final int LOAD_OTHER_INFO_SUCCESS = 1;
	public static final int LOGIN_SUCCESS = 2;
	public static final int LOGIN_FAIL = 3;
	public static final int LockEnd = 4;
	private TextView tvLockMsg;

	private Map<String, Object> dataMap = null;

	public static final int REQUEST_COMPANY = 1;
	// 验证正确用户信息
	private UserInfo info = null;

	private ImageView netSpeedImage;

	/**
	 * Counts only failures whose message contains the wrong-password text. `onFinish` of the
	 * lockout timer resets it to 0.
	 */
	private int inputErrorTime = 0;
	private int maxInputTime = 20;
	private CountDownTimer mCountdownTimer = null;
	/**
	 * 300000 ms is 5 minutes. The lockout message text states 5 minutes itself, so both must
	 * change together.
	 */
	private long FAILED_ATTEMPT_TIMEOUT_MS = 300000;

	/**
	 * These hold the same limits as the literals 25 and 40 in the text watchers, which do not read
	 * them, so editing these alone changes nothing.
	 */
	private static final int MAX_COUNT = 25;
	private static final int MAX_COUNT_P = 40;

	AQuery aq = new AQuery(this);
	/**
	 * Set while scanning the APPS response. `USER_INFO_LOAD_SUCCESS` reads them to send
	 * exchange-only units to `MainActivity` with `isExchange` true.
	 */
	Boolean isHaveOA = false;
	Boolean isHaveExChange = false;
	
	/**
	 * Request ids for `doRequest`. `parseData` uses `parse2Data` only for `APPS`.
	 */
	public final static int LOGIN = 1;
	public final static int BIND = 2;
	public final static int WRITE_LOG = 3;
	public final static int APPS = 4;
	
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		//注册网络监听广播  
		registerReceiver();
		//将当前activity添加到监听器集合中
		NetBroadcastReceiver.mListeners.add(this);
		// 拿到用户名和密码 控件
		mAccountText = (EditText) findViewById(R.id.account);
		tvLockMsg= (TextView) findViewById(R.id.tvLockMsg);
		btn_login = (Button) findViewById(R.id.btn_login);
		forget_psd = (TextView) findViewById(R.id.forget_psd);
		unbind = (TextView) findViewById(R.id.unbind);
		loginbg = (ImageView) findViewById(R.id.loginbg);

		mAccountText.addTextChangedListener(mTextWatcher);
		mPsdText = (EditText) findViewById(R.id.password);
		mPsdText.addTextChangedListener(mTextWatcherPassword);
		ivSee = (ImageView) findViewById(R.id.ivSee);

		mCheckAccount = (CheckBox) findViewById(R.id.check_account);
		mAutoLogin = (CheckBox) findViewById(R.id.auto_login);

		deptText = (AutoScrollTextView) findViewById(R.id.deptName);
		deptNameother = (TextView) findViewById(R.id.deptNameother);

		// Read before the first-run check below, because that check forwards it to
		// `CompanyListActivity`.
		changeFlag = getIntent().getBooleanExtra("CHANGE_FLAG", false);
		isStart = getIntent().getBooleanExtra("isStart", false);
		netSpeedImage = (ImageView) findViewById(R.id.internet_speed);

		ivSee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// `isChanged` true means the text is currently visible, so this click masks it
				// again.
				if (isChanged) {
					ivSee.setImageDrawable(getResources().getDrawable(R.drawable.yan1));
					mPsdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					ivSee.setImageDrawable(getResources().getDrawable(R.drawable.yan2));
					mPsdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				isChanged = !isChanged;
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 添加点击监听事件
		int[] resId = { R.id.btn_login, R.id.forget_psd, R.id.internet_speed, R.id.unbind, R.id.deptName,
				R.id.deptNameother };
		// Sends clicks on these ids to this class's `onClick`; the eye icon has its own listener
		// above.
		ListenerHelper.bindOnCLickListener(this, resId);

		// 初始化 共享存储对象
		sharedUtil = new SharedPreferencesUtil(this, getPackageName());

		// On first run no unit has been set up yet, so the unit picker opens for a result that
		// `onActivityResult` handles.
		if (!sharedUtil.getBoolean("settingInited", false)) {
			Intent intent = new Intent(this, CompanyListActivity.class);
			intent.putExtra("CHANGE_FLAG", changeFlag);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, REQUEST_COMPANY);
		}

		mAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
				Log.e(ischeck + "");
				// Auto-login forces "remember password" on, because `initFroms` and `pushLogin`
				// only use the saved password when that box is checked.
				if (ischeck) {
					mCheckAccount.setChecked(true);
				}
			}
		});

		state = getIntent().getIntExtra("state", 0);

		// `initFroms` must run before `pushLogin`, because `pushLogin` reads the remember-password
		// state that `initFroms` restores.
		autoUpdate();

		initFroms();

		// An empty URL keeps the layout's default background.
		if (!"".equals(Constants.imageBgUrl)) {
			loadBackground(Constants.imageBgUrl);
		}

		if (getString(R.string.moaType).equals("99")) {

		}

		pushLogin();

	}

	/**
	 * Loads the image asynchronously and sets it as the background of `loginbg` once decoded.
	 * Start, failure and cancel are ignored, leaving the current background.
	 */
	private void loadBackground(String imageUri) {
		ImageLoader.getInstance().loadImage(imageUri, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			@SuppressLint("NewApi")
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				Drawable drawable = new BitmapDrawable(bitmap);

				loginbg.setBackground(drawable);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	// 版本背景图片显示
	@SuppressWarnings("unused")
	private void initBgPicture() {

		String version = getString(R.string.version);

		String[] versions = version.split("\\.");
		// Uses the third dot-separated part of the version string, so "1.2.3" gives "bg/3.jpg". A
		// version with fewer than three parts throws `ArrayIndexOutOfBoundsException`.
		String fileName = versions[2] + ".jpg";

		Bitmap bitmap = getImageFromAssetsFile("bg/" + fileName);

		ImageView bgImage = (ImageView) this.findViewById(R.id.loginbg);
		bgImage.setImageBitmap(bitmap);
	}

	/** 密码 */
	private EditText mPsdText;

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every return to this screen, so a unit chosen in the picker appears without
		// extra code.
		if (!"".equals(Constants.SETTING.getDeptName())) { // 当单位名称不为空时，才设置view的显示
			ViewUtil.setText(this, R.id.deptName, Constants.SETTING.getDeptName());
			deptText.getPaint().setFakeBoldText(true);
			deptText.setText(deptText.getText() + "");
			deptText.init(getWindowManager());
			// Names longer than 9 characters use the scrolling view; shorter ones use the static
			// `deptNameother`. For example, a 10-character name scrolls and a 9-character one does
			// not.
			if (deptText.getText().toString().length() > 9) {
				deptNameother.setVisibility(View.GONE);
				deptText.setVisibility(View.VISIBLE);
				deptText.init(getWindowManager());
				deptText.startScroll();
			} else {
				deptNameother.setText(deptText.getText());
				deptText.setVisibility(View.GONE);
				deptNameother.setVisibility(View.VISIBLE);
			}
			// For these two department ids the name row is hidden; every other unit shows it.
			if (Constants.SETTING.getDepartmentId().equals("0759i00790136") || Constants.SETTING.getDepartmentId().equals("0759i36579599")) {
				// 特定单位时，将姓名栏目隐藏
				ViewUtil.hide(this, R.id.tvName);
			} else {
				ViewUtil.show(this, R.id.tvName);
			}

		} else {
			// No unit chosen: both views get the prompt text, but only the static one is shown.
			deptText.getPaint().setFakeBoldText(true);
			deptText.setText("请点击选择单位");
			deptText.init(getWindowManager());

			deptNameother.setText("请点击选择单位");
			deptText.setVisibility(View.GONE);
			deptNameother.setVisibility(View.VISIBLE);

		}

	}

	// 输入框监听
	private TextWatcher mTextWatcher = new TextWatcher() {

		// Cursor positions saved before trimming, so the loop can delete the character just before
		// the cursor each time.
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = mAccountText.getSelectionStart();
			editEnd = mAccountText.getSelectionEnd();
			// 先去掉监听器，否则会出现栈溢出
			mAccountText.removeTextChangedListener(mTextWatcher);

			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
			while (calculateLength(s.toString()) > 25) {// 当输入字符个数超过限制的大小时，进行截断操作
				// Deletes one character before the cursor per pass until the weighted length is at
				// most 25. For example, 51 ASCII characters weigh 25.5, which rounds to 26, so one
				// is removed, leaving 50 that weigh exactly 25.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			mAccountText.setSelection(editStart);

			// 恢复监听器
			mAccountText.addTextChangedListener(mTextWatcher);

			// Fires at the limit as well as above it, so typing the 50th ASCII character already
			// shows the toast.
			if (25 - getInputCount(mAccountText) == 0 || 25 - getInputCount(mAccountText) < 0) {
				Toast.makeText(LoginActivity.this, "最多允许输入50个字符!", 4).show();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};
	
	private TextWatcher mTextWatcherPassword = new TextWatcher() {

		private int editStart;
		private int editEnd;

		// The show-password icon appears only while the password field has text.
		public void afterTextChanged(Editable s) {
			if(mPsdText.getText().toString().length() >0){
				ivSee.setVisibility(View.VISIBLE);
			}else{
				ivSee.setVisibility(View.GONE);
			}
			
			editStart = mPsdText.getSelectionStart();
			editEnd = mPsdText.getSelectionEnd();
			mPsdText.removeTextChangedListener(mTextWatcherPassword);
			// Same trimming as the account field with a limit of 40, so 80 ASCII characters or 40
			// other characters fit.
			while (calculateLength(s.toString()) > 40) {// 当输入字符个数超过限制的大小时，进行截断操作
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			mPsdText.setSelection(editStart);

			// 恢复监听器
			mPsdText.addTextChangedListener(mTextWatcherPassword);

			if (40 - getInputCount(mPsdText) == 0 || 40 - getInputCount(mPsdText) < 0) {
				Toast.makeText(LoginActivity.this, "最多允许输入80个字符!", 4).show();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	// 计算字符是否超出范围
	private long getInputCount(EditText mEditText) {
		// Measures the field's whole current text, not the last edit.
		return calculateLength(mEditText.getText().toString());
	}

	/**
	 * 计算内容的长度
	 * 
	 * @param c
	 * @return
	 */
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 weigh 0.5 each; every other char, including 0, 127 and
		// CJK, weighs 1. `Math.round` rounds halves up, so "abc" weighs 1.5 and returns 2, and
		// "ab中" returns 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁网络监听广播
		unregisterReceiver();
		// Removed from the static listener set after the receiver is unregistered.
		NetBroadcastReceiver.mListeners.remove(this);
		//停止锁定倒计时
		if(mCountdownTimer!=null){
			// Cancels a running lockout, so `onFinish` cannot post `LockEnd` to a destroyed
			// screen.
			mCountdownTimer.cancel();
		}
	}

	/**
	 * 赋值表单
	 */
	private void initFroms() {

		// Reads the same package-named preferences file and keys that `saveUserInfo` writes.
		mAccountText.setText(sharedUtil.getString("userName", ""));
		mCheckAccount.setChecked(sharedUtil.getBoolean("remenberPsd", false));
		mAutoLogin.setChecked(sharedUtil.getBoolean("isAutoLogin", false));
		// The password is restored, and auto-login tried, only when "remember password" was saved
		// as checked. Auto-login also needs both the `isStart` extra and the saved auto-login
		// flag.
		if (mCheckAccount.isChecked()) {
			mPsdText.setText(sharedUtil.getString("password", ""));
			// 判断自动登录状态
			if (isStart) {
				if (sharedUtil.getBoolean("isAutoLogin", false)) {
					password = sharedUtil.getString("password", "");
					userName = sharedUtil.getString("userName", "");
					login();

				}
			}
		}

	}

	// push 自动登录
	private void pushLogin(){
		// A launch with the `isPush` extra logs in with the saved credentials when "remember
		// password" is checked, whatever the auto-login setting. `USER_INFO_LOAD_SUCCESS` later
		// forwards `docId` and `wfNodelogId` to `MainActivity`.
		Boolean isPush = getIntent().getBooleanExtra("isPush", false);
		if(isPush){
			if(mCheckAccount.isChecked()){
				password = sharedUtil.getString("password", "");
				userName = sharedUtil.getString("userName", "");
				login();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every exit from this method must call `onClickEventExit` to pair with this call, which
		// is why each early return below repeats it.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.internet_speed:
			Intent intent1 = new Intent(LoginActivity.this, MesureSpeed2.class);
			startActivity(intent1);
			break;

		// Unlike the first-run launch in `onCreate`, this does not pass `CHANGE_FLAG`.
		case R.id.deptName:
			Intent intent = new Intent(this, CompanyListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, REQUEST_COMPANY);

			break;
		case R.id.deptNameother:

			Intent intentOther = new Intent(this, CompanyListActivity.class);
			intentOther.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intentOther, REQUEST_COMPANY);
			break;
		case R.id.btn_login:

			// Field values are copied into `userName`/`password` here; the login thread and the
			// save methods read these fields later.
			userName = ViewUtil.getText(mAccountText);
			password = ViewUtil.getText(mPsdText);
			if (StringUtils.isBlank(userName)) {
				ToastUtil.showShortMsg(this, "请输入帐号");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			if (StringUtils.isBlank(password)) {
				ToastUtil.showShortMsg(this, "请输入密码");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			// A login needs a chosen unit, because the APPS request and server URL depend on it.
			if (StringUtils.isBlank(Constants.SETTING.getDeptName())) {
				ToastUtil.showShortMsg(this, "请选择单位");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			// 隐藏软键盘
			ViewUtil.hideKeyboard(this);

			login();

			break;
		case R.id.forget_psd:
			Intent intent2 = new Intent(this, ForgetPsdActivity.class);
			startActivity(intent2);
			break;
		case R.id.unbind:
			Intent intent3 = new Intent(this, UnBindActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 调登录接口
	 */
	public void login(){
		// Only sends the APPS request. Setting `logstate` to 1 tells the APPS response to go on
		// with the credential login. Nothing shown resets it, so every later APPS response logs in
		// too.
		loadApps();
		logstate = 1;
	}
	
	
	/**
	 * 加载apps
	 */
	private void loadApps() {
		// The request URL is a string resource filled with `CipherHelper.encrypt(this)`.
		String url = getString(R.string.do1_dept_apps, CipherHelper.encrypt(this));
		doRequest(APPS, url);
	}

	/**
	 * 将手机的IMEI码和用户进行绑定
	 */
	@SuppressWarnings("unused")
	private void bindIMEI() {
		String url = getString(R.string.bind_imei, userName, getIMEI(), Constants.SETTING.getSysDomain());
		doRequest(BIND, url);

	}

	/**
	 * 验证登陆跳转
	 */
	private void joinMain() {
		// Does the same app-list scan as the APPS response, but with local flags, so the
		// `isHaveOA`/`isHaveExChange` fields keep the values set by the APPS response. Any
		// exception ends the method with nothing shown.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		try {
			persistCompanyStr();
			// 将用户名 & 单位名称放入缓存中
			Constants.setUSER_NAME(userName);
			// 将应用列表请求结果赋值到 Constants.Apps,方便其他地方使用。
			Constants.setApps(listMap);

			Constants.setMail(false);
			Boolean isHaveOA = false;
			Boolean isHaveExChange = false;

			if (listMap != null && listMap.size() > 0) {
				// If the list holds both an "000001" and an "000015" entry, the one later in the
				// list sets the server URL and `oaDomain`.
				for (Map<String, Object> map : listMap) {
					String productId = MapUtil.getValueFromMap(map, "productId", "");

					String appString = MapUtil.getValueFromMap(map, "url", "");

					if ("000003".equals(productId)) {
						Constants.setMail(true);
						// 邮件
						Constants.setMailHostUrl(appString);

					}

					if ("000001".equals(productId)) {
						isHaveOA = true;
						if (appString.endsWith("/")) {
							appString = appString.substring(0, appString.length() - 1);
						}
						Constants.setServerUrl(appString);
						Constants.setURL(appString);

						Constants.SETTING.setOaDomain(appString.replaceAll("http://", ""));
						sharedUtil.putString("oaDomain", UlitHelp.desCrypto(appString.replaceAll("http://", ""), getString(R.string.deskey)));
						sharedUtil.commit();
					} else if ("000015".equals(productId)) {
						isHaveExChange = true;
						if (appString.endsWith("/")) {
							appString = appString.substring(0, appString.length() - 1);
						}
						Constants.setServerUrl(appString);
						Constants.setURL(appString);
						cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws.WSUtil.url = appString;

						Constants.SETTING.setOaDomain(appString.replaceAll("http://", ""));
						sharedUtil.putString("oaDomain", UlitHelp.desCrypto(appString.replaceAll("http://", ""), getString(R.string.deskey)));
						sharedUtil.commit();
					}
				}
			}
			if (!isHaveOA && !isHaveExChange) {
				ToastUtil.showShortMsg(this, "该单位没有配置OA应用或者云交换，请和管理员联系");
			}else{
				//保存日志
				saveLogger();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps a map of units logged into, keyed by company id. It reads the stored map, creates one
	 * if none exists, replaces any entry with the same id, and writes it back.
	 */
	private void persistCompanyStr() {
		if (Constants.selectCompany != null) {
			@SuppressWarnings("unchecked")
			Map<String, CompanyInfo> cache = (Map<String, CompanyInfo>) SerializableUtils.readBean(this, "LOGINED_COMPANY");
			if (cache == null) {
				cache = new HashMap<String, CompanyInfo>();
			}
			cache.put(Constants.selectCompany.getId(), Constants.selectCompany);
			SerializableUtils.saveObject(this, (HashMap<String, CompanyInfo>) cache, "LOGINED_COMPANY");
		}
	}

	/** 绑定apn push */
	public void bindPush() {

		// The device id is the stored `XMPP_USERNAME`, or empty if none is saved.
		final String deviceId = getDeviceId_2();

		final String url = (getString(R.string.push_bind, userName, deviceId));

		android.util.Log.v("push", "url" + url);
		android.util.Log.v("push", "绑定推送：用户名=" + userName + ",设备号：" + deviceId);

		// The POST runs on its own thread. The status and body are only logged, and errors are
		// printed, so callers get no result.
		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				try {
					HttpResponse response;
					// A `DefaultHttpClient` is always an `HttpClient`, so the instrumented
					// `execute` path is the one taken.
					if (httpClient instanceof HttpClient) {
						response = NBSInstrumentation.execute(httpClient, httpPost);
					} else {
						response = httpClient.execute(httpPost);
					}

					int stateCode = response.getStatusLine().getStatusCode();
					android.util.Log.v("push", "绑定推送结果：" + "stateCode=" + stateCode + "result:" + EntityUtils.toString(response.getEntity()));

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private String getDeviceId_2() {
		SharedPreferencesUtil pre = new SharedPreferencesUtil(this, "client_preferences");
		String userName = pre.getString("XMPP_USERNAME", "");
		return userName;
	}

	/**
	 * 验证手机和用户名的绑定关系，或给用户名和手机进行绑定；
	 * 
	 * @return true 表示绑定成功，否则表示绑定失败
	 */
	private boolean bindUserInfo() {
		boolean bindState = false;

		// Calls the web service on the calling thread and shows an error dialog when no user comes
		// back.
		UserInfo info = WSUtil.getWSInstance().getUserInfo(this.getString(R.string.account), this.getString(R.string.pasword), userName);
		if ("1".equals(Constants.SETTING.getOaType())) {
			String staffNo = WSUtil.getWSInstance().getStaffNo(userName);
			if (!"".equals(staffNo)) {
				// A staff string like "123;ABC" gives staff number "123" and org code "ABC". One
				// without ';' becomes the staff number with an empty org code.
				if (staffNo.contains(";")) {
					String employeeNo = staffNo.split(";")[0].toString();
					String orgCode = staffNo.split(";")[1].toString();
					info.setStaffNo(employeeNo);
					info.setOrgCode(orgCode);
				} else {
					info.setStaffNo(staffNo);
					info.setOrgCode("");
				}
			}
		}
		if (info == null) {
			// 提示返回的用户名为空，请重新登录。
			Dialog dialog = new AlertDialog.Builder(this).setTitle("用户登陆").setMessage("获取用户信息失败！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();

		} else {
			info.setLoginID(userName);
			info.setPassword(password);
			Constants.setUserInfo(info);
			LoginUtil.saveLoginInfo(info, this);
			bindState = true;
		}

		return bindState;
	}

	/** 处理状态：登录 */
	private int logstate = 0;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgTemp = "";
			switch (msg.what) {
			case LOGIN_FAIL:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// A failure message is always shown: the server's text, or a default when it is
				// empty.
				msgTemp = msg.obj.toString();
				if (msgTemp == null) {
					msgTemp = "";
				}

				// Only failures whose message contains the wrong-password text count towards the
				// lockout.
				if (msgTemp.indexOf("登录密码错误") != -1) {
					inputErrorTime++;

				}

				// From the 20th counted failure, the form is disabled. The countdown starts 2
				// seconds later, posted on this same handler. Until `onFinish` resets the count,
				// any further failure locks again.
				if (inputErrorTime < maxInputTime) {

					ToastUtil.showShortMsg(LoginActivity.this.getActivity(), msgTemp.length() > 0 ? msgTemp : "用户名或密码错误");
				} else {
					lockView(false);
					postDelayed(attemptLockout, 2000);
				}

				break;
			case LOGIN_SUCCESS:

				// The log is saved before the `state` check, so it is written even when this
				// screen just finishes.
				saveLogger();
				if (state == 1) {
					finish();
					return;
				}

				// Credentials and checkbox states are saved first. The user-info lookup then runs
				// off the UI thread and always posts `USER_INFO_LOAD_SUCCESS`, with null when the
				// lookup fails.
				saveUserInfo();
				new Thread() {
					public void run() {
						UserInfo info = WSUtil.getWSInstance().getUserInfo(getString(R.string.account), getString(R.string.pasword), userName);
						if (info != null) {
							handler.obtainMessage(USER_INFO_LOAD_SUCCESS, info).sendToTarget();
						} else {
							handler.obtainMessage(USER_INFO_LOAD_SUCCESS, null).sendToTarget();
						}
					}
				}.start();

				break;
			case LockEnd:
				lockView(true);
				tvLockMsg.setVisibility(View.GONE);
				tvLockMsg.setText("");
				break;
			case USER_INFO_LOAD_SUCCESS:
				// A null user is an error except when `moaType` is "99". In that case `info`
				// becomes null and `saveLoginInfo` creates an empty `UserInfo` carrying only the
				// login id and password.
				if (msg.obj == null && !getApplicationContext().getString(R.string.moaType).equals("99")) {
					// 标识未验证成功
					// 提示返回的用户名为空，请重新登录。
					mDialog.dismiss();
					Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("用户登陆").setMessage("获取用户信息失败！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();

								}
							}).create();
					dialog.show();
				} else {
					info = (UserInfo) msg.obj;
					loadReadOAUserInfo();
					saveLoginInfo();

					sharedUtil.putString("push_status", "1");
					sharedUtil.commit();
					AoeCallback aoeCallback = new AoeCallback();
					aoeCallback.setContext(getActivity());
					aoeCallback.loginAOE();

					// Routing with `state` 0: exchange-only units go to `MainActivity` with
					// `isExchange` true. Otherwise, with no gesture set and `alSet` false, the
					// gesture setup screen opens. All other cases open `MainActivity`, with push
					// extras forwarded when the launch came from a push.
					if (state == 0) {
						persistCompanyStr();
						if (isHaveExChange && !isHaveOA) {
							Intent intent = new Intent(getActivity(), MainActivity.class);
							intent.putExtra("listMap", (ArrayList<Map<String, Object>>) listMap);
							intent.putExtra("isExchange", true);
							startActivity(intent);

						} else {
							if (!sharedUtil.getBoolean("gesture", false)) {
								// 说明没有设置手势密码
								isSet = sharedUtil.getBoolean("alSet", false);
								if (isSet) {
									Intent intent = new Intent(getActivity(), MainActivity.class);
									intent.putExtra("listMap", (ArrayList<Map<String, Object>>) listMap);
									intent.putExtra("isExchange", false);
									Boolean isPush = getIntent().getBooleanExtra("isPush", false);
									if (isPush) {
										intent.putExtra("isPush", true);
										intent.putExtra("docId", getIntent().getStringExtra("docId"));
										intent.putExtra("wfNodelogId", getIntent().getStringExtra("wfNodelogId"));
									}

									startActivity(intent);

								} else {
									// 进入手势密码设置页面
									Intent intent = new Intent(getActivity(), FirstGestureActivity.class);
									intent.putExtra("listMap", (ArrayList<Map<String, Object>>) listMap);
									intent.putExtra("ActivityType", "FirstsetGestureActivity");

									startActivity(intent);

								}

							} else {

								Intent intent = new Intent(getActivity(), MainActivity.class);
								intent.putExtra("listMap", (ArrayList<Map<String, Object>>) listMap);
								intent.putExtra("isExchange", false);
								Boolean isPush = getIntent().getBooleanExtra("isPush", false);
								if (isPush) {
									intent.putExtra("isPush", true);
									intent.putExtra("docId", getIntent().getStringExtra("docId"));
									intent.putExtra("wfNodelogId", getIntent().getStringExtra("wfNodelogId"));
								}

								startActivity(intent);
							}
						}

					}

					// Finishes on every non-error path, including `state` values other than 0 that
					// open nothing.
					finish();

				}

				break;
			case LOAD_OTHER_INFO_SUCCESS:
				// Posted by `loadReadOAUserInfo`; splits the staff string as in `bindUserInfo` and
				// saves the updated user again.
				String staffNo = (String) msg.obj;
				if (!"".equals(staffNo)) {
					if (staffNo.contains(";")) {
						String employeeNo = staffNo.split(";")[0].toString();
						String orgCode = staffNo.split(";")[1].toString();
						info.setStaffNo(employeeNo);
						info.setOrgCode(orgCode);
					} else {
						info.setStaffNo(staffNo);
						info.setOrgCode("");
					}
				}

				saveLoginInfo();

				break;
			default:
				break;
			}
		}

	};

	private void saveUserInfo() {
		// 将登录信息保存在shareprefence中
		
		SharedPreferences shared = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("remenberPsd", mCheckAccount.isChecked());
		editor.putBoolean("isAutoLogin", mAutoLogin.isChecked());
		editor.putString("userName", UlitHelp.desCrypto(userName, getString(R.string.deskey)));
		editor.putString("password", UlitHelp.desCrypto(password, getString(R.string.deskey)));
		editor.commit();
		
	}

	/** 自动升级 */
	private void autoUpdate() {
		// 自动更新版本。
		DefaultVersionUpdateService versionService = new DefaultVersionUpdateService(getActivity());
		// 不强制版本更新
		versionService.force(false);
		versionService.queryUrl(getString(R.string.check_version));
		versionService.checkVersion(new VersionParser());
	}

	@SuppressWarnings("unused")
	private void isBindDevice() {
		if ("0".equals(dataMap.get("userbind").toString()) && !sharedUtil.getBoolean("no_attention", false)) {
			Dialog dialog = new AlertDialog.Builder(this).setTitle("设备绑定").setMessage("是否将帐号与设备绑定?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							bindIMEI();
							dialog.dismiss();
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							joinMain();
						}
					}).setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							sharedUtil.putBoolean("no_attention", true);
							sharedUtil.commit();
							dialog.dismiss();
							joinMain();
						}
					}).create();
			dialog.show();
		} else {
			joinMain();
		}

	}

	/** OA类型为2时，异步加载员工编号与机构编码 */
	private void loadReadOAUserInfo() {
		// Only for OA type "2". The lookup runs on a worker thread and its result comes back as
		// `LOAD_OTHER_INFO_SUCCESS`.
		if ("2".equals(Constants.SETTING.getOaType())) {
			new Thread() {
				public void run() {
					String staffNo = WSUtil.getWSInstance().getStaffNo(userName);
					handler.obtainMessage(LOAD_OTHER_INFO_SUCCESS, staffNo).sendToTarget();
				}
			}.start();
		}
	}

	/** 保存当前登录用户信息 */
	public void saveLoginInfo() {
		// A missing user gets an empty `UserInfo`, so a login id and password are always saved.
		if (info == null) {
			info = new UserInfo();
		}
		info.setLoginID(userName);
		info.setPassword(password);
		Constants.setUserInfo(info);
		LoginUtil.saveLoginInfo(info, getActivity());
	}

	/** {@inheritDoc} 只关心返回的Result对象。 */
	@Override
	public ResultObject parseData(int requestId, String data) {
		// APPS responses are parsed with `parse2Data`; all other ids use the default parser.
		DefaultDataParser mDataParser = (DefaultDataParser) DefaultDataParser.getInstance();
		ResultObject mResultObj;
		switch (requestId) {
		case APPS:
			mResultObj = mDataParser.parse2Data(data);
			break;
		
		default:
			mResultObj = mDataParser.parseData(requestId, data);
			break;
		}

		return mResultObj;
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {

		
		switch (requestId) {

		case LOGIN:
			// A missing `userbind` value is stored as "0". The same user-info fetch as
			// `LOGIN_SUCCESS` follows, but without a null check before posting.
			dataMap = resultObject.getDataMap();
			Constants.setUserbind(MapUtil.getValueFromMap(dataMap, "userbind", "0"));
			saveUserInfo();
			new Thread() {
				public void run() {
					UserInfo info = WSUtil.getWSInstance().getUserInfo(getString(R.string.account), getString(R.string.pasword), userName);
					handler.obtainMessage(USER_INFO_LOAD_SUCCESS, info).sendToTarget();
				}
			}.start();
			
			break;

		case BIND:
			String descString = resultObject.getDesc();
			ToastUtil.showShortMsg(this, descString);
			joinMain();
			break;
		case APPS:
			listMap = resultObject.getListMap();

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// 未找到配置应用或apps中没有第一个，弹窗提示
			Constants.setApps(listMap);
			Constants.setMail(false);
			// Flags are reset before the scan so a previously chosen unit's apps cannot leave them
			// set.
			isHaveOA = false;
			isHaveExChange = false;
			if (listMap != null && listMap.size() > 0) {
				android.util.Log.e("aa", listMap.toString());
				for (Map<String, Object> map : listMap) {
					String productId = MapUtil.getValueFromMap(map, "productId", "");

					String appString = MapUtil.getValueFromMap(map, "url", "");
					if ("000003".equals(productId)) {
						Constants.setMail(true);
						// 邮件
						Constants.setMailHostUrl(appString);

					}
					if ("000001".equals(productId)) {

						isHaveOA = true;
						if (appString.endsWith("/")) {
							appString = appString.substring(0, appString.length() - 1);
						}

						if (getString(R.string.moaType).equals("99")) {

						}

						Constants.setServerUrl(appString);
						Constants.setURL(appString);
						Constants.SETTING.setOaDomain(appString.replaceAll("http://", ""));
						sharedUtil.putString("oaDomain", UlitHelp.desCrypto(appString.replaceAll("http://", ""), getString(R.string.deskey)));
						sharedUtil.commit();
					} else if ("000015".equals(productId)) {

						isHaveExChange = true;
						if (appString.endsWith("/")) {
							appString = appString.substring(0, appString.length() - 1);
						}
						Constants.setServerUrl(appString);
						Constants.setURL(appString);
						Constants.SETTING.setOaDomain(appString.replaceAll("http://", ""));
						cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws.WSUtil.url = appString;

						sharedUtil.putString("oaDomain", UlitHelp.desCrypto(appString.replaceAll("http://", ""), getString(R.string.deskey)));
						sharedUtil.commit();

					}

				}
			}
			if(logstate==1){
				// The progress dialog is cancelable, so the user can dismiss it while the login
				// thread keeps running.
				mDialog = ProgressDialog.show(this, "温馨提示", "正在登录中", true, true);
				setProgressMode(2);
				new Thread() {
					public void run() {
						// The web-service login runs off the UI thread. On success the token is
						// stored in `Constants.token` before `LOGIN_SUCCESS` is posted, so later
						// requests can use it.
						LoginInfoResponse resp = WSUtil.getWSInstance().login(LoginActivity.this, userName, password);
						if (resp.isResult()) {
							// 将token写到Constants中
							Constants.token = resp.getToken();
							handler.sendEmptyMessage(LOGIN_SUCCESS);
						} else {
							// 提示用户登录失败，错误信息为 resp.getMsg();
							handler.obtainMessage(LOGIN_FAIL, resp.getMsg()).sendToTarget();
						}
					}
				}.start();
			}
			// This warning is shown even when the login thread above has started.
			if (!isHaveOA && !isHaveExChange) {
				ToastUtil.showShortMsg(this, "该单位没有配置OA应用，请和管理员联系");
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Uses the response's `desc` value, or "登录失败" when it has none.
		String errorMsg = resultObject.getValueFromMap("desc", "登录失败");
		ToastUtil.showShortMsg(this, errorMsg);
	}

	@Override
	public void onNetworkError(int requestId) {
		super.onNetworkError(requestId);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 获取手机的EMEI码
	 * 
	 * @return 手机的EMEI码
	 */
	private String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	@SuppressWarnings("unused")
	private class VersionParser extends DataParser<String> {
		// 存放版本更新信息。
		@Override
		public ResultObject parseData(int requestId, String data) {

			// Version strings are compared as integers with the dots removed. For example, local
			// "1.2.3" becomes 123 and server "1.2.4" becomes 124, so the download info is
			// attached. An empty or non-numeric `versionNum` makes `parseInt` throw.
			ResultObject result = ((DefaultDataParser) DefaultDataParser.getInstance()).parse2Data(data);
			if (result != null && result.isSuccess()) {
				DefaultVersionUpdateService.VersionInfo versionInfo = new DefaultVersionUpdateService.VersionInfo();
				versionInfo.setUrl(getString(R.string.version_download));
				versionInfo.setDesc(MapUtil.getValueFromMap(result.getDataMap(), "remark", ""));

				String versionStartStr = LoginActivity.this.getString(R.string.version);
				String versionEndStr = MapUtil.getValueFromMap(result.getDataMap(), "versionNum", "");

				int versionStart = Integer.parseInt(versionStartStr.replaceAll("\\.", ""));
				int versionEnd = Integer.parseInt(versionEndStr.replaceAll("\\.", ""));

				if (versionStart < versionEnd) {
					result.setOther(versionInfo);
				}

			}
			return result;
		}
	}

	/**
	 * 选择单位返回后，若为切换单位则直接进入主页面
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only for a unit-switch launch. Otherwise the picker just returns here, and
		// `onResume` shows the new unit name.
		if (REQUEST_COMPANY == requestCode && resultCode == RESULT_OK && changeFlag) {
			Intent intentMain = new Intent(this, MainActivity.class);
			intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentMain.putExtra("listMap", (ArrayList<Map<String, Object>>) Constants.getApps());
			startActivity(intentMain);
			finish();
		}
	}

	/**
	 * 保存登录日志
	 */
	private void saveLogger() {
		// 单位 账户 名称 domain(客户端地址) terminalType终端型号 terminalOperatingsystem终端操作系统
		// networkAccess网络接入情况（0未知 1wifi 2无线广域网）
		// version版本号 resolution分辨率(1280*720 目前取得整个手机的分辨率)
		Map<String, Object> params = new HashMap<String, Object>();
		// Builds the login-log parameters and hands them to `LogService` as a `UrlInfo` extra, so
		// the upload happens outside this activity.
		params.put("unit", Constants.SETTING.getDeptName());

		UserInfo curUser = Constants.getUserInfo();
		// Account and employee name are sent only when a user is already stored in `Constants`.
		if (curUser != null) {
			params.put("account", Constants.getUserInfo().getLoginID());
			params.put("userName", Constants.getUserInfo().getEmployeeName());
		}

		params.put("domain", Constants.SETTING.getSysDomain());

		params.put("terminalType", android.os.Build.MODEL);
		params.put("terminalOperatingsystem", android.os.Build.VERSION.RELEASE);
		// Reports "1" on Wi-Fi and "2" otherwise; "0" is never sent here.
		params.put("networkAccess", GetMobileInfo.isWIFIConnection(this) ? "1" : "2");
		params.put("version", "Android V" + getString(R.string.version));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.put("resolution", dm.widthPixels + "x" + dm.heightPixels);

		String url = getString(R.string.save_login_log);
		UrlInfo urlInfo = new UrlInfo(url, new Object[] { params });
		Intent i = new Intent(this, LogService.class);
		i.putExtra("bean", urlInfo);
		startService(i);
	}

	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
		public AsteriskPasswordTransformationMethod() {
			super();
		}

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// Shows every character as '*' while keeping the source length. `subSequence` returns
			// the real characters of the source.
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source;
			}

			public char charAt(int index) {
				return '*';
			}

			public int length() {
				return mSource.length();
			}

			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end);
			}
		}
	}

	/**
	 * 读取assets 文件夹中的 二进制流数据，生成bitmap
	 * 
	 * @param fileName
	 * @return
	 */
	private Bitmap getImageFromAssetsFile(String fileName)

	{
		// Returns null when the asset cannot be opened or read.
		Bitmap image = null;

		AssetManager am = getResources().getAssets();

		try

		{
			InputStream is = am.open(fileName);
			image = NBSBitmapFactoryInstrumentation.decodeStream(is);
			is.close();

		}

		catch (IOException e)

		{
			e.printStackTrace();

		}

		return image;

	}

	@Override
	public void onNetChange() {

		int checkNetworkstate = NetUtil.checkNetworkstate(LoginActivity.this);
		// Codes 1 to 4 pick the `inter`, 2g, 3g and 4g icons; any other code shows `login_ug`.
		if (checkNetworkstate == 1) {
			netSpeedImage.setImageResource(R.drawable.inter);
		} else if (checkNetworkstate == 2) {
			netSpeedImage.setImageResource(R.drawable.login_2g);
		} else if (checkNetworkstate == 3) {
			netSpeedImage.setImageResource(R.drawable.login_3g);
		} else if (checkNetworkstate == 4) {
			netSpeedImage.setImageResource(R.drawable.login_4g);
		} else {
			netSpeedImage.setImageResource(R.drawable.login_ug);
		}
	}

	/**
	 * 锁住登录界面元素，用于防穷举
	 * 
	 * @param enalble
	 */
	private void lockView(boolean enalble) {
		// Disables or re-enables every input and link used for logging in; the eye icon and the
		// speed icon are not included.
		mAccountText.setEnabled(enalble);
		mPsdText.setEnabled(enalble);
		btn_login.setEnabled(enalble);
		mCheckAccount.setEnabled(enalble);
		mAutoLogin.setEnabled(enalble);
		forget_psd.setEnabled(enalble);
		unbind.setEnabled(enalble);
		deptText.setEnabled(enalble);
		deptNameother.setEnabled(enalble);
	}

	/**
	 * 防穷举处理
	 */
	Runnable attemptLockout = new Runnable() {
		@Override
		public void run() {
			// Counts down 300000 ms in 1-second ticks, so the first tick shows about 299 seconds.
			// `onFinish` clears the failure count and posts `LockEnd`, which re-enables the form
			// and hides the message.
			mCountdownTimer = new CountDownTimer(FAILED_ATTEMPT_TIMEOUT_MS, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

					int secondsRemaining = (int) (millisUntilFinished / 1000);
					if (secondsRemaining >= 0) {
						if (!tvLockMsg.isShown()) {
							tvLockMsg.setVisibility(View.VISIBLE);
						}
						tvLockMsg.setText("尊敬的用户，您已连续" + maxInputTime + "次输入错误密码，请5分钟后再重新登录。\n" + "剩余时间: " + secondsRemaining + "秒");
					}
				}

				@Override
				public void onFinish() {
					inputErrorTime = 0;
					tvLockMsg.setText("尊敬的用户，您已连续" + maxInputTime + "次输入错误密码，请5分钟后再重新登录。\n" + "剩余时间: 0秒");
					handler.sendEmptyMessage(LockEnd);
				}
			}.start();
		}
	};

	private void registerReceiver() {
		// Listens for connectivity changes; the receiver stored here is the one
		// `unregisterReceiver` removes in `onDestroy`.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new NetBroadcastReceiver();
		registerReceiver(myReceiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);
	}
}
