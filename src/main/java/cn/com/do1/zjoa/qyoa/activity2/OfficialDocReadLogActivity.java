/*
 * Shows a document's read log in a pull-to-refresh list. onCreate reads docId and loads the log;
 * getList fetches it on a worker thread with type "readlog" and posts the response to the handler,
 * which maps each ReadLog to a row and binds it with a SimpleAdapter, or shows the error text.
 * Pull-to-refresh reloads from page 1 and load-more does nothing. The home button returns to
 * MainActivity.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.fragment.PullToRefreshListFragment;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget.OnRefreshListener;
import cn.com.do1.zjoa.widget.RefreshListView;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.zj.model.WflogsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读记录
 */
public class OfficialDocReadLogActivity extends BaseActivity {
	private BaseListFragment mListFragment = new ReadLogListFragement();
	private RefreshListView mRefreshListView;
	private HeadBuilder mHeadBuilder;
	private String docId;
	/**
	 * Reset to 1 on every load and passed to the list with setIndexPage.
	 */
	private int page;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officedocument_auditflow);
		docId = getIntent().getStringExtra("docId");
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("阅文记录");
		ListenerHelper.bindOnCLickListener(this, new int[]{R.id.btn_home});
		mRefreshListView= (RefreshListView)findViewById(R.id.refresh_listview);
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getList(0);
			}
			@Override
			public void onLoadMoring() {

			}
		});
		getList(0);
	}
	
	/**
	 * Created on the main thread, so it can update views; progress is hidden and onRefreshFinish
	 * runs on both branches so the pull header resets.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		    showProgress(false);
			WflogsResponse response=(WflogsResponse)msg.obj;
			if(!response.getResult()){
				ToastUtil.showShortMsg(getActivity(), response.getMsg());
				mRefreshListView.onRefreshFinish();
			}else{
				List<WflogsResponse.ReadLog> wflogs= response.getReadlogs();
				// An empty log leaves the previous adapter and rows in place.
				if(wflogs.size()>0){
					List<Map<String, Object>> wflogList = new ArrayList<Map<String,Object>>();
					for (WflogsResponse.ReadLog wf : wflogs) {
						Map<String, Object> map = new HashMap<String, Object>();
						// KEYS binds submitPath (the action name) to readAction and submit_path
						// (the sender) to sender.
						map.put("submit_path", wf.getSender());
						map.put("submitPath", wf.getActionName());
						map.put("processor", wf.getReader());
						// endTime holds the send time and startTime the read time, shown in
						// sendTime and readTime.
						map.put("endTime", wf.getSendTtime());
						map.put("startTime", wf.getReadTime());
						wflogList.add(map);
					}
					// Keys pair with the ids by position: processor→reader, startTime→readTime,
					// endTime→sendTime.
					final String[] KEYS = { "submitPath", "processor",
							"startTime", "submit_path", "endTime"};
					SimpleAdapter mAdapter = new SimpleAdapter(getActivity(),
							wflogList, R.layout.officedocument_readlog_item,
							KEYS, new int[] { 
							R.id.readAction,
							R.id.reader,
							R.id.readTime,
							R.id.sender,
							R.id.sendTime });
					mRefreshListView.setAdapter(mAdapter);
				}
				mRefreshListView.onRefreshFinish();
			}
		};
	};
	
	/**
	 * Each call reloads the whole log from page 1; state is not read.
	 */
	private void getList(int state){
		// Rows get no click action.
		mRefreshListView.setOnItemClickListener(null);
		showProgress(true);
		page = 1;
		mRefreshListView.setIndexPage(page);
		new Thread(new Runnable() {
			@Override
			public void run() {
				WflogsResponse response = WSUtil.getWSInstance().getWfLogs(docId, "readlog");
				handler.obtainMessage(3, response).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_home:
			Intent mIntent = new Intent(OfficialDocReadLogActivity.this,MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and finishes activities
			// above it instead of starting a new one.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mIntent);
			finish();
			break;
		}
	}

	/**
	 * Fragment form of the read log; its snake_case KEYS differ from the map keys the handler
	 * builds.
	 */
	public static class ReadLogListFragement extends PullToRefreshListFragment {
		public static final int ITEM_LAYOUTID = R.layout.officedocument_readlog_item;
		public static final String[] KEYS = { "read_action", "reader",
				"read_time", "sender", "send_time" };
		public static final int[] IDS = {R.id.readAction,
				R.id.reader, R.id.readTime, R.id.sender, R.id.sendTime };

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = super.onCreateView(inflater, container, savedInstanceState);
			ListView listView = (ListView) getAbsListView();
			// Removes the row dividers.
			listView.setDivider(null);
			return v;
		}

		/**
		 * Packs the read-log layout, KEYS and IDS with the given UrlInfo into fragment arguments.
		 */
		public static Bundle createBundle(UrlInfo urlInfo) {
			return BaseListFragment.createBundle(
					R.layout.officedocument_readlog_item, KEYS, IDS, urlInfo);
		}
	}
}
