/*
 * Shows one archived document and its attachments. The list screen passes urlPrefix, busiDataId,
 * archiveDate and archivePerson; the date and person are shown at once. The rest is fetched with a
 * request tagged INFO. The response goes through parseData and then onExecuteSuccess, which fills
 * the text fields. onExecuteSuccess also binds the attach array to a list whose rows show an icon
 * chosen by file extension and queue a download when tapped.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.JsonUtil;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.Log;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ArchiveFileDetailActivity extends BaseActivity {
	private String urlPrefix;
	/**
	 * These initial values are overwritten in onCreate before the request URL is built.
	 */
	private String orgCode = "ORG_CODE_PLACEHOLDER";
	private String userName = "admin";
	private String userPwd = "PASSWORD_PLACEHOLDER";
	private String busiDataId;

	private HeadBuilder mHeadBuilder;
	private ScrollView mbodyScroll;
	/**
	 * Request id that links the doRequest call in onCreate to its case in onExecuteSuccess.
	 */
	public static final int INFO = 0x01;
	private ListView attchListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archivefile_detail);
		urlPrefix = getIntent().getStringExtra("urlPrefix");
		userName = Constants.getUSER_NAME();
		// Same encoding as the list screen: Base64 of the password bytes, then URL-encoded.
		userPwd = Base64.encodeToString(Constants.getUserInfo().getPassword()
				.getBytes(), Base64.DEFAULT);
		userPwd = URLEncoder.encode(userPwd);
		orgCode = Constants.SETTING.getDepartmentId();
		if (orgCode == null) {
			orgCode = "";
		}
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("归档详情");
		attchListView = (ListView) findViewById(R.id.listview);
		mbodyScroll = (ScrollView) findViewById(R.id.body_layout);
		busiDataId = this.getIntent().getStringExtra("busiDataId");
		// 界面初始化加载
		String archiveDate = this.getIntent().getStringExtra("archiveDate");
		String archivePerson = this.getIntent().getStringExtra("archivePerson");
		ViewUtil.setText(this, R.id.archiveDate, archiveDate);
		ViewUtil.setText(this, R.id.archiveName, archivePerson);

		// The format arguments are orgCode, userName, userPwd, busiDataId in that order, filling
		// the placeholders of the archivefile_detail resource.
		String url = urlPrefix
				+ getString(R.string.archivefile_detail, orgCode, userName,
						userPwd, busiDataId);
		doRequest(INFO, url);
		ListenerHelper.bindOnCLickListener(this, R.id.btn_home, R.id.btn_head);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_home:
			Intent intent=new Intent(this,MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the
			// activities above it; this screen then finishes itself.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			this.finish();
			break;
		case R.id.btn_head:
			mbodyScroll.smoothScrollTo(0, 0);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case INFO:
			// Text fields are cast to String, and attach is cast to JSONArray and converted to a
			// list of maps. That list backs both the adapter and the click handler.
			Map<String, Object> dataMap = resultObject.getDataMap();
			String flSubject = (String) MapUtil.getValueFromMap(dataMap,
					"flSubject");
			ViewUtil.setText(this, R.id.flSubject, flSubject);
			String flCreator = (String) MapUtil.getValueFromMap(dataMap,
					"flCreator");
			ViewUtil.setText(this, R.id.flCreator, flCreator);
			String flCreateDate = (String) MapUtil.getValueFromMap(dataMap,
					"flCreateDate");
			ViewUtil.setText(this, R.id.flCreateDate, flCreateDate);
			String flCreateDept = (String) MapUtil.getValueFromMap(dataMap,
					"flCreateDept");
			ViewUtil.setText(this, R.id.flCreateDept, flCreateDept);
			JSONArray jarray = (JSONArray) MapUtil.getValueFromMap(dataMap,
					"attach");
			final List<Map<String, Object>> fileListMap = JsonUtil.jsonArray2List(jarray);
			// SimpleAdapter binds only fileName to R.id.name; the getView override adds the icon.
			String[] mFrom3= new String[] {"fileName"};
			int[] mTo3=new int[] {R.id.name};
			SimpleAdapter mAdapter=new SimpleAdapter(ArchiveFileDetailActivity.this, fileListMap, R.layout.attach_item,
					mFrom3, mTo3) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					String fileName = MapUtil.getValueFromMap(
							fileListMap.get(position),
							"fileName", "");
					ImageView mImage = (ImageView) v.findViewById(R.id.image_view);
					// Suffixes are compared in lower case, so "REPORT.PDF" gets the pdf icon.
					// Branches are tried in order and the first match wins. ".docx" and ".xlsx" do
					// not end with ".doc" or ".xls", so they need their own branches. Any unlisted
					// type gets other_70.
					if (fileName.toLowerCase().endsWith(".doc")) {
						mImage.setImageResource(R.drawable.doc_70);
					} else if (fileName.toLowerCase().endsWith(".docx")) {
						mImage.setImageResource(R.drawable.doc_70);
					} else if (fileName.toLowerCase().endsWith(".pdf")) {
						mImage.setImageResource(R.drawable.pdf_70);
					} else if (fileName.toLowerCase().endsWith(".ppt")) {
						mImage.setImageResource(R.drawable.ppt_70);
					} else if (fileName.toLowerCase().endsWith(".txt")) {
						mImage.setImageResource(R.drawable.txt_70);
					} else if (fileName.toLowerCase().endsWith(".xls")) {
						mImage.setImageResource(R.drawable.xls_70);
					} else if (fileName.toLowerCase().endsWith(".xlsx")) {
						mImage.setImageResource(R.drawable.xls_70);
					} else if (fileName.toLowerCase().endsWith(".pdf")) {
						mImage.setImageResource(R.drawable.pdf_70);
					} else if (fileName.toLowerCase().endsWith(".gif")) {
						mImage.setImageResource(R.drawable.pic_70);
					} else if (fileName.toLowerCase().endsWith(".png")) {
						mImage.setImageResource(R.drawable.pic_70);
					} else if (fileName.toLowerCase().endsWith(".jpg")) {
						mImage.setImageResource(R.drawable.pic_70);
					} else if (fileName.toLowerCase().endsWith(".bmp")) {
						mImage.setImageResource(R.drawable.pic_70);
					} else {
						mImage.setImageResource(R.drawable.other_70);
					}
					return v;
				}
			};
			attchListView.setAdapter(mAdapter);
			// The tapped position indexes fileListMap directly. The row's url and fileName are
			// handed to Gvariable.addTask together with the fixed arguments "1", false and true.
			attchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					NBSEventTraceEngine.onItemClickEnter(view, position, this);
					Log.v("归档公文附件下载url:"+fileListMap.get(position).get("url"));
					Gvariable.addTask(getActivity(), fileListMap.get(position).get("url").toString(), "1", false, fileListMap.get(position).get("fileName").toString(),true);
					NBSEventTraceEngine.onItemClickExit();
				}
			});
		}
	}

	@Override
	public ResultObject parseData(int mResponseId, String response) {
		// Uses the same archive parser as the list screen; the parsed result reaches
		// onExecuteSuccess with its request id.
		return ((DefaultDataParser) DefaultDataParser.getInstance()).parseAchiveData(response);
	}
}
