/*
 * Tests the schedule screens (list, detail, add, edit and delete) against the TestServer, with
 * zhangsan logged in. Each test seeds schedules straight into the server's "calendar" store, or
 * reads them back from it, under a lock on the store. It then drives the activities with clicks,
 * pickers and dialogs. Because answers arrive later, the tests use Poll.until. Screens that return
 * a result are chained by hand: the test takes the started intent, builds the next activity from
 * it, and later feeds RESULT_OK back through receiveResult so the caller reloads.
 */
package cn.com.do1.zjoa.activity.calendar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.util.LoginUtil;
import cn.com.do1.zjoa.widget2.pager.ListViewPager;

import com.zj.model.UserInfo;

import oastub.StubServer;
import oastub.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The schedule screens against the stand-in server, logged in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * Set in login() before every test and used by seed and stored to reach the calendar data.
	 */
	private StubServer server;

	@Before
	public void login() {
		server = TestServer.start();
		UserInfo user = new UserInfo();
		user.setLoginID("zhangsan");
		LoginUtil.saveLoginInfo(user, RuntimeEnvironment.getApplication());
		Constants.SETTING.setSysDomain(server.host());
	}

	/** Adds a schedule of zhangsan to the server's store; returns its id. */
	private String seed(String title, boolean allDay, String start, String end, String remind) throws Exception {
		// The store object is locked so seeding does not overlap other code that locks the same
		// store while reading or changing the schedules.
		synchronized (server.store()) {
			JSONObject data = server.store().data("calendar");
			// The id joins the current count and nanoTime. For example, with two schedules already
			// present it looks like "T2-" followed by the clock reading, so it does not clash with
			// earlier seeds or fixed ids.
			String id = "T" + data.getJSONArray("schedules").length() + "-" + System.nanoTime();
			data.getJSONArray("schedules").put(new JSONObject().put("schedule_id", id).put("owner", "zhangsan")
					.put("schedule_title", title).put("is_allday", allDay ? "1" : "0").put("start", start)
					.put("end", end).put("address", "会议室").put("remind", remind).put("desc", "内容"));
			return id;
		}
	}

	/**
	 * Looks up a schedule by exact title under the same lock as seed. Returns the first match, or
	 * null when none exists, which the delete test relies on.
	 */
	private JSONObject stored(String title) throws Exception {
		synchronized (server.store()) {
			JSONArray all = server.store().data("calendar").getJSONArray("schedules");
			for (int i = 0; i < all.length(); i++) {
				if (title.equals(all.getJSONObject(i).optString("schedule_title"))) {
					return all.getJSONObject(i);
				}
			}
			return null;
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static BaseListFragment fragment(CalendarListActivity list) {
		// The list screen keeps its BaseListFragment in R.id.content; the paging data and the
		// loader are read from it.
		return (BaseListFragment) list.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * The list screen takes its filter from the "date" and "keyword" extras.
	 */
	private static CalendarListActivity list(String date, String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarListActivity.class)
				.putExtra("date", date).putExtra("keyword", keyword);
		return Robolectric.buildActivity(CalendarListActivity.class, intent).setup().get();
	}

	/** Row i of the list (the pull-to-refresh header is position 0). */
	private static View row(CalendarListActivity list, int i) {
		ListView view = (ListView) fragment(list).getView().findViewById(android.R.id.list);
		// Passing a null convertView makes the adapter inflate a fresh row, so the test reads the
		// bound texts without the list having laid itself out.
		return view.getAdapter().getView(i + 1, null, view);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the field, picks the date and then, for a timed schedule, the time. */
	private static void pick(Activity a, int field, int year, int month, int day, int hour, int minute) {
		// Month is zero-based as DatePickerDialog uses it. So pick(a, f, 2020, 1, 1, 10, 30) gives
		// "2020-02-01 10:30", as the add test checks.
		a.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		// After the date is confirmed, the latest dialog must be a TimePickerDialog, so this only
		// suits timed schedules.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.onClick(time, DialogInterface.BUTTON_POSITIVE);
	}

	/** A date and keyword give all-day and timed rows, ten a page, more at the bottom; a row opens its detail. */
	@Test
	public void listsSchedulesOfADateByKeywordWithPaging() throws Exception {
		// There are 12 schedules on 2030-01-01 whose title contains 周会: one all-day and 周会1 to
		// 周会11. 联欢会 does not match the keyword and the 2030-01-02 one is on another date, so a
		// page of ten leaves two for the next load.
		String allDayId = seed("周会纪要", true, "2030-01-01", "", "不提醒");
		for (int i = 1; i <= 11; i++) {
			// Schedule i starts at 7+i o'clock, so 周会1 starts at 08:00, 周会4 at 11:00 and 周会5 at
			// 12:00.
			seed("周会" + i, false, String.format("2030-01-01 %02d:00", 7 + i), String.format("2030-01-01 %02d:30", 7 + i), "不提醒");
		}
		seed("联欢会", false, "2030-01-01 19:00", "2030-01-01 21:00", "不提醒");
		seed("周会", false, "2030-01-02 08:00", "2030-01-02 09:00", "不提醒");
		CalendarListActivity list = list("2030-01-01", "周会");
		final BaseListFragment fragment = fragment(list);
		Poll.until(() -> fragment.getData().size() == 10);

		// The all-day schedule comes first. Its row shows the all-day label and hides the start
		// time.
		View allDay = row(list, 0);
		assertEquals("周会纪要", text(allDay, R.id.subject));
		assertEquals("全天日程", text(allDay, R.id.dayDate));
		assertEquals(View.GONE, allDay.findViewById(R.id.startTime).getVisibility());
		// Row 5 is 周会5 at 12:00, which is marked PM; row 4 at 11:00 is marked AM. This places
		// 12:00 on the PM side.
		View noon = row(list, 5);
		assertEquals("周会5", text(noon, R.id.subject));
		assertEquals("12:00", text(noon, R.id.startTime));
		assertEquals("截止2030-01-01 12:30", text(noon, R.id.endTime));
		assertEquals("PM", text(noon, R.id.timeQuan));
		assertEquals("AM", text(row(list, 4), R.id.timeQuan));

		ListView view = (ListView) fragment.getView().findViewById(android.R.id.list);
		((ListViewPager) fragment.getPagerLoader().getParent()).scrolledBottom(view, 0);
		Poll.until(() -> fragment.getData().size() == 12);
		assertEquals("周会11", fragment.getData().get(11).get("schedule_title"));

		// Position 1 is the first data row because the header takes position 0. Tapping it opens
		// the detail with the all-day schedule's id.
		view.performItemClick(row(list, 0), 1, view.getAdapter().getItemId(1));
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CalendarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(allDayId, detail.getStringExtra("scheduleId"));
	}

	/** The detail of a timed and of an all-day schedule. */
	@Test
	public void detailShowsTimeOrAllDayAddressReminderAndDescription() throws Exception {
		// Ids "1" and "2" are schedules already in the server's calendar data, not ones seeded by
		// this test.
		final CalendarDetailActivity timed = Robolectric.buildActivity(CalendarDetailActivity.class,
				new Intent().putExtra("scheduleId", "1")).setup().get();
		Poll.until(() -> "全市政务工作会议".equals(text(timed, R.id.subject)));
		assertEquals("2024-05-20 09:00", text(timed, R.id.startTime));
		assertEquals("2024-05-20 11:30", text(timed, R.id.endTime));
		assertEquals("市政府三楼会议室", text(timed, R.id.addr));
		assertEquals("提前30分钟", text(timed, R.id.smsTip));
		assertEquals("汇报一季度政务公开工作情况。", text(timed, R.id.content));
		assertEquals("否", text(timed, R.id.isDay));
		// A timed schedule hides the all-day date block, and an all-day one hides the start-time
		// block, as checked below.
		assertEquals(View.GONE, timed.findViewById(R.id.dayTime_layout).getVisibility());

		final CalendarDetailActivity allDay = Robolectric.buildActivity(CalendarDetailActivity.class,
				new Intent().putExtra("scheduleId", "2")).setup().get();
		Poll.until(() -> "公文处理培训".equals(text(allDay, R.id.subject)));
		assertEquals("2024-05-21", text(allDay, R.id.dayDate));
		assertEquals("是", text(allDay, R.id.isDay));
		assertEquals(View.GONE, allDay.findViewById(R.id.startTime_layout).getVisibility());
	}

	/** From the home screen: a timed schedule from the list's 新增, with the pickers and the reminder; it is then listed. */
	@Test
	public void addsAScheduleWithThePickersAndItIsListed() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the list from the home screen's calendar entry, so that path is covered too.
		home.findViewById(R.id.calendar_tv).performClick();
		CalendarListActivity list = Robolectric.buildActivity(CalendarListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final BaseListFragment fragment = fragment(list);
		Poll.until(() -> fragment.getData().size() > 0);
		list.findViewById(R.id.right_image2).performClick();
		// The add screen is started for a result, so the list can be sent RESULT_OK later and
		// reload.
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		final CalendarAddActivity screen = Robolectric.buildActivity(CalendarAddActivity.class, add.intent).setup().get();

		setText(screen, R.id.subject, "项目评审会");
		setText(screen, R.id.addr, "二楼会议室");
		((CheckBox) screen.findViewById(R.id.isDay)).setChecked(false);
		pick(screen, R.id.startTime, 2020, 1, 1, 10, 30);
		pick(screen, R.id.endTime, 2020, 1, 1, 11, 45);
		((Spinner) screen.findViewById(R.id.sms_spinner)).setSelection(2);
		// Idling the main looper lets the spinner's selection callback run before the form is
		// submitted. Item 2 is saved as 提前15分钟.
		shadowOf(Looper.getMainLooper()).idle();
		setText(screen, R.id.content, "评审二期方案");
		screen.findViewById(R.id.right_image2).performClick();
		Poll.until(screen::isFinishing);

		assertEquals("新增日程成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		JSONObject saved = stored("项目评审会");
		assertEquals("2020-02-01 10:30", saved.getString("start"));
		assertEquals("2020-02-01 11:45", saved.getString("end"));
		assertEquals("提前15分钟", saved.getString("remind"));
		// The result that add would return is passed to the list by hand. The new schedule is then
		// expected at the top once the list reloads.
		shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
		Poll.until(() -> fragment.getData().size() > 0 && "项目评审会".equals(fragment.getData().get(0).get("schedule_title")));
	}

	/** Sets the field (when id is not 0), submits and returns the toast. */
	private static String submit(CalendarAddActivity screen, int id, String value) {
		// An id of 0 submits the form as it stands, which is how the first, all-empty check is
		// reached.
		if (id != 0) {
			setText(screen, id, value);
		}
		screen.findViewById(R.id.right_image2).performClick();
		// Read right after the click: each failed check must show its toast synchronously.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The add form's checks in the code's order; nothing is sent while one fails; then an all-day add. */
	@Test
	public void addChecksTheFieldsInOrderThenAddsAllDay() throws Exception {
		CalendarAddActivity screen = Robolectric.buildActivity(CalendarAddActivity.class).setup().get();
		// Each submit fixes the previous error and expects the next one. This pins down the order:
		// subject, address, date (all-day), start, end, end precise to the minute, end after
		// start, content, then content length.
		assertEquals("请输入日程主题", submit(screen, 0, null));
		assertEquals("请输入日程地点", submit(screen, R.id.subject, "检查"));
		setText(screen, R.id.addr, "会议室");
		assertEquals("请选择日程时间", submit(screen, R.id.dayDate, ""));
		((CheckBox) screen.findViewById(R.id.isDay)).setChecked(false);
		assertEquals("请选择开始时间", submit(screen, R.id.startTime, ""));
		setText(screen, R.id.startTime, "2030-03-01 09:00");
		assertEquals("请选择结束时间", submit(screen, R.id.endTime, ""));
		assertEquals("结束时间请精确至分钟", submit(screen, R.id.endTime, "2030-03-01"));
		assertEquals("结束时间必须晚于开始时间", submit(screen, R.id.endTime, "2030-03-01 08:00"));
		assertEquals("请输入日程内容", submit(screen, R.id.endTime, "2030-03-01 10:00"));
		// 251 copies of 字 are built from a zeroed char array, one over the 250 limit.
		assertEquals("日程描述不能超过250个字", submit(screen, R.id.content, new String(new char[251]).replace('\0', '字')));
		// None of the failed checks closed the screen, so nothing has been saved yet.
		assertFalse(screen.isFinishing());

		// all day: the date picker alone, the date is sent as the start
		((CheckBox) screen.findViewById(R.id.isDay)).setChecked(true);
		screen.findViewById(R.id.dayDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 is March, so the saved start is "2031-03-02". An all-day schedule needs only the
		// date picker.
		date.updateDate(2031, 2, 2);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		setText(screen, R.id.content, "全天检查");
		screen.findViewById(R.id.right_image2).performClick();
		Poll.until(screen::isFinishing);
		assertEquals("新增日程成功", ShadowToast.getTextOfLatestToast());
		// The subject "检查" from the checks above is the one saved. The all-day date becomes its
		// start and is_allday is "1".
		assertEquals("2031-03-02", stored("检查").getString("start"));
		assertEquals("1", stored("检查").getString("is_allday"));

		// a subject with '&' and a space reaches the server whole
		CalendarAddActivity amp = Robolectric.buildActivity(CalendarAddActivity.class).setup().get();
		setText(amp, R.id.subject, "A&B 会");
		setText(amp, R.id.addr, "会议室");
		// The date is set as text rather than through the picker. The all-day box is left as the
		// screen starts it, so this takes the same path as the all-day add above.
		setText(amp, R.id.dayDate, "2031-03-03");
		setText(amp, R.id.content, "全天检查");
		amp.findViewById(R.id.right_image2).performClick();
		Poll.until("the add with '&'", amp::isFinishing);
		// Finding the exact title in the store shows that the '&' and the space were not split or
		// dropped on the way.
		assertNotNull("the schedule titled A&B 会", stored("A&B 会"));
	}

	/** 编辑 in the detail, save; the detail shows the change and keeps the reminder. */
	@Test
	public void editsAScheduleAndTheDetailShowsIt() throws Exception {
		// The reminder 提前1天 is seeded so the edit can be shown to keep it even though only the
		// subject changes.
		String id = seed("季度例会", false, "2030-04-01 09:00", "2030-04-01 10:00", "提前1天");
		final CalendarDetailActivity detail = Robolectric.buildActivity(CalendarDetailActivity.class,
				new Intent().putExtra("scheduleId", id)).setup().get();
		Poll.until(() -> "季度例会".equals(text(detail, R.id.subject)));
		// right_image1 on the detail opens the editor for a result. The editor starts filled from
		// the schedule, as the start time shows.
		detail.findViewById(R.id.right_image1).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		final CalendarEditActivity screen = Robolectric.buildActivity(CalendarEditActivity.class, edit.intent).setup().get();
		assertEquals("2030-04-01 09:00", text(screen, R.id.startTime));

		setText(screen, R.id.subject, "季度例会（改期）");
		screen.findViewById(R.id.right_image2).performClick();
		Poll.until(screen::isFinishing);
		assertEquals("更新日程成功！", ShadowToast.getTextOfLatestToast());
		// Passing RESULT_OK back makes the detail reload from the server, which is how the new
		// subject reaches it.
		shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, null);
		Poll.until(() -> "季度例会（改期）".equals(text(detail, R.id.subject)));
		assertEquals("提前1天", text(detail, R.id.smsTip));
		assertEquals("2030-04-01 10:00", text(detail, R.id.endTime));
		// back on the list, it reloads
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	/** 删除 and its confirm; the list reloads without the schedule. */
	@Test
	public void deletesAfterTheConfirmAndTheScheduleLeavesTheList() throws Exception {
		// Only this schedule falls on 2030-05-01 with an empty keyword, so the list holds exactly
		// one row.
		seed("待删日程", true, "2030-05-01", "", "不提醒");
		CalendarListActivity list = list("2030-05-01", "");
		final BaseListFragment fragment = fragment(list);
		Poll.until(() -> fragment.getData().size() == 1);
		ListView view = (ListView) fragment.getView().findViewById(android.R.id.list);
		view.performItemClick(row(list, 0), 1, view.getAdapter().getItemId(1));
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		final CalendarDetailActivity detail = Robolectric.buildActivity(CalendarDetailActivity.class, open.intent).setup().get();
		Poll.until(() -> "待删日程".equals(text(detail, R.id.subject)));

		detail.findViewById(R.id.right_image2).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The delete is sent only after the confirm dialog's positive button.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Poll.until(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(stored("待删日程"));
		shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
		// The reload is awaited through the pager's page counter, which reads 2 once the reloaded
		// first page has been handled. The list is then empty.
		Poll.until(() -> fragment.getPagerLoader().getPager().getPage() == 2);
		assertEquals(0, fragment.getData().size());
	}
}
