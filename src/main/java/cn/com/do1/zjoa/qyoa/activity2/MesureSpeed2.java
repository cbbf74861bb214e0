/*
 * Runs a network speed check screen. A button click resets the chart and the app list, then starts
 * an upload thread. The handler reacts to progress messages on the UI thread and moves the flow
 * from upload to download to a final result. The download speed picks one of four ratings, which
 * is copied into every row of the app list, shown in a text view and sent with user and device
 * details to LogService. The chart draws from the static list ReadFile2.listNetWorkSpeedInfo,
 * which is cleared at each start and redrawn at the end, and the last test time is kept in shared
 * preferences.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.component.util.Log;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.activity.network.BrokenLine;
import cn.com.do1.zjoa.activity.network.NetWorkSpeedInfo;
import cn.com.do1.zjoa.activity.network.ReadFile2;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.SharedPreferencesProxy;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.util.UlitHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android中测网类
 */
public class MesureSpeed2 extends BaseActivity implements View.OnClickListener {
	private Button mMeasureSpeed;// 开始测网速的按钮

	private TextView tvTime;
	/**
	 * Recreated on each click, passed to ReadFile2.getFileFromUrl by the download thread, then
	 * read by END_SPEED and saveLogger.
	 */
	private NetWorkSpeedInfo mNetWorkSpeedInfo = null;// 封装下载速度的数据
	/**
	 * Recreated on each click and filled by the upload thread; saveLogger reports its speed.
	 */
	private NetWorkSpeedInfo uploadSpeedInfo = null;
	public BrokenLine brokenLine;// 自定义的网速变化折线图类

	private HeadBuilder mHeadBuilder;

	private ListView mListView;// 应用检测状态列表

	private MesureAdapter mesureAdapter;

	private String[] appkeys = new String[] { "- 云办文", "- 云邮箱", "- 云归档", "- 通讯录", "- 139邮箱", "- 政府门户网站" };

	/**
	 * Row maps shared by reference with the adapter, so edits here show after
	 * notifyDataSetChanged; speed holds a colour code: 0 untested grey, 1 testing green, 2 result
	 * magenta.
	 */
	private List<Map<String, Object>> listMap = null;

	private int sleepNum = 200;

	/**
	 * Last status given to updateApps; saveLogger sends it for all six per-app speed fields.
	 */
	private String strSpeed;

	private SharedPreferencesProxy sharedProxy;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mesure_speed2);
		mMeasureSpeed = (Button) findViewById(R.id.btn_network);
		mListView = (ListView) findViewById(R.id.listview);

		tvTime = (TextView) findViewById(R.id.time); // 显示测试的时间
		mMeasureSpeed.setOnClickListener(this);

		sharedProxy = SharedPreferencesProxy.getInstance(getActivity(), getActivity().getPackageName());

		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("网络检测");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Shows whatever is stored under mesure_speed_time, or nothing after the label if the key
		// is absent.
		tvTime.setText("上次检测时间:" + sharedProxy.getString("mesure_speed_time", ""));
		initApps();
	}

	/**
	 * Set from the image height on every focus change; being static, it keeps the value from
	 * whichever instance last gained focus.
	 */
	public static float bl = 0F;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// brokenLine is only looked up here, so onClick depends on the window having gained focus
		// first; the chart is given the size of the ss image and centred.
		brokenLine = (BrokenLine) findViewById(R.id.bosView);
		ImageView img = (ImageView) findViewById(R.id.ss);
		int width = img.getWidth();
		int height = img.getHeight();
		bl = 1024 / height;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		brokenLine.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == mMeasureSpeed) {
			// Clearing the shared list and redrawing empties the chart before a new run.
			ReadFile2.listNetWorkSpeedInfo.clear();
			brokenLine.setData(ReadFile2.listNetWorkSpeedInfo);
			brokenLine.postInvalidate();

			mMeasureSpeed.setBackgroundResource(R.drawable.bg_gray3);
			// Disabling the button blocks a second run until END_SPEED enables it again.
			mMeasureSpeed.setEnabled(false);
			mMeasureSpeed.setText(REPEAT_TEST);
			ViewUtil.setText(getActivity(), R.id.network_speed, TESTING);
			tvTime.setText("测试时间:" + getTime());
			// Code 1 makes the adapter colour every row's testing status green.
			updateApps(TESTING, Html.fromHtml("<font color=#8FCC85>" + TESTING + "</font>"), 1);

			// 每次检测前重新创建测速数据对象
			mNetWorkSpeedInfo = new NetWorkSpeedInfo();
			uploadSpeedInfo = new NetWorkSpeedInfo();
			// Only the upload starts here; the handler starts the download once upload progress
			// reaches 100.
			uploadThread = new UploadFileThread();
			uploadThread.start();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private String getTime() {
		Date date = new Date(System.currentTimeMillis());
		// Uses the same pattern as the testTime value in saveLogger.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * Builds one row per appkeys entry, all untested with code 0, and binds the adapter; it needs
	 * mListView, so it runs after findViewById in onCreate.
	 */
	private void initApps() {
		listMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < appkeys.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", appkeys[i]);
			map.put("status", "未检测");
			map.put("speed", 0);
			listMap.add(map);
		}
		mesureAdapter = new MesureAdapter(this, listMap, R.layout.network_item);
		mListView.setAdapter(mesureAdapter);
	}

	/**
	 * Renders each row's name and a status coloured by its speed code, reading the shared row maps
	 * directly.
	 */
	class MesureAdapter extends BaseAdapter {
		private Context context;
		private int resourceId;
		private List<Map<String, Object>> mListmap = new ArrayList<Map<String, Object>>();
		String from[] = { "name", "status" };
		int to[] = { R.id.name, R.id.status };

		public MesureAdapter(Context context, List<Map<String, Object>> listmap, int resourceId) {
			this.context = context;
			this.mListmap = listmap;
			this.resourceId = resourceId;
		}

		@Override
		public int getCount() {
			return mListmap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; a new row is inflated without a parent only when none is
			// given.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(resourceId, null);
			}
			TextView text1 = (TextView) convertView.findViewById(R.id.name);
			text1.setText(mListmap.get(position).get("name").toString());
			TextView text2 = (TextView) convertView.findViewById(R.id.status);
			// speed must be stored as an Integer, or this cast fails.
			int speed = (Integer) mListmap.get(position).get("speed");
			if (speed == 1) {
				text2.setText(Html.fromHtml(
						"<font color=#25a245>" + mListmap.get(position).get("status").toString() + "</font>"));
			} else if (speed == 2) {
				text2.setText(Html.fromHtml(
						"<font color=#E50C7C>" + mListmap.get(position).get("status").toString() + "</font>"));
			} else if (speed == 0) {
				text2.setText(Html.fromHtml(
						"<font color=#999999>" + mListmap.get(position).get("status").toString() + "</font>"));
			}
			return convertView;
		}
	}

	/**
	 * Writes the same status and colour code into every row, keeps the status in strSpeed for
	 * saveLogger, then asks the list to redraw.
	 */
	private void updateApps(String status, Spanned html, int mSpeed) {
		strSpeed = status;
		for (int i = 0; i < listMap.size(); i++) {
			Map<String, Object> map = listMap.get(i);
			map.put("status", status);
			map.put("speed", mSpeed);
		}
		mesureAdapter.notifyDataSetChanged();
	}

	public static final int UPDATE_SPEED = 1;
	public static final int END_SPEED = 2;

	private class UploadFileThread extends Thread {
		@Override
		public void run() {
			// The handler is passed along so upload progress can reach the UI thread.
			ReadFile2.writeFileFromUrl(domain(getString(R.string.speed_upload)), uploadSpeedInfo, handler);
		}
	}

	public static final int ProgressBar_UploadFileThread_SPEED = 100;
	public static final int ProgressBar_downloadFileThread_SPEED = 101;

	/**
	 * Created while the activity is built, so it runs on that thread's looper and the cases below
	 * can touch views; messages 100 and 101 carry a percentage in arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case UPDATE_SPEED:
				break;
			case ProgressBar_UploadFileThread_SPEED:
				int upload_precent = msg.arg1;
				progressBar.setProgress(upload_precent);
				// Only an arg1 of exactly 100 starts the download thread.
				if (upload_precent == 100) {
					Log.d("下载检测开始");
					downThread = new DownFileThread();
					downThread.start();
				}
				break;
			case ProgressBar_downloadFileThread_SPEED:
				int download_precent = msg.arg1;
				progressBar.setProgress(download_precent);
				if (download_precent == 100) {
					// A full download posts END_SPEED through the same handler, so the result is
					// handled as a separate message.
					handler.sendEmptyMessage(END_SPEED);
				}
				break;
			case END_SPEED:
				// Download speed divided by 1024 picks the rating: below 30, 30 to 127, 128 to
				// 255, or 256 and above. For example a speed of 50000 gives 48, so the second
				// rating applies; every rating uses code 2.
				int speed = (int) mNetWorkSpeedInfo.speed / 1024;
				if (speed < 30) {
					updateApps("缓慢", Html.fromHtml("<font color=#FF0000>缓慢</font>"), 2);
					ViewUtil.setText(getActivity(), R.id.network_speed, "很抱歉，您现有网速缓慢");
				} else if (speed >= 30 && speed < 128) {
					updateApps("良好", Html.fromHtml("<font color=#FF0000>良好</font>"), 2);
					ViewUtil.setText(getActivity(), R.id.network_speed, "您现有网速良好");
				} else if (speed >= 128 && speed < 256) {
					updateApps("优质", Html.fromHtml("<font color=#FF0000>优质</font>"), 2);
					ViewUtil.setText(getActivity(), R.id.network_speed, "哇，网速优质，不错");
				} else {
					updateApps("很畅顺", Html.fromHtml("<font color=#FF0000>优质</font>"), 2);
					ViewUtil.setText(getActivity(), R.id.network_speed, "非常赞，网速很畅顺");

				}

				// Restores the button and redraws the chart from the list filled during the run.
				mMeasureSpeed.setBackgroundResource(R.drawable.bind_onoff);
				mMeasureSpeed.setText(REPEAT_TEST);
				mMeasureSpeed.setEnabled(true);
				brokenLine.setData(ReadFile2.listNetWorkSpeedInfo);
				brokenLine.postInvalidate();
				String time = getTime();
				tvTime.setText("测试时间:" + time);
				// The time is passed through UlitHelp.desCrypto with the deskey string before it
				// is stored and committed.
				sharedProxy.putString("mesure_speed_time", UlitHelp.desCrypto(time, getString(R.string.deskey)));
				sharedProxy.commit();

				// Logging runs last, after strSpeed holds the final rating.
				saveLogger();
				break;
			}
		}
	};

	private DownFileThread downThread;
	private UploadFileThread uploadThread;

	/**
	 * Collects user, device, network and speed details into one map and hands it to LogService as
	 * the bean extra, wrapped in a UrlInfo for the save_network_log address. Without user info,
	 * both account and name become 未登录.
	 */
	private void saveLogger() {
		String loginID;// 账号
		String employeeName;// 姓名
		if (Constants.getUserInfo() == null) {
			employeeName = "未登录";
			loginID = "未登录";
		} else {
			loginID = Constants.getUserInfo().getLoginID();
			employeeName = Constants.getUserInfo().getEmployeeName();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("unit", Constants.SETTING.getDeptName());
		params.put("account", loginID);
		params.put("userName", employeeName);
		// Divided by 1024 with a KB/s suffix, so a speed of 50000 is sent as 48KB/s.
		params.put("downloadSpeed", mNetWorkSpeedInfo.speed / 1024L + "KB/s");
		params.put("domain", Constants.SETTING.getSysDomain());
		params.put("terminalType", Build.MODEL);
		params.put("terminalOperatingsystem", Build.VERSION.RELEASE);
		// 1 for a Wi-Fi connection, 2 for anything else.
		params.put("networkAccess", GetMobileInfo.isWIFIConnection(this) ? "1" : "2");
		params.put("uploadSpeed", uploadSpeedInfo.speed / 1024L + "KB/s");
		params.put("oaAccessSpeed", strSpeed);
		params.put("governmentSpeed", strSpeed);
		params.put("emailSpeed", strSpeed);
		params.put("diemailSpeed", strSpeed);
		params.put("contactsSpeed", strSpeed);
		params.put("docSpeed", strSpeed);

		String address = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		params.put("testTime", address);
		String url = getString(R.string.save_network_log);
		UrlInfo urlInfo = new UrlInfo(url, new Object[] { params });
		Intent i = new Intent(this, LogService.class);
		i.putExtra("bean", urlInfo);
		startService(i);
	}

	private class DownFileThread extends Thread {
		@Override
		public void run() {
			// Fills mNetWorkSpeedInfo, which END_SPEED reads when progress reaches 100.
			ReadFile2.getFileFromUrl(domain(getString(R.string.speed_download)), mNetWorkSpeedInfo, handler);
		}
	}

	public static final String REPEAT_TEST = "重新检测";
	public static final String TESTING = "检测中";

	@Override
	protected void onDestroy() {
		// Interrupts each started thread not already flagged, then calls ReadFile2.quit before the
		// base teardown.
		if (downThread != null && !downThread.isInterrupted()) {
			downThread.interrupt();
		}
		if (uploadThread != null && !uploadThread.isInterrupted()) {
			uploadThread.interrupt();
		}
		ReadFile2.quit();
		super.onDestroy();
	}
}
