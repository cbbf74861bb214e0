/*
 * Shows a pull-to-refresh list of documents. The base list fragment binds doc_title, sender_time
 * and sender into each officedocument_item row, and this class then reworks the title, date label
 * and sender. Titles are URL-decoded and the search keyword from MessageActivity is highlighted in
 * red. Tapping a row opens OfficialDocDetailActivity for that doc_id, and an empty result is
 * marked unsuccessful.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.fragment.PullToRefreshListFragment;
import cn.com.do1.zjoa.util.TextUtil;
import cn.com.do1.zjoa.util.UrlInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class MsgDealDocListFragment extends PullToRefreshListFragment {
	public static final int ITEM_LAYOUTID = R.layout.officedocument_item;
	public static final String[] KEYS = { "doc_title", "sender_time", "sender" };
	public static final int[] IDS = { R.id.name, R.id.datetime, R.id.sender };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		ListView listview = (ListView) getAbsListView();
		// Rows are separated by the dashed2 drawable.
		listview.setDivider(getResources().getDrawable(R.drawable.dashed2));

		return v;
	}

	/**
	 * Packs the row layout, keys, view ids and request URL into arguments for the base class.
	 */
	public static Bundle createBundle(UrlInfo urlInfo) {
		Bundle bundle = BaseListFragment.createBundle(ITEM_LAYOUTID, KEYS, IDS, urlInfo);
		return bundle;
	}

	@Override
	protected void onListItemClick(ListView l, List<Map<String, Object>> listMap, View v, int position, long id) {
		// listMap中包含有doc_id的字段
		String docId = MapUtil.getValueFromMap(listMap.get(position - 1), "doc_id", "");

		// docId is read at position - 1, so list position 1 maps to listMap entry 0; a missing
		// doc_id gives an empty string. The detail screen gets oaType 0 under request code 1.
		Intent intent = new Intent(getActivity(), OfficialDocDetailActivity.class);
		intent.putExtra("docId", docId);

		intent.putExtra("oaType", "0");
		final int requestCode = 1;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void handleItemView(List<Map<String, Object>> listMap, int position, View itemView, ViewGroup parent) {
		// super binds the KEYS values first; the lines below then replace the title and sender
		// text.
		super.handleItemView(listMap, position, itemView, parent);

		TextView dateLabel = (TextView) itemView.findViewById(R.id.date_label);
		dateLabel.setText("完成时间");

		String docType = MapUtil.getValueFromMap(listMap.get(position), "doc_type", "");
		// Static value set in MessageActivity; an empty or null keyword means no highlight.
		String keyword = MessageActivity.keyword;

		TextView tx = (TextView) itemView.findViewById(R.id.name);
		String docTitle = MapUtil.getValueFromMap(listMap.get(position), "doc_title", "");
		try {
			// If decoding throws, docTitle keeps its raw value because the assignment never
			// happens.
			docTitle = URLDecoder.decode(docTitle, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// 判断doctitle中是否包含keyword
		if (!TextUtils.isEmpty(keyword) && docTitle.contains(keyword)) {
			// Every occurrence is wrapped, so keyword 会议 in 关于会议通知 gives 关于<font
			// color=#FF0000>会议</font>通知.
			docTitle = docTitle.replace(keyword, "<font color=#FF0000>" + keyword + "</font>");
		}
		// The type prefix and title are parsed as HTML, so the font tag shows as red text.
		tx.setText(Html.fromHtml("[" + docType + "]" + docTitle));

		String sender = MapUtil.getValueFromMap(listMap.get(position), "sender", "");
		TextView tvSender = (TextView) itemView.findViewById(R.id.sender);
		tvSender.setText(TextUtil.subLen(sender, 4));

	}

	@Override
	public ResultObject parseData(int requestId, String data) {
		ResultObject result = super.parseData(requestId, data);
		// getListMap must not be null; an empty page sets success to false for the base class.
		if (result.getListMap().size() == 0) {
			result.setSuccess(false);
		}
		return result;
	}
}
