/*
 * Shows the send-tracking log for one document. docId and logType from the extras are passed to
 * WSUtil.getSEN_LOG on a background thread, and the list is handed to handler on the main thread.
 * The handler toggles no_data_layout and sets a fresh LogisticsAdapter. Data loads once per
 * onCreate.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.adapter.LogisticsAdapter;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.SendlogResponse;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws.WSUtil;

import java.util.ArrayList;

public class LogisticsActivity extends BaseActivity {
	private ListView lv_content;
	private String docId;
	private String logType;
	private LogisticsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		setTitle("发送跟踪");
		setLeftImage();
		if (getIntent().getExtras() != null) {
			docId = getIntent().getExtras().getString("docId");
			logType = getIntent().getExtras().getString("logType");
		}
		init();
		getData();
	}

	private void init() {
		lv_content = (ListView) findViewById(R.id.lv_content);
	}

	private void getData() {
		new Thread() {
			public void run() {
				try {
					final ArrayList<SendlogResponse> list = WSUtil.getSEN_LOG(docId, logType);
					Message msg =  Message.obtain();
					msg.obj = list;
					// If the call throws, no message is sent, so the list view keeps no adapter
					// and no_data_layout is not toggled.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				@SuppressWarnings("unchecked")
				ArrayList<SendlogResponse> list = (ArrayList<SendlogResponse>) msg.obj;
				// A null list throws here, which is caught, so the screen stays without an
				// adapter.
				Log.i("ee", "---"+list.size());
				if(list.size()==0){
					ViewUtil.show(LogisticsActivity.this, R.id.no_data_layout);
				}else{
					ViewUtil.hide(LogisticsActivity.this, R.id.no_data_layout);
				}
				mAdapter = new LogisticsAdapter(LogisticsActivity.this, list);
				lv_content.setAdapter(mAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
