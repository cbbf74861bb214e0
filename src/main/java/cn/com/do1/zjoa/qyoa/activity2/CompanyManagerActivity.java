/*
 * Lists the company accounts saved in the private file "company_list", lets the user delete, edit
 * or add one, and switches the app to a tapped entry. A switch runs in a fixed order: snapshot the
 * current settings into previousMap and previousToken, write the chosen entry's settings through
 * sharedDeptCompany, log in on a background thread, then the handler fetches user info (message 2,
 * then 0), saves it and requests the department's app list. onExecuteSuccess passes that list to
 * joinMain, which opens MainActivity. If login or the user-info lookup fails, the handler restores
 * the snapshot. The fields userName, password, deptName and companyMap carry the selected entry
 * across these asynchronous steps.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.LoginUtil;
import cn.com.do1.zjoa.util.SecurityDes3Util;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.zj.model.LoginInfoResponse;
import com.zj.model.UserInfo;
import com.zj.util.UlitHelp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//单位管理
public class CompanyManagerActivity extends BaseActivity {

	/**
	 * Request type given to doRequest in loadApps and matched in onExecuteSuccess, so the app-list
	 * response is routed to joinMain.
	 */
	public static final int APPS = 1;
	private SharedPreferencesUtil sharedUtil;
	private String userName, password,deptName;
	private UserInfo info;
	private ProgressDialog mDialog = null;
	private ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	/**
	 * Entry being switched to; set on row tap, replaced by previousMap when the switch fails, and
	 * read by sharedDeptCompany.
	 */
	private Map<String, Object> companyMap = null;
	/** 切换前的单位和帐号，切换登录失败时换回 */
	private Map<String, Object> previousMap = null;
	/**
	 * Token held before the switch; the login thread overwrites Constants.token on success, and
	 * handler case 0 puts this value back on failure.
	 */
	private String previousToken;
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private HeadBuilder mHeadBuilder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_manager);
		mListView = (ListView) findViewById(R.id.listview);
		sharedUtil = new SharedPreferencesUtil(this, getPackageName());
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("帐号管理");
		mHeadBuilder.setRight2Visible(true);
		mHeadBuilder.setRight2Text("新增");
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CompanySelectActivity.class);
				startActivity(intent);
			}
		});
		TextView tv = (TextView) findViewById(R.id.right_image2);
		tv.setPadding(10, 0, 10, 0);
		// readObject returns null when the file is missing or unreadable, leaving listMap as the
		// empty list; the adapter holds this same list object, so removals in the delete handler
		// appear after notifyDataSetChanged.
		Serializable list = readObject("company_list");
		if (list != null) {
			listMap = (ArrayList<Map<String, Object>>) list;
		}
		// 只負責從xml將資料生成view ，但如何將數據生成list，需要自己寫
		mAdapter = new CompanyListAdapter(this, listMap, R.layout.company_mamager_item, new String[] { "departmentName" }, new int[] { R.id.companyName });
		// 為listView設置adapter
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 单位切换
	 */
	private void sharedDeptCompany() {
		// Missing keys fall back to defaults ("" or "1" for oaType), so a partial entry still
		// writes every setting.
		String deptName = MapUtil.getValueFromMap(companyMap, "departmentName", "");
		String shortName = MapUtil.getValueFromMap(companyMap, "jianchen", "");
		String companyName = MapUtil.getValueFromMap(companyMap, "urlPath", "");
		String oaPath = MapUtil.getValueFromMap(companyMap, "oaPath", "");
		String oaType = MapUtil.getValueFromMap(companyMap, "oaType", "1");
		String imgUrl = MapUtil.getValueFromMap(companyMap, "imgUrl", "");
		String accountManager = MapUtil.getValueFromMap(companyMap, "accountManager", "");
		String telephone = MapUtil.getValueFromMap(companyMap, "telephone", "");
		String departmentId = MapUtil.getValueFromMap(companyMap, "departmentId", "");
		String oaversion = "1";
		String key = getString(R.string.deskey);
		sharedUtil.putBoolean("settingInited", true);
		sharedUtil.putString("sysDomain", UlitHelp.desCrypto(companyName.replaceAll("http://", ""), key));
		sharedUtil.putString("oaDomain", UlitHelp.desCrypto(oaPath.replaceAll("http://", ""), key));
		sharedUtil.putString("oaVersion", UlitHelp.desCrypto(oaversion, key));
		sharedUtil.putString("oaType", UlitHelp.desCrypto(oaType, key));
		sharedUtil.putString("deptName", UlitHelp.desCrypto(deptName, key));
		sharedUtil.putString("imgUrl", UlitHelp.desCrypto(imgUrl, key));
		sharedUtil.putString("accountManager", UlitHelp.desCrypto(accountManager, key));
		sharedUtil.putString("telephone", UlitHelp.desCrypto(telephone, key));
		sharedUtil.putString("departmentId", UlitHelp.desCrypto(departmentId, key));
		// 下次启动时登录页和推送注册用切换后的帐号
		sharedUtil.putString("userName", UlitHelp.desCrypto(userName, key));
		sharedUtil.putString("password", UlitHelp.desCrypto(password, key));
		sharedUtil.commit();
		Constants.SETTING.setSysDomain(companyName.replaceAll("http://", ""));
		Constants.SETTING.setOaDomain(oaPath.replaceAll("http://", ""));
		Constants.SETTING.setOaVersion(oaversion);
		Constants.SETTING.setOaType(oaType);
		Constants.SETTING.setDeptName(deptName);
		Constants.SETTING.setImgUrl(imgUrl);
		Constants.SETTING.setAccountManager(accountManager);
		Constants.SETTING.setTelephone(telephone);
		Constants.SETTING.setDepartmentId(departmentId);

		// Built from the oaDomain just written to Constants.SETTING, so the settings must be
		// updated before this line.
		Constants.setURL("http://" + Constants.SETTING.getOaDomain());
		if ("1".equals(oaversion)) {
			Constants.SERVER_URL = "http://" + Constants.SETTING.getOaDomain() + getResources().getString(R.string.oaurl_java);
		} else {
			Constants.SERVER_URL = "http://" + Constants.SETTING.getOaDomain() + getResources().getString(R.string.oaurl_domino);
		}
	}

	/**
	 * 当前单位和帐号，键与单位列表相同
	 */
	private Map<String, Object> currentCompany() {
		// Uses the same keys that sharedDeptCompany reads, so assigning the result to companyMap
		// and calling sharedDeptCompany replays the current company; the password is read from
		// Constants.getUserInfo(), which must already be set.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("departmentName", Constants.SETTING.getDeptName());
		map.put("urlPath", Constants.SETTING.getSysDomain());
		map.put("oaPath", Constants.SETTING.getOaDomain());
		map.put("oaType", Constants.SETTING.getOaType());
		map.put("imgUrl", Constants.SETTING.getImgUrl());
		map.put("accountManager", Constants.SETTING.getAccountManager());
		map.put("telephone", Constants.SETTING.getTelephone());
		map.put("departmentId", Constants.SETTING.getDepartmentId());
		map.put("userName", Constants.getUSER_NAME());
		map.put("password", Constants.getUserInfo().getPassword());
		return map;
	}

	// 登录返回后，才进入主页
	private void joinMain(List<Map<String, Object>> apps) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// A null or empty app list leaves both flags false; productId "000003" sets the mail flag
		// and skips the rest of that iteration, and "000015" sets isExchange.
		Boolean isExchange = false;
		Constants.setUSER_NAME(userName);
		Constants.setApps(apps);
		Constants.setMail(false);
		if (apps != null && apps.size() > 0) {
			for (Map<String, Object> map : apps) {
				String productId = MapUtil.getValueFromMap(map, "productId", "");
				if ("000003".equals(productId)) {
					Constants.setMail(true);
					continue;
				}
				if ("000015".equals(productId)) {
					isExchange = true;
				}
			}
		}
		// saveLogger reads Constants.getUserInfo(), which saveLoginInfo set in handler case 0
		// before the app list was requested.
		saveLogger();
		Intent intent = new Intent(CompanyManagerActivity.this, MainActivity.class);
		intent.putExtra("listMap", (ArrayList<Map<String, Object>>) (apps));
		intent.putExtra("isMsg", false);// 是否是推送推送 false
		intent.putExtra("isExchange", isExchange);
		//设置启动模式
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	private void loadApps() {
		// 请求获取应用列表
		String param = "{\"deptName\":\"" + deptName + "\"}";
		try {
			param = URLEncoder.encode(SecurityDes3Util.encode(param, getString(R.string.do1_des_secretkey)), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// param is substituted into the do1_dept_apps format resource to form the request URL.
		String url = getString(R.string.do1_dept_apps, param);
		doRequest(APPS, url);
	}

	/**
	 * Receives message 2 from the login thread on success, message 0 from a failed login (no
	 * object) or from the user-info thread (a UserInfo or null), and message 1 from the
	 * staff-number thread; it is created with the activity, so it handles them on the main thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 验证用户信息
				// A null object covers both a failed login and getUserInfo returning null; the
				// snapshot is reloaded into companyMap, userName and password so that
				// sharedDeptCompany rewrites the previous settings.
				if (msg.obj == null) {
					mDialog.dismiss();
					// 切换单位登录失败，换回切换前的单位和帐号
					companyMap = previousMap;
					userName = MapUtil.getValueFromMap(companyMap, "userName", "");
					password = MapUtil.getValueFromMap(companyMap, "password", "");
					sharedDeptCompany();
					Constants.token = previousToken;
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("切换单位").setMessage("获取用户信息失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();// 创建
					dialog.show();
					return;
				}
				// loadReadOAUserInfo only starts a thread, so saveLoginInfo stores the info now,
				// and case 1 saves again later with the staff number added.
				info = (UserInfo) msg.obj;

				loadReadOAUserInfo();
				saveLoginInfo();
				loadApps();
				break;
			case 1://获取读网OA信息
				// This local shadows the info field, hence the explicit
				// CompanyManagerActivity.this.info; for example "A1;B2" gives staffNo "A1" and
				// orgCode "B2", "A1" gives staffNo "A1" and orgCode "", and an empty string
				// changes nothing.
				String info =  (String)msg.obj;
				if(!"".equals(info)){
					if(info.contains(";")){
						String staffNo =  info.split(";")[0];
						String orgCode =  info.split(";")[1];
						CompanyManagerActivity.this.info.setStaffNo(staffNo);
						CompanyManagerActivity.this.info.setOrgCode(orgCode);
					}else{
						CompanyManagerActivity.this.info.setStaffNo(info);
						CompanyManagerActivity.this.info.setOrgCode("");
					}
				}
				saveLoginInfo();
				break;
			case 2://登录成功后获取用户信息
				new Thread() {
					public void run() {
						// Queries with the account and pasword resources plus the selected
						// userName, then hands the result, possibly null, to case 0.
						UserInfo info = WSUtil.getWSInstance().getUserInfo(getString(R.string.account), getString(R.string.pasword), CompanyManagerActivity.this.userName);
						handler.obtainMessage(0, info).sendToTarget();
					}
				}.start();
				break;
			}
		};
	};
	
	private void loadReadOAUserInfo(){
		//如果是读网，则需要获取StaffNo
		if("2".equals(Constants.SETTING.getOaType())){
			new Thread() {
				public void run() {
			    	String info =  WSUtil.getWSInstance().getStaffNo(userName);
					handler.obtainMessage(1, info).sendToTarget();
			    }
			}.start();
		}
	}
	
	/**
	 * Requires info to be non-null, which handler case 0 guarantees before calling it; the login
	 * ID and password come from the selected entry.
	 */
	public void saveLoginInfo() {
		info.setLoginID(userName);
		info.setPassword(password);
		Constants.setUserInfo(info);							
		// 保存用户信息到本地
		LoginUtil.saveLoginInfo(info, getActivity());
	}
	
	/**
	 * 解析返回数据
	 * @param jsonData
	 * @return
	 */
	@Override
	public ResultObject parseData(int requestType, String jsonData) {
		return ((DefaultDataParser) DefaultDataParser.getInstance()).parse2Data(jsonData);
	}
	@Override
	public void onExecuteSuccess(int method, ResultObject resultObj) {
		switch (method) {
		case APPS:
			// This local holds the department's app list and shadows the company-list field.
			List<Map<String, Object>> listMap = resultObj.getListMap();
			joinMain(listMap);
			break;
		default:
			break;
		}
	}
	@Override
	public void onNetworkError(int finalMethod) {
		super.onNetworkError(finalMethod);
		if (mDialog != null  && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	@Override
	public void onExecuteFail(int finalMethod, ResultObject resultObj) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		ToastUtil.showShortMsg(this, "切换单位失败");
	}
	//实现了写入文件数据的方法
	public boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = this.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return false;
	}
	       
	//实现了读取文件数据的方法
	public Serializable readObject(String file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = this.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
	/**
	 * Adds three handlers to each row built by SimpleAdapter; position is captured so each handler
	 * acts on that row's entry in listMap.
	 */
	private class CompanyListAdapter extends SimpleAdapter {

		public CompanyListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			Button delBtn = (Button) v.findViewById(R.id.btn_del);
			delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("确认删除单位？")
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Removes the entry from the shared list, writes the whole
									// list back to "company_list", and refreshes the rows.
									listMap.remove(position);
									saveObject(listMap, "company_list");
									mAdapter.notifyDataSetChanged();
								}
							}).create();// 创建
					dialog.show();
				}
			});
			Button editBtn = (Button) v.findViewById(R.id.btn_edit);
			editBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CompanyEditActivity.class);
					intent.putExtra("company", (HashMap<String, Object>) listMap.get(position));
					startActivity(intent);
				}
			});
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					companyMap = listMap.get(position);
					userName = MapUtil.getValueFromMap(companyMap, "userName", "");
					password = MapUtil.getValueFromMap(companyMap, "password", "");
					deptName = MapUtil.getValueFromMap(companyMap, "departmentName", "");
					// Blocks the switch only when both the department name and the user match the
					// current ones; the same account under another department is allowed.
					if (deptName.equals(Constants.SETTING.getDeptName()) && userName.equals(Constants.getUSER_NAME())) {
						ToastUtil.showShortMsg(getActivity(), "不允许切换到当前单位的当前用户。");
						return ;
					}
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("切换单位?").setMessage("切换到"+deptName).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The progress dialog is cancelable; it is dismissed by the handler on
							// failure or by joinMain on success.
							mDialog = ProgressDialog.show(getActivity(), "温馨提示", "正在切换单位", true, true);
							// The snapshot must be taken before sharedDeptCompany overwrites
							// Constants.SETTING, or the failure path would restore the new
							// company.
							previousMap = currentCompany();
							previousToken = Constants.token;
							//保存单位信息
							sharedDeptCompany();
							new Thread() {
								public void run() {
									// Runs after sharedDeptCompany, so the login uses the newly
									// selected company's domains.
									LoginInfoResponse response = WSUtil.getWSInstance().login(CompanyManagerActivity.this,userName, password);
									if (response.isResult()) {
										Constants.token = response.getToken();
										handler.sendEmptyMessage(2);
									} else {
										//如果切换单位登录失败
										handler.sendEmptyMessage(0);
									}
								}
							}.start();
						}
					}).create();// 创建
					dialog.show();
				}
			});
			return v;
		}
	}
	
	private void saveLogger(){
		// Collects unit, account, device, network ("1" for Wi-Fi, "2" otherwise) and resolution,
		// for example "1080x1920", into a UrlInfo and hands it to LogService to send.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("unit", Constants.SETTING.getDeptName());
		params.put("account", Constants.getUserInfo().getLoginID());
		params.put("userName", Constants.getUserInfo().getEmployeeName());
		params.put("domain", Constants.SETTING.getSysDomain());
		params.put("terminalType", Build.MODEL);
		params.put("terminalOperatingsystem", android.os.Build.VERSION.RELEASE);
		params.put("networkAccess", GetMobileInfo.isWIFIConnection(this)?"1":"2");
		params.put("version", "Android V"+ getString(R.string.version));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		params.put("resolution", new StringBuilder().append(metrics.widthPixels).append("x").append(metrics.heightPixels).toString());
		String url = getString(R.string.save_login_log);
		UrlInfo info = new UrlInfo(url, params);
		Intent intent=new Intent(this, LogService.class);
		intent.putExtra("bean", info);
		startService(intent);
		
	}
}
