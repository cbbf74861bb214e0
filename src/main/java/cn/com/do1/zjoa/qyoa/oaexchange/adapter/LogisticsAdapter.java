/*
 * Shows send-log entries from last to first: row position 0 displays the final list element and is
 * numbered list.size(). Each row's content area is rebuilt on every bind with seven label and
 * value lines taken from one SendlogResponse, and the labels are picked from names by index.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.SendlogResponse;
import cn.com.do1.zjoa.widget.LineTextView;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
	private List<SendlogResponse> list;
	private Context context;
	/**
	 * The index order matches the seven getItemView calls in getView.
	 */
	private String[] names = new String[] { "收文单位","联系人", "发送时间", "接收时间", "状态", "短信", "备注" };
	
	public LogisticsAdapter(Context context, List<SendlogResponse> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the element at position without the reversal getView uses, so position 0
		// here is the first element, not the one displayed at position 0.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With 5 entries, position 0 shows element 4 and gets the label 5.
		final SendlogResponse sr = list.get(list.size() - 1 - position);
		HodlerView hodler = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_logistics, null);
			hodler = new HodlerView();
			hodler.tv_num = (TextView) convertView.findViewById(R.id.tv_num); // 第几次
			hodler.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);

			convertView.setTag(hodler);
		} else
			hodler = (HodlerView) convertView.getTag();
		// A recycled row is cleared first, otherwise lines from its previous binding would stay
		// and pile up.
		hodler.ll_content.removeAllViews();

		// Appending "" turns a null field into the text null.
		hodler.ll_content.addView(getItemView(names[0], sr.getSwOrgName() + ""));
		hodler.ll_content.addView(getItemView(names[1], sr.getSwOrgContacts() + ""));
		hodler.ll_content.addView(getItemView(names[2], sr.getSendTime() + ""));
		hodler.ll_content.addView(getItemView(names[3], sr.getReceiveTime() + ""));
		hodler.ll_content.addView(getItemView(names[4], sr.getStatus() + ""));
		hodler.ll_content.addView(getItemView(names[5], sr.getSmsContent() + ""));
		hodler.ll_content.addView(getItemView(names[6], sr.getRemark() + ""));
		
		hodler.tv_num.setText((list.size() - position)+"");
		return convertView;
	}

	private View getItemView(String name, String content) {
		// A new view is inflated for each line, so each bind creates seven views.
		View view = View.inflate(context, R.layout.item_address_detail, null);
		LineTextView tv_name = (LineTextView) view.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_name.setText(name, R.color.m_hs_text);
		tv_content.setText(content);
		return view;
	}

	private class HodlerView {
		public LinearLayout ll_content;
		public TextView tv_num;
	}
}
