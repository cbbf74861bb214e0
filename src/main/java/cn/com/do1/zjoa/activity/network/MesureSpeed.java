/*
 * Runs a network speed check and shows its progress. A click starts three threads: one downloads,
 * one uploads, and SpeedThread polls the download counters every sleepNum ms and posts
 * UPDATE_SPEED to the handler. When the download count reaches its total, SpeedThread posts
 * END_SPEED. The handler then rates the download speed, marks every service row with that rating,
 * re-enables the button and sends a log record to LogService. The NetWorkSpeedInfo objects are
 * written by the worker threads and read by SpeedThread and the handler. onDestroy interrupts all
 * three threads.
 */
package cn.com.do1.zjoa.activity.network;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 网络检测，应用服务检测界面
public class MesureSpeed extends BaseActivity implements View.OnClickListener {

	// 更新界面
	public static final int UPDATE_SPEED = 1;
	// 计算完成
	public static final int END_SPEED = 2;
	private NetWorkSpeedInfo mNetWorkSpeedInfo = null; // 网络信息（下载）
	private NetWorkSpeedInfo uploadSpeedInfo = null; // 网络信息（上传）
	// 正在检测标记
	public static final String TESTING = "正在检测";

	// 重新测速标记
	public static final String REPEAT_TEST = "重新测速";

	private Button mMeasureSpeed; // 测速按钮
	private ListView mListView; // 列表
	private DownFileThread downThread; // 下载线程
	private UploadFileThread uploadThread; // 上传线程
	private SpeedThread speedThread; // 网络检测线程
	private RotaryView panView; // 表盘
	private SimpleAdapter mAdapter;
	private HeadBuilder mHeadBuilder; // 顶部
	/**
	 * These labels become the rows of the service list. Every row always shows the same status.
	 */
	private String[] appkeys = { "- 云办文", "- 云邮箱", "- 云归档", "- 通讯录",
			"- 139邮箱", "- 政府门户网站" }; // 应用服务列表
	private List<Map<String, Object>> listMap = null;
	private int sleepNum = 10; // 计算速度的时间间隔
	private String strSpeed; // 显示网速的字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mesure_speed);
		mMeasureSpeed = (Button) this.findViewById(R.id.btn_network);
		mListView = (ListView) this.findViewById(R.id.listview);
		mMeasureSpeed.setOnClickListener(this);
		panView = (RotaryView) this.findViewById(R.id.zhuanpanView);
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("网络检测");
		initApps();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == mMeasureSpeed) {
			// The button stays disabled until END_SPEED re-enables it, so a second run cannot
			// start on top of running threads.
			mMeasureSpeed.setEnabled(false);
			mMeasureSpeed.setText(TESTING);
			ViewUtil.setText(getActivity(), R.id.network_speed, TESTING);
			// 更新搜索应用服务列表内容
			updateApps("检测中");
			panView.startRotate();
			panView.postInvalidate();
			// New counters are made for each run. The threads read these fields when they start,
			// so they must be assigned before start() is called.
			mNetWorkSpeedInfo = new NetWorkSpeedInfo();
			uploadSpeedInfo = new NetWorkSpeedInfo();

			// 下载速度计算线程
			downThread = new DownFileThread();
			downThread.start();

			// 上传速度计算线程
			uploadThread = new UploadFileThread();
			uploadThread.start();

			// 显示网络速度的定时器
			speedThread = new SpeedThread();
			speedThread.start();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * The handler is created with the activity on the UI thread, so the worker threads only post
	 * message codes and all view changes happen here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SPEED:
				// 更新速度
				updateView();
				break;
			case END_SPEED:
				updateView();
				int downloadSpeed = (int) mNetWorkSpeedInfo.speed;
				// Bands in KB/s are: below 30 slow, 30 to 127 good, 128 to 255 high quality, and
				// 256 or more very smooth. Example: 100000 B/s / 1024 = 97, which is rated good.
				if (downloadSpeed / 1024 < 30) {
					// 缓慢
					updateApps("缓慢");
					ViewUtil.setText(getActivity(), R.id.network_speed,
							"很抱歉，您现有网速缓慢");
				} else if (downloadSpeed / 1024 >= 30
						&& downloadSpeed / 1024 < 128) {
					// 良好
					updateApps("良好");
					ViewUtil.setText(getActivity(), R.id.network_speed,
							"您现有网速良好");
				} else if (downloadSpeed / 1024 >= 128
						&& downloadSpeed / 1024 < 256) {
					// 优质
					updateApps("优质");
					ViewUtil.setText(getActivity(), R.id.network_speed,
							"哇，网速优质，不错");
				} else {
					// "很畅顺"
					updateApps("很畅顺");
					ViewUtil.setText(getActivity(), R.id.network_speed,
							"非常赞，网速很畅顺");
				}

				// The button text changes to "retest" and the button is enabled again, which ends
				// the run.
				mMeasureSpeed.setText(REPEAT_TEST);
				mMeasureSpeed.setEnabled(true);
				// 保存日志
				saveLogger();
			}

		}
	};

	private class DownFileThread extends Thread {

		public void run() {
			ReadFile.getFileFromUrl(getString(R.string.speed_download),
					mNetWorkSpeedInfo);
		}
	}

	private class UploadFileThread extends Thread {

		public void run() {
			ReadFile.writeFileFromUrl(getString(R.string.speed_upload),
					uploadSpeedInfo);
		}
	}

	private class SpeedThread extends Thread {

		@Override
		public void run() {
			// The loop polls until ReadFile has counted every byte of totalBytes. totalBytes
			// starts at 1024 and becomes 1 MiB once the download sets it.
			while (mNetWorkSpeedInfo.hadFinishedBytes < mNetWorkSpeedInfo.totalBytes) {
				mNetWorkSpeedInfo.downloadPercent = (int) ((double) mNetWorkSpeedInfo.hadFinishedBytes
						/ (double) mNetWorkSpeedInfo.totalBytes * sleepNum);
				try {
					sleep(sleepNum);
				} catch (InterruptedException e) {
					// Returning on interrupt lets onDestroy stop the polling while the thread is
					// sleeping.
					e.printStackTrace();
					// 界面销毁时停止检测
					return;
				}
				// 该线程发送消息
				Log.e("update,send the message to update", "");
				handler.sendEmptyMessage(UPDATE_SPEED);
			}
			// This check runs after the loop, so END_SPEED is posted at most once per run.
			if (mNetWorkSpeedInfo.hadFinishedBytes == mNetWorkSpeedInfo.totalBytes) {
				mNetWorkSpeedInfo.downloadPercent = (int) ((double) mNetWorkSpeedInfo.hadFinishedBytes
						/ (double) mNetWorkSpeedInfo.totalBytes * sleepNum);
				// 计算完成时发送完成消息
				handler.sendEmptyMessage(END_SPEED);
				Log.e("update", ",send the message to update and stop");
			}
		}
	}

	// 更新界面内容
	private void updateView() {
		ViewUtil.setText(this, R.id.speed,
				String.valueOf(mNetWorkSpeedInfo.speed / 1024));
		// 设置更新的进度
		int nc = (int) (mNetWorkSpeedInfo.speed / 1024);
		// The speed is mapped to a dial value, with a smaller slope in each higher band. Example:
		// nc = 200 gives (200-128)*0.35 = 25.2, then 25 + 90 = 115. The bands meet near 90, 135,
		// 180 and 203.
		if (nc <= 128) {
			// 0-128Kb的网速

			panView.setEndX((int) (nc * 0.7));
		} else if (nc <= 256) {
			// 128-256Kb的网速
			panView.setEndX((int) ((nc - 128) * 0.35) + 90);
		} else if (nc <= 512) {
			// 256Kb-512Kb的网速
			panView.setEndX((int) ((nc - 256) * 0.17) + 135);
		} else if (nc <= 1024) {
			// 512Kb-1024Kb的网速
			panView.setEndX((int) ((nc - 512) * 0.04) + 180);
		} else if (nc <= 6120) {
			// 1M-6M的网速
			panView.setEndX((int) ((nc - 1024) * 0.005) + 203);
		} else if (nc <= 1024) {
			panView.setEndX((int) ((nc - 6120) * 0.005) + 225);
		}
		panView.postInvalidate();
	}

	// 初始化应用服务列表
	private void initApps() {
		// listMap is the adapter's backing list, so updateApps can change these maps in place and
		// then notify.
		listMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < appkeys.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", appkeys[i]);
			map.put("status", "未检测");
			listMap.add(map);
		}
		String[] from = { "name", "status" };
		int[] to = { R.id.name, R.id.status };
		mAdapter = new SimpleAdapter(this, listMap, R.layout.network_item, from,
				to);
		mListView.setAdapter(mAdapter);
	}

	// 更新应用服务列表内容
	private void updateApps(String status) {
		// The latest status is kept because saveLogger copies it into every per-service speed
		// field.
		strSpeed = status;
		for (int i = 0; i < listMap.size(); i++) {
			listMap.get(i).put("status", status);
		}
		mAdapter.notifyDataSetChanged();
	}

	// 保存操作日志
	private void saveLogger() {
		String loginName;
		String userName;
		// Without a logged-in user, both the account and the name are recorded as not logged in.
		if (Constants.getUserInfo() == null) {
			userName = "未登录";
			loginName = "未登录";
		} else {
			loginName = Constants.getUserInfo().getLoginID();
			userName = Constants.getUserInfo().getEmployeeName();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("unit", Constants.SETTING.getDeptName());
		map.put("account", loginName);
		map.put("userName", userName);
		map.put("downloadSpeed", mNetWorkSpeedInfo.speed / 1024 + "KB/s");
		map.put("domain", Constants.SETTING.getSysDomain());
		map.put("terminalType", android.os.Build.MODEL);// 手机型号
		map.put("terminalOperatingsystem", android.os.Build.VERSION.RELEASE);
		String networkAccess;
		// networkAccess is "1" on Wi-Fi and "2" otherwise.
		if (GetMobileInfo
				.isWIFIConnection(MesureSpeed.this)) { // 连接wifi
			networkAccess = "1";
		} else {
			networkAccess = "2";// 蜂窝网络
		}
		map.put("networkAccess", networkAccess);
		map.put("uploadSpeed", uploadSpeedInfo.speed / 1024 + "KB/s");
		map.put("oaAccessSpeed", strSpeed);
		map.put("governmentSpeed", strSpeed);
		map.put("emailSpeed", strSpeed);
		map.put("diemailSpeed", strSpeed);
		map.put("contactsSpeed", strSpeed);
		map.put("docSpeed", strSpeed);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		map.put("testTime", sdf.format(new Date()));
		String url = getString(R.string.save_network_log);
		// The map travels inside UrlInfo as the "bean" extra. LogService does the sending, so the
		// upload happens off this activity.
		UrlInfo ub = new UrlInfo(url, new Object[] { map });
		Intent intent = new Intent(MesureSpeed.this, LogService.class);
		intent.putExtra("bean", ub);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		// Each thread is null until the first click, so the checks avoid interrupting threads that
		// were never created.
		if (speedThread != null && !speedThread.isInterrupted())
			speedThread.interrupt();
		if (downThread != null && !downThread.isInterrupted())
			downThread.interrupt();
		if (uploadThread != null && !uploadThread.isInterrupted())
			uploadThread.interrupt();
		super.onDestroy();
	}

}
