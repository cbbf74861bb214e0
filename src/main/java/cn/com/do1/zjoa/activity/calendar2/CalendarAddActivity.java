/*
 * Form for creating a schedule entry. The header's submit button runs validation, builds the
 * create URL from a string template and sends it with request code SAVE; a successful response
 * returns RESULT_OK and closes the screen. The date fields share one pair of pickers: a click
 * records the target field in sTimeId and loads that field's text into the picker fields. The date
 * picker leads into the time picker for timed entries, and each choice is written back to the same
 * field. The all-day check box decides which fields are shown, validated and sent.
 */
package cn.com.do1.zjoa.activity.calendar2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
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
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.util.DateTimeUtil;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * 新增日历
 *
 */
public class CalendarAddActivity extends BaseActivity {

    /**
     * Request code for the create call, matched in onExecuteSuccess.
     */
    public static final int SAVE = 1;
    private HeadBuilder mHeadBuilder;
    /**
     * Only the check-box listener changes this. It selects which fields submit and doValid read,
     * and whether a time dialog follows the date dialog.
     */
    private boolean isAllDaySchedule = true;// 是否全天日程
    /**
     * Text of the selected remind_time entry; it is inserted into the URL without encoding.
     */
    private String remind = "";// 提醒短信
    private CheckBox mAllDay;
    /**
     * Picker state shared by both dialogs; mMonth is zero-based as in Calendar and mHour runs 0 to
     * 23.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    private static final int TIME_DIALOG_ID = 0;
    private static final int DATE_DIALOG_ID = 1;
    /**
     * View id of the field the pickers are editing; it must be set before a dialog is shown, since
     * initPicherTime and updateTimeDisplay both read it.
     */
    private int sTimeId;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_add);

        mAllDay = (CheckBox) findViewById(R.id.isDay);

        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        mHeadBuilder.setTitle("新增日程");
        mHeadBuilder.setRight2Visible(true);
        mHeadBuilder.setRight2Text("提交");
        mHeadBuilder.setRight2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        initSpinners();

        // Clicks on these views are routed to this activity's onClick.
        ListenerHelper.bindOnCLickListener(this, new int[] { R.id.startTime,
                R.id.endTime, R.id.dayDate ,R.id.btn_home});

        mAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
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
        // 设置初始值
        ViewUtil.setText(this, R.id.dayDate, DateTimeUtil.getNowDateStr("yyyy-MM-dd"));
        ViewUtil.setText(this, R.id.startTime, DateTimeUtil.getNowDateStr("yyyy-MM-dd 08:00"));
        ViewUtil.setText(this, R.id.endTime, DateTimeUtil.getNowDateStr("yyyy-MM-dd 09:00"));
    }

    /**
     * Does nothing unless doValid passes. For an all-day entry the start is the date field and the
     * end is empty. Title, address and description are URL-encoded, while times and remind go in
     * as they are, and the arguments must follow the placeholder order of clandar_create.
     */
    private void submit() {
        if (doValid()) {
            String userName = Constants.getUSER_NAME();
            String title = ViewUtil.getText(this, R.id.subject);
            String allDay = isAllDaySchedule ? "1" : "0";
            String startTime = ViewUtil.getText(this, R.id.startTime);
            String endTime = ViewUtil.getText(this, R.id.endTime);
            if (isAllDaySchedule) {
                startTime = ViewUtil.getText(this, R.id.dayDate);
                endTime = "";
            }
            String address = ViewUtil.getText(this, R.id.addr);
            String desc = ViewUtil.getText(this, R.id.content);
            String token = "";
            String url = getString(R.string.clandar_create, userName,
                    Uri.encode(title), allDay, startTime, endTime, Uri.encode(address), remind,
                    Uri.encode(desc), token, Constants.SETTING.getSysDomain());
            // The operation log below is written as soon as the request is issued, whether or not
            // onExecuteSuccess later reports success.
            doRequest(SAVE, url);

            // 记录用户操作
            LoggerInfo.getInstance(this).saveLogger("日程管理", "新增");
        }
    }

    /**
     * RESULT_OK tells the opening screen the entry was created before this one closes.
     */
    @Override
    public void onExecuteSuccess(int requestCode, ResultObject resultObj) {

        switch (requestCode) {
            case SAVE:
                ToastUtil.showShortMsg(this, "新增日程成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTime:
                // Each date field stores its id first so the shared dialogs edit the right view.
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
            case R.id.btn_home://返回首页
                Intent intent = new Intent(CalendarAddActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP goes back to the existing main screen and drops the
                // activities above it, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // 清空已经启动的activity
                startActivity(intent);
                finish();
                break;
        }
    }



    /**
     * Checks run in order and stop at the first failure, which shows a toast and returns false.
     * Subject and address must be non-blank. An all-day entry needs a parsable date. A timed entry
     * needs parsable start and end texts of exactly 16 characters, with start strictly before end,
     * so 08:00 to 08:00 is rejected. Finally the trimmed content must be 1 to 250 characters.
     */
    private boolean doValid() {
        boolean valid = false;
        if (TextUtils.isEmpty(ViewUtil.getText(this, R.id.subject).trim())) {
            ToastUtil.showLongMsg(this, "请输入日程主题");
        } else if (TextUtils.isEmpty(ViewUtil.getText(this, R.id.addr).trim())) {
            ToastUtil.showLongMsg(this, "请输入日程地点");
        } else {
            if (isAllDaySchedule) {
                if (DateTimeUtil.string2Date(ViewUtil.getText(this,
                        R.id.dayDate)) == null) {
                    ToastUtil.showLongMsg(this, "请选择日程时间");
                    return valid;
                }
            } else {

                Date startDate = DateTimeUtil.string2Date(ViewUtil.getText(this,
                        R.id.startTime));
                if (startDate == null) {
                    ToastUtil.showLongMsg(this, "请选择开始时间");
                    return valid;
                }

                Date endDate = DateTimeUtil.string2Date(ViewUtil.getText(this,
                        R.id.endTime));
                if (endDate == null) {
                    ToastUtil.showLongMsg(this, "请选择结束时间");
                    return valid;
                }

                // Sixteen characters is the length of "yyyy-MM-dd HH:mm"; a date-only text of 10
                // characters is rejected here even if it parsed.
                if (ViewUtil.getText(this, R.id.startTime).length() != 16) {
                    ToastUtil.showLongMsg(this, "开始时间请精确至分钟");
                    return valid;
                }

                if (ViewUtil.getText(this, R.id.endTime).length() != 16) {
                    ToastUtil.showLongMsg(this, "结束时间请精确至分钟");
                    return valid;
                }

                if (startDate.getTime() >= endDate.getTime()) {
                    ToastUtil.showLongMsg(this, "结束时间必须晚于开始时间");
                    return valid;
                }

            }
            if (TextUtils.isEmpty(ViewUtil.getText(this, R.id.content).trim())) {
                ToastUtil.showLongMsg(this, "请输入日程内容");
            } else if (ViewUtil.getText(this, R.id.content).trim().length() > 250) {
                ToastUtil.showLongMsg(this, "日程描述不能超过250个字");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 初始化短信提醒Spinner
     */
    private void initSpinners() {
        Spinner smsSpinner = SpinnerUtil.inflate(this, R.id.sms_spinner,
                R.layout.simple_spinner_item, R.array.remind_time);
        smsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The chosen position indexes the same remind_time array that fills the spinner,
                // so the stored text matches what is shown.
                remind = getResources().getStringArray(R.array.remind_time)[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * With showDialog, this runs only the first time each id is shown; later showings reuse the
     * dialog and pass through onPrepareDialog. The time picker uses a 12-hour display, but
     * onTimeSet still receives hourOfDay from 0 to 23.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        DatePickerDialog dd = null;
        TimePickerDialog tpd = null;

        switch (id) {
            case TIME_DIALOG_ID:
                tpd = new TimePickerDialog(this, mTimeSetListener, mHour,
                        mMinute, false);
                return tpd;
            case DATE_DIALOG_ID:
                dd = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

                return dd;
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Re-reads the target field on every showing, so a reused dialog opens on that field's
        // current value. When the time dialog follows a date choice, the field already holds the
        // new date, so the date is kept.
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
     * Parses the text of the field in sTimeId into the picker fields; text that does not parse,
     * such as an empty field, falls back to the current time.
     */
    private void initPicherTime() {
        String curText = ViewUtil.getText(this, sTimeId);

        Date date = DateTimeUtil.string2Date(curText);
        if (date == null) {
            date = new Date();
        }
        setDate(date);
    }

    private void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        mYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so March is stored as 2.
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            System.out.println("monthOfYear:" + monthOfYear);
            mYear = year;
            mMonth = monthOfYear;
            System.out.println("mMonth:" + mMonth);
            mDay = dayOfMonth;
            updateTimeDisplay();
            // For a timed entry the time dialog opens next, so the field ends up with hours and
            // minutes and passes the 16-character check.
            if (!isAllDaySchedule)
                showDialog(TIME_DIALOG_ID);
        }

    };
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            updateTimeDisplay();
        }
    };

    /**
     * Writes the picker fields into the field in sTimeId, but not when year and month are both 0.
     * The month is converted back to one-based, so mMonth 2 with hour 9 and minute 7 prints "03"
     * and "09:07". All-day entries get only the date part.
     */
    private void updateTimeDisplay() {
        if (mYear != 0 || mMonth != 0) {
            if (isAllDaySchedule)
                ViewUtil.setText(this, sTimeId, String.format("%d-%02d-%02d",
                        mYear, (mMonth + 1), mDay));
            else {
                ViewUtil.setText(
                        this,
                        sTimeId,
                        String.format("%d-%02d-%02d %02d:%02d", mYear,
                                (mMonth + 1), mDay, mHour, mMinute));
                // In timed mode the written text is also kept as the view's tag.
                findViewById(sTimeId).setTag(
                        ViewUtil.getText(this, sTimeId).toString());
            }
        }

    }

}
