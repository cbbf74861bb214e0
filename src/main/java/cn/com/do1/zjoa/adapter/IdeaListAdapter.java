/*
 * Feeds an always-expanded NoScrollExpandableListView from a list of group maps. Each group has a
 * "caption" and a "child" list of idea maps keyed suggest_content, processor and process_time.
 * children() is the single place the untyped "child" value is cast; the group and child views read
 * straight from those maps.
 */
package cn.com.do1.zjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.widget2.NoScrollExpandableListView;

import java.util.List;
import java.util.Map;

/**
 * 公文详情的办理意见：按意见类型分组（caption），组内每条意见显示内容、办理人和时间。分组始终展开。
 */
public class IdeaListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Map<String, Object>> groups;
	private NoScrollExpandableListView listView;

	public IdeaListAdapter(Context context, List<Map<String, Object>> groups,
			NoScrollExpandableListView listView) {
		this.context = context;
		this.groups = groups;
		this.listView = listView;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, String>> children(int groupPosition) {
		return (List<Map<String, String>>) groups.get(groupPosition).get("child");
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Map<String, String>> child = children(groupPosition);
		return child == null ? 0 : child.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.idea_caption, parent, false);
		}
		TextView caption = ViewHolder.get(convertView, R.id.idea_caption);
		Object text = groups.get(groupPosition).get("caption");
		// A missing caption shows as empty text rather than the word "null".
		caption.setText(text == null ? "" : text.toString());
		// Every collapsed group is expanded as it is drawn, so the user cannot leave a group
		// collapsed.
		if (!isExpanded) {
			listView.expandGroup(groupPosition);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.idea_content, parent, false);
		}
		Map<String, String> m = children(groupPosition).get(childPosition);
		String content = m.get("suggest_content");
		// A missing content becomes empty, and every literal "anyType{}" is removed: "a1anyType{}"
		// shows as "a1", and "anyType{}" alone shows as an empty line.
		content = content == null ? "" : content.replace("anyType{}", "");
		TextView tvIdea = ViewHolder.get(convertView, R.id.tvIdea);
		tvIdea.setText(content);
		TextView tvProcess = ViewHolder.get(convertView, R.id.tvProcess);
		tvProcess.setText(m.get("processor"));
		TextView tvDate = ViewHolder.get(convertView, R.id.tvSender_Date);
		tvDate.setText(m.get("process_time"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
