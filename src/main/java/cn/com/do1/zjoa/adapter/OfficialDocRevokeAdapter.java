/*
 * Shows each handling step of the document as one row, copying eight map values into text views
 * and marking the row whose ischeck is "0".
 */
package cn.com.do1.zjoa.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.zjoa.R;

import java.util.List;
import java.util.Map;

/**
 * 收回页面的流程明细：每行一个办理环节；ischeck 为 "0" 的环节是本次可收回的环节，行上标出。
 */
public class OfficialDocRevokeAdapter extends BaseAdapter {

	/**
	 * KEYS and IDS are parallel arrays: the value under KEYS[i] goes into view IDS[i], so both
	 * must keep the same length and order.
	 */
	private static final String[] KEYS = { "num", "process_suggest", "process_action",
			"submit_path", "processor", "startTime", "endTime", "limitTime" };
	private static final int[] IDS = { R.id.num, R.id.tvSuggestion, R.id.handleStep,
			R.id.tvSubmitPath, R.id.handler, R.id.startTime, R.id.endTime, R.id.limitTime };

	private Activity activity;
	private List<Map<String, Object>> list;

	public OfficialDocRevokeAdapter(Activity activity, List<Map<String, Object>> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.officedocument_revoke_item,
					parent, false);
		}
		Map<String, Object> map = list.get(position);
		for (int i = 0; i < KEYS.length; i++) {
			Object value = map.get(KEYS[i]);
			TextView tv = ViewHolder.get(convertView, IDS[i]);
			// Null values show as empty text; any other value shows through toString.
			tv.setText(value == null ? "" : value.toString());
		}
		View check = ViewHolder.get(convertView, R.id.checkItem);
		// The comparison is with the String "0", so an Integer 0 or the text "00" leaves the mark
		// hidden.
		check.setVisibility("0".equals(map.get("ischeck")) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
