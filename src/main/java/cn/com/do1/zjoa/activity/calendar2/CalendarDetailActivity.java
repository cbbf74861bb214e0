/*
 * Shows one schedule entry whose id comes from the launching intent. onLoad sends the detail
 * request with code INFO; its response is kept in dataMap, split into display keys, bound to the
 * views, and used to show either the all-day date row or the start and end rows. The edit button
 * passes dataMap and the id to the edit screen for a result; a RESULT_OK there reloads the details
 * and passes RESULT_OK back to this screen's caller. Deleting asks for confirmation, then sends a
 * DELETE request whose success closes the screen with RESULT_OK.
 */
package cn.com.do1.zjoa.activity.calendar2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.do1.component.binder.ViewBinder;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 日历详情
 * 
 * 
 */
public class CalendarDetailActivity extends BaseActivity {
	private HeadBuilder mHeadBuilder;
	private String scheduleId;
	private Map<String, Object> dataMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendar_detail);

		scheduleId = getIntent().getStringExtra("scheduleId");

		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("日程详情");
		mHeadBuilder.setRight1Visible(true);
		mHeadBuilder.setRight1Text("编辑");
		mHeadBuilder.setRight1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CalendarEditActivity.class);
				// Sends the map from the last INFO response, which is still null if that response
				// has not arrived.
				i.putExtra("scheduleMap", (HashMap) dataMap);
				i.putExtra("scheduleId", scheduleId);
				startActivityForResult(i, REQUEST_EDIT);
			}
		});
		mHeadBuilder.setRight2Visible(true);
		mHeadBuilder.setRight2Text("删除");
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDelDialog();
			}
		});

		onLoad();
	}

	private static final int REQUEST_EDIT = 3;

	private static final int INFO = 1;
	private static final int DELETE = 2;

	private String mToken = "";

	/**
	 * Called from onCreate and again after a successful edit, so the shown fields follow the
	 * server copy.
	 */
	private void onLoad() {
		String url = getString(R.string.clandar_detail, scheduleId, mToken,
				Constants.SETTING.getSysDomain());

		doRequest(INFO, url);
	}

	@Override
	public void onExecuteSuccess(int requestCode, ResultObject resultObj) {

		switch (requestCode) {
		case INFO:
			dataMap = resultObj.getDataMap();

			// A timed entry arrives as "X至Y" and is split into startTime X and endTime Y; text
			// without 至 goes whole into dayDate.
			String scheduleTime = MapUtil.getValueFromMap(dataMap,
					"schedule_time", "");

			// 非全天日程的时间格式为“开始时间至结束时间”
			if (scheduleTime.indexOf("至") != -1) {
				dataMap.put("startTime", scheduleTime.split("至")[0]);
				dataMap.put("endTime", scheduleTime.split("至")[1]);
			} else {
				dataMap.put("dayDate", scheduleTime);
			}

			// Keys and view ids are paired by position, so both arrays must keep the same order.
			String mFrom[] = new String[] { "schedule_title", "startTime",
					"endTime", "dayDate", "address", "remind", "desc" };
			ViewBinder.bindView(getWindow().getDecorView(), dataMap, mFrom,
					new int[] { R.id.subject, R.id.startTime, R.id.endTime,
							R.id.dayDate, R.id.addr, R.id.smsTip, R.id.content });

			String isAllday = MapUtil.getValueFromMap(dataMap, "is_allday", "");
			// Only "1" counts as all-day; any other value, including a missing key, shows the
			// start and end rows.
			if ("1".equals(isAllday)) {
				ViewUtil.setText(this, R.id.isDay, "是");
				ViewUtil.show(getActivity(), R.id.dayTime_layout);
				ViewUtil.hide(getActivity(), R.id.startTime_layout,
						R.id.endTime_layout);
			} else {
				ViewUtil.setText(this, R.id.isDay, "否");
				ViewUtil.hide(getActivity(), R.id.dayTime_layout);
				ViewUtil.show(getActivity(), R.id.startTime_layout,
						R.id.endTime_layout);
			}

			break;

		case DELETE:
			ToastUtil.showShortMsg(this, "删除成功");
			setResult(Activity.RESULT_OK);
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * The delete request and its log entry are issued only when the user confirms; cancelling just
	 * closes the dialog.
	 */
	private void showDelDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("删除日程")
				.setMessage("确定删除吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String url = getString(R.string.clandar_delete,
										scheduleId, mToken,
										Constants.SETTING.getSysDomain());

								doRequest(DELETE, url);

								// 记录用户操作
								LoggerInfo.getInstance(getActivity()).saveLogger("日程管理",
										"删除");

								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other results, such as a cancelled edit, leave the shown data and this screen's result
		// unchanged.
		if (REQUEST_EDIT == requestCode && Activity.RESULT_OK == resultCode) {
			onLoad();
			setResult(Activity.RESULT_OK);
		}
	}
}
