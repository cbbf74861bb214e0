/*
 * Lists the submit templates ("common actions") for a document and opens the transaction screen
 * for the chosen one. onCreate reads docId and needSuggest, then loads the templates on a
 * background thread. The handler turns them into rows, or shows a failure dialog that closes the
 * screen. A tap or the handle button calls submit, which looks up the selected template in the
 * stored response and starts OfficialDocTransactionActivity for a result. A RESULT_OK from that
 * screen is passed back to this screen's caller. The fields actionId, response and listMap are
 * shared between these steps.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.data.Response;
import cn.com.do1.zjoa.data.SubmitTemplate;
import cn.com.do1.zjoa.data.SubmitTemplateResponse;
import cn.com.do1.zjoa.util.OperateFailUtils;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用动作
 * 
 */
public class OfficialDocCommonHandleActivity extends BaseActivity {

	/**
	 * 获取常用动作的标志
	 */
	public static final int INFO = 1;

	/**
	 * 常用动作提交的标志
	 */
	public static final int SUBMIT = 2;

	/**
	 * Request code for the transaction screen, matched in onActivityResult.
	 */
	public static final int REQUEST_COMMON = 3;

	private String docId = "";
	private HeadBuilder mHeadBuilder;
	private ProgressDialog mDialog;

	/**
	 * Row maps whose positions match the ListView positions; the tap listener reads "actionId"
	 * from them.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private ListView mListView;
	/**
	 * Passed through unchanged to the transaction screen.
	 */
	private String needSuggest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_handle_list);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setItemsCanFocus(false);
		// In single-choice mode a tap checks the tapped row, so isItemChecked is true for it in
		// the listener.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		Intent intent = getIntent();
		docId = intent.getStringExtra("docId");
		needSuggest = intent.getStringExtra("needSuggest");
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("常用动作");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If the row is not checked, actionId keeps its earlier value.
				if (mListView.isItemChecked(position)) {
					actionId = MapUtil.getValueFromMap(listMap.get(position),
							"actionId", "");
				}
				submit();
				LoggerInfo.getInstance(OfficialDocCommonHandleActivity.this)
						.saveLogger("政务OA", "常用动作");
			}
		});
		ListenerHelper.bindOnCLickListener(this, new int[]{R.id.btn_handle});
		// Dismissed in the INFO branch of the handler.
		mDialog = ProgressDialog.show(OfficialDocCommonHandleActivity.this,
				"温馨提示", "数据加载中..", true, true);

		new Thread() {
			public void run() {

				SubmitTemplateResponse docInfo = WSUtil.getWSInstance()
						.getSubmitTemplate(docId);
				handler.obtainMessage(INFO, docInfo).sendToTarget();
			};
		}.start();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// INFO carries the template list; any other what is read as a submit Response.
			if (msg.what == INFO) {
				mDialog.dismiss();
				// Kept in a field because submit later searches it for the selected template id.
				response = (SubmitTemplateResponse) msg.obj;

				// A null response, a failed result or an empty template list all fall through to
				// the failure branch.
				if (response != null && response.getResult()
						&& response.getSubmitTemplates().size() > 0) {
					for (int i = 0; i < response.getSubmitTemplates()
							.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						SubmitTemplate item = response.getSubmitTemplates()
								.get(i);
						map.put("actionName",
								item.getSubmitTemplateName());
						map.put("actionId", item.getId());

						// Row i comes from template i, so list positions map straight to
						// templates.
						listMap.add(map);
					}
					String[] mFrom = { "actionName" };
					int[] mTo = { R.id.name };
					SimpleAdapter mAdapter = new SimpleAdapter(
							getActivity(), listMap,
							R.layout.common_handle_item, mFrom, mTo);

					mListView.setAdapter(mAdapter);
				} else {
					// The failure is always logged, but the dialog appears only when a response
					// exists; confirming it closes the screen.
					OperateFailUtils.addOperateFail(getActivity(),
							"常用动作", "数据获取失败or没有相关数据", "");
					if (response != null) {
						Dialog dialog = new AlertDialog.Builder(getActivity())
								.setTitle("温馨提示").setMessage(response.getMsg())
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												finish();
												dialog.dismiss();

											}
										}).create();
						dialog.show();
					}
				}

			} else {
				showProgress(false);
				Response response = (Response) msg.obj;
				if (response.getResult()) {
					ToastUtil.showShortMsg(getActivity(), "办理成功");
					// Tells the caller that the document was handled before closing.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.showShortMsg(getActivity(), "办理失败:"
							+ response.getMsg());
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_handle:
				submit();
				LoggerInfo.getInstance(OfficialDocCommonHandleActivity.this)
						.saveLogger("政务OA", "常用动作");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful transaction closes this screen and passes RESULT_OK further back.
		if (requestCode == REQUEST_COMMON && RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Null until a row is tapped; submit treats null or empty as "nothing selected".
	 */
	private String actionId;
	private SubmitTemplateResponse response;
	/**
	 * Set by submit to the template whose id equals actionId.
	 */
	private SubmitTemplate data =null;

	private void submit() {
		
		if (!TextUtils.isEmpty(actionId)) {
			// A linear scan over the stored response; if several templates share the id, the last
			// one wins.
			for (int i = 0; i < response.getSubmitTemplates().size(); i++) {
				if(response.getSubmitTemplates().get(i).getId().equals(actionId)){
					data=response.getSubmitTemplates().get(i);
				}
			}
			if(data!=null){
				Intent intent = new Intent(this, OfficialDocTransactionActivity.class);
				intent.putExtra("docId", docId);
				intent.putExtra("needSuggest", needSuggest);
				// The bundle carries the template's id, route name and suggestion to the
				// transaction screen.
				Bundle bundle = new Bundle();
				bundle.putString("templateId", data.getId());
				bundle.putString("templateRouteName", data.getRouterName());
				bundle.putString("templateSuggest", data.getSuggest());
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_COMMON);
			}
		} else {
			ToastUtil.showShortMsg(this, "请选择常用动作！");
		}
	}

	/**
	 * Overrides the base class result callback: INFO replaces listMap with the parsed list and
	 * rebinds the adapter, and SUBMIT reports success and finishes with RESULT_OK.
	 */
	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {

		case INFO:
			listMap = resultObject.getListMap();
			String[] mFrom = { "actionName" };
			int[] mTo = { R.id.name };
			SimpleAdapter mAdapter = new SimpleAdapter(this, listMap,
					R.layout.common_handle_item, mFrom, mTo);

			mListView.setAdapter(mAdapter);

			break;

		case SUBMIT:
			ToastUtil.showShortMsg(this, "处理成功！");
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case INFO:
			Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(
					"温馨提示").setMessage("您好，暂无常用动作，请先设置！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
							dialog.dismiss();

						}
					}).create();
			dialog.show();
			break;
		case SUBMIT:
			ToastUtil.showShortMsg(this, "处理失败！");
			OperateFailUtils.addOperateFail(this, "常用动作", "数据获取失败", "");
			break;
		}
	}
}
