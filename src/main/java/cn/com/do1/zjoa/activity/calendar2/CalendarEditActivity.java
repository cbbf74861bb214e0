/*
 * Edits an existing schedule that arrives in the launching intent as a field map plus an id. It
 * binds the map's values into the form, lets the user pick dates and times through managed picker
 * dialogs, validates the form and sends an update request whose URL comes from a string resource.
 * The picker flow shares the mYear..mMinute fields and sTimeId. onClick records the tapped field
 * and loads its value into those fields. The date listener writes the date back and, for timed
 * schedules, chains into the time picker. The all-day flag decides which layouts show, how picked
 * values are formatted, what is validated and what is submitted.
 */
package cn.com.do1.zjoa.activity.calendar2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import cn.com.do1.common.util.SpinnerUtil;
import cn.com.do1.component.binder.ViewBinder;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.DateTimeUtil;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CalendarEditActivity extends BaseActivity {
	private CheckBox mAllDay;
	private HeadBuilder mHeadBuilder;
	/**
	 * Schedule fields from the intent, keyed by the names listed in init and read for "is_allday"
	 * and "remind".
	 */
	private Map<String, Object> scheduleMap;
	private String scheduleId;
	private static final int TIME_DIALOG_ID = 0;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Picker state shared by both dialogs and both listeners; mMonth is zero-based like
	 * Calendar.MONTH.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private final static int SAVE = 0x02;
	private boolean isAllDaySchedule = false;
	/**
	 * Id of the text field the open picker writes into, set by onClick before a dialog is shown.
	 */
	private int sTimeId;
	/**
	 * Text of the chosen reminder entry from R.array.remind_time, sent as-is in the update URL.
	 */
	private String remind = "";
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("monthOfYear:" + monthOfYear);
			mYear = year;
			mMonth = monthOfYear;
			System.out.println("mMonth:" + mMonth);
			mDay = dayOfMonth;
			// For a timed schedule the field briefly shows the new date with the previous hour and
			// minute, until the time picker sets them.
			updateTimeDisplay();
			if (!isAllDaySchedule) {
				// onPrepareDialog re-parses the field just written, so the time dialog opens with
				// the new date and the old time.
				showDialog(TIME_DIALOG_ID);
			}else{
				// In all-day mode the picked date is also copied into the endTime field.
				updateEndTime(R.id.endTime);
			}
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Finishes a timed pick; the date part comes from the preceding date step.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_edit);
		mAllDay = (CheckBox) findViewById(R.id.isDay);

		scheduleMap = (Map<String, Object>) getIntent().getSerializableExtra("scheduleMap");
		scheduleId = getIntent().getStringExtra("scheduleId");

		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("日程编辑");
		mHeadBuilder.setRight2Visible(true);
		mHeadBuilder.setRight2Text("保存");
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				submit();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Taps on these three fields go to this activity's onClick below.
		ListenerHelper.bindOnCLickListener(this, new int[] { R.id.startTime,
				R.id.endTime, R.id.dayDate });
		// init sets the checkbox and layouts itself, and the change listener is attached only
		// afterwards, so init's setChecked does not fire it.
		init();
		initSpinners();
		mAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Toggling only switches mode and visibility; text already in the hidden fields is
				// kept.
				if (isChecked) {
					isAllDaySchedule = true;
					ViewUtil.show(getActivity(), R.id.dayTime_layout);
					ViewUtil.hide(getActivity(), R.id.startTime_layout,
							R.id.endTime_layout);
				} else {
					isAllDaySchedule = false;
					ViewUtil.hide(getActivity(), R.id.dayTime_layout);
					ViewUtil.show(getActivity(), R.id.startTime_layout,
							R.id.endTime_layout);
				}

			}
		});
	}

	private void init() {
		// Only the value "1" means all-day; a missing or different value gives a timed schedule.
		isAllDaySchedule = "1".equals(MapUtil.getValueFromMap(scheduleMap,
				"is_allday", ""));
		if (isAllDaySchedule) {
			mAllDay.setChecked(true);
			ViewUtil.hide(this, R.id.startTime_layout, R.id.endTime_layout);
			ViewUtil.show( this, R.id.dayTime_layout);
		} else {
			mAllDay.setChecked(false);
			ViewUtil.show(this, R.id.startTime_layout,R.id.endTime_layout);
			ViewUtil.hide( this, R.id.dayTime_layout);
		}
		
		// Keys pair with the view ids below by position, e.g. "remind" fills smsTip and "desc"
		// fills content.
		String mFrom[] = new String[] { "schedule_title", "dayDate",
				"startTime", "endTime","address","remind","desc" };
		
		ViewBinder.bindView(getWindow().getDecorView(), scheduleMap, mFrom, new int[]{
			R.id.subject, R.id.dayDate, R.id.startTime, R.id.endTime,
			R.id.addr,R.id.smsTip,R.id.content});
	}

	/**
	 * Reads every value as displayed text. In all-day mode the day date is sent as the start time
	 * and the end time is empty. Title, address and description are URL-encoded; the other values
	 * are inserted unencoded.
	 */
	private void submit() {
		if (!doValid()) {
			return;
		}
		String userName = Constants.getUSER_NAME();
		String title = ViewUtil.getText(this, R.id.subject);
		String allDay = isAllDaySchedule? "1" : "0";
		String startTime = ViewUtil.getText(this, R.id.startTime);
		String endTime = ViewUtil.getText(this, R.id.endTime);
		if(isAllDaySchedule){
			startTime = ViewUtil.getText(this, R.id.dayDate);
			endTime = "";
		}
		String address = ViewUtil.getText(this, R.id.addr);
		String desc = ViewUtil.getText(this, R.id.content);
		String remindTime = remind;
		String attachId = "";
		// Arguments fill the placeholders of R.string.clandar_upate in this order, so the order
		// must match the resource.
		String url = getString(R.string.clandar_upate , userName , Uri.encode(title), allDay, startTime, endTime, Uri.encode(address) , remindTime, Uri.encode(desc),attachId, scheduleId, Constants.SETTING.getSysDomain());
		doRequest(SAVE, url);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case SAVE:
			ToastUtil.showShortMsg(CalendarEditActivity.this, "更新日程成功！");
			// RESULT_OK tells the launching screen that the schedule changed.
			this.setResult(RESULT_OK);
			finish();
			break;
		}

	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.startTime:
			sTimeId = R.id.startTime;
			initPicherTime();
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.endTime:
			sTimeId = R.id.endTime;
			initPicherTime();
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.dayDate:
			sTimeId = R.id.dayDate;
			initPicherTime();
			showDialog(DATE_DIALOG_ID);
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Checks run in a fixed order: subject, address, dates, then content. Only the first failure
	 * is reported, with one toast.
	 */
	private boolean doValid() {
		boolean valid = true;
		if (TextUtils.isEmpty(ViewUtil.getText(this, R.id.subject).trim())) {
			valid = false;
			ToastUtil.showLongMsg(CalendarEditActivity.this, "请输入日程主题");
		}else if(TextUtils.isEmpty(ViewUtil.getText(this, R.id.addr).trim())) {
			valid = false;
			ToastUtil.showLongMsg(CalendarEditActivity.this, "请输入日程地点");
		}else {
			if(isAllDaySchedule){
				Date day = DateTimeUtil.string2Date(ViewUtil.getText(this, R.id.dayDate));
				if(null == day){
					valid = false;
					ToastUtil.showLongMsg(CalendarEditActivity.this, "请选择日程时间");
					return valid;
				}
			}else{
				Date starTime = DateTimeUtil.string2Date(ViewUtil.getText(this,
						R.id.startTime));
				if(null == starTime){
					valid = false;
					ToastUtil.showLongMsg(CalendarEditActivity.this, "请选择开始时间");
					return valid;
				}
				Date endTime = DateTimeUtil.string2Date(ViewUtil.getText(this,
						R.id.endTime));
				if(null == endTime) {
					valid = false;
					ToastUtil.showLongMsg(CalendarEditActivity.this, "请选择结束时间");
					return valid;
				}
				// A picked time has the form "%d-%02d-%02d %02d:%02d", which is 16 characters for
				// a four-digit year (4+1+2+1+2+1+2+1+2); any other length is rejected.
				if(ViewUtil.getText(this,R.id.startTime).length() != 16) {
					valid = false;
					ToastUtil.showLongMsg(CalendarEditActivity.this, "开始时间请精确至分钟");
					return valid;
				}
				if(ViewUtil.getText(this, R.id.endTime).length() !=16) {
					valid = false;
					ToastUtil.showLongMsg(CalendarEditActivity.this, "结束时间请精确至分钟");
					return valid;
				}
					
				// Equal start and end times are rejected as well.
				if (starTime.getTime() >= endTime.getTime()) {
					valid = false;
					ToastUtil.showLongMsg(CalendarEditActivity.this, "结束时间必须晚于开始时间");
					return valid;
				}
				
			}
			// Reached only when every earlier check passed; the 250 limit applies to the trimmed
			// text.
			if(TextUtils.isEmpty(ViewUtil.getText(this, R.id.content).trim())) {
				valid = false;
				ToastUtil.showLongMsg(CalendarEditActivity.this, "请输入日程内容");
			}else if(ViewUtil.getText(this, R.id.content).trim().length() > 250) {
				valid = false;
				ToastUtil.showLongMsg(CalendarEditActivity.this, "日程描述不能超过250个字");
			}
		}
		
		
		
		return valid;
	}

	private void initSpinners() {

		Spinner smsSpinner = SpinnerUtil.inflate(this, R.id.sms_spinner,
				R.layout.simple_spinner_item, R.array.remind_time);
		// The saved reminder stays selected, so saving keeps it.
		int saved = Arrays.asList(getResources().getStringArray(R.array.remind_time))
				.indexOf(MapUtil.getValueFromMap(scheduleMap, "remind", ""));
		// indexOf gives -1 when the saved reminder is not one of the entries, and then the spinner
		// keeps its default selection.
		if (saved >= 0) {
			smsSpinner.setSelection(saved);
		}

		smsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position,
					long id) {
				NBSEventTraceEngine.onItemSelectedEnter(itemView, position, this);
				// position indexes the same array the spinner was inflated from.
				remind = getResources().getStringArray(R.array.remind_time)[position];
				NBSEventTraceEngine.onItemSelectedExit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, false);
			break;
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Reloads the picker state from the current target field, so a reused dialog never shows
		// values from an earlier pick.
		initPicherTime();
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Falls back to now when the target field is empty or does not parse as a date.
	 */
	private void initPicherTime() {
		Date date = DateTimeUtil.string2Date(ViewUtil
				.getText(this, sTimeId));
		if (date == null) {
			date = new Date();
		}
		setDate(date);
	}

	private void setDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}

	private void updateEndTime(int sId) {
		// mMonth + 1 turns the zero-based month into a calendar month, e.g. mMonth 0 gives "01".
		ViewUtil.setText(this,sId,String.format("%d-%02d-%02d",mYear, mMonth + 1, mDay));
	}
	private void updateTimeDisplay() {
		// Skips writing while both year and month are still zero.
		if (mYear != 0 || mMonth != 0) {
			if (isAllDaySchedule) {
				ViewUtil.setText(this,sTimeId,String.format("%d-%02d-%02d",mYear, mMonth + 1, mDay));
			}else{
				ViewUtil.setText(this, sTimeId,String.format("%d-%02d-%02d %02d:%02d", mYear,mMonth + 1, mDay, mHour, mMinute));
				// The view's tag keeps a copy of the text just written.
				findViewById(sTimeId).setTag(ViewUtil.getText(this, sTimeId));
			}
		}
	}

}
