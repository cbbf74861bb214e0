/*
 * Lists the user's schedules in a pull-to-refresh list, optionally filtered by "date" and
 * "keyword" intent extras, with a header button that opens the add screen. The activity fills
 * R.string.clandar_list with five parameters into a UrlInfo. It passes that to the nested fragment
 * through its arguments bundle and reloads the fragment when a launched screen returns RESULT_OK.
 * The fragment rewrites each row's "schedule_time" into display keys before binding, shows either
 * the all-day label or the start and end times per row, and opens the detail screen on tap.
 */
package cn.com.do1.zjoa.activity.calendar2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.fragment.PullToRefreshListFragment;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;
import cn.com.do1.zjoa.widget2.IKeyWordChangedSubject;

import java.util.List;
import java.util.Map;

public class CalendarListActivity extends BaseActivity implements
		IKeyWordChangedSubject.IKeyWorkChangedObserver {
	public static final int REQUEST_DEIT = 0x1;
	public static final int REQUEST_ADD = 0x2;
	private HeadBuilder mHeadBuilder;
	/**
	 * One fragment instance per activity, kept so updateLoading can reload it.
	 */
	private BaseListFragment mListFragment = new CalendarListFragment();
	private String mDate = "";
	/**
	 * Sent empty as the token parameter of the list URL.
	 */
	private String mToken = "";
	private String mKeyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_list);
		// Without the extras (from the home screen) every date and keyword is listed.
		mDate = getIntent().getStringExtra("date") != null ? getIntent().getStringExtra("date") : mDate;
		mKeyword = getIntent().getStringExtra("keyword") != null ? getIntent().getStringExtra("keyword") : mKeyword;
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("日程列表");
		mHeadBuilder.setRight2Visible(true);
		mHeadBuilder.setRight2Text("新增");
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), CalendarAddActivity.class), REQUEST_ADD);
			}
		});
		// Parameter order must follow the placeholders of R.string.clandar_list.
		String[] params = { Constants.getUSER_NAME(), mDate, mToken, mKeyword,
				Constants.SETTING.getSysDomain() };
		UrlInfo urlInfo = new UrlInfo(getString(R.string.clandar_list), params);
		Bundle bundle = CalendarListFragment.createFragment(urlInfo);
		mListFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, mListFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any screen returning RESULT_OK triggers a reload.
		if (RESULT_OK == resultCode) {
			updateLoading();
		}
	}

	@Override
	public void updateLoading() {
		mListFragment.updateLoading();
	}

	public static class CalendarListFragment extends
			PullToRefreshListFragment {
		public static final int ITEM_LAYOUTID = R.layout.calendar_item;
		/**
		 * KEYS and IDS pair by position to bind each row's values into calendar_item.
		 */
		public static final String[] KEYS = { "schedule_title", "startTime",
				"endTime", "dayDate", "timeQuan" };
		public static final int[] IDS = { R.id.subject, R.id.startTime,
				R.id.endTime, R.id.dayDate, R.id.timeQuan };

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v =super.onCreateView(inflater, container, savedInstanceState);
			ListView listview = (ListView) getAbsListView();
			listview.setDivider(null);
			listview.setCacheColorHint(0);
			return v;
		}

		public static Bundle createFragment(UrlInfo urlInfo) {
			return createBundle(ITEM_LAYOUTID, KEYS, IDS, urlInfo);
		}

		@Override
		public void onPostExecute(List<Map<String, Object>> listMap) {
			// Rewrites rows in place before the base class binds them. A "schedule_time" of
			// "<start>至<end>" becomes endTime "截止<end>" and startTime = start without its first 11
			// characters; e.g. a start ending in "14:30" gives "14:30" and, since 14 is not below
			// 12, "PM". A value without "至" only gets the all-day label in "dayDate".
			for(int i = 0; i < listMap.size(); i++) {
				Map<String, Object> tempMap =  listMap.get(i);
				String scheduleTime = tempMap.get("schedule_time").toString();
				if(scheduleTime.indexOf("至") != -1) {
					String[] str = scheduleTime.split("至");
					tempMap.put("endTime", "截止"+str[1]);
					String time = str[0].substring(11);
					tempMap.put("startTime", time);
					// hour is the two leading digits of "HH:mm"
					tempMap.put("timeQuan", Integer.parseInt(time.substring(0, 2))<12 ? "AM" : "PM");
					
				} else {
					tempMap.put("dayDate", "全天日程");
				}
			}
			super.onPostExecute(listMap);
		}

		@Override
		protected void handleItemView(List<Map<String, Object>> listMap,
				int position, View itemView, ViewGroup parent) {
			String dayTime = MapUtil.getValueFromMap(
					listMap.get(position), "schedule_time", "");
					// Uses the same "至" test as onPostExecute, so each row shows exactly the views
					// whose keys were filled.
					if (dayTime.indexOf("至") == -1) {
						ViewUtil.show(itemView, R.id.dayDate);
						ViewUtil.hide(itemView, R.id.startTime,R.id.endTime);
					}else{
						ViewUtil.hide(itemView, R.id.dayDate);
						ViewUtil.show(itemView, R.id.startTime,R.id.endTime);
					}
		}

		@Override
		protected void onListItemClick(ListView l, List<Map<String, Object>> listMap,
				View v, int position, long id) {
			String scheduleId = listMap.get(position-1).get("schedule_id").toString();
			Intent intent = new Intent(getActivity(),
					CalendarDetailActivity.class);
			// The detail screen receives the id under the "scheduleId" extra.
			intent.putExtra("scheduleId", scheduleId);
			startActivityForResult(intent, REQUEST_DEIT);
		}

	}
}
