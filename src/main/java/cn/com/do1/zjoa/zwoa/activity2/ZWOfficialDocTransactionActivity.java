/*
 * Drives the handling of one document's workflow step. On create it requests the steps available
 * for the document id passed in the intent and lists them. Tapping a step records its step and
 * action numbers and requests that step's sites and staff. The first spinner lists the sites, and
 * picking a site fills the second spinner with that site's staff names. Picking a person sets the
 * receiver, and the handle button submits staff number, document, workflow, step, opinion text,
 * receiver and SMS flag. Each request carries a request code that parseData and
 * onExecuteSuccess/onExecuteFail use to choose how the reply is parsed and handled.
 */
package cn.com.do1.zjoa.zwoa.activity2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.Log;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 公文办理
 */
public class ZWOfficialDocTransactionActivity extends BaseActivity {
	private ListView mListView;
	/**
	 * Rows from the step-list reply, one map per Table element; the item click handler indexes
	 * into it by list position, so it must be the same list given to the adapter.
	 */
	private List<Map<String, Object>> listMap;
	private LinearLayout linksLayout;
	private HeadBuilder mHeadBuilder;
	private String docId;
	private String wfNo;
	/**
	 * Step number taken from the clicked row's to_fpu_no; submitHandler refuses to send while it
	 * is blank.
	 */
	private String pusNo;
	/**
	 * Set by the person spinner; reset to null on every step click, so it stays null until a
	 * person is picked for the new step.
	 */
	private String receiveNo;
	private Spinner Spinner01;
	private Spinner Spinner02;
	private String suggestContent;
	private String actionId;
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	/**
	 * Position of the chosen site; the person listener reads siteList at this index to map a name
	 * position back to a staff number.
	 */
	private int selectDept;
	private String linkIdsAndPersons;
	private List<String> links = new ArrayList<String>();
	private List<String> handers = new ArrayList<String>();
	private List<String> idears = new ArrayList<String>();
	/**
	 * Starts as the intent extra and is replaced by each step click; the common-opinion button
	 * needs it non-blank.
	 */
	private String actionNo;
	private int pathId = 0;
	private String sendSms = "0";
	private boolean selectPerson = true;

	/**
	 * Sites of the last chosen step, kept because both spinner listeners read STAFF_NO_NAME from
	 * it.
	 */
	private List<Map<String, Object>> siteList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zwofficedocument_transaction);

		/* 初始化 */
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		Spinner01 = (Spinner) findViewById(R.id.spinner1);
		Spinner02 = (Spinner) findViewById(R.id.spinner2);
		linksLayout = (LinearLayout) findViewById(R.id.links_layout);
		docId = getIntent().getStringExtra("docId");
		wfNo = getIntent().getStringExtra("wfNo");
		actionNo = getIntent().getStringExtra("actionNo");
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("公文办理");
		// 加载环节名称
		String url = "http://tempuri.org/getDocWorkFlow";
		Map<String, String> params = new HashMap<String, String>();
		params.put("documentId", docId);
		setRequestMode(11);
		// The reply arrives in onExecuteSuccess under INFO and fills the step list.
		doRequest(INFO, url, params);

		ListenerHelper.bindOnCLickListener(this, new int[] { R.id.btn_common, R.id.btn_save, R.id.btn_handle, R.id.btn_home });

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 提交办理
		case R.id.btn_handle:
			submitHandler();
			break;
		case R.id.btn_save:
			// 保存常用意见
			String suggest = ViewUtil.getText(this, R.id.suggestion);
			// Blank or whitespace-only text is rejected before any request is made.
			if (StringUtils.isBlank(suggest)) {
				ToastUtil.showShortMsg(this, "请填写办理意见！");
				return;
			}
			String saveUrl = "http://tempuri.org/editOpinion";
			Map<String, String> map = new HashMap<String, String>();
			map.put("staffNo", Constants.getUserInfo().getStaffNo());
			map.put("sActionNo", actionNo);
			map.put("sContent", suggest);
			map.put("sContentId", "");
			map.put("iOperate", "1");
			doRequest(SAVE_COMMON, saveUrl, map);
			break;
		// 常用意见
		case R.id.btn_common:
			if (StringUtils.isBlank(actionNo)) {
				ToastUtil.showShortMsg(this, "请先选择办理环节！");
				return;
			}
			// 获取常用意见
			getCommonIdears();
			break;
		// 返回首页
		case R.id.btn_home:
			intent = new Intent(this, MainActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity instance is brought to the
			// front and the activities above it are removed; finish() also closes this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * 提交办理
	 */
	private void submitHandler() {
		// pusNo is blank until a step row has been tapped.
		if (StringUtils.isBlank(pusNo)) {
			ToastUtil.showShortMsg(this, "请选择办理环节！");
			return;
		}
		String url = "http://tempuri.org/sendNextReason";
		String suggest = ViewUtil.getText(this, R.id.suggestion);
		Map<String, String> map = new HashMap<String, String>();
		map.put("staff_no", Constants.getUserInfo().getStaffNo());
		map.put("doucment_id", docId);
		map.put("wf_no", wfNo);
		map.put("pus_no", pusNo);
		map.put("suggest", suggest);
		// Holds null if no person has been selected since the last step click.
		map.put("to_staff_no", receiveNo);
		// The checkbox becomes "1" when checked and "0" otherwise.
		map.put("sendSms", ((CheckBox) findViewById(R.id.check_sms)).isChecked() ? "1" : "0");
		doRequest(SUBMIT, url, map);

	}

	private void submit() {

	}

	/**
	 * Request codes passed to doRequest and handed back to parseData, onExecuteSuccess and
	 * onExecuteFail to select the handling branch.
	 */
	public static final int INFO = 0;
	public static final int GET_COMMON = 1;
	public static final int SAVE_COMMON = 2;
	public static final int LINK = 3;
	public static final int SUBMIT = 4;

	@Override
	public void onExecuteSuccess(int requestCode, ResultObject result) {
		switch (requestCode) {
		case INFO:
			listMap = result.getListMap();
			final String[] mFrom = new String[] { "action_name" };
			final int[] mTo = new int[] { R.id.name };
			final SimpleAdapter mAdapter = new SimpleAdapter(this, listMap, R.layout.transation_item, mFrom, mTo);
			mListView.setAdapter(mAdapter);
			(mListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A click reads three keys from the clicked row: to_fpu_no for the step,
					// action_no for the common-opinion lookup, and action_name for the site
					// request.
					pusNo = MapUtil.getValueFromMap(listMap.get(position), "to_fpu_no", "");
					actionNo = MapUtil.getValueFromMap(listMap.get(position), "action_no", "");
					// Cleared so a person chosen under a previous step is not submitted with the
					// new one.
					receiveNo = null;
					String actionName = MapUtil.getValueFromMap(listMap.get(position), "action_name", "");
					getLinks(actionName);
				}
			});
			// Resizes the list to show all rows at once, using the height routine below.
			setListViewHeightBasedOnChildren(mListView);
			break;
		case GET_COMMON:
			List<Map<String, Object>> commonList = result.getListMap();
			// Emptied first so options from an earlier request do not pile up; the dialog's index
			// refers to this list.
			idears.clear();
			for (int i = 0; i < commonList.size(); i++) {
				idears.add(MapUtil.getValueFromMap(commonList.get(i), "Content", ""));
			}
			// 弹出框选择常用意见
			new AlertDialog.Builder(this).setTitle("常用意见").setItems(idears.toArray(new String[] {}), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row, the same index as in idears, so the chosen text
					// replaces the opinion field.
					ViewUtil.setText(ZWOfficialDocTransactionActivity.this.getActivity(), R.id.suggestion, idears.get(which));
				}
			}).create().show();

			break;
		case SAVE_COMMON:
			ToastUtil.showShortMsg(this, "保存常用意见成功！");
			break;
		case LINK:
			siteList = result.getListMap();
			String[] depts = new String[siteList.size()];
			for (int i = 0; i < siteList.size(); i++) {
				depts[i] = MapUtil.getValueFromMap(siteList.get(i), "SITE_NAME", "");
			}
			adapter1 = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, depts);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner01.setAdapter(adapter1);
			// Android normally reports the first item as selected once the spinner is laid out,
			// which fills the person spinner without a tap.
			Spinner01.setOnItemSelectedListener(new SpinnerSelectedListener());
			Spinner01.setVisibility(View.VISIBLE);
			break;
		case SUBMIT:
			ToastUtil.showShortMsg(this, "办理成功！");
			// RESULT_OK tells the calling screen the handling went through before this one closes.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onExecuteFail(int requestCode, ResultObject result) {
		// Only save and submit failures show a message; failed step, opinion or site requests show
		// nothing.
		switch (requestCode) {
		case SAVE_COMMON:
			ToastUtil.showShortMsg(this, "保存常用意见失败！");
			break;
		case SUBMIT:
			ToastUtil.showShortMsg(this, "办理失败！");
			break;
		}
	}

	@Override
	public ResultObject parseData(int requestMode, String rootTag) {
		ResultObject result = new ResultObject();
		// An empty reply returns the result without setting success.
		if (!TextUtils.isEmpty(rootTag)) {
			try {
				// Save and submit replies are plain text, and only the exact string "1" counts as
				// success; the other codes carry XML.
				if (SAVE_COMMON == requestMode || SUBMIT == requestMode) {
					result.setSuccess("1".equals(rootTag));
				} else {
					parseXmlData(requestMode, rootTag, result);
				}
			} catch (Exception e) {
				System.out.println(e);
				Log.e(e.getMessage());
			}
		}
		return result;
	}

	private void parseXmlData(int requestMode, String rootTag, ResultObject result) throws DocumentException {
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = reader.read(new StringReader(rootTag));
		Element root = doc.getRootElement();

		// 判断xml是哪种类型
		switch (requestMode) {
		case INFO:
			// 办理环节
			List<Element> elemLinks = null;
			Element elemLink = null;
			List<Map<String, Object>> linkList = new ArrayList<Map<String, Object>>();
			// Each Table child of the root becomes a map from child element name to trimmed text;
			// <Table><action_name>A</action_name></Table> gives {action_name=A}.
			Iterator<Element> linkIterator = root.elementIterator("Table");
			while (linkIterator.hasNext()) {
				elemLink = linkIterator.next();
				elemLinks = elemLink.elements();
				Map<String, Object> linkMap = new HashMap<String, Object>();
				for (Element node : elemLinks) {
					linkMap.put(node.getName(), node.getTextTrim());
				}
				linkList.add(linkMap);
			}
			// Success is set only when at least one row was found, but the empty list is still
			// added.
			if (linkList.size() != 0) {
				result.setSuccess(true);
			}
			result.addListMap(linkList);
			break;
		case GET_COMMON:
			// 常用意见
			List<Element> elemHanders = null;
			Element elemHander = null;
			List<Map<String, Object>> commonList = new ArrayList<Map<String, Object>>();
			// Option rows; their Content key supplies the texts for the opinion dialog.
			Iterator<Element> handerIterator = root.elementIterator("Option");
			while (handerIterator.hasNext()) {
				elemHander = handerIterator.next();
				elemHanders = elemHander.elements();
				Map<String, Object> linkMap = new HashMap<String, Object>();
				for (Element node : elemHanders) {
					linkMap.put(node.getName(), node.getTextTrim());
				}
				commonList.add(linkMap);
			}
			if (commonList.size() != 0) {
				result.setSuccess(true);
			}
			result.addListMap(commonList);
			break;
		case LINK:
			// 站点及人员
			List<Element> elemPersons = null;
			Element elemPerson = null;
			List<Map<String, Object>> personsList = new ArrayList<Map<String, Object>>();
			// Site rows; SITE_NAME fills the site spinner and STAFF_NO_NAME holds that site's
			// staff list.
			Iterator<Element> personIterator = root.elementIterator("Site");
			while (personIterator.hasNext()) {
				elemPerson = personIterator.next();
				elemPersons = elemPerson.elements();
				Map<String, Object> linkMap = new HashMap<String, Object>();
				for (Element node : elemPersons) {
					linkMap.put(node.getName(), node.getTextTrim());
				}
				personsList.add(linkMap);
			}
			if (personsList.size() != 0) {
				result.setSuccess(true);
			}
			result.addListMap(personsList);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取常用意见
	 */
	private void getCommonIdears() {
		String url = "http://tempuri.org/getOpinion";
		Map<String, String> map = new HashMap<String, String>();
		map.put("staffNo", Constants.getUserInfo().getStaffNo());
		// The reply is handled under GET_COMMON, which opens the choice dialog.
		doRequest(GET_COMMON, url, map);
	}

	/**
	 * 获取环节下的站点及人员
	 */
	private void getLinks(String actionName) {
		String url = "http://tempuri.org/getSiteStaff";
		Map<String, String> params = new HashMap<String, String>();
		params.put("documentId", docId);
		params.put("staffNo", Constants.getUserInfo().getStaffNo());
		// The step's display name goes under the key "actionNme" exactly as written.
		params.put("actionNme", actionName);
		doRequest(LINK, url, params);
	}

	/**
	 * 确定办结
	 */
	private void sumbitCommission() {
		// 将办理意见、办理人用URL编码
		try {
			// Encoded so the opinion text and the link/person string can be placed inside the URL
			// formatted from R.string.submit_banli.
			suggestContent = URLEncoder.encode(suggestContent, "UTF-8");
			linkIdsAndPersons = URLEncoder.encode(linkIdsAndPersons, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 调用WebService
		String url = Constants.getServerUrl()
				+ getString(R.string.submit_banli, Constants.getUSER_NAME(), actionId, suggestContent,linkIdsAndPersons);
		// This form of doRequest gets no parameter map because the values are already inside the
		// URL.
		doRequest(SUBMIT, url);
	}

	/**
	 * Gives the list a fixed height so it can show every row in a scrolling parent. It measures
	 * each row with an unspecified size, adds the heights to a base of 40, then adds dividers
	 * between rows; three rows of 50 with a 1-pixel divider give 40 + 150 + 2 = 192. The adapter
	 * must be a BaseAdapter, which SimpleAdapter is.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 40;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// With no rows, getCount() - 1 is -1, so the height becomes 40 minus one divider.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}

	}

	// 选择站点后加载该站点的人员
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stored for the person listener, which is a separate object and has no other way to
			// know the site.
			selectDept = position;
			String staffNoNames = MapUtil.getValueFromMap(siteList.get(position), "STAFF_NO_NAME", "");
			// An empty STAFF_NO_NAME splits into one empty entry, so the person spinner then shows
			// one blank item.
			String[] staffNoNamesArr = staffNoNames.split(";");
			String[] staffs = new String[staffNoNamesArr.length];
			for (int i = 0; i < staffNoNamesArr.length; i++) {
				// STAFF_NO_NAME holds "number,name" pairs joined by ";". Index 1 is the name shown
				// in the spinner, so "n1,nameA;n2,nameB" lists nameA and nameB. A pair without a
				// name shows the whole entry.
				String[] pair = staffNoNamesArr[i].split(",");
				staffs[i] = pair.length > 1 ? pair[1] : staffNoNamesArr[i];
			}
			adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, staffs);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner02.setAdapter(adapter2);
			Spinner02.setOnItemSelectedListener(new SpinnerSelectedPersonListener());
			Spinner02.setVisibility(View.VISIBLE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class SpinnerSelectedPersonListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Ids are rebuilt from the same site entry and split the same way as the names, so a
			// position matches the same staff in both; for "n1,nameA;n2,nameB", position 1 gives
			// n2.
			String staffNoNames = MapUtil.getValueFromMap(siteList.get(selectDept), "STAFF_NO_NAME", "");
			String[] staffNoNamesArr = staffNoNames.split(";");
			String[] staffIds = new String[staffNoNamesArr.length];
			for (int i = 0; i < staffNoNamesArr.length; i++) {
				// An entry without a comma yields the whole entry as its number.
				staffIds[i] = staffNoNamesArr[i].split(",")[0];
			}
			receiveNo = staffIds[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
