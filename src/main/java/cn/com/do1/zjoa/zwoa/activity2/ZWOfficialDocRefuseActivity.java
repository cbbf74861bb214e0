/*
 * Collects reasons for refusing a document and submits them as a refusal request. Reasons can be
 * picked from a multi-choice list of resource strings, typed as free text, or both. The document,
 * workflow and trace identifiers come from the launching intent. A successful reply shows a toast,
 * sets RESULT_OK and finishes the activity. A failed reply leaves the screen open.
 */
package cn.com.do1.zjoa.zwoa.activity2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZWOfficialDocRefuseActivity extends BaseActivity {
	
	public static final int INFO = 0;
	private HeadBuilder mHeadBuilder;
	private ListView mListView;
	private String[] refuses;
	private List<String> selectorList = new ArrayList<String>();
	private String docId;
	private String wfNo;
	private String traceNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zwofficedocument_refuse);
		mListView = (ListView)findViewById(android.R.id.list);
		mListView.setItemsCanFocus(false);
		// Multiple choice lets the ListView track checked rows, which both the item listener and
		// submit read back.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		docId = getIntent().getStringExtra("docId");
		wfNo = getIntent().getStringExtra("wfNo");
		traceNo = getIntent().getStringExtra("traceNo");
		refuses = getResources().getStringArray(R.array.refuse_list);
		BaseAdapter mAdapter = new ArrayAdapter<String>(this, R.layout.refuse_item, refuses);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds selectorList from scratch on each tap, keeping only positions whose
				// checked value is true.
				selectorList.clear();
				SparseBooleanArray sba = mListView.getCheckedItemPositions();
				for (int index = 0; index < sba.size(); index++) {
				    if (sba.valueAt(index)){
				    	selectorList.add(mListView.getAdapter().getItem(sba.keyAt(index)).toString());
				    }
				}
			}
			
		});
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("公文拒签");
		mHeadBuilder.setRight2Visible(true);
		mHeadBuilder.setRight2Text("确定");
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
			
		});
	}
	

	public void submit() {
		// submit recomputes the selection itself, so it does not depend on the item listener
		// having fired.
		selectorList.clear();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int index = 0; index < checked.size(); index++) {
			if (checked.valueAt(index)){
				selectorList.add(mListView.getAdapter().getItem(checked.keyAt(index)).toString());
			}
		}
		// Each checked reason is followed by ";" and the suggestion text is appended last. For
		// example, "A" and "B" checked with the suggestion "late" gives "A;B;late".
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<selectorList.size();i++){
			sb.append(selectorList.get(i) + ";");
		}
		sb.append(ViewUtil.getText(this, R.id.suggestion));
		// Length is zero only when no reason is checked and the suggestion adds no text.
		if(sb.length()==0){
			ToastUtil.showShortMsg(this, "必须选择或者填写拒签理由！");
		}else{
			String url = "http://tempuri.org/getJS";
			setRequestMode(11);
			Map<String,String> params = new HashMap<String,String>();
			params.put("staff_no", Constants.getUserInfo().getStaffNo());
			params.put("document_id", docId);
			params.put("wf_no", wfNo);
			params.put("trace_no", traceNo);
			params.put("sRejectReason", sb.toString());
			doRequest(INFO, url, params);
		}
	}

	@Override
	public ResultObject parseData(int requestId, String data) {
		ResultObject result = new ResultObject();
		if(!TextUtils.isEmpty(data)){
		    // Success is only a reply body of exactly "1". An empty or null reply leaves the
		    // ResultObject at its default.
		    result.setSuccess("1".equals(data));
		}
		return result;
	}


	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case INFO:
			ToastUtil.showShortMsg(this, "拒签成功！");
			// RESULT_OK tells the calling screen that the refusal went through.
			setResult(RESULT_OK);
			finish();
			break;
		}

	}


	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		switch(requestId){
		case INFO:
			ToastUtil.showShortMsg(this, "拒签失败！");
			break;
		}
	}

}
