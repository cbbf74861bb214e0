/*
 * Lists archived documents and lets the user search them by keyword. onCreate reads the URL prefix
 * and product name from the launching intent and builds the credential parameters. It hands a
 * UrlInfo to a pull-to-refresh list fragment, then sends a module-visit log to a background
 * service. A keyboard search stores the text in the static title and reloads with fresh
 * parameters. The nested static fragment reads title and urlPrefix directly, so onCreate must have
 * set them first. The fragment parses each response, highlights the keyword in subjects, and opens
 * the detail screen for a tapped row.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.fragment.PullToRefreshListFragment;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.HeadBuilder;
import cn.com.do1.zjoa.widget2.IKeyWordChangedSubject;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ArchiveFileActivity extends BaseActivity implements
		IKeyWordChangedSubject.IKeyWorkChangedObserver {
	private EditText searchText;
	/**
	 * Static so the nested static fragment can read it for highlighting; onCreate resets it so a
	 * search from an earlier visit does not carry over.
	 */
	private static String title = "";
	/**
	 * Sent as the fourth request parameter; nothing here changes it from "1".
	 */
	private String type = "1";
	private String userName;
	private String userPwd, orgCode, url, productName;

	private HeadBuilder mHeadBuilder;
	/**
	 * The arguments bundle is attached in onCreate before the fragment is committed, so the
	 * fragment always starts with the list URL.
	 */
	private BaseListFragment mListFragment = new ArchiveFileListFragment();
	/**
	 * Static because the nested fragment passes it on to the detail screen when a row is tapped.
	 */
	private static String urlPrefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archivefile_list);
		productName = getIntent().getStringExtra("productName");
		urlPrefix = getIntent().getStringExtra("url");
		searchText = (EditText) findViewById(R.id.search);
		title = "";

		userName = Constants.getUSER_NAME();
		// The password is Base64-encoded and then URL-encoded. Base64.DEFAULT output can contain
		// '+', '/', '=' and a trailing newline, which become %2B, %2F, %3D and %0A.
		userPwd = Base64.encodeToString(Constants.getUserInfo().getPassword()
				.getBytes(), Base64.DEFAULT);
		userPwd = URLEncoder.encode(userPwd);
		orgCode = Constants.SETTING.getDepartmentId();
		// A missing department id becomes an empty string so the parameter array never holds null.
		if (orgCode == null) {
			orgCode = "";
		}

		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle(productName);
		// The list URL is the intent prefix plus a string resource. The parameters travel
		// separately in UrlInfo, and method 0 is set on both the UrlInfo and the fragment.
		url = urlPrefix + getString(R.string.archivefile_list);
		UrlInfo urlInfo = new UrlInfo(url, getParams_2());
		urlInfo.setMethod(0);
		Bundle bundle = ArchiveFileListFragment.createBundle(urlInfo);
		mListFragment.setArguments(bundle);
		mListFragment.setMethod(0);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, mListFragment)// 把server信息发送到list里
				.commit();
		ListenerHelper.bindOnCLickListener(this, R.id.btn_top);
		// Only the keyboard's search action triggers a reload. Returning false leaves the event to
		// default handling as well.
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 点击软件键盘搜索
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						switch (actionId) {
						case EditorInfo.IME_ACTION_SEARCH:
							ViewUtil.hideKeyboard(getActivity());
							title = searchText.getText().toString();
							updateLoading();
							break;
						}
						return false;
					}
				});
		saveLogger();
	}

	/**
	 * Builds the request parameters in the fixed order userName, userPwd, orgCode, type, keyword.
	 * The keyword is URL-encoded as UTF-8 only when non-empty, so "报告" is sent as
	 * "%E6%8A%A5%E5%91%8A". If the encoding fails, the keyword stays empty.
	 */
	public String[] getParams_2() {
		String keyword = "";
		try {
			if (!TextUtils.isEmpty(title)) {
				keyword = URLEncoder.encode(title, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String[] params = new String[] { userName, userPwd, orgCode, type,
				keyword };
		return params;
	}

	@Override
	public void updateLoading() {
		// The parameters are rebuilt on every call, so the latest title is used while the URL
		// stays the same.
		mListFragment.doLoad(url, getParams_2());
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// 返回顶部
		case R.id.btn_top:
			((ListView) mListFragment.getView().findViewById(android.R.id.list))
					.setSelection(0);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public static class ArchiveFileListFragment extends
			PullToRefreshListFragment {
		public static final int ITEM_LAYOUTID = R.layout.archivefile_item;
		/**
		 * KEYS and IDS pair up by index: flSubject fills R.id.name and archiveDate fills
		 * R.id.datetime.
		 */
		public static final String[] KEYS = new String[] {
				"flSubject", "archiveDate" };
		public static final int[] IDS = new int[] { R.id.name, R.id.datetime };

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = super.onCreateView(inflater, container, savedInstanceState);
			ListView listview = (ListView) getAbsListView();
			listview.setDivider(getResources().getDrawable(
					R.drawable.dashed2));
			return v;
		}

		public static Bundle createBundle(UrlInfo urlInfo) {
			return BaseListFragment.createBundle(ITEM_LAYOUTID, KEYS, IDS,
					urlInfo);
		}

		@Override
		public ResultObject parseData(int mResponseId, String response) {
			// A response with zero rows is marked unsuccessful even when it parsed.
			ResultObject result = ((DefaultDataParser) DefaultDataParser.getInstance())
					.parseAchiveData(response);
			if (result.getListMap().size() == 0) {
				result.setSuccess(false);
			}
			return result;
		}

		@Override
		protected void onListItemClick(ListView l, List<Map<String, Object>> map,
				View v, int position, long id) {
			// Rows are read at position - 1, so the tapped position is one ahead of the data
			// index; tapping position 1 reads the first row.
			String busiDataId = MapUtil.getValueFromMap(
					map.get(position - 1),
					"busiDataId", "");
			String flSubject = MapUtil.getValueFromMap(
					map.get(position - 1),
					"flSubject", "");
			String flCreateDept = MapUtil.getValueFromMap(
					map.get(position - 1),
					"flCreateDept", "");
			String archiveDate = MapUtil.getValueFromMap(
					map.get(position - 1),
					"archiveDate", "");
			String archivePerson = MapUtil
					.getValueFromMap(map.get(position - 1),
							"archivePerson", "");
			Intent intent = new Intent(getActivity(),
					ArchiveFileDetailActivity.class);
			// The detail screen shows archiveDate and archivePerson directly and uses busiDataId
			// with urlPrefix to fetch the remaining fields.
			intent.putExtra("urlPrefix", urlPrefix);
			intent.putExtra("busiDataId",
					busiDataId);
			intent.putExtra("flSubject", flSubject);
			intent.putExtra("flCreateDept",
					flCreateDept);
			intent.putExtra("archiveDate", archiveDate);
			intent.putExtra("archivePerson",
					archivePerson);

			startActivity(intent);
		}

		/* 设置标题搜索关键字高亮显示 */
		@Override
		protected void handleItemView(List<Map<String, Object>> list, int position,
				View convertView, ViewGroup parent) {
			// The base class binds the plain subject first. The override only re-sets the text
			// when a keyword is active and found. For example, subject "年度报告汇总" with title "报告"
			// becomes "年度<font color=#FF0000>报告</font>汇总", and every occurrence is wrapped.
			super.handleItemView(list, position, convertView, parent);
			TextView tx = (TextView) convertView
					.findViewById(R.id.name);
			String flSubject = MapUtil.getValueFromMap(
					list.get(position),
					"flSubject", "");
			if (!TextUtils.isEmpty(title) && flSubject.contains(title)) {
				// 关键字按字面替换，不作为正则表达式解析
				tx.setText(Html.fromHtml(flSubject.replace(title,
						"<font color=#FF0000>" + title
								+ "</font>")));
			}

		}

		@Override
		public void onExecuteComplete(ResultObject ro) {
			// The empty message view is looked up in the activity's layout, not the fragment's.
			// The drawable goes in the bottom slot. This relative-drawable call needs API 17,
			// which the class-level NewApi suppression covers.
			if (ro.getListMap() == null || ro.getListMap().size() == 0) {
				TextView msgText = (TextView) getActivity().findViewById(
						R.id.empty_msg);
				Drawable drawable = getResources().getDrawable(
						R.drawable.face_happy);
				msgText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
						null, null, drawable);
				msgText.setText("暂无相关信息");
			}
		}

	}

	/** 操作日志 */
	private void saveLogger() {
		// Builds the visit record: department, login id, employee name, module name, IP, and
		// device model and OS release. visitTime is formatted as yyyy-MM-dd HH:mm:ss in the
		// device's default time zone.
		Map<String, Object> bizData = new HashMap<String, Object>();
		bizData.put("unit", Constants.SETTING.getDeptName());
		bizData.put("account", Constants.getUserInfo().getLoginID()); // 账号
		bizData.put("userName", Constants.getUserInfo().getEmployeeName());// 用户姓名
		bizData.put("moduleName", getIntent().getStringExtra("productName"));
		bizData.put("ip", GetMobileInfo.getIp(this)); // 用户IP
		bizData.put("visitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		bizData.put("domain", Constants.SETTING.getSysDomain());// 用户域
		bizData.put("terminalType", android.os.Build.MODEL);// 终端型号
		bizData.put("terminalOperatingsystem", android.os.Build.VERSION.RELEASE);// 终端系统版本
		bizData.put("networkAccess",
				GetMobileInfo.isWIFIConnection(this) ? "1" : "2");// 网络1：Wi-Fi
																	// 2：其它
		String url = getString(R.string.save_module_log);
		// The map is wrapped as the single parameter of a UrlInfo and passed to LogService as the
		// "bean" extra. The log URL is the bare resource, without the list's prefix.
		UrlInfo uInfo = new UrlInfo(url, new Object[] { bizData });
		Intent intent = new Intent(this, LogService.class);
		intent.putExtra("bean", uInfo);
		startService(intent);
	}
}
