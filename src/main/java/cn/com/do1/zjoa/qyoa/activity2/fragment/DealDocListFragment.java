/*
 * Shows a pull-to-refresh list of processed documents and opens the detail screen for a tapped
 * row. createBundle packs the row layout, the key-to-view pairing and the request UrlInfo for the
 * base list. parseData turns an empty result into a failure. handleItemView decorates each bound
 * row: it URL-decodes the title, highlights the shared MessageActivity.keyword in red, prefixes
 * the doc type and shortens the sender.
 */
package cn.com.do1.zjoa.qyoa.activity2.fragment;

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
import cn.com.do1.zjoa.qyoa.activity2.MessageActivity;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocDetailActivity;
import cn.com.do1.zjoa.util.TextUtil;
import cn.com.do1.zjoa.util.UrlInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class DealDocListFragment extends PullToRefreshListFragment {
	public final static int ITEM_LAYOUTID = R.layout.officedocument_item;
	/**
	 * Paired with IDS by index: doc_title goes to R.id.name, process_time to R.id.datetime and
	 * sender to R.id.sender, so both arrays must keep the same length and order.
	 */
	public final static String[] KEYS = { "doc_title", "process_time",
			"sender" };
	public final static int[] IDS = { R.id.name, R.id.datetime, R.id.sender };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		ListView listview = (ListView) this.getAbsListView();
		listview.setDivider(getResources().getDrawable(R.drawable.dashed2));
		return v;
	}

	public static Bundle createBundle(UrlInfo urlInfo) {
		return BaseListFragment.createBundle(ITEM_LAYOUTID, KEYS, IDS, urlInfo);
	}

	@Override
	protected void onListItemClick(ListView l, List<Map<String, Object>> listMap, View v, int position, long id) {
		// The tapped position is one ahead of the listMap index, so position 1 reads entry 0. A
		// row without doc_id sends an empty id.
		String docId = MapUtil.getValueFromMap(listMap.get(position - 1),
				"doc_id", "");

		Intent intent = new Intent(getActivity(),
				OfficialDocDetailActivity.class);
		intent.putExtra("docId", docId);
		intent.putExtra("oaType", "0");
		// The detail screen receives docId and oaType "0", and request code 1 tags the result it
		// returns.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void handleItemView(List<Map<String, Object>> listMap, int position, View itemView, ViewGroup parent) {
		// The base binding runs first, so the texts set below replace anything it put into the
		// same views.
		super.handleItemView(listMap,position, itemView, parent);

		TextView dateLabel = (TextView) itemView.findViewById(R.id.date_label);
		dateLabel.setText("完成时间");

		String docType = MapUtil.getValueFromMap(listMap.get(position),
				"doc_type", "");
		String keyword = MessageActivity.keyword;
		TextView tx = (TextView) itemView.findViewById(R.id.name);
		String docTitle = MapUtil.getValueFromMap(listMap.get(position),
				"doc_title", "");

		// Titles may arrive URL-encoded. Decoding turns %XX escapes into UTF-8 text and '+' into
		// spaces. A malformed escape throws IllegalArgumentException, and the raw title is then
		// kept.
		try {
			docTitle = URLDecoder.decode(docTitle, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Every occurrence of the keyword is wrapped in a red font tag, so keyword 通知 in 会议通知
		// gives 会议<font color=#FF0000>通知</font>. An empty keyword or no match leaves the title
		// unchanged.
		if (TextUtils.isEmpty(keyword) || !(docTitle.contains(keyword))) {
			// 不需要检索
		} else {
			// 需要检索
			docTitle = docTitle.replace(keyword, "<font color=#FF0000>"
					+ keyword + "</font>");
		}
		// Html.fromHtml renders the highlight tag, and the doc type is shown in brackets before
		// the title.
		tx.setText(Html.fromHtml("[" + docType + "]" + docTitle));

		String sender = MapUtil.getValueFromMap(listMap.get(position),
				"sender", "");
		TextView tvSender = (TextView) itemView.findViewById(R.id.sender);
		tvSender.setText(TextUtil.subLen(sender, 4));
	}

	@Override
	public ResultObject parseData(int requestId, String data) {
		ResultObject result = super.parseData(requestId, data);
		// A page with zero rows is marked unsuccessful even when parsing succeeded, so callers
		// treat it as a failed load.
		if(result.getListMap().size() == 0){
			result.setSuccess(false);
		}
		return result;
	}
}
