/*
 * Shows a searchable list of units, starting with units saved from earlier logins, and on a tap
 * makes the chosen unit the app's active setting. onCreate sends request 1 for the full unit list
 * and also reads the copy cached under COMPANY_LIST, so search can filter before the reply
 * arrives. Typing in the search box replaces the visible rows with matches from that full list. A
 * tap writes the unit's fields through UlitHelp.desCrypto into shared preferences and in plain
 * form into Constants.SETTING, then rebuilds SERVER_URL from the OA domain and closes the screen.
 * A request 2 reply stores a server-supplied OA address the same way and, when CHANGE_FLAG is set,
 * logs in again as request 3, whose success returns RESULT_OK.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.bean.CompanyInfo;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.SerializableUtils;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.model.UserInfo;
import com.zj.util.UlitHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：单位选择
 * 
 */

public class CompanyListActivity extends BaseActivity{

	//启动其他类常量
	public static final int INFO = 0x01;
	public static final int SELECT = 0x02;
	public static final int LOGIN = 0x03;

	/**
	 * Rows the adapter shows; the SimpleAdapter holds this same list, so it is changed in place
	 * and followed by notifyDataSetChanged rather than replaced.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private SimpleAdapter mAdapter;
	private ListView mListView;
	private EditText mEditText;
	private String deptName;
	private String companyName;
	public ProgressDialog progressDialog = null;
	private SharedPreferencesUtil sharedUtil;
	/**
	 * Full unit list used as the search source: first the cached COMPANY_LIST, which is null when
	 * nothing has been saved, then the request 1 reply.
	 */
	private List<Map<String, Object>> listMap;
	private HeadBuilder mHeadBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_company);
		
		mListView = (ListView) findViewById(R.id.listview);
		mEditText = (EditText) findViewById(R.id.search);
		
		
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("选择单位");
		
		// onTextChanged fires on every edit, so the list is filtered again after each keystroke.
		mEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchKeyword();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		String url = getString(R.string.load_company_domainname);
		// Request id 1 sends the reply to parse2Data in parseData and to the caching branch of
		// onExecuteSuccess.
		doRequest(1, url);
		sharedUtil = new SharedPreferencesUtil(this, getPackageName());

		listMap = (List<Map<String, Object>>) SerializableUtils.readBean(
				this, "COMPANY_LIST");
		
		// Needs mListView already found, because the adapter is bound at the end of
		// initCompanyHistory.
		initCompanyHistory();
	}

	/**
	 * @Description：单位选择历史记录
	 */
	private void initCompanyHistory() {
		
		// Saved units are flattened into the same keys the server rows use, so the click handler
		// reads history rows and search rows alike; a null map leaves the list empty.
		Map<String,CompanyInfo> map = (Map<String,CompanyInfo>)SerializableUtils.readBean(this, "LOGINED_COMPANY");
		
		if(null != map) {
			for(CompanyInfo c : map.values()) {
				Map<String, Object> newMap= new HashMap<String, Object>();
				newMap.put("departmentId", c.getId());
				newMap.put("departmentName", c.getDepartmentName());
				newMap.put("jianchen", c.getJianchen());
				newMap.put("urlPath", c.getUrlPath());
				newMap.put("oaPath", c.getOaPath());
				newMap.put("oaType", c.getOaType());
				newMap.put("imgUrl", c.getImgUrl());
				newMap.put("accountManager", c.getAccountManager());
				newMap.put("telephone", c.getTelephone());
				dataList.add(newMap);
			}
		}

		boundListView();
	}

	/**
	 * @Description：设置点击列表项初始化操作
	 */
	private void boundListView() {
		// Only departmentName is shown, in R.id.companyName of each company_item row.
		String[] mFrom = new String[] { "departmentName" };
		int[] mTo = new int[] { R.id.companyName };
		mAdapter = new SimpleAdapter(this, dataList, R.layout.company_item,
				mFrom, mTo);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				
				ViewUtil.hideKeyboard(getActivity());
				
				boolean oldFlag = false;
				// Missing keys fall back to "", except oaType, which falls back to "1"; deptName
				// and companyName are kept in fields because request 2's reply reuses companyName.
				deptName = MapUtil.getValueFromMap(dataList.get(position),
						"departmentName", "");// 单位名称
				String departmentId = MapUtil.getValueFromMap(dataList.get(position),
						"departmentId", "");//单位ID
				String pinyin = MapUtil.getValueFromMap(dataList.get(position),
						"jianchen", "");// 拼音简称
				companyName = MapUtil.getValueFromMap(dataList.get(position),
						"urlPath", "");//新的系统单位地址
				String oaPath = MapUtil.getValueFromMap(dataList.get(position),
						"oaPath", "");//协同系统地址
				String oaType = MapUtil.getValueFromMap(dataList.get(position),
						"oaType", "1");//是否协同
				String imgUrl = MapUtil.getValueFromMap(dataList.get(position),
						"imgUrl", "");//头像地址
				String accountManager = MapUtil.getValueFromMap(dataList.get(position),
						"accountManager", "");//客户经理名
				String telephone = MapUtil.getValueFromMap(dataList.get(position),
						"telephone", "");//客户经理电话
				
				
				// 记录当前选择的单位
				CompanyInfo ci = new CompanyInfo();
				ci.setId(departmentId);
				ci.setDepartmentName(deptName);
				ci.setJianchen(pinyin);
				ci.setUrlPath(companyName);
				ci.setOaPath(oaPath);
				ci.setOaType(oaType);
				ci.setImgUrl(imgUrl);
				ci.setAccountManager(accountManager);
				ci.setTelephone(telephone);
				
				// Publishes the choice through the static Constants.selectCompany.
				Constants.selectCompany = ci;
					
				// oaversion is fixed to "1" here, so the test below always gives SERVER_URL the
				// oaurl_java suffix.
				String oaversion = "1";
					
				// Every string value is passed through UlitHelp.desCrypto with R.string.deskey
				// before it is put, and commit is called once after all puts.
				sharedUtil.putBoolean("settingInited", true);
				sharedUtil.putString(
							"sysDomain",
							UlitHelp.desCrypto(
									companyName.replaceAll("http://", ""),
									getString(R.string.deskey)));
				sharedUtil.putString(
							"oaDomain",
							UlitHelp.desCrypto(
									oaPath.replaceAll("http://", ""),
									getString(R.string.deskey)));
				sharedUtil.putString("oaVersion",
							UlitHelp.desCrypto(oaversion,
									getString(R.string.deskey)));
				sharedUtil.putString("oaType",
						UlitHelp.desCrypto(oaType,
								getString(R.string.deskey)));
			    sharedUtil.putString("deptName",
						UlitHelp.desCrypto(deptName,
								getString(R.string.deskey)));
			    sharedUtil.putString("imgUrl",UlitHelp.desCrypto(imgUrl,
								getString(R.string.deskey)));
			    sharedUtil.putString("accountManager",UlitHelp.desCrypto(accountManager,
								getString(R.string.deskey)));
			    sharedUtil.putString("telephone",UlitHelp.desCrypto(telephone,
								getString(R.string.deskey)));
			    sharedUtil.putString("departmentId",UlitHelp.desCrypto(departmentId,
								getString(R.string.deskey)));
					
				sharedUtil.commit();
				// The same stripped values are kept unencrypted in Constants.SETTING, so the URLs
				// below are built without decrypting.
				Constants.SETTING.setSysDomain(companyName.replaceAll(
							"http://", ""));
				Constants.SETTING.setOaDomain(oaPath.replaceAll("http://",
							""));
				Constants.SETTING.setOaVersion(oaversion);
				Constants.SETTING.setOaType(oaType);
				Constants.SETTING.setDeptName(deptName);
				Constants.SETTING.setImgUrl(imgUrl);
				Constants.SETTING.setAccountManager(accountManager);
				Constants.SETTING.setTelephone(telephone);
				Constants.SETTING.setDepartmentId(departmentId);
					
					if("1".equals(oaversion)) {
						Constants.SERVER_URL = "http://"+Constants.SETTING.getOaDomain() + getResources().getString(R.string.oaurl_java);
					} else {
						Constants.SERVER_URL = "http://"+Constants.SETTING.getOaDomain() + getResources().getString(R.string.oaurl_domino);
					}
					boolean checkFlag = getIntent().getBooleanExtra("CHANGE_FLAG", false);
					Constants.setURL("http://"+Constants.SETTING.getOaDomain());
					ToastUtil.showShortMsg(getActivity(), "单位设置成功");
					
					// oldFlag is set false when the handler starts and is not changed, so this
					// goes to the plain finish and sets no result.
					if (checkFlag && oldFlag) {
						CompanyListActivity.this.setResult(Activity.RESULT_OK);
						CompanyListActivity.this.finish();
					} else {
						finish();
					}
				
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		// Request ids: 1 loads the unit list, 2 applies a server-chosen OA address, 3 is the
		// re-login sent from case 2.
		switch (requestId) {
		case 1:
			// The fresh list is cached for the next start but dataList is not rebuilt, so its rows
			// show only after the user types.
			listMap = resultObject.getListMap();
			SerializableUtils.saveObject(this, (ArrayList<Map<String, Object>>) listMap,
					"COMPANY_LIST");// 缓存单位列表
			ToastUtil.showShortMsg(this, "数据加载成功!");
			break;
		case 2:
			listMap = resultObject.getListMap();
			// Only the first row is read, so the reply must hold at least one row.
			String oaName = MapUtil.getValueFromMap(listMap.get(0), "oaurl", "");
			System.out.println("======="+oaName);
			String oaType = MapUtil.getValueFromMap(listMap.get(0), "oatype", "2");
			
			String oaversion = "";
			    // oaversion is read only when oatype is "2"; otherwise it stays "", and the test
			    // below picks the oaurl_domino suffix.
			    if("2".equals(oaType)) {
			    	oaversion = MapUtil.getValueFromMap(listMap.get(0), "oaversion", "");
			    }
				sharedUtil.putBoolean("settingInited", true);
				// companyName is the field set by the most recent tap, while the OA address comes
				// from this reply rather than the row's oaPath.
				sharedUtil.putString(
						"sysDomain",
						UlitHelp.desCrypto(
								companyName.replaceAll("http://", ""),
								getString(R.string.deskey)));
				sharedUtil.putString(
						"oaDomain",
						UlitHelp.desCrypto(
								oaName.replaceAll("http://", ""),
								getString(R.string.deskey)));
				sharedUtil.putString("oaVersion",
						UlitHelp.desCrypto(oaversion,
								getString(R.string.deskey)));
				sharedUtil.putString("oaType",
						UlitHelp.desCrypto(oaType,
								getString(R.string.deskey)));		
				sharedUtil.commit();
				Constants.SETTING.setSysDomain(companyName.replaceAll(
						"http://", ""));
				Constants.SETTING.setOaDomain(oaName.replaceAll("http://",
						""));
				Constants.SETTING.setOaVersion(oaversion);
				Constants.SETTING.setOaType(oaType);
				System.out.println("====="+companyName);
				
				if("1".equals(oaversion)) {
					Constants.SERVER_URL = "http://"+Constants.SETTING.getOaDomain() + getResources().getString(R.string.oaurl_java);
				} else {
					Constants.SERVER_URL = "http://"+Constants.SETTING.getOaDomain() + getResources().getString(R.string.oaurl_domino);
				}
				// With CHANGE_FLAG, the login string is formatted with the stored login id,
				// password, IMEI and system domain, and sent as request 3.
				boolean flag = getIntent().getBooleanExtra("CHANGE_FLAG", false);
				if (flag) {//如果重新设置s单位的话
					UserInfo userInfo = Constants.getUserInfo();
					String url = getString(R.string.login,
							userInfo.getLoginID(), userInfo.getPassword(),
							getIMEI(),Constants.SETTING.getSysDomain());
					doRequestTask(3, url);
				} else {
					progressDialog.dismiss();
					finish();
				}
			break;
		case 3:
			// A successful re-login hands RESULT_OK back to the caller.
			setResult(Activity.RESULT_OK);
            finish();
			break;
		}
	}

	@Override
	public ResultObject parseData(int requestId, String data) {
		ResultObject object;
		switch (requestId) {
		case 1:
			// Request 1 uses DefaultDataParser.parse2Data; every other id uses BaseActivity's
			// parser.
			object = ((DefaultDataParser) DefaultDataParser.getInstance()).parse2Data(data);
			break;
		default:
			object = super.parseData(requestId, data);
			break;
		}
		return object;
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		// The dialog may be null, so it is checked first; the toast text names the unit list
		// whatever requestId failed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ToastUtil.showShortMsg(this,"获取单位列表出错");
	}

	@Override
	public void onNetworkError(int requestId) {
		// Closes any open dialog, then leaves the error handling to BaseActivity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onNetworkError(requestId);
	}

	/**
	 * 获取手机IMEI号
	 */
	private String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission on Android.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 按关键字过滤单位列表
	 */
	private void searchKeyword(){
		// With no full list nothing happens, so the history rows stay visible.
		if (listMap != null && listMap.size() > 0) {
			// Only the keyword is upper-cased, not the stored values: "zj" becomes "ZJ" and
			// matches jianchen "ZJ" but not "zj"; an empty keyword matches every row, since
			// indexOf("") returns 0.
			String keyword = ViewUtil.getText(this, R.id.search).trim().toUpperCase();
			
			// Clearing drops the history rows, so after any edit the list holds only server units.
			dataList.clear();
			for (Map<String, Object> map : listMap) {
				String name = MapUtil.getValueFromMap(map, "departmentName", "");
				String pinyin = MapUtil.getValueFromMap(map, "jianchen", "");
				if (name.indexOf(keyword) >= 0 || pinyin.indexOf(keyword) >= 0) {
					// The same map objects from listMap are added, not copies.
					dataList.add(map);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
