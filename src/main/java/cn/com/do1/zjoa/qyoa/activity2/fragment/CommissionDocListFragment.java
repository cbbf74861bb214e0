/*
 * Shows a paged, pull-to-refresh list of pending documents. The base list class binds doc_title,
 * sender_time and sender to their views, and handleItemView then rewrites each row. It URL-decodes
 * the title, highlights the shared search keyword, prefixes the document type, shortens the sender
 * and cuts the time to 16 characters. A tap opens OfficialDocDetailActivity with the row's doc_id
 * and oaType "1". An empty page is reported as a failed load.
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

/**
 * 待办公文列表,分页
 */
public class CommissionDocListFragment extends PullToRefreshListFragment {

    public final static int ITEM_LAYOUTID = R.layout.officedocument_item;
    /**
     * KEYS[i] is bound to IDS[i]; sender_time, not process_time, fills the datetime view here.
     */
    public static final String[] KEYS = {"doc_title", "sender_time", "sender"};
    public static final int[] IDS = {R.id.name, R.id.datetime, R.id.sender};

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
     * Packs the layout, keys and ids with the caller's UrlInfo into the arguments the base list
     * class reads.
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
        // oaType "1" is what separates these rows from the other document lists, which pass "0".
        intent.putExtra("oaType", "1");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void handleItemView(List<Map<String, Object>> listMap, int position, View itemView, ViewGroup parent) {
        super.handleItemView(listMap, position, itemView, parent);
        String docType = MapUtil.getValueFromMap(listMap.get(position), "doc_type", "");
        String keyword = MessageActivity.keyword;
        TextView tx = (TextView) itemView.findViewById(R.id.name);
        String docTitle = MapUtil.getValueFromMap(listMap.get(position), "doc_title", "");
        try {
            // URL-decoding turns escapes back into text and '+' into a space, so "a+b" becomes "a
            // b".
            docTitle = URLDecoder.decode(docTitle, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Highlighting runs after decoding so that the keyword is matched against readable text;
        // every literal occurrence is wrapped.
        if (!TextUtils.isEmpty(keyword) && docTitle.contains(keyword)) {
            // 高亮关键字(按字面替换)
            docTitle = docTitle.replace(keyword, "<font color=#FF0000>" + keyword + "</font>");
        }
        tx.setText(Html.fromHtml("[" + docType + "]" + docTitle));
        String sender = MapUtil.getValueFromMap(listMap.get(position), "sender", "");
        TextView tvSender = (TextView) itemView.findViewById(R.id.sender);
        // The sender is shortened with TextUtil.subLen and a length of 4.
        tvSender.setText(TextUtil.subLen(sender, 4));
        String sender_time = MapUtil.getValueFromMap(listMap.get(position), "sender_time", "");
        TextView datetime = (TextView) itemView.findViewById(R.id.datetime);
        // Example: a time in the form yyyy-MM-dd HH:mm:ss (19 characters) is cut to yyyy-MM-dd
        // HH:mm; values of 16 characters or fewer are shown whole.
        if (sender_time.length() > 16) {
            datetime.setText(sender_time.substring(0, 16));
        } else {
            datetime.setText(sender_time);
        }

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
