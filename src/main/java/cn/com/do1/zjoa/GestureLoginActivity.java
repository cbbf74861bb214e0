/*
 * Unlocks a remembered account with a drawn lock pattern and then signs that account in. A correct
 * pattern reads the stored user name and password and starts a chain of steps. First comes a
 * request for the unit's app list (APPS), which sets the mail and OA server URLs. Then a
 * background web-service login yields a token, and a user-info fetch follows. Each step passes to
 * the next through messages on handler, so UI work stays on the main thread. Five wrong patterns
 * lock input during a countdown, and the activity also updates a network icon whenever
 * connectivity changes.
 */
package cn.com.do1.zjoa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.bean.CompanyInfo;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.AoeCallback;
import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.qyoa.activity2.MesureSpeed2;
import cn.com.do1.zjoa.util.CipherHelper;
import cn.com.do1.zjoa.util.LoginUtil;
import cn.com.do1.zjoa.util.SerializableUtils;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;
import cn.com.do1.zjoa.widget2.DefaultDataParser;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.androidquery.AQuery;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.model.LoginInfoResponse;
import com.zj.model.UserInfo;
import com.zj.util.LockPatternUtils;
import com.zj.util.NetUtil;
import com.zj.util.UlitHelp;
import com.zj.view.AutoScrollTextView;
import com.zj.view.LockPatternView;
import com.zj.view.LockPatternView.Cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势密码登陆界面
 */
public class GestureLoginActivity extends BaseActivity implements
		View.OnClickListener, NetBroadcastReceiver.INetChangeListener,
		Runnable {

	/**
	 * Message codes for handler; Error and APPS double as request ids, and LOGIN shares the value
	 * 0 with the request id handled first in onExecuteSuccess.
	 */
	public static final int Error = 3;
	private static final int LOGIN = 0;
	private static final int SET_DIALOG = 1;
	private static final int TIME_OUT = 2;
	private static final int CLEAR_DIALOG = 5;
	public static final int APPS = 4;
	private LockPatternView mLockPatternView;
	private Toast mToast;
	private TextView deptNameother, welcomeText;
	private AutoScrollTextView deptText;
	private LinearLayout forgetLayout, otherLayout;
	private Context context;
	private ImageView netSpeedImage;
	public static String rstLogin;
	/**
	 * Checked by run(): once onDestroy sets it, run() no longer posts SET_DIALOG.
	 */
	public boolean stopThread = false;
	private ProgressDialog mDialog;
	/**
	 * Counts wrong patterns since the last lockout; it reaches 5 at the latest, and only the
	 * countdown's onFinish resets it to 0.
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	private String userName, password;
	private CountDownTimer mCountdownTimer = null;
	private Handler mHandler = new Handler();
	private TextView mHeadTextView;
	private GestureLoginActivity self;
	private Animation mShakeAnim;
	/**
	 * Copied from the "state" intent extra (default 0); 0 opens MainActivity after login, and 1
	 * makes the TIME_OUT step simply finish.
	 */
	private int state;
	private SharedPreferencesUtil sharedUtil;
	private LinearLayout linearParent;
	private String activtyType;
	AQuery aq = new AQuery(this);

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesturelogin);
		// The receiver registration and the add to the static listener list are undone in
		// onDestroy; without that, the static list would keep this activity alive.
		registerReceiver();
		NetBroadcastReceiver.mListeners.add(this);
		context = this;
		self = this;
		preference = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView
				.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		sharedUtil = new SharedPreferencesUtil(this, getPackageName());
		// Must run before loadBackground, because the image callback writes to linearParent.
		findViews();
		setListeners();
		SharedPreferences preferences = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// Greets the user by the name stored from the last login, or by an empty name if none is
		// stored.
		welcomeText.setText(sharedUtil.getString("userName", "") + "，请 验 证");
		state = getIntent().getIntExtra("state", 0);
		if (!"".equals(Constants.imageBgUrl)) {
			// Loads the background only when a background image URL is configured.
			loadBackground(Constants.imageBgUrl);
		}
	}

	private void loadBackground(final String imageUri) {
		ImageLoader.getInstance().loadImage(imageUri, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Only a completed load changes the background; a failed or cancelled load leaves
				// the layout's own background in place.
				Drawable drawable = new BitmapDrawable(bitmap);
				linearParent.setBackground(drawable);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	public void findViews() {
		deptText = (AutoScrollTextView) findViewById(R.id.deptName);
		deptNameother = (TextView) findViewById(R.id.deptNameother);
		welcomeText = (TextView) findViewById(R.id.login_welcome);
		forgetLayout = (LinearLayout) findViewById(R.id.gesturelogin_forget_gesturepassword);
		otherLayout = (LinearLayout) findViewById(R.id.gesturelogin_otheraccount);
		netSpeedImage = (ImageView) findViewById(R.id.internet_speed);
		linearParent = (LinearLayout) findViewById(R.id.linearParent);
	}

	public void setListeners() {
		forgetLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);
		netSpeedImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The trace-engine enter and exit calls bracket every branch, so each click is recorded
		// whichever view was tapped.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == forgetLayout) {
			Intent intent = new Intent();
			intent.setClass(context, ResetGestureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else if (v == otherLayout) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// Switching to password login finishes this screen, so Back does not return to the
			// pattern pad; the reset screen leaves it on the stack.
			finish();
		} else if (v == netSpeedImage) {
			Intent intent = new Intent(this, MesureSpeed2.class);
			startActivity(intent);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		deptText.setTextColor(getResources().getColor(R.color.white)); // 设置字体颜色
		deptNameother.setTextColor(getResources().getColor(R.color.white)); // 设置字体颜色
		// Spaces out the unit name one character at a time, so "ABC" becomes "A B C " inside the
		// welcome banner.
		if (!"".equals(Constants.SETTING.getDeptName())) {
			String str = String.valueOf(Constants.SETTING.getDeptName());
			String str1 = "";
			for (int i = 0; i < str.length(); i++) {
				String temp = String.valueOf(str.charAt(i));
				str1 = str1 + temp + " ";
			}
			deptText.getPaint().setColor(getResources().getColor(R.color.white)); // 设置字体颜色
			deptText.setTextColor(getResources().getColor(R.color.white)); // 设置字体颜色
			deptText.setText(" 欢 迎 使 用 " + str1 + " 云 OA ");
			deptText.init(getWindowManager());
			// Names longer than 9 characters use the auto-scrolling view, which was initialised
			// with the window manager above; shorter names use the static view.
			if (Constants.SETTING.getDeptName().length() > 9) {
				deptNameother.setVisibility(View.GONE);
				deptText.setVisibility(View.VISIBLE);
				deptText.startScroll();
			} else {
				deptNameother.setText(" 欢 迎 使 用 " + str1 + " 云 OA ");
				deptText.setVisibility(View.GONE);
				deptNameother.setVisibility(View.VISIBLE);
			}
		} else {
			// With no unit selected, the scrolling view gets a prompt but stays hidden, and the
			// visible static view is blanked.
			deptText.setText("请选择单位");
			deptText.init(getWindowManager());
			deptNameother.setText("");
			deptText.setVisibility(View.GONE);
			deptNameother.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		// Set before teardown so any later run() call posts nothing.
		stopThread = true;
		super.onDestroy();
		unregisterReceiver();
		NetBroadcastReceiver.mListeners.remove(this);
		if (mCountdownTimer != null) {
			// Cancelling stops onTick from writing to views after the activity is gone.
			mCountdownTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			self.finish();
		}
		// Returning false after finishing on Back lets the key event continue through the default
		// handling.
		return false;
	}

	private void showToast(CharSequence message) {
		// Reuses one Toast, so rapid messages replace the text on screen instead of queueing
		// several toasts.
		if (null == mToast) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(message);
		}

		mToast.show();
	}

	/**
	 * 清屏Action
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	/**
	 * 手势事件的相应监听
	 */
	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Drops a pending delayed clear, so a pattern the user starts within 2 s of an error
			// is not wiped mid-stroke.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();

		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<Cell> pattern) {
		}

		public void onPatternDetected(List<Cell> pattern) {
			if (pattern != null) {
				// On a match, the stored credentials are read and login() begins the network
				// chain; the pad itself is never disabled during that chain.
				if (new LockPatternUtils(getApplication())
						.checkPattern(pattern)) {
					mLockPatternView
							.setDisplayMode(LockPatternView.DisplayMode.Correct);
					mHeadTextView.setText(" 验 证 成 功 ");
					mHeadTextView.setTextColor(getResources().getColor(
							R.color.yellow));
					userName = sharedUtil.getString("userName", "");
					password = sharedUtil.getString("password", "");
					login();
				} else {
					mLockPatternView
							.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					mFailedPatternAttemptsSinceLastTimeout++;
					// Remaining tries: after the 3rd miss retry is 2 and the text says 2 more; on
					// the 5th miss retry is 0, so no text is shown.
					int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
					if (retry > 0) {
						mHeadTextView.setText("密 码 错 误，还 可 以 再 输 入 " + retry
								+ " 次");
						mHeadTextView.setTextColor(getResources().getColor(
								R.color.yellow));
						mHeadTextView.startAnimation(mShakeAnim);
					}

					// From the 5th miss on, the lockout starts 2 s later; earlier misses only
					// schedule the wrong pattern to be cleared after 2 s.
					if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
						mHandler.postDelayed(attemptLockout, 2000);
					} else {
						mLockPatternView.postDelayed(mClearPatternRunnable,
								2000);
					}
				}
			}
		}

		private void patternInProgress() {
		}
	};

	/**
	 * 连续输错后锁定手势输入并倒计时
	 */
	Runnable attemptLockout = new Runnable() {

		@Override
		public void run() {
			mLockPatternView.clearPattern();
			// Disables the pad for the whole countdown; onFinish is the only place that enables it
			// again and resets the counter.
			mLockPatternView.setEnabled(false);
			mCountdownTimer = new CountDownTimer(32001, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Shows one second less than the time left: a tick at 31000 ms shows 30, and
					// below 2000 ms the value reaches 0 and the text is cleared.
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						mHeadTextView
								.setText(" 连 续 5 次 输 错 密 码，帐 号 将 锁 死 30 秒，还 剩 下 "
										+ secondsRemaining + " 秒 。 ");
					} else {
						mHeadTextView.setText("");
					}
				}

				@Override
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	/**
	 * 处理登录流程中的各类消息
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				// A null UserInfo means the fetch failed; the progress dialog shown by the APPS
				// step is dismissed, and an alert is shown instead.
				if (msg.obj == null) {
					mDialog.dismiss();
					Dialog dialog = new AlertDialog.Builder(getActivity())
							.setTitle("用户登陆").setMessage("获取用户信息失败！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}).create();
					dialog.show();

				} else {
					// Stores the user in the info field first, because saveLoginInfo and the later
					// SET_DIALOG handling both write into it.
					info = (UserInfo) msg.obj;
					loadReadOAUserInfo();
					saveLoginInfo(); // 保存登录信息
					sharedUtil.putString("push_status", "1");
					sharedUtil.commit();
					AoeCallback aoeCallback = new AoeCallback();
					aoeCallback.setContext(getActivity());
					aoeCallback.loginAOE();
					// Only state 0 saves the selected company and opens MainActivity with the app
					// list; in either case this screen then finishes.
					if (state == 0) {
						// 存储公司信息
						persistCompanyStr();
						Intent intent = new Intent(getActivity(),
								MainActivity.class);
						intent.putExtra("listMap", (ArrayList) listMap);
						startActivity(intent);
					}

					finish();
				}

				break;

			case SET_DIALOG:
				String staffAndOrg = (String) msg.obj;

				// An empty result leaves info unchanged, but it is still saved below.
				if (!"".equals(staffAndOrg)) {
					//方法存在工号和单位信息的返回
					if (staffAndOrg.contains(";")) {
						String staffNo = staffAndOrg.split(";")[0];
						String orgCode = staffAndOrg.split(";")[1];
						info.setStaffNo(staffNo);
						info.setOrgCode(orgCode);
					}else {
						info.setStaffNo(staffAndOrg);
						info.setOrgCode("");
					}
				}
				saveLoginInfo(); // 保存登录信息
				break;

			case TIME_OUT:
				// Reached after the token login succeeds; in state 1 the screen only closes, and
				// otherwise it saves the credentials and fetches user info, which comes back as
				// LOGIN.
				if (state == 1) {
					finish();
				} else {
					saveUserInfo();
					new Thread() {
						public void run() {
							UserInfo info = WSUtil.getWSInstance().getUserInfo(
									getString(R.string.account),
									getString(R.string.pasword), userName);
							if (info != null) {
								handler.obtainMessage(LOGIN, info)
										.sendToTarget();
							} else {
								handler.obtainMessage(LOGIN, null)
										.sendToTarget();
							}
						}
					}.start();
				}

				break;

			case Error:
				// Reports a failed token login by closing the progress dialog and toasting the
				// server message, if there is one.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (msg.obj != null) {
					ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 未停止时发送 SET_DIALOG 消息
	 */
	public void run() {
		// Posts a SET_DIALOG with no payload unless the activity has been destroyed.
		if (stopThread) {

		} else {
			Message msgd = new Message();
			msgd.what = SET_DIALOG;
			handler.sendMessage(msgd);
		}
	}

	private void comparisonVersion(String serviceVersion) {
	}

	/**
	 * Returns the dot-separated part at position as an Integer, so "1.2.3" at position 1 gives 2
	 * and position 5 gives 0; a non-numeric part makes Integer.valueOf throw.
	 */
	private Integer getNumber(String obj, int position) {
		Integer returnNumber = 0;
		String string = "";
		String[] objList = obj.toString().split("\\.");
		if (objList != null && objList.length > position) {
			string = objList[position];
			returnNumber = Integer.valueOf(string);
		}
		return returnNumber;
	}

	/**
	 * Set to 1 by login(); the APPS handler checks it to decide whether to go on to the token
	 * login.
	 */
	private int logstate = 0;

	/**
	 * 登陆
	 */
	public void login() {
		// The request is sent before logstate changes; the app-list response is handled in
		// onExecuteSuccess.
		loadApps();
		logstate =1;
	}

	/**
	 * 加载单位应用列表
	 */
	private void loadApps() {
		String url = getString(R.string.do1_dept_apps,
				CipherHelper.encrypt(this));
		doRequest(APPS, url);
	}

	@Override
	public ResultObject parseData(int requestId, String data) {
		DefaultDataParser mDataParser = (DefaultDataParser) DefaultDataParser.getInstance();
		ResultObject object;
		switch (requestId) {
			case APPS:
				// App-list responses go through parse2Data, and every other request id goes
				// through the parser's generic parseData.
				object = mDataParser.parse2Data(data);
				break;
			default:
				object = mDataParser.parseData(requestId, data);
				break;
		}
		return object;
	}

	private Map<String, Object> dataMap = null;
	private List<Map<String, Object>> listMap = null;

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case 0:
			// Reads "userbind" (default "0") into Constants, saves the credentials, then fetches
			// user info off the main thread and hands it to LOGIN even when it is null.
			dataMap = resultObject.getDataMap();
			Constants.setUserbind(MapUtil.getValueFromMap(dataMap, "userbind",
					"0"));
			saveUserInfo();
			new Thread() {
				public void run() {
					UserInfo info = WSUtil.getWSInstance().getUserInfo(
							getString(R.string.account),
							getString(R.string.pasword), userName);
					handler.obtainMessage(LOGIN, info).sendToTarget();
				}
			}.start();
			break;
		case APPS: {
				listMap = resultObject.getListMap();
				Log.e("aa", listMap.toString());
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Resets the mail flag before scanning, so it ends true only if the current list
				// holds the mail product id.
				Constants.setApps(listMap);
				Constants.setMail(false);
				Boolean isHaveOA = false;
				if (listMap != null && listMap.size() > 0) {
					Log.e("aa", listMap.toString());
					for (Map<String, Object> item : listMap) {
						String productId = MapUtil.getValueFromMap(item, "productId",
								"");
						String appString = MapUtil.getValueFromMap(item, "url", "");
						// The productId matching the mail literal sets the mail host URL; the one
						// matching the OA literal sets the server URL and the OA domain.
						if ("000003".equals(productId)) {
							Constants.setMail(true);
							Constants.setMailHostUrl(appString);
						}
						if ("000001".equals(productId)) {
							isHaveOA=true;
							if(appString.endsWith("/")){
								appString = appString.substring(0, appString.length()-1);
							}
							Constants.setServerUrl(appString);
							Constants.setURL(appString);
							Constants.SETTING
									.setOaDomain(appString.replaceAll(
											"http://", ""));
							sharedUtil
									.putString(
											"oaDomain",
											UlitHelp.desCrypto(
													appString.replaceAll(
															"http://", ""),
													getString(R.string.deskey)));
							sharedUtil.commit();
						}
					}

				}
				// The token login runs only when the request came from login(), and it runs even
				// if no OA entry was found.
				if (logstate == 1){
					mDialog = ProgressDialog.show(this, "温馨提示",
							"正在登录中", true, true);
					setProgressMode(2);
					// 通过服务登录并获取token
					new Thread() {
						public void run() {
							LoginInfoResponse response = WSUtil.getWSInstance().login(
									GestureLoginActivity.this, userName, password);

							// A successful result stores the token and sends TIME_OUT, which moves
							// the chain on; a failure sends the message text to Error.
							if (response.isResult()) {
								Constants.token = response.getToken();
								handler.sendEmptyMessage(TIME_OUT);

							} else {
								handler.obtainMessage(Error, response.getMsg())
										.sendToTarget();
							}
						}
					}.start();
				}

				// Only warns; the login chain above has already been started regardless.
				if(!isHaveOA){
					ToastUtil.showShortMsg(this, "该单位没有配置OA应用，请和管理员联系");
				}
				break;

			}
		default:
			break;
		}
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Shows the server's "desc" value, or the default failure text when it is missing.
		String desc = resultObject.getValueFromMap("desc", "登录失败");
		ToastUtil.showShortMsg(this, desc);
	}

	@Override
	public void onNetworkError(int requestId) {
		super.onNetworkError(requestId);
		// Only closes the dialog here; the base class handles the rest of the network error.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void saveUserInfo() {
		SharedPreferences shared = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// Both values pass through UlitHelp.desCrypto with the deskey resource and are written to
		// the preferences file named after the package.
		editor.putString("userName",
				UlitHelp.desCrypto(userName, getString(R.string.deskey)));
		editor.putString("password",
				UlitHelp.desCrypto(password, getString(R.string.deskey)));
		editor.commit();
	}

	private void loadReadOAUserInfo() {
		// 读取oa用户工号
		if ("2".equals(Constants.SETTING.getOaType())) {
			new Thread() {
				public void run() {

					String staffAndOrg = WSUtil.getWSInstance().getStaffNo(
							userName);
					handler.obtainMessage(SET_DIALOG, staffAndOrg)
							.sendToTarget();
				}
			}.start();
		}
	}

	SharedPreferences preference = null;
	String rstusername = "";
	String rstaccount = "";
	String rstposition = "";
	String rstmobilephone = "";
	String rstmodule = "";
	String rstversion = "";
	private UserInfo info = null;

	/**
	 * Requires info to be set by the LOGIN message first; it copies the entered credentials into
	 * info, publishes it through Constants and saves it with LoginUtil.
	 */
	public void saveLoginInfo() {
		info.setLoginID(userName);
		info.setPassword(password);
		Constants.setUserInfo(info);
		LoginUtil.saveLoginInfo(info, getActivity());

	}

	/**
	 * 存储选择的公司信息
	 */
	private void persistCompanyStr() {
		// Adds the selected company to the serialized LOGINED_COMPANY map keyed by its id, so a
		// company with the same id replaces its earlier entry; a missing cache starts as an empty
		// map.
		if (Constants.selectCompany != null) {
			Map<String, CompanyInfo> cache = (Map<String, CompanyInfo>) SerializableUtils
					.readBean(this, "LOGINED_COMPANY");
			// 转换存储的公司信息
			if (cache == null) {
				cache = new HashMap<String, CompanyInfo>();
			}
			cache.put(Constants.selectCompany.getId(), Constants.selectCompany);
			SerializableUtils.saveObject(this, (HashMap) cache,
					"LOGINED_COMPANY");
		}
	}

	@Override
	public void onNetChange() {
		int checkNetworkstate = NetUtil.checkNetworkstate(this);
		// Codes 1 to 4 choose the inter, 2g, 3g and 4g icons; -1 and any other code show the
		// login_ug icon.
		if (checkNetworkstate != -1) {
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

		} else {
			netSpeedImage.setImageResource(R.drawable.login_ug);
			return;
		}
	}

	private NetBroadcastReceiver myReceiver;

	private void registerReceiver() {
		// Listens for connectivity broadcasts; the receiver notifies the static listener list, and
		// this activity joins that list in onCreate.
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new NetBroadcastReceiver();
		registerReceiver(myReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);
	}
}
