/*
 * Lists reply documents one per row: the caption on top and a nested ListView bound to an
 * HfswItemInfoAdapter for that document's details.
 */
package cn.com.do1.zjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.R;

import com.zj.model.HfswDocInfo;

import java.util.List;

/**
 * 回复公文详情：每份回复公文一行，显示标题（caption），其下用 HfswItemInfoAdapter 列出基本信息、附件和正文。
 */
public class HfswItemAdapter extends BaseAdapter {

	private Context context;
	private List<HfswDocInfo> docInfos;
	private ListView listView;

	public HfswItemAdapter(Context context, List<HfswDocInfo> docInfos, ListView listView) {
		this.context = context;
		this.docInfos = docInfos;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return docInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return docInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.officedocument_hfsw_detail_item, parent, false);
		}
		HfswDocInfo docInfo = docInfos.get(position);
		// ViewHolder caches lookups in the row's tag, so a recycled row searches its children only
		// once.
		TextView caption = ViewHolder.get(convertView, R.id.hfsw_caption);
		caption.setText(docInfo.getCaption());
		ListView items = ViewHolder.get(convertView, R.id.listview);
		// A new inner adapter is made on every bind, because a recycled row still holds the
		// previous document's adapter and would show its details.
		items.setAdapter(new HfswItemInfoAdapter(context, docInfo, items));
		return convertView;
	}
}
