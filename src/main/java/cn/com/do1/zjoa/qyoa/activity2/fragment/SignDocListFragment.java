/*
 * Reuses CommissionDocListFragment's list and changes only what a tap does: it opens the document
 * detail screen for the row's doc_id with oaType "7".
 */
package cn.com.do1.zjoa.qyoa.activity2.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.do1.component.util.MapUtil;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocDetailActivity;

import java.util.List;
import java.util.Map;

public class SignDocListFragment extends CommissionDocListFragment{
	
	@Override
	protected void onListItemClick(ListView l, List<Map<String, Object>> listMap, View v, int position, long id) {
		// The row index is position minus one, so position 1 reads entry 0. If doc_id is absent,
		// an empty string is passed on.
		String docId = MapUtil.getValueFromMap(listMap.get(position-1),"doc_id","");
		Intent intent = new Intent(getActivity(),OfficialDocDetailActivity.class);
		intent.putExtra("docId", docId);
		intent.putExtra("oaType", "7");
		startActivityForResult(intent, 1);
	}
}
