/*
 * Shows a list of created documents and opens the clicked document's detail screen. Each row shows
 * a [type]-prefixed title with the search keyword highlighted in red, plus a date. The constructor
 * keeps a reference to the caller's list, and addData appends to that same list without calling
 * notifyDataSetChanged. getView reads the keyword from MessageActivity's static field on every
 * redraw. onItemClick starts the detail activity for a result, so the context must be a
 * FragmentActivity.
 */
package cn.com.do1.zjoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.data.DocListResponse;
import cn.com.do1.zjoa.qyoa.activity2.MessageActivity;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocDetailActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class CreatedDocListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List<DocListResponse.TaskItem> mListData;

	private LayoutInflater mInflater;

	private Context mContext;

	public CreatedDocListAdapter(Context context,
			List<DocListResponse.TaskItem> listData) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mListData = listData;

	}

	/**
	 * Does nothing when the adapter was built with a null list, so in that case data can never be
	 * added.
	 */
	public void addData(List<DocListResponse.TaskItem> listData) {
		if (this.mListData != null)
			this.mListData.addAll(listData);
	}

	@Override
	public int getCount() {

		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return mListData != null ? mListData.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_create, null);
		}
		DocListResponse.TaskItem info = mListData.get(position);
		// 设置创建时间
		TextView dateText = ViewHolder.get(convertView, R.id.date_label);
		dateText.setText("创建时间");
		// 隐藏发送人的布局
		convertView.findViewById(R.id.source_layout).setVisibility(View.GONE);

		String type = info.getDocType();
		//高亮显示搜索的关键词
		String key = MessageActivity.keyword;
		TextView tx = ViewHolder.get(convertView, R.id.name);
		String docTitle = info.getTitle();
		// String.replace wraps every occurrence: for example, title 年度报告 with key 报告 becomes
		// 年度<font color=#FF0000>报告</font>, which Html.fromHtml then renders in red.
		if(!TextUtils.isEmpty(key)){
			if(docTitle.contains(key)){
				docTitle = docTitle.replace(key, "<font color=#FF0000>" + key + "</font>");
			}
		}
		tx.setText(Html.fromHtml("["+ type + "]" + docTitle));

		TextView time = ViewHolder.get(convertView, R.id.datetime);
		// Falls back to the send time when the create time is an empty string.
		String times = info.getCreateTime().equals("") ? info.getSendTime()
				: info.getCreateTime();
		time.setText(times);
		return convertView;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// The clicked position is shifted by one, so position 1 opens item 0; the list must show
		// exactly one row before the adapter's items.
		String docid = mListData.get(position - 1).getId();
		Intent intent = new Intent(this.mContext,
				OfficialDocDetailActivity.class);
		intent.putExtra("docId", docid);
		intent.putExtra("oaType", "0");
		String wfNodelogId = mListData.get(position-1).getWfNodelogId();
		intent.putExtra("wfNodelogId", wfNodelogId);
		((FragmentActivity) this.mContext).startActivityForResult(intent,
				1);
		NBSEventTraceEngine.onItemClickExit();
	}

}
