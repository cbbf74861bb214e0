/*
 * Shows the workflow log of a document and lets the user recall it. onCreate reads the document id
 * and current node id from the Intent, and fillData fetches the log on a worker thread; the result
 * reaches the main-thread handler as message 0, which either fills the list through
 * OfficialDocRevokeAdapter or records a failure in dataInitFail. The header's recall button opens
 * a confirm dialog whose SMS checkbox starts from the server's sendSmsChecked value, and
 * confirming runs backData, whose worker-thread call returns as message 1. Both worker paths share
 * the progress dialog held in mDialog, which the handler dismisses.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.adapter.OfficialDocRevokeAdapter;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.fragment.PullToRefreshListFragment;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.zj.model.CallResult;
import com.zj.model.Wflog;
import com.zj.model.WflogsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficialDocRevokeActivity extends BaseActivity {
	public static final int INFO = 1;
	private HeadBuilder mHeadBuilder; // 头部
	private ListView mListView;
	private BaseListFragment mListFragment = new DocAuditFlowListFragement();
	private String docId;// 文件id
	/**
	 * Node id from the Intent; it is passed to the recall call, and log rows whose parent id
	 * equals it get the ischeck flag.
	 */
	private String curTN_callTNID;
	private ProgressDialog mDialog;
	/**
	 * Written by the fillData worker thread and read when the recall dialog opens; "true"
	 * pre-checks the SMS box, and any other value or null leaves it unchecked.
	 */
	private String sendSmsChecked;
	/**
	 * Set only when loading the log fails for a reason other than an expired login; while set, the
	 * recall button shows a toast instead of the dialog.
	 */
	private boolean dataInitFail = false;

	/**
	 * Pull-to-refresh list of audit-flow rows; each row map is bound to the item layout by pairing
	 * KEYS and IDS by index, so both arrays must keep the same length and order.
	 */
	public static class DocAuditFlowListFragement extends
			PullToRefreshListFragment {
		public static final int ITEM_LAYOUTID = R.layout.officedocument_auditflow_item;
		public static final String[] KEYS = { "num", "process_suggest",
				"process_action", "submit_path", "processor", "startTime",
				"endTime" };
		public static final int[] IDS = { R.id.num, R.id.suggentType,
				R.id.handleStep, R.id.submitStep, R.id.handler,
				R.id.startTime, R.id.endTime };

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The divider is removed from the list after the base view is built, so flow rows
			// appear without separator lines.
			View v = super.onCreateView(inflater, container, savedInstanceState);
			((ListView) getAbsListView()).setDivider(null);
			return v;
		}

		/**
		 * 创建流程列表的参数
		 */
		public static Bundle createBundle(UrlInfo urlInfo) {
			return createBundle(ITEM_LAYOUTID, KEYS, IDS, urlInfo);
		}

		@Override
		public void onPostExecute(List<Map<String, Object>> listMap) {
			// Numbers rows 1 to n in server order, copies start_time and end_time into the keys
			// the layout binds, and prefixes the suggestion with the action in brackets when an
			// action is present, defaulting a missing suggestion to "无"; e.g. action "同意" with no
			// suggestion shows "【同意】无".
			for (int i = 0; i < listMap.size(); i++) {
				final Map<String, Object> map = listMap.get(i);
				map.put("num", i + 1);
				String startTime = MapUtil.getValueFromMap(map, "start_time",
						"");
				String endTime = MapUtil.getValueFromMap(map, "end_time", "");
				map.put("startTime", startTime);
				map.put("endTime", endTime);

				String processSuggest = MapUtil.getValueFromMap(map,
						"process_suggest", "无");
				String processAction = MapUtil.getValueFromMap(map,
						"process_action", "");
				if (!"".equals(processAction))
					map.put("process_suggest", "【" + processAction + "】"
							+ processSuggest);
			}
			// Reversing after numbering puts the last server row first, so three rows display as
			// 3, 2, 1.
			Collections.reverse(listMap);
			super.onPostExecute(listMap);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officedocument_revoke);
		Intent in = this.getIntent(); // 获取Intent
		docId = in.getStringExtra("docId");
		curTN_callTNID = in.getStringExtra("curTN_callTNID");
		mHeadBuilder = new HeadBuilder(this.getWindow().getDecorView());
		mHeadBuilder.setTitle("公文详情");
		mHeadBuilder.setRight2Text("收回");
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a failed log load blocks recall; while loading or after an empty log the
				// dialog still opens.
				if (!dataInitFail) {
					showRevokeDialog();
				} else {
					ToastUtil.showShortMsg(OfficialDocRevokeActivity.this
							.getActivity(), "流程明细获取失败，无法收回文件！");
				}
			}
		});
		mHeadBuilder.setRight2Visible(true);
		mListView = (ListView) findViewById(R.id.refresh_listview);
		// 给首页添加监听事件
		ListenerHelper.bindOnCLickListener(this, new int[] { R.id.btn_home });
		fillData();
	}

	/** 显示收回dialog窗口 */
	private void showRevokeDialog() {
		// 创建收回dialog窗口
		View view = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.dialog_view_doc_revoke, null);
		final Dialog dialog = new Dialog(this.getActivity(),
				R.style.dialog);
		dialog.setContentView(view);
		dialog.show();

		// 取消
		Button left = (Button) view.findViewById(R.id.btn_cancel);
		left.setText("取消");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 是否发送短信通知
		final CheckBox cbSendsms = (CheckBox) view
				.findViewById(R.id.cbSendsms);
		// Pre-sets the SMS checkbox from the value the log request returned.
		if ("true".equals(sendSmsChecked)) {
			cbSendsms.setChecked(true);
		} else {
			cbSendsms.setChecked(false);
		}

		// 确定
		Button right = (Button) view.findViewById(R.id.btnSave);
		right.setText("确定");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog closes first, so only the progress dialog remains while the
				// recall runs.
				dialog.dismiss();
				backData(cbSendsms.isChecked());
			}
		});
	}

	public void backData(final boolean isSendsms) {
		// Replaces the shared mDialog; handler message 1 dismisses it.
		mDialog = ProgressDialog.show(this, "温馨提示",
				"正在收回，请稍候..", true, true);
		new Thread() {
			@Override
			public void run() {
				CallResult cr = null;
				// The SMS choice is sent to callbackFile as the string "true" or "false".
				if (isSendsms) {
					cr = WSUtil.getWSInstance().callbackFile(docId,
							curTN_callTNID, "true");
				} else {
					cr = WSUtil.getWSInstance().callbackFile(docId,
							curTN_callTNID, "false");
				}
				// Message 1 carries the CallResult back to the main thread, where the UI can be
				// changed.
				handler.obtainMessage(1, cr).sendToTarget();
			}
		}.start();

	}

	public void fillData() {
		mDialog = ProgressDialog.show(this, "温馨提示",
				"数据加载中..", true, true);
		new Thread() {

			@Override
			public void run() {
				WflogsResponse wflogsResponse = WSUtil.getWSInstance()
						.getWfLogs(docId, "callbackLog");
				// sendSmsChecked is stored before the message is posted, so it is already set when
				// the handler runs.
				sendSmsChecked = wflogsResponse.getSendSmsChecked();
				handler.obtainMessage(0, wflogsResponse).sendToTarget();
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			// Returns to MainActivity, clearing activities above it and reusing an existing
			// instance on top, then closes this screen.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			this.finish();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDialog.dismiss();
				WflogsResponse wflogsResponse = (WflogsResponse) msg.obj;
				CallResult callResult = wflogsResponse.getCallResult();
				if (callResult.getResult()) {
					List<Wflog> wflogList = wflogsResponse.getWflogs();
					// An empty log leaves the list blank and dataInitFail false, so recall is
					// still offered.
					if (wflogList.size() > 0) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// Rows are built from the last log entry back to the first while num
						// counts down with index; with three entries the rows are entry 2 numbered
						// 3, entry 1 numbered 2 and entry 0 numbered 1.
						int index = wflogList.size() - 1;
						Log.e("aa", "index--------" + index);
						for (int i = index; i >= 0; i--) {
							Wflog mWflog = wflogList.get(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("num", index + 1);
							map.put("process_action", mWflog.getActionName());
							map.put("submit_path", mWflog.getSubmitPath());
							map.put("processor", mWflog.getProcessor());
							map.put("startTime", mWflog.getStartTime());
							map.put("endTime", mWflog.getEndTime());
							map.put("id", mWflog.getId());
							map.put("parentId", mWflog.getParentId());
							map.put("limitTime", mWflog.getLimitTime());
							if (!"".equals(mWflog.getActionName()))
								map.put("process_suggest", mWflog.getProcessSuggest());
							else
								map.put("process_suggest", mWflog.getProcessSuggest());
							if (curTN_callTNID != null) {
								mWflog.getParentId();
								// Rows whose parent is the current node are marked with ischeck
								// "0" for the adapter.
								if (curTN_callTNID.equals(mWflog.getParentId())) {
									map.put("ischeck", "0");
								}
							}
							list.add(map);
							index--;
						}
						OfficialDocRevokeAdapter adapter = new OfficialDocRevokeAdapter(
								getActivity(), list);
						mListView.setAdapter(adapter);
					}
				} else {
					if (callResult.getMsg() != null) {
						String message = callResult.getMsg();
						// A token or session-timeout message shows the login dialog and leaves the
						// switch before dataInitFail is set, so recall is not blocked in that
						// case.
						if (message.indexOf("token验证失败") != -1 || message.indexOf("用户会话超时") != -1) {
							showLoginDig();
							break;
						} else {
							ToastUtil.showShortMsg(getActivity(), callResult
									.getMsg());
						}
					} else {
						ToastUtil.showShortMsg(getActivity(), "网络异常，请稍后再试");
					}
					dataInitFail = true;
				}
				break;
			case 1:
				// Recall result: the server message is shown either way, but only success returns
				// RESULT_OK and closes the screen.
				mDialog.dismiss();
				CallResult cr = (CallResult) msg.obj;
				if (cr.isSuccess()) {
					ToastUtil.showShortMsg(getActivity(), cr
							.getReturnMessage());
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.showShortMsg(getActivity(), cr
							.getReturnMessage());
				}
				break;
			}
		}
	};

}
