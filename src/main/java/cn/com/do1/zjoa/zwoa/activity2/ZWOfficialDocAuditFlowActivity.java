/*
 * Shows the handling steps of one document workflow through BaseActivity hooks. onCreate sends a
 * request with the wfNo extra as the wf_no parameter. parseData turns the XML reply into row maps,
 * and the results come back under requestId INFO. onExecuteSuccess binds the rows to the list,
 * while onExecuteFail shows a toast.
 */
package cn.com.do1.zjoa.zwoa.activity2;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.zj.util.XMLAnalysis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公文流程明细：按流程号(wfNo)取办理流程，逐步显示环节、办理人、开始和结束时间
 */
public class ZWOfficialDocAuditFlowActivity extends BaseActivity {

	public static final int INFO = 1;
	private HeadBuilder mHeadBuilder;
	private ListView mListView;
	private String wfNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zwofficedocument_auditflow);
		mListView = (ListView) findViewById(R.id.listview);
		// Null when the extra is missing; it is still put into the parameters.
		wfNo = getIntent().getStringExtra("wfNo");
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("流程明细");
		String url = "http://tempuri.org/getWorkFlow";
		setRequestMode(11);
		Map<String, String> params = new HashMap<String, String>();
		params.put("wf_no", wfNo);
		doRequest(INFO, url, params);
	}

	@Override
	public ResultObject parseData(int requestId, String data) {
		ResultObject result = new ResultObject();
		if (!TextUtils.isEmpty(data)) {
			List<Map<String, Object>> list = XMLAnalysis.analysisBL(data);
			// A reply with no parsed rows is not marked as a success; an empty reply leaves the
			// result as newly constructed.
			result.setSuccess(list.size() > 0);
			result.addListMap(list);
		}
		return result;
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		// from and to pair by position, so each row-map key fills the view id at the same index,
		// e.g. item_no into num and end_time into endTime.
		String[] from = new String[] { "item_no", "action_name", "start_staff_name",
				"begin_time", "end_time" };
		int[] to = new int[] { R.id.num, R.id.handleStep, R.id.handler, R.id.startTime,
				R.id.endTime };
		mListView.setAdapter(new SimpleAdapter(this, resultObject.getListMap(),
				R.layout.zwofficedocument_auditflow_item, from, to));
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		ToastUtil.showShortMsg(this, "暂无流程明细");
	}
}
