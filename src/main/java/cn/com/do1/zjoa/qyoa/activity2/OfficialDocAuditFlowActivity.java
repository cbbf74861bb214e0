/*
 * Shows the workflow log of the document whose id arrives as the "docId" extra. fillData shows a
 * cancelable progress dialog and fetches the logs on a background thread. The response is posted
 * to a main-thread Handler, which either reports the failure or reverses the entries into numbered
 * row maps bound to the ListView through a SimpleAdapter. The nested fragment prepares rows the
 * same way for the pull-to-refresh list, and the home button returns to MainActivity.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.fragment.PullToRefreshListFragment;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.zj.model.Wflog;
import com.zj.model.WflogsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审核流程列表页面
 * 
 */
public class OfficialDocAuditFlowActivity extends BaseActivity {

	public static final int INFO = 1;

	/**
	 * Overwritten in onCreate by the "docId" extra, which is null when the extra is absent.
	 */
	private String docId = "";
	private HeadBuilder mHeadBuilder;
	private ProgressDialog mDialog;
	private BaseListFragment mListFragment =  new DocAuditFlowListFragement();
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.officedocument_auditflow1);
		Intent intent=getIntent();
		docId=intent.getStringExtra("docId");
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("流程明细");
		mListView=(ListView)findViewById(R.id.refresh_listview);
		ListenerHelper.bindOnCLickListener(this, new int[]{R.id.btn_home});
		// Must come after mListView is looked up, because the handler sets the adapter on it.
		fillData();
	}

	public void fillData() {	
				mDialog = ProgressDialog.show(OfficialDocAuditFlowActivity.this,
						"温馨提示", "数据加载中..", true, true);
		
				// The web-service call runs off the main thread; its result travels back through
				// the handler as message 0, with the response as obj.
				new Thread() {
					public void run() {
							WflogsResponse response = WSUtil.getWSInstance()
								.getWfLogs(docId, "wflog");
						handler.obtainMessage(0, response).sendToTarget();
					};
				}.start();
	
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread, where dialogs and views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			WflogsResponse response = (WflogsResponse) msg.obj;
			if (!response.getCallResult().getResult()) {
				if (response.getCallResult().getMsg() != null) {
					String info = response.getCallResult().getMsg();
					// Token-check or session-timeout messages lead to the login dialog instead of
					// a toast.
					if (info.indexOf("token验证失败") != -1||info.indexOf("用户会话超时")!=-1) {
						showLoginDig();
					}else{
						ToastUtil.showShortMsg(getActivity(),
								response.getCallResult().getMsg());
					}
				} else {
					// A failure without a message is shown as a generic network error.
					ToastUtil.showShortMsg(getActivity(), "网络异常，请稍后再试");
				}
			} else {
				List<Wflog> wflogs = response.getWflogs();
				// With no log entries, the list keeps no adapter and stays empty.
				if(wflogs.size()>0){
					List<Map<String, Object>> wflogList=new ArrayList<Map<String,Object>>();
					// Walks from the last entry to the first, and each row keeps its 1-based
					// server position as "num": with 3 logs, the rows show entries 2, 1, 0
					// numbered 3, 2, 1.
					int index=wflogs.size()-1;
					Log.e("aa", "index--------"+index);
					for(int i=index;i>=0;i--){
						Wflog wf=wflogs.get(i);
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("num", index+1);
						map.put("process_action", wf.getActionName());
						map.put("submit_path", wf.getSubmitPath());
						map.put("processor", wf.getProcessor());
						map.put("startTime", wf.getStartTime());
						map.put("endTime", wf.getEndTime());
						if(!"".equals(wf.getActionName()))
						{
							map.put("process_suggest", wf.getProcessSuggest());
						}
						else{
							map.put("process_suggest", wf.getProcessSuggest());
						}
						map.put("id", wf.getId());
						map.put("parentId", wf.getParentId());
						map.put("limitTime", wf.getLimitTime());
						wflogList.add(map);
						index--;
					}
					// KEYS and the id array pair by position, e.g. "process_suggest" fills
					// R.id.tvSuggestion; "id" and "parentId" are stored but not displayed.
					String[] KEYS = { "num", "process_suggest", "process_action", "submit_path",
							"processor", "startTime",
							"endTime","limitTime" };
					SimpleAdapter mAdapter = new SimpleAdapter(getActivity(), wflogList,R.layout.officedocument_auditflow_item, 
							KEYS, new int[]{R.id.num,R.id.tvSuggestion,R.id.handleStep,R.id.tvSubmitPath,
											R.id.handler, R.id.startTime,R.id.endTime,R.id.limitTime});
					mListView.setAdapter(mAdapter);
				}
			}
		}};
	/**
	 * 公文水平列表用于展示
	 * 
	 */
	public static class DocAuditFlowListFragement extends PullToRefreshListFragment {

		public static final int ITEM_LAYOUTID = R.layout.officedocument_auditflow_item;;
		/**
		 * Paired by index with IDS and handed to the base list through createBundle.
		 */
		public static final String[] KEYS = { "num", "process_suggest", "process_action", "submit_path",
				"processor", "startTime",
				"endTime" };
		public static final int[] IDS = new int[] { R.id.num,R.id.suggentType, R.id.handleStep, R.id.submitStep,
				R.id.handler,R.id.startTime ,R.id.endTime
		};
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = super.onCreateView(inflater, container, savedInstanceState);
			((ListView)getAbsListView()).setDivider(null);
			return v;
		}
		// 生成创建fragment所需要的bundle
		public static Bundle createBundle(UrlInfo urlInfo) {
			return createBundle(R.layout.officedocument_auditflow_item, KEYS, IDS,
					urlInfo);
		}
		
		@Override
		public void onPostExecute(List<Map<String, Object>> listMap) {
			// Rows are numbered in server order before the reversal below, so they are displayed
			// counting down.
			for (int i = 0; i < listMap.size(); i++) {
				Map<String, Object> map=listMap.get(i);
				map.put("num", i+1);
				 // Copies the server keys start_time/end_time into the startTime/endTime keys
				 // named in KEYS; missing values become "".
				 String startTime=MapUtil.getValueFromMap(map, "start_time", "");
				 String endTime=MapUtil.getValueFromMap(map, "end_time", "") ;
				map.put("startTime", startTime);
				map.put("endTime", endTime);
				final String processSuggest = MapUtil.getValueFromMap(map, "process_suggest", "无");
				final String processAction  = MapUtil.getValueFromMap(map, "process_action", "");
				if(!"".equals(processAction))
				{
					// With action "X" and suggestion "Y" the row shows "【X】Y"; an absent
					// suggestion becomes "【X】无". Rows with an empty action keep their map
					// unchanged.
					map.put("process_suggest", "【"+processAction+"】"+processSuggest );
				}
				
			}
			// Reversed only after numbering, so the first displayed row carries the highest
			// number, before the base class receives the list.
			Collections.reverse(listMap);
			super.onPostExecute(listMap);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			Intent intent2 = new Intent(this,MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the activities
            // above it; this screen then finishes itself.
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent2);
			this.finish();
			break;
		}
	}
}
