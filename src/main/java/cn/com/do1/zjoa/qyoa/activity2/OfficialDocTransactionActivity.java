/*
 * Runs the screen for handling one official document, identified by the docId extra. Each web call
 * (WSUtil.getWSInstance()) runs on its own background thread and posts its result as a Message to
 * the main-thread handler, which updates the views. The flow starts by loading the submit paths
 * for the document and auto-selecting one. For that path it loads the links (nodes) and adds a
 * default handler for the first node. The user can then change the handlers per link through
 * OfficialDocHandlerActivity and enter an opinion of at most 500 characters, which is autosaved
 * every 30 seconds. The screen also offers a dialog for picking or editing common opinions, saving
 * the current choice as a template, and submitting. Selections are shared through handlerMap,
 * keyed by link name, and selectorLinkNameList, in node order. valid() must run before the confirm
 * or template dialog because it fills the fields they show.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.CommonIdeaResponse;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.data.NodeResponse;
import cn.com.do1.zjoa.data.NodeUserResponse;
import cn.com.do1.zjoa.data.Response;
import cn.com.do1.zjoa.data.SubmitFileData;
import cn.com.do1.zjoa.data.SubmitPathResponse;
import cn.com.do1.zjoa.data.SubmitTemplate;
import cn.com.do1.zjoa.util.OperateFailUtils;
import cn.com.do1.zjoa.util.TextUtil;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 公文办理
 */

public class OfficialDocTransactionActivity extends BaseActivity {

	/**
	 * Id of the chosen submit path. While it is null or empty, valid() rejects submission.
	 */
	private String actionId;
	/**
	 * A value of "End" (any case) means the path needs no handlers, so selectPerson becomes false.
	 */
	private String actionType;
	private String actionName;
	/**
	 * The link row the user last tapped. onActivityResult draws the returned people into this
	 * row's grid.
	 */
	private View selectorView;
	private ListView mListView;
	private LinearLayout linksLayout;

	/**
	 * Mirrors actionType: false for an End path. valid() then skips the handler check and clears
	 * linkIdsAndPersons.
	 */
	private boolean selectPerson = true;
	private CheckBox cbSendsms;
	private EditText etSuggestion;
	/**
	 * Built by getLinkAndHander in the form "linkName:no1,no2;linkName2:no3" and sent on submit or
	 * template save.
	 */
	private String linkIdsAndPersons;// 存到后台的
	private String suggestContent;
	/**
	 * Opinion texts shown by DataAdapter. Indexes must match response.getCommonIdeas(), because
	 * edits and deletes address both lists by the same position.
	 */
	private List<String> idears = new ArrayList<String>();
	/**
	 * One map per submit path, with the keys action_id, action_type and action_name. Row clicks
	 * read it by position.
	 */
	private List<Map<String, Object>> listMap;
	private String docId;
	/**
	 * From the intent. "2" hides the opinion box and disables autosave. "1" makes the opinion
	 * mandatory in valid().
	 */
	private String needSuggest;
	private DataAdapter dataAdapter;
	private CommonIdeaResponse response;
	/**
	 * 存放各个选择链接对象列表。
	 */
	private Map<String, List<Map<String, Object>>> handlerMap = new HashMap<String, List<Map<String, Object>>>();

	/**
	 * Comma-joined handler names, rebuilt by getLinkAndHander and shown in the confirm dialog.
	 */
	private String personNames = "";
	/**
	 * Opinion already saved for the current node, passed in by the caller. It prefills the box and
	 * becomes the autosave baseline.
	 */
	private String curTN_suggest;
	/**
	 * Link name used as the key for handlerMap. Set when a row is tapped or a node result arrives.
	 */
	private String selectorLinkName;
	// 模板变量
	private String templateId;
	/**
	 * Path name stored in the template. The path with this name is preselected when the paths
	 * arrive.
	 */
	private String templateRouteName;
	/**
	 * Opinion stored in the template. It is copied into the box when the template's path is found.
	 */
	private String templateSuggest;
	/**
	 * Index of the path that matched templateRouteName. It stays -1 when nothing matched and is
	 * then forced to 0.
	 */
	private int selectRouteNamePos = -1;
	/**
	 * Parallel lists split from getSubmitTemplateUser: templateNodes.get(i) is a link name and
	 * templateUsers.get(i) holds its comma-separated users.
	 */
	private List<String> templateNodes = new ArrayList<String>();
	private List<String> templateUsers = new ArrayList<String>();
	/**
	 * True until the first node fetch starts. Only then is a default handler requested for the
	 * first node.
	 */
	public boolean isFirstTimeInitPath = true;

	/** 各环节已选办理人 */
	private List<List<Map<String, Object>>> banliUserList = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Adapters of the handler grids, kept in step with banliUserList and cleared when another path
	 * is chosen.
	 */
	private List<BaseAdapter> userAdapterList = new ArrayList<BaseAdapter>();

	/**
	 * banliSize is the node count of the current path. doneBanlisize counts node-user results
	 * processed. Both reset once every node is done in template mode.
	 */
	private int banliSize = 0, doneBanlisize = 0;

	/**
	 * Request ids for BaseActivity's doRequest callbacks. Several share values with the handler's
	 * message codes below, e.g. GET_COMMON and RETURN_SUBMIT_PATH are both 1.
	 */
	public static final int GET_COMMON = 1;
	public static final int SAVE_COMMON = 2;
	public static final int GET_BAN_LI_USER = 3;
	public static final int SUBMIT = 4;
	public static final int REQUEST_HANDLER = 5;
	public static final int PERSON = 6;
	public static final int TEMPLE = 7;
	public static final int GET_FRIST_COMMON = 8;
	public static final int SAVE_IDEA = 16;

	/**
	 * Message codes posted to handler. LINK shares value 3 with GET_BAN_LI_USER, so node-user
	 * results are handled in the handler's GET_BAN_LI_USER case.
	 */
	public static final int INFO = 0;
	public static final int INIT_BAN_LI_LINK = 2;
	public static final int LINK = 3;
	public static final int GET_SUBMIT_FILE = 17;
	public static final int RETURN_SUBMIT_PATH = 1;

	/** 选中的列表环节名称 */
	private List<String> selectorLinkNameList = new ArrayList<String>();
	/**
	 * The one progress dialog reused by addProgress. It may first be created cancelable by
	 * getSubmitFileService.
	 */
	private ProgressDialog mDialog;
	private HeadBuilder mHeadBuilder;

	private TextView btnSave;
	/**
	 * Right-hand button of the common-opinions dialog. It is a field because the left button's
	 * listener resets its text.
	 */
	private TextView right;

	/**
	 * Set when the template popup's height shrank by more than 100 px, taken as the keyboard being
	 * open. hideKeyboard toggles the keyboard only while it is true.
	 */
	private boolean isShowKeyboard = false;
	/** 待修改为常用动作 弹出框高度，用于控制软键盘隐藏 */
	private int commonActionPopupHeight = 0;
	/**
	 * Last opinion known to be saved. timerRunnable saves only when the box differs from it.
	 */
	private String beforSuggestion = "";
	/**
	 * Set in finish(). The handler's -1 case then stops showing toasts.
	 */
	private boolean isActivityFinished = false;
	/**
	 * Set when the server reports that the user is not the document's handler, so the back button
	 * returns RESULT_OK and the parent refreshes.
	 */
	private boolean isRefreshAfterFinished = false;

	/**
	 * Reads the template extras and the document extras, prefills the opinion and hides it when
	 * needSuggest is "2". It then starts either the template fetch or the path fetch, attaches the
	 * character counter and schedules the first autosave 30 seconds later.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officedocument_transaction);
		// The extras carry template values only when the screen opens from a template, so
		// templateId stays null otherwise.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			templateId = bundle.getString("templateId");
			templateRouteName = bundle.getString("templateRouteName");
			templateSuggest = bundle.getString("templateSuggest");
		}

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setItemsCanFocus(false);

		// Single choice keeps the selected path highlighted through setItemChecked.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		etSuggestion = (EditText) findViewById(R.id.etSuggestion);
		linksLayout = (LinearLayout) findViewById(R.id.links_layout);
		cbSendsms = (CheckBox) findViewById(R.id.cbSendsms);
		docId = getIntent().getStringExtra("docId");
		needSuggest = getIntent().getStringExtra("needSuggest");
		curTN_suggest = getIntent().getStringExtra("curTN_suggest");
		// The counter has the form length/500, e.g. "0/500" for an empty box.
		ViewUtil.setText(getActivity(), R.id.yj_number, etSuggestion.getText().length() + "/500");
		// 判断过程意见保存框中是否有内容
		if (null != curTN_suggest && !curTN_suggest.equals("")) {
			beforSuggestion = curTN_suggest;
			etSuggestion.setText(curTN_suggest);
		}
		// Hides the opinion box, its container and its counter together.
		if ("2".equals(needSuggest)) {
			findViewById(R.id.etSuggestion).setVisibility(View.GONE);
			findViewById(R.id.rl_suggestion).setVisibility(View.GONE);
			ViewUtil.hide(getActivity(), R.id.yj_number);
		}
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("公文办理");

		// All of these buttons dispatch to onClick(View) below.
		ListenerHelper.bindOnCLickListener(this, R.id.btn_common, R.id.btnSaveIdea, R.id.btn_handle, R.id.btn_save,
				R.id.btn_home, R.id.btn_temple);
		/************ 根据文件信息，获取模板流转路径，流转环节，流转人员信息。*************/
		if (templateId != null) {
			// With a template, the template users must be split first. Their thread then posts
			// GET_SUBMIT_FILE, which calls getSubmitFileService on the main thread.
			getSubmitTemplateUser();
		} else {
			getSubmitFileService();
		}
		// 添加文本监听类	
		etSuggestion.addTextChangedListener(textWatcher);
		btnSave = (TextView) findViewById(R.id.btn_save);
		// 开启自动保存线程
		if (!"2".equals(needSuggest))
			handler.postDelayed(timerRunnable, 30 * 1000);
		// The header back button saves the current opinion text into Constants.tempBanliIdea
		// before closing and returns RESULT_OK when a refresh was flagged.
		mHeadBuilder.setBackClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(isRefreshAfterFinished){
					setResult(RESULT_OK);
				}
				String idea = ViewUtil.getText(OfficialDocTransactionActivity.this, R.id.etSuggestion);
				//暂存当前办理意见
				Constants.tempBanliIdea = idea;
				finish();
			}
			
		});

	}

	@Override
	public void onBackPressed() {
		// Background threads check handler for null before posting, so nulling it drops results
		// still on the way. addProgress also becomes a no-op, and timerRunnable stops rescheduling
		// itself.
		handler = null;
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Same as in onBackPressed: results arriving after destruction are discarded.
		handler = null;
		Log.e("清理测试", "onDestroy");
		super.onDestroy();
	}

	/**
	 * Splits the template's two-column table, returned as one flat list, into users (first half)
	 * and nodes (second half). It then posts GET_SUBMIT_FILE so that path loading starts on the
	 * main thread.
	 */
	private void getSubmitTemplateUser() {
		new Thread() {
			@Override
			public void run() {
				List<String> account_staffs_list = WSUtil.getWSInstance().getSubmitTemplateUser(templateId);
				Log.e("清理测试", "getSubmitTemplateUser");
				//返回table有两列，把两列数据合并为一个list，所以用templateUsers存放第一列，templateNodes存放第二列
				if (account_staffs_list != null && account_staffs_list.size() > 0) {
					int listSize = account_staffs_list.size();
					int i = 0;
					// Example: 6 entries put indices 0-2 into templateUsers and 3-5 into
					// templateNodes. With 5 entries, 0-1 are users and 2-4 are nodes.
					for (i = 0; i < listSize / 2; i++) {
						templateUsers.add(account_staffs_list.get(i));
					}
					for (; i < listSize; i++) {
						templateNodes.add(account_staffs_list.get(i));
					}
				}
				// Posted even when the list was empty, so path loading still runs without template
				// users.
				if (handler != null)
					handler.sendEmptyMessage(GET_SUBMIT_FILE);
			}
		}.start();
	}

	/**
	 * Shows a cancelable progress dialog, then fetches the document's submit paths. On success it
	 * posts RETURN_SUBMIT_PATH with the response. Otherwise it posts -1 with the server message.
	 */
	private void getSubmitFileService() {
		// Stored in mDialog so that later addProgress(false) calls dismiss this same dialog.
		mDialog = ProgressDialog.show(this, "温馨提示", "数据加载中..", true, true);
		new Thread() {
			@Override
			public void run() {
				SubmitPathResponse response = WSUtil.getWSInstance().getSubmitPath(docId);
				Log.e("清理测试", "getSubmitPath");
				if (response.getResult()) {
					if (handler != null)
						handler.obtainMessage(RETURN_SUBMIT_PATH, response).sendToTarget();
				} else {// 网络错误或者会话过期
					// 用户不是文件处理人时，关闭后刷新父界面
					if (response.getMsg().indexOf("用户不是文件处理人") > -1) {
						// Flags the parent screen for a refresh when the message says the user is
						// not the document's handler.
						isRefreshAfterFinished = true;
					}
					// 处理结果
					if (handler != null)
						handler.obtainMessage(-1, response.getMsg()).sendToTarget();
				}

			}
		}.start();

	}

	/**
	 * 初始化环节
	 * @param msg
	 */
	private void initBanLiLink(Message msg) {
		//插入选人
		NodeResponse response = (NodeResponse) msg.obj;
		// Replaces all link rows with one row per node of the chosen path, adding each link name
		// to selectorLinkNameList in node order.
		linksLayout.removeAllViews();
		// Node count compared with doneBanlisize in initBanLiUser.
		banliSize = response.getNodes().size();
		for (int i = 0; i < response.getNodes().size(); i++) {
			// Passed to getNodeUser and returned as getNodePos(). initBanLiUser uses it to find
			// this row and this link name again.
			final int nodePos = i;
			final NodeResponse.Node node = response.getNodes().get(i);
			final View view = View.inflate(this, R.layout.transation_links, null);
			final TextView textView = (TextView) view.findViewById(R.id.linkName);
			final String linkName = node.getLinkName();
			textView.setText(linkName);
			view.findViewById(R.id.selector).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers the tapped row and link so that onActivityResult stores the picks
					// under the right key.
					selectorView = view;
					selectorLinkName = linkName;
					//每次点击都传入已选人员StaffNo
					String staffnos = getStaffnosByLinkname(selectorLinkName);
					Intent intent = new Intent(getActivity(), OfficialDocHandlerActivity.class);
					intent.putExtra("staffnos", staffnos);
					intent.putExtra("docId", docId);
					intent.putExtra("linkId", node.getLinkId());
					intent.putExtra("checkMore", node.getCheckMmorePerson());
					// Request code 5 is matched in onActivityResult.
					startActivityForResult(intent, 5);
				}
			});

			linksLayout.addView(view);
			//区分点击时是否为第一次，如果是第一次，需要默认显示第一个待选节点人  点其他节点时不默认
			if (response.getNodes().size() > 0) {
				// List order equals node order, so nodePos indexes selectorLinkNameList.
				selectorLinkName = node.getLinkName();
				selectorLinkNameList.add(selectorLinkName);
				// Only the first node of the first load fetches a default handler. The flag is
				// cleared right after its thread starts, so later nodes and later loads just close
				// the progress dialog.
				if (isFirstTimeInitPath) {
					final String linkId = node.getLinkId();
					new Thread() {
						@Override
						public void run() {
							NodeUserResponse response = WSUtil.getWSInstance().getNodeUser(nodePos, docId,
									linkId);// 调用接口获取默认第一个办理人.
							Log.e("清理测试", "getNodeUser");
							if (response.getResult()) {
								if (handler != null)
									handler.obtainMessage(LINK, response).sendToTarget();
							} else {// 网络错误或者会话过期
								if (handler != null)
									handler.obtainMessage(-1, response.getMsg()).sendToTarget();
							}
						}
					}.start();
					isFirstTimeInitPath = false;
				} else {
					addProgress(false);

				}
			} else {
				addProgress(false);

			}
		}
		//没有环节时关闭进度框
		if (response.getNodes().size() == 0) {
			addProgress(false);
		}
	}

	/**
	 * 选人前初始化
	 * 此方法主要是根据选择的时机对人员初始化，栈和模板的对应人员有差别。所以明确这一点。
	 * @param msg
	 */
	private void initBanLiUser(Message msg) {

		// Handles a node-user result on the main thread. It picks the default handlers for the
		// node at getNodePos(), stores them in handlerMap, binds them to that row's grid and
		// closes the progress dialog.
		NodeUserResponse response = (NodeUserResponse) msg.obj;
		if (selectorLinkName.length() > 0) {
			// Maps the node position back to its link name, because selectorLinkName may have
			// changed since the request started.
			String lkNamePos = selectorLinkNameList.get(response.getNodePos());
			selectorLinkName = lkNamePos;
			templateNodes.size();
			response.getNodePos();
			// Index of the template node with this link name. The loop does not break, so the last
			// match wins. The index stays -1 when nothing matches.
			int pos = -1;
			// 查找模板中对应环节的位置
			for (int i = 0; i < templateNodes.size(); i++) {
				if (templateNodes.get(i).equals(lkNamePos)) {
					pos = i;
				}
			}

			// When the server lists no users, nothing is stored for this link, but the progress
			// dialog still closes below.
			if (response.getNodeUsers().size() > 0) {
				//默认取第一个办理人
				String names = response.getNodeUsers().get(0).getStaffNames();
				String no = response.getNodeUsers().get(0).getStaffNos();
				final List<Map<String, Object>> selectorList = new ArrayList<Map<String, Object>>();
				// Template mode keeps only the template's users for this node that the server also
				// lists. Example: template "A/1,B/2" against server staffNos "A/1;C/3" keeps one
				// entry, with staffName "A" (the part before "/") and staffNo "A/1".
				if (templateId != null) {//然后区分栈和模板
					if (templateUsers.size() > 0 && pos >= 0) {
						String sns = templateUsers.get(pos);
						String[] nos = sns.split(",");
						for (int i = 0; i < nos.length; i++) {
							String n = nos[i];
							boolean flag = containUser(response, n);
							if (flag) {
								Map<String, Object> m = new HashMap<String, Object>();
								String ns[] = n.split("/");
								m.put("staffName", ns[0]);
								m.put("staffNo", n);
								selectorList.add(m);
							}
						}
					}
					// Stored even when empty, so the template mode leaves this link with no
					// default handler.
					handlerMap.put(selectorLinkName, selectorList);
				} else {
					// Without a template, the first ";" entries give the default. Example: names
					// "A;B" and nos "1;2" give A with staffNo 1.
					String[] ns = names.split(";");
					String[] nos = no.split(";");
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("staffName", ns[0]);
					m.put("staffNo", nos[0]);
					selectorList.add(m);
					handlerMap.put(selectorLinkName, selectorList);
				}
				// The row for this node, found at the same index in linksLayout.
				final GridView mGrid = (GridView) linksLayout.getChildAt(response.getNodePos()).findViewById(
						R.id.person_gridview);

				for (Map<String, Object> m : selectorList) {
					// The grid shows the "name" column, which is staffName passed through
					// TextUtil.subLen with 4.
					m.put("name", TextUtil.subLen(m.get("staffName").toString(), 4));
				}
				final BaseAdapter adapter = new SimpleAdapter(getActivity(), selectorList, R.layout.handler_item,
						new String[] { "name" }, new int[] { R.id.name });
				mGrid.setAdapter(adapter);
				banliUserList.add(selectorList);
				userAdapterList.add(adapter);
				// selectorList is the same object stored in handlerMap, so removing a tapped
				// person here also drops them from submission.
				mGrid.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selectorList.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
				// In template mode, the counters reset once every node's result has been
				// processed.
				doneBanlisize++;
				if (doneBanlisize >= banliSize && templateId != null) {
					doneBanlisize = 0;
					banliSize = 0;
					if (isFirstTimeInitPath) {
						isFirstTimeInitPath = false;
					}
				}
			}

			// Both branches close the progress dialog.
			if (idears == null || idears.size() == 0) {
				addProgress(false);
			} else {

				addProgress(false);
			}
		}
	}

	/**
	 * Joins the staffNo values stored for a link as "no1;no2;", keeping the trailing ";". Returns
	 * an empty string when the link has no entry.
	 */
	private String getStaffnosByLinkname(String linkname) {
		List<Map<String, Object>> mList = handlerMap.get(linkname);
		String staffNos = "";
		if (mList != null) {
			for (Map<String, Object> m : mList) {
				String no = m.get("staffNo").toString();
				staffNos += (no + ";");
			}
		}
		return staffNos;

	}

	/**
	 * True when some user's ';'-separated getStaffNos list holds the entry. False for an empty
	 * user list.
	 */
	private boolean containUser(NodeUserResponse response, String no) {
		boolean flag = false;
		List<NodeUserResponse.NodeUser> ns = response.getNodeUsers();
		for (int i = 0; i < ns.size(); i++) {
			NodeUserResponse.NodeUser nu = ns.get(i);
			String nos = nu.getStaffNos();
			// Wrapping both sides in ";" matches whole entries only. Example: "1" is not found in
			// "11;2", but it is found in "11;1".
			if ((";" + nos + ";").contains(";" + no + ";")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * type starts at 1 (GET_COMMON), so paths are requested again only until RETURN_SUBMIT_PATH
	 * sets type to INFO.
	 */
	@Override
	public void onConnStart() {
		switch (type) {
		case GET_COMMON:
			getSubmitFileService();
			break;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Read by the handler's -1 case so that errors arriving after closing show no toast.
		isActivityFinished = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instead of stacking a
			// new one.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_handle:
			// submitCommission only validates and opens the confirm dialog, without blocking, so
			// the progress dialog is closed again right after. submitFile shows it anew on
			// confirm.
			addProgress(true);
			submitCommission();

			LoggerInfo.getInstance(this).saveLogger("政务OA", "公文办理");
			addProgress(false);
			break;
		case R.id.btn_save:

			//如果保存按钮在编辑状态下隐藏了，不能保存，提示：此环节不能保存 

			if (etSuggestion.getVisibility() == View.GONE) {
				ToastUtil.showShortMsg(this, "此环节不能保存常用意见！");
				return;
			}
			if ("".equals(actionId)) {
				ToastUtil.showShortMsg(this, "请选择办理环节！");
				return;
			}

			String suggestion = ViewUtil.getText(this, R.id.etSuggestion);
			if ("".equals(suggestion)) {
				ToastUtil.showShortMsg(this, "请填写办理意见！");
				return;
			}
			// Same 500-character limit as the counter and the TextWatcher.
			if (suggestion.length() > 500) {
				ToastUtil.showShortMsg(this, "已超过500个字符，请控制在500个字符以内。");
				return;
			}

			// true shows progress and reports server errors. Success is handled by the handler's
			// PERSON case.
			saveCommonIdears(true);

			break;
		case R.id.btn_common:
			getCommonIdears();
			break;
		case R.id.btnSaveIdea:
			//保存办理意见
			String check = ViewUtil.getText(this, R.id.etSuggestion);
			if ("".equals(check)) {
				ToastUtil.showShortMsg(this, "请填写办理意见！");
				return;
			}
			saveIdea();
			break;
		case R.id.btn_temple:
			submitTemplate();
			break;
		}
	}

	/**
	 * 保存办理意见
	 */
	private void saveIdea() {
		// Sends the current opinion to saveIdeaV3 on a background thread. On success it updates
		// Constants.tempBanliIdea and beforSuggestion so that autosave does not resend the same
		// text. A failure posts nothing, so the next autosave tick retries.
		new Thread() {
			@Override
			public void run() {
				String idea = ViewUtil.getText(OfficialDocTransactionActivity.this, R.id.etSuggestion);
				//参数对象：办理意见
				SubmitFileData request = new SubmitFileData();
				request.setIdea(idea);
				Response response = WSUtil.getWSInstance().saveIdeaV3(docId, idea);
				if (response.getResult()) {
					//保存成功，提示
					Constants.tempBanliIdea = idea;
					beforSuggestion = idea;
					// The server message is shown only when no progress dialog is visible, so a
					// save during other loading stays silent.
					if ((mDialog == null || !mDialog.isShowing()) && handler != null)
						handler.obtainMessage(-1, response.getMsg()).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 定制办理流程模板
	 */
	private void submitTemplate() {
		// valid() must pass first, because it fills actionName's path data, suggestContent and
		// linkIdsAndPersons, which the popup shows and the template stores.
		if (valid()) {
			//显示模板
			View mDialgView = View.inflate(this, R.layout.popup_common_handle, null);
			//待修改为常用动作名称
			final EditText mEdit = (EditText) mDialgView.findViewById(R.id.labelName);
			final RelativeLayout rlParent = (RelativeLayout) mDialgView.findViewById(R.id.rlParent);
			mEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the popup height when the name field is tapped. The save and cancel
					// handlers compare against it to detect the keyboard.
					commonActionPopupHeight = rlParent.getMeasuredHeight();

				}
			});

			ViewUtil.setText(mDialgView, R.id.labelSubPath, actionName);
			ViewUtil.setText(mDialgView, R.id.labelSuggest, suggestContent);
			String staffNames = "";
			// Collects the picked names of each link in node order. Null values and the literal
			// "anyType{}" are left out.
			for (int i = 0; i < selectorLinkNameList.size(); i++) {
				List<Map<String, Object>> mList = handlerMap.get(selectorLinkNameList.get(i));
				if (mList != null) {
					for (Map<String, Object> m : mList) {
						String sname = (String) m.get("staffName");
						if (sname != null && !sname.equals("anyType{}")) {
							staffNames += sname + ";";
						}
					}
				}
			}
			ViewUtil.setText(mDialgView, R.id.labelPersons, staffNames.trim());
			//结束节点时，隐藏对应人员控件容器
			if ("End".equalsIgnoreCase(actionType)) {
				ViewUtil.hide(mDialgView, R.id.person_view);
			}
			//创建dialog
			final Dialog dialog = new Dialog(this, R.style.dialog);
			LayoutParams lay = dialog.getWindow().getAttributes();
			setParams(lay);
			dialog.show();
			dialog.setContentView(mDialgView);

			dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			//保存按钮监听
			Button button1 = (Button) mDialgView.findViewById(R.id.btnSave);
			button1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String submitTemplateName = mEdit.getText().toString();
					//两处高度做差，判断软键盘是否弹出
					int aa = rlParent.getMeasuredHeight();
					if (commonActionPopupHeight - aa > 100) {
						isShowKeyboard = true;
					}

					if (StringUtils.isBlank(submitTemplateName)) {
						ToastUtil.showShortMsg(getActivity(), "常用动作名称不能为空");
						return;
					}
					// Disabled so that a second tap cannot start another save while this one runs.
					v.setEnabled(false);
					dialog.dismiss();
					SubmitTemplate submitTemplate = new SubmitTemplate();
					//id和排序都设置为1
					submitTemplate.setOrderNo("1");
					//参数的属性
					submitTemplate.setRouterName(actionName);
					submitTemplate.setSuggest(suggestContent);
					submitTemplate.setSubmitTemplateName(submitTemplateName);
					// Link names with staff numbers, as built by getLinkAndHander during valid().
					submitTemplate.setTaskNodes(linkIdsAndPersons);
					submitTemplate.setId("1");
					saveSubmitTemplate(submitTemplate);
				}
			});

			Button button2 = (Button) mDialgView.findViewById(R.id.btn_cancel);
			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int aa = rlParent.getMeasuredHeight();
					if (commonActionPopupHeight - aa > 100) {
						isShowKeyboard = true;
					}
					hideKeyboard();
					dialog.dismiss();
				}
			});

		}
	}

	/**
	 * 隐藏系统键盘
	 */
	private void hideKeyboard() {
		// toggleSoftInput flips the keyboard state, so it is called only when the keyboard was
		// detected as shown. The flag is then cleared.
		if (isShowKeyboard) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			isShowKeyboard = false;
		}

	}

	/**
	 * Makes the dialog as tall as the screen minus the status bar. Example: heightPixels 1920 with
	 * rect.top 72 gives 1848.
	 */
	private void setParams(LayoutParams lay) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		Window localWindow = getWindow();
		//获取应用程序窗口视图
		View view = localWindow.getDecorView();
		//两个包含了整个屏幕的edge;一个是考虑到状态条导致的可视区域,一个没有考虑.所以rect.top=状态条高度
		view.getWindowVisibleDisplayFrame(rect);

		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;

	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case INFO:
			listMap = resultObject.getListMap();
			String[] mFrom = { "action_name" };
			final int[] mTo = { R.id.name };
			SimpleAdapter mAdapter = new SimpleAdapter(this, listMap, R.layout.transation_item, mFrom, mTo);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Choosing another path drops every handler pick and counter from the previous
					// path before its links load.
					handlerMap.clear();
					selectorLinkNameList.clear();
					banliUserList.clear();
					userAdapterList.clear();
					doneBanlisize = 0;
					actionId = MapUtil.getValueFromMap(listMap.get(position), "action_id", "");
					actionType = MapUtil.getValueFromMap(listMap.get(position), "action_type", "");
					actionName = MapUtil.getValueFromMap(listMap.get(position), "action_name", "");
					if ("End".equalsIgnoreCase(actionType)) {
						selectPerson = false;
					} else {
						selectPerson = true;
					}
					loadLinks();
				}
			});
			// The first path is checked and loaded automatically.
			if (listMap != null && listMap.size() > 0) {
				mListView.setItemChecked(0, true);
				actionId = MapUtil.getValueFromMap(listMap.get(0), "action_id", "");
				actionType = MapUtil.getValueFromMap(listMap.get(0), "action_type", "");
				actionName = MapUtil.getValueFromMap(listMap.get(0), "action_name", "");
				if ("End".equalsIgnoreCase(actionType)) {
					selectPerson = false;
				} else {
					selectPerson = true;
				}
				loadLinks();
			}
			break;

		case GET_COMMON:
			List<Map<String, Object>> ideaList = resultObject.getListMap();
			idears.clear();
			int size = ideaList.size();
			for (int i = 0; i < size; i++) {
				// Each opinion comes from the "suggest" key, or is empty when the key is missing.
				idears.add(MapUtil.getValueFromMap(ideaList.get(i), "suggest", ""));
			}
			showCommonIdeasDialog();
			break;

		case SAVE_COMMON:
			ToastUtil.showShortMsg(this, "保存常用意见成功");
			break;

		case GET_BAN_LI_USER:
			List<Map<String, Object>> linksList = resultObject.getListMap();
			// Rebuilds the link rows from maps. A row tap opens the picker with link_id and
			// check_more_person, which defaults to "0".
			linksLayout.removeAllViews();
			for (int i = 0; i < linksList.size(); i++) {
				final View view = View.inflate(this, R.layout.transation_links, null);
				TextView textView = (TextView) view.findViewById(R.id.linkName);
				final String linkName = MapUtil.getValueFromMap(linksList.get(i), "link_name", "");
				textView.setText(linkName);
				final HashMap<String, Object> dataMap = (HashMap<String, Object>) linksList.get(i);
				view.findViewById(R.id.selector).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectorView = view;
						selectorLinkName = linkName;
						Intent intent = new Intent(getActivity(), OfficialDocHandlerActivity.class);
						intent.putExtra("docId", docId);
						intent.putExtra("linkId", MapUtil.getValueFromMap(dataMap, "link_id", ""));
						intent.putExtra("checkMore", MapUtil.getValueFromMap(dataMap, "check_more_person", "0"));
						startActivityForResult(intent, 5);
					}
				});
				linksLayout.addView(view);
			}
			if (linksList.size() == 0) {
				addProgress(false);
			}
			break;
		case SUBMIT:
			ToastUtil.showShortMsg(this, "处理成功");
			setResult(RESULT_OK);
			finish();
			break;
		case GET_FRIST_COMMON://常用意见
			addProgress(false);
			List<Map<String, Object>> ideaFristList = resultObject.getListMap();
			if (ideaFristList != null) {
				ideaFristList.size();
			}
			break;
		// Uses the first entry's first name and number as the default handler of selectorLinkName
		// and shows it in the first link row.
		case PERSON://网络返回值解析
			List<Map<String, Object>> personList = resultObject.getListMap();
			if (personList != null && personList.size() > 0) {
				String staffNames = MapUtil.getValueFromMap(personList.get(0), "staff_names", "");
				String staffNos = MapUtil.getValueFromMap(personList.get(0), "staff_nos", "");
				String[] ns = staffNames.split(";");
				String[] nos = staffNos.split(";");
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("staffName", ns[0]);
				m.put("staffNo", nos[0]);
				final List<Map<String, Object>> selectorList = new ArrayList<Map<String, Object>>();
				selectorList.add(m);
				handlerMap.put(selectorLinkName, selectorList);

				View v = linksLayout.getChildAt(0);
				final GridView mGrid = (GridView) v.findViewById(R.id.person_gridview);
				final BaseAdapter adapter = new SimpleAdapter(this, selectorList, R.layout.handler_item,
						new String[] { "staffName" }, new int[] { R.id.name });
				mGrid.setAdapter(adapter);

				mGrid.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selectorList.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
			}
			// When no common opinions are cached yet, they are requested as GET_FRIST_COMMON. The
			// URL is the server URL plus R.string.getCommonIdeas formatted with the user name and
			// docId.
			if (idears == null || idears.size() == 0) {
				String url = Constants.getServerUrl()
						+ getString(R.string.getCommonIdeas, Constants.getUSER_NAME(), docId);
				setProgressMode(1);
				showProgress(false);
				doRequest(GET_FRIST_COMMON, url);
			} else {

				addProgress(false);
			}
			break;

		case TEMPLE:
			ToastUtil.showShortMsg(this, "保存成功");
			break;

		default:
			break;
		}
	}

	/**
	 * Shows actionName, personNames and suggestContent for confirmation and hides the person and
	 * opinion rows when they are empty. Confirm calls submitFile. The values come from the
	 * preceding valid() call.
	 */
	private void showSubmitConfirmDialog() {
		View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_view2, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(v);

		dialog.show();
		TextView msg1 = (TextView) v.findViewById(R.id.message1);
		msg1.setText(actionName);
		LinearLayout ll_img_msg2 = (LinearLayout) v.findViewById(R.id.ll_message2);
		LinearLayout ll_img_msg3 = (LinearLayout) v.findViewById(R.id.ll_message3);
		ImageView img2 = (ImageView) v.findViewById(R.id.img_message2);
		ImageView img3 = (ImageView) v.findViewById(R.id.img_message3);

		if (personNames == null || "".equals(personNames)) {
			ll_img_msg2.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
		}
		if (suggestContent == null || "".equals(suggestContent)) {
			ll_img_msg3.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
		}
		TextView msg2 = (TextView) v.findViewById(R.id.message2);
		msg2.setText(personNames);
		TextView msg3 = (TextView) v.findViewById(R.id.message3);
		msg3.setText(suggestContent);

		TextView left = (TextView) v.findViewById(R.id.left);
		left.setText("取消");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView right = (TextView) v.findViewById(R.id.right);
		right.setText("确定");
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				submitFile();
			}
		});
	}

	/**
	 * Sends the template on a background thread. Success posts PERSON, which hides the keyboard,
	 * closes progress and shows the server message. Failure posts -1.
	 */
	private void saveSubmitTemplate(final SubmitTemplate data) {
		addProgress(true);
		new Thread() {
			@Override
			public void run() {
				Response response = WSUtil.getWSInstance().saveSubmitTemplate(docId, data);
				if (response.getResult()) {
					//保存成功，提示
					if (handler != null)
						handler.obtainMessage(PERSON, response.getMsg()).sendToTarget();

				} else {
					// 错误信息
					if (handler != null)
						handler.obtainMessage(-1, response.getMsg()).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Builds the submit data from the current path, link picks, opinion and SMS checkbox ("1" or
	 * "0") and calls submitFileV3. Success posts SUBMIT, which shows a toast, returns RESULT_OK
	 * and closes the screen.
	 */
	private void submitFile() {
		addProgress(true);
		new Thread() {
			@Override
			public void run() {
				SubmitFileData data = new SubmitFileData();
				data.setActionId(actionId);
				data.setLinkIdsAndPersons(linkIdsAndPersons);
				data.setSuggest(suggestContent);
				data.setAskSMS(cbSendsms.isChecked() ? "1" : "0");
				Response response = WSUtil.getWSInstance().submitFileV3(docId, data);
				if (response.getResult()) {
					//提交流转成功
					if (handler != null)
						handler.obtainMessage(SUBMIT, response.getMsg()).sendToTarget();
				} else {
					// 错误信息
					if (handler != null)
						handler.obtainMessage(-1, response.getMsg()).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Common-opinions dialog. A field so that DataAdapter rows can dismiss it after a pick.
	 */
	private Dialog dialog;

	/**
	 * Shows the opinions from idears. The right button toggles edit mode, and leaving edit mode
	 * saves. Saving copies the edited rows back, sends updates for type "0" opinions, then message
	 * 14 sends deletions and 15 reports success.
	 */
	private void showCommonIdeasDialog() {
		isEditState = false;
		View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_view3, null);
		dialog = new Dialog(getActivity(), R.style.dialog);
		final TextView title = (TextView) v.findViewById(R.id.title);
		title.setText("选择常用意见");
		dialog.setContentView(v);
		dialog.show();
		final ListView listview = (ListView) v.findViewById(R.id.listview);
		dataAdapter = new DataAdapter();

		listview.setAdapter(dataAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		TextView left = (TextView) v.findViewById(R.id.left);
		left.setText("取消");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode with the left button discards edits, because getView refills
				// each EditText from idears.
				if (isEditState) {
					isEditState = false;
					right.setText("修改");
					title.setText("选择常用意见");
					dataAdapter.notifyDataSetChanged();
				} else {
					dialog.dismiss();
				}

			}
		});

		right = (TextView) v.findViewById(R.id.right);
		right.setText("修改");

		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditState = !isEditState;
				if (!isEditState) {
					//检测是否超过500字。
					for (int i = 0; i < listview.getChildCount(); i++) {
						View childView = listview.getChildAt(i);
						DataAdapter.Holder holder = (DataAdapter.Holder) childView.getTag();
						String ideaStr = holder.text1.getText().toString();
						if (ideaStr.length() > 500) {
							ToastUtil.showShortMsg(getActivity(), "已超过500个字符，请控制在500个字符以内。");
							return;
						}
					}
					right.setText("修改");
					title.setText("选择常用意见");
					int firstPos = listview.getFirstVisiblePosition();
					for (int i = 0; i < listview.getChildCount(); i++) {
						View childView = listview.getChildAt(i);
						DataAdapter.Holder holder = (DataAdapter.Holder) childView.getTag();
						int pos = firstPos + i;
						idears.set(pos, holder.text1.getText().toString());
						// Keeps the response object in step with idears, because the update thread
						// sends response.getCommonIdeas().
						response.getCommonIdeas().get(pos).setIdea(holder.text1.getText().toString());

					}
					addProgress(true);
					new Thread() {
						@Override
						public void run() {
							if (response.getCommonIdeas() != null && response.getCommonIdeas().size() > 0) {
								for (CommonIdeaResponse.CommonIdea request : response.getCommonIdeas()) {
									// Only type "0" opinions are sent, matching getView, which
									// makes only those editable.
									if ("0".equals(request.getType())) {
										Response response = WSUtil.getWSInstance().updateCommonIdea(docId, request);
										if (!response.getResult()) {
											if (handler != null)
												handler.obtainMessage(-1, response.getMsg()).sendToTarget();

											return;
										}
									}
								}
							}
							if (handler != null) {
								// Message 14 continues with the queued deletions, but only after
								// all updates succeeded.
								Message obtain = handler.obtainMessage(14);
								obtain.sendToTarget();
							}
						}
					}.start();

					dataAdapter.notifyDataSetChanged();

				} else {
					right.setText("保存");
					title.setText("修改常用意见");
					dataAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		addProgress(false);

		String remark = "", logModuleName = "";
		switch (requestId) {

		case INFO:
			logModuleName = "获取提交路径";
			if (resultObject != null)
				remark = "获取提交路径失败:" + resultObject.getDesc();
			break;
		case GET_COMMON:
			logModuleName = "常用意见";
			if (resultObject != null)
				remark = "常用意见数据获取失败:" + resultObject.getDesc();
			break;
		case SAVE_COMMON://保存常用意见
			ToastUtil.showShortMsg(this, "保存常用意见失败");
			logModuleName = "保存常用意见";
			if (resultObject != null)
				remark = "保存常用意见失败:" + resultObject.getDesc();
			break;

		case GET_BAN_LI_USER: //根据提交路径获取环节
			logModuleName = "根据提交路径获取环节";
			if (resultObject != null)
				remark = "根据提交路径获取环节失败:" + resultObject.getDesc();
			break;
		case SUBMIT:
			ToastUtil.showShortMsg(this, "处理失败");
			logModuleName = "公文提交处理";
			if (resultObject != null)
				remark = "提交处理失败:" + resultObject.getDesc();
			break;

		case PERSON: //默认获取第一个处理人
			logModuleName = "默认获取第一个处理人";
			if (resultObject != null)
				remark = "默认获取第一个处理人数据获取失败:" + resultObject.getDesc();
			break;
		case TEMPLE://获取模板数据接口
			logModuleName = "办理模板";
			if (resultObject != null) {
				remark = "办理模板数据获取失败:" + resultObject.getDesc();
			}
			break;
		default:
			super.onExecuteFail(requestId, resultObject);
			break;
		}
		if (logModuleName.length() > 2)
			OperateFailUtils.addOperateFail(this, logModuleName, "fail", remark);

	}

	@Override
	public void onNetworkError(int requestId) {
		super.onNetworkError(requestId);
		// Closes any progress dialog left open by the failed request.
		addProgress(false);
	}

	/**
	 * Loads the common opinions and posts REQUEST_HANDLER. Deletions queued in an earlier dialog
	 * are dropped once the reload succeeds.
	 */
	private void getCommonIdears() {
		addProgress(true);
		new Thread() {
			@Override
			public void run() {
				CommonIdeaResponse response = WSUtil.getWSInstance().getCommonIdea(docId);
				if (response.getResult()) {
					if (handler != null)
						handler.obtainMessage(REQUEST_HANDLER, response).sendToTarget();
					commonIdeasDelList.clear();

				} else {
					// 错误信息
					if (handler != null)
						handler.obtainMessage(-1, response.getMsg()).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Saves the current box text as a common opinion with id "1" and type "01". Success posts
	 * PERSON. When showMsg is false, failures stay silent and no progress is shown.
	 */
	private void saveCommonIdears(final boolean showMsg) {
		String suggestion = ViewUtil.getText(this, R.id.etSuggestion);
		if (showMsg)
			addProgress(true);
		final CommonIdeaResponse.CommonIdea request = new CommonIdeaResponse.CommonIdea();
		request.setId("1");
		request.setIdea(suggestion);
		request.setType("01");
		new Thread() {
			@Override
			public void run() {
				Response response = WSUtil.getWSInstance().saveCommonIdea(docId, request);
				if (response.getResult()) {
					if (handler != null)
						handler.obtainMessage(PERSON, response.getMsg()).sendToTarget();

				} else {
					// 错误信息
					if (showMsg)
						if (handler != null)
							handler.obtainMessage(-1, response.getMsg()).sendToTarget();
				}
			}
		}.start();

	}

	/**
	 * Requests the nodes of actionId for this document. The result, INIT_BAN_LI_LINK, is handled
	 * by initBanLiLink.
	 */
	private void loadLinks() {
		addProgress(true);
		new Thread() {
			@Override
			public void run() {
				NodeResponse response = WSUtil.getWSInstance().getNode(docId, actionId);
				if (response.getResult()) {
					if (handler != null)
						handler.obtainMessage(INIT_BAN_LI_LINK, response).sendToTarget();
				} else {// 网络错误或者会话过期
					if (handler != null)
						handler.obtainMessage(-1, response.getMsg()).sendToTarget();
				}
			}
		}.start();
	}

	private void submitCommission() {
		if (valid()) {
			// showSubmitConfirmDialog shows personNames, which valid has just rebuilt.
			showSubmitConfirmDialog();
		}
	}

	/**
	 * 提交办理前，校验办理路径、办理人和意见内容
	 * 
	 * @return
	 */
	public boolean valid() {
		boolean res = false;
		// Fills suggestContent and linkIdsAndPersons as a side effect. showSubmitConfirmDialog and submitTemplate
		// read these fields, so valid must run first. An End action needs no handler and clears
		// linkIdsAndPersons. needSuggest "1" makes the opinion required.
		if (actionId == null || "".equals(actionId)) {
			ToastUtil.showShortMsg(this, "请选择办理路径");
		} else {
			suggestContent = ViewUtil.getText(this, R.id.etSuggestion);
			if (selectPerson) {
				getLinkAndHander();
				// An empty result means no link has any picked handler.
				if ("".equals(linkIdsAndPersons)) {
					ToastUtil.showShortMsg(this, "请选择办理人");
					return res;
				}
			} else {
				linkIdsAndPersons = "";
			}
			// Only needSuggest "1" requires an opinion. Other values accept an empty one.
			if ("1".equals(needSuggest) && "".equals(suggestContent)) {
				ToastUtil.showShortMsg(this, "请填写意见内容");
			} else {
				res = true;
			}
		}
		return res;
	}

	/*************************** 获取环节id和选择人 **/
	private void getLinkAndHander() {
		// Rebuilds both strings from handlerMap in link order, skipping links with no picks.
		// Example: L1 with people (1,A),(2,B) and L2 with (3,C) give "L1:1,2;L2:3" and "A,B,C".
		linkIdsAndPersons = "";
		personNames = "";
		for (int i = 0; i < selectorLinkNameList.size(); i++) {
			List<Map<String, Object>> entryList = handlerMap.get(selectorLinkNameList.get(i));
			if (entryList != null && entryList.size() > 0) {
				if (!"".equals(linkIdsAndPersons)) {
					linkIdsAndPersons += ";";
				}
				linkIdsAndPersons += (selectorLinkNameList.get(i) + ":");

				for (Map<String, Object> psMap : entryList) {
					linkIdsAndPersons += (MapUtil.getValueFromMap(psMap, "staffNo", "") + ",");
					personNames += (MapUtil.getValueFromMap(psMap, "staffName", "") + ",");
				}
				// Drops the trailing comma after each link's numbers.
				if (linkIdsAndPersons.length() > 0) {
					linkIdsAndPersons = linkIdsAndPersons.substring(0, linkIdsAndPersons.length() - 1);
				}
			}
		}
		if (personNames.length() > 0) {
			personNames = personNames.substring(0, personNames.length() - 1);
		}
	}

	/**
	 * Sets the list height to 40 plus every item's measured height plus the dividers, with 10 px
	 * margins. Example: 3 items of 60 px and 2 px dividers give 40 + 180 + 4 = 224. The layout
	 * params must be MarginLayoutParams for the cast.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listView的adapter
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 40;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * Request type read by onConnStart. It starts at GET_COMMON (1) and becomes INFO after paths
	 * arrive.
	 */
	private int type = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5 comes from a link row tap. The returned list replaces that link's picks
		// in handlerMap and is redrawn in the remembered row.
		if (5 == requestCode && RESULT_OK == resultCode) {

			final List<Map<String, Object>> selectorList = (ArrayList<Map<String, Object>>) data
					.getSerializableExtra("selectorList");

			handlerMap.put(selectorLinkName, selectorList);

			GridView mGrid = (GridView) selectorView.findViewById(R.id.person_gridview);

			for (Map<String, Object> m : selectorList) {
				// Same shortened "name" column as in initBanLiUser, so the grids look alike.
				m.put("name", TextUtil.subLen(m.get("staffName").toString(), 4));
			}
			final BaseAdapter mAdapter = new SimpleAdapter(this, selectorList, R.layout.handler_item,
					new String[] { "name" }, new int[] { R.id.name });
			mGrid.setAdapter(mAdapter);

			// Tapping a person removes them from the list held in handlerMap, so they are left out
			// of submission.
			mGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectorList.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Shows or hides the shared progress dialog, creating a non-cancelable one on first show. It
	 * does nothing once handler is null, i.e. after back or destroy.
	 */
	private void addProgress(boolean isShow) {

		if (handler == null) {
			return;
		}
		if (mDialog == null && isShow) // 创建
			mDialog = ProgressDialog.show(this, "温馨提示", "正在加载,请稍候...", true, false);
		else if (mDialog != null) {
			if (isShow) {
				mDialog.show();
			} else {
				mDialog.dismiss(); // 移除该进度条
			}
		}
	}

	/**
	 * Opinions deleted in the dialog. They are sent to delCommonIdea only when the edits are saved
	 * (message 14).
	 */
	private List<CommonIdeaResponse.CommonIdea> commonIdeasDelList = new ArrayList<CommonIdeaResponse.CommonIdea>();
	/**
	 * Created on the main thread. Every background result arrives here, so all view changes happen
	 * on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RETURN_SUBMIT_PATH://流转路径和环节
				// Switches type to INFO so that onConnStart no longer requests the paths again.
				type = INFO;
				listMap = new ArrayList<Map<String, Object>>();
				SubmitPathResponse info = (SubmitPathResponse) msg.obj;
				if (info.getResult()) {
					//选择路径
					for (int i = 0; i < info.getSubmitPaths().size(); i++) {
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("action_id", info.getSubmitPaths().get(i).getActionId());
						m.put("action_type", info.getSubmitPaths().get(i).getActionType());
						String actionName = info.getSubmitPaths().get(i).getActionName();
						if (actionName != null) {
							// When the path name equals the template's route, its index is kept
							// and the template opinion fills the box, with "anyType{}" removed and
							// "<br>" turned into newlines. Example: "a<br>b" becomes two lines.
							if (actionName.equals(templateRouteName)) {
								selectRouteNamePos = i;
								if (templateSuggest != null) {
									etSuggestion.setText(templateSuggest.replace("anyType{}", "").replaceAll("<br>",
											"\n"));
								}
							}
						}

						m.put("action_name", actionName);
						listMap.add(m);
					}
					String[] mFrom = { "action_name" };
					// R.id.name表示传入的表格view对象的id
					final int[] mTo = { R.id.name };
					SimpleAdapter mAdapter = new SimpleAdapter(OfficialDocTransactionActivity.this, listMap,
							R.layout.transation_item, mFrom, mTo);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new OnItemClickListener() {//listview点击

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Picking a path by hand turns off the default-handler fetch and
							// clears the previous path's picks and texts.
							isFirstTimeInitPath = false;
							handlerMap.clear();
							userAdapterList.clear();
							selectorLinkNameList.clear();
							banliUserList.clear();
							doneBanlisize = 0;
							personNames = "";
							suggestContent = "";

							actionId = MapUtil.getValueFromMap(listMap.get(position), "action_id", "");
							actionType = MapUtil.getValueFromMap(listMap.get(position), "action_type", "");
							actionName = MapUtil.getValueFromMap(listMap.get(position), "action_name", "");
							if ("End".equalsIgnoreCase(actionType)) {
								selectPerson = false;
							} else {
								selectPerson = true;
							}
							loadLinks();
						}
					});
					if (listMap == null || listMap.size() <= 0) {
						if (mDialog != null)
							mDialog.dismiss();
						ToastUtil.showShortMsg(getActivity(), "该公文没有提交路径!");

					} else {
						// Without a template, or when no path matches the template's route, the first
						// path is selected.
						if (templateRouteName == null || selectRouteNamePos < 0) {
							selectRouteNamePos = 0;
						}
						// Checked before loading, so the highlighted row matches actionId.
						if (selectRouteNamePos >= 0)
							mListView.setItemChecked(selectRouteNamePos, true);

						actionId = MapUtil.getValueFromMap(listMap.get(selectRouteNamePos), "action_id", "");
						actionType = MapUtil.getValueFromMap(listMap.get(selectRouteNamePos), "action_type", "");
						actionName = MapUtil.getValueFromMap(listMap.get(selectRouteNamePos), "action_name", "");
						if ("End".equalsIgnoreCase(actionType)) {
							selectPerson = false;
						} else {
							selectPerson = true;
						}
						loadLinks();
					}

				} else {//网络错误或者会话过期
					mDialog.dismiss();
					ToastUtil.showShortMsg(getActivity(), info.getMsg());
					finish();
				}

				break;
			case INIT_BAN_LI_LINK://取环节
				// Node list for the chosen path arrives here.
				initBanLiLink(msg);
				break;
			// Also receives LINK messages, whose value is the same 3.
			case GET_BAN_LI_USER://获取办理人
				addProgress(false);
				initBanLiUser(msg);
				break;
			case SUBMIT: //提交流转成功
				addProgress(false);
				ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				//通知父界面刷新
				setResult(RESULT_OK);
				finish();
				break;
			case REQUEST_HANDLER://常用意见
				addProgress(false);
				// Kept in a field because DataAdapter and the edit handlers in showCommonIdeasDialog read and change
				// it.
				response = (CommonIdeaResponse) msg.obj;
				idears.clear();
				for (int i = 0; i < response.getCommonIdeas().size(); i++) {
					idears.add(response.getCommonIdeas().get(i).getIdea());
				}
				showCommonIdeasDialog();
				break;
			case PERSON:
				hideKeyboard();
				addProgress(false);
				ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				break;
			// Generic error: a session-timeout message opens the login dialog from BaseActivity.
			// Any other message becomes a toast unless the screen has finished.
			case -1:
				addProgress(false);
				if (msg.obj != null) {
					if (msg.obj.toString().indexOf("用户会话超时") != -1) {
						showLoginDig();
					} else {
						//页面已关闭时不再提示
						if (!isActivityFinished)
							ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
					}

				}
				break;
			// Removes the opinion at arg1 and refreshes the dialog list.
			case 12:
				addProgress(false);
				if (msg.obj != null) {
					ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				}
				idears.remove(msg.arg1);
				dataAdapter.notifyDataSetChanged();
				break;

			case 13:
				addProgress(false);
				break;
			case 14:
				// Sends the queued deletions in order and stops at the first failure with a -1
				// message. When all succeed, it posts 15 with a success text.
				new Thread() {
					@Override
					public void run() {
						if (commonIdeasDelList != null && commonIdeasDelList.size() > 0) {
							for (CommonIdeaResponse.CommonIdea request : commonIdeasDelList) {
								Response response = WSUtil.getWSInstance().delCommonIdea(docId, request);
								Log.e("清理测试", "delCommonIdea");
								if (!response.getResult()) {
									if (handler != null)
										handler.obtainMessage(-1, response.getMsg()).sendToTarget();
									return;
								}
							}
						}
						Message obtain = new Message();
						obtain.what = 15;
						obtain.obj = "修改常用意见成功";
						if (handler != null)
							handler.sendMessage(obtain);

					}
				}.start();
				break;
			case 15:
				addProgress(false);
				if (msg.obj != null) {
					ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				}
				break;
			// Same value as SAVE_IDEA, and shows its text when one is given.
			case 16:
				if (msg.obj != null)
					ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				break;
			// Template users are ready, so loading the paths starts now.
			case GET_SUBMIT_FILE:
				getSubmitFileService();
				break;
			// Any other code that carries an object shows it as a toast.
			default:
				if (msg.obj != null)
					ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Rows of the common-opinions dialog, backed by idears. In normal mode a row shows text, and
	 * tapping it fills the opinion box. In edit mode, type "0" rows show an EditText and a delete
	 * icon. Other rows stay read-only.
	 */
	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return idears.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read idears by position instead of using getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// New views get a Holder in their tag. Recycled views reuse it, and
			// showCommonIdeasDialog reads edited text through it.
			if (convertView == null) {
				convertView = LayoutInflater.from(OfficialDocTransactionActivity.this).inflate(R.layout.dialog_list_item1,
						parent, false);
				holder = new Holder();

				holder.text = (TextView) convertView.findViewById(R.id.message1);
				holder.text1 = (EditText) convertView.findViewById(R.id.message12);
				holder.delete = (ImageView) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.text.setText(idears.get(position));
			holder.text1.setText(idears.get(position));
			// Listeners are rebound on every call because they capture this row's position.
			holder.text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ViewUtil.setText(getActivity(), R.id.etSuggestion, idears.get(position));
				}
			});
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (response == null)
						return;
					// The opinion is queued for server deletion and removed from both lists at the
					// same index, so idears and the response stay aligned.
					commonIdeasDelList.add(response.getCommonIdeas().get(position));
					response.getCommonIdeas().remove(position);
					idears.remove(position);
					notifyDataSetChanged();
				}
			});

			if (!isEditState) {
				holder.text1.setVisibility(View.GONE);
				holder.text.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
			} else {
				// Only type "0" opinions can be edited or deleted. Edit mode reads response, which
				// REQUEST_HANDLER sets.
				if ((response.getCommonIdeas().get(position)).getType().equals("0")) {
					holder.text1.setVisibility(View.VISIBLE);
					holder.text.setVisibility(View.GONE);
					holder.delete.setVisibility(View.VISIBLE);
				} else {
					holder.text1.setVisibility(View.GONE);
					holder.text.setVisibility(View.VISIBLE);
					holder.delete.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * text shows the opinion in normal mode. text1 edits it in edit mode. delete queues its
		 * removal.
		 */
		public class Holder {
			public TextView text;
			public EditText text1;
			public ImageView delete;
		}

	}

	/**
	 * True while the common-opinions dialog is in edit mode. DataAdapter reads it to choose which
	 * views to show.
	 */
	private boolean isEditState = false;

	/**
	 * Keeps the counter current and disables the save-common button past 500 characters. Example:
	 * 501 characters turn it grey and disabled, and deleting one re-enables it.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			ViewUtil.setText(getActivity(), R.id.yj_number, etSuggestion.getText().length()
					+ "/500");
			int length = etSuggestion.getText().length();
			if (length > 500) {
				btnSave.setTextColor(Color.parseColor("#999999"));
				btnSave.setEnabled(false);
			} else {
				btnSave.setTextColor(Color.parseColor("#000000"));
				btnSave.setEnabled(true);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			etSuggestion.getText().length();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Autosave, first scheduled in onCreate when the opinion is shown. Every 30 seconds it saves
	 * non-empty text that differs from beforSuggestion, then reschedules itself while handler is
	 * not null.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			String suggestion = ViewUtil.getText(OfficialDocTransactionActivity.this, R.id.etSuggestion);
			//每隔30秒，就对比办理意见是否有修改，有则保存
			if (!suggestion.equals("") && !suggestion.equals(beforSuggestion)) {
				saveIdea();
			}
			if (handler != null) {
				handler.postDelayed(this, 30 * 1000);
			}
		}
	};

}
