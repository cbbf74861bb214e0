/*
 * Shows a paged, pull-to-refresh list of documents the user created. The base list class binds
 * doc_title and create_time using the item_create layout, and handleItemView then relabels the
 * date, hides the source area and rebuilds the title. The title becomes "[type]title" with the
 * shared search keyword highlighted. A tap opens OfficialDocDetailActivity with the row's doc_id
 * and oaType "0". An empty page is reported as a failed load.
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
import cn.com.do1.zjoa.util.UrlInfo;

import java.util.List;
import java.util.Map;

/**
 * 我的拟文列表,分页
 */
public class CreatedDocListFragment extends PullToRefreshListFragment {


    public final static int ITEM_LAYOUTID = R.layout.item_create;
    /**
     * KEYS[i] is bound to IDS[i]; this list binds no sender, and its source area is hidden per
     * row.
     */
    public static final String[] KEYS = {"doc_title", "create_time"};
    public static final int[] IDS = {R.id.name, R.id.datetime};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ListView listview = (ListView) getAbsListView();
        // Replaces the list's default divider with a dashed drawable.
        listview.setDivider(getResources().getDrawable(R.drawable.dashed2));
        return v;
    }


    /**
     * Packs the item_create layout, keys and ids with the caller's UrlInfo into the arguments the
     * base list class reads.
     */
    public static Bundle createBundle(UrlInfo urlInfo) {
        return BaseListFragment.createBundle(ITEM_LAYOUTID, KEYS, IDS, urlInfo);
    }

    @Override
    protected void onListItemClick(ListView l, List<Map<String, Object>> listMap, View v, int position, long id) {
        // The clicked position is treated as one past the data index, so position 1 reads listMap
        // entry 0.
        String docId = MapUtil.getValueFromMap(listMap.get(position - 1), "doc_id", "");
        Intent intent = new Intent(getActivity(), OfficialDocDetailActivity.class);
        intent.putExtra("docId", docId);
        intent.putExtra("oaType", "0");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void handleItemView(List<Map<String, Object>> listMap, int position, View itemView, ViewGroup parent) {
        super.handleItemView(listMap, position, itemView, parent);
        TextView dateLabel = (TextView) itemView.findViewById(R.id.date_label);
        // The shared row layout gets its date label set for every row.
        dateLabel.setText("创建时间");
        View Rcreate = itemView.findViewById(R.id.source_layout);
        // Hides the sender area, which this list does not fill.
        Rcreate.setVisibility(View.GONE);
        String docType = MapUtil.getValueFromMap(listMap.get(position), "doc_type", "");
        // The keyword is a static field on MessageActivity, shared with the other document lists.
        String keyword = MessageActivity.keyword;
        TextView tx = (TextView) itemView.findViewById(R.id.name);
        String docTitle = MapUtil.getValueFromMap(listMap.get(position), "doc_title", "");
        // Every literal occurrence of the keyword is wrapped in a font tag, and fromHtml below
        // renders the tag.
        if (!TextUtils.isEmpty(keyword) && docTitle.contains(keyword)) {
            // 高亮关键字(按字面替换)
            docTitle = docTitle.replace(keyword, "<font color=#FF0000>" + keyword + "</font>");
        }
        tx.setText(Html.fromHtml("[" + docType + "]" + docTitle));
    }

    @Override
    public ResultObject parseData(int requestId, String jsonOrXml) {
        ResultObject result = super.parseData(requestId, jsonOrXml);
        // An empty list marks the result as failed, so an empty page is handed back as a failed
        // load.
        if (result.getListMap().size() == 0) {
            result.setSuccess(false);
        }
        return result;
    }

}
