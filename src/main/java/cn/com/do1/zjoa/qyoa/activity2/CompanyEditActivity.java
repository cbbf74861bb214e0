/*
 * Lets the user re-enter credentials for one unit passed in as a map in the "company" intent
 * extra, then adds or updates that unit in a locally stored list. onCreate reads the map and
 * pre-fills the form, and onClick checks the input before calling login. login runs the remote
 * login on a worker thread and reports back to the handler with message 2 (success) or 3
 * (failure). On success the handler merges the unit into the serialized list in the private file
 * "company_list", using readObject and saveObject, and returns to CompanyManagerActivity.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.model.LoginInfoResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CompanyEditActivity extends BaseActivity{

	/**
	 * 登录
	 */
	public static final int LOGIN=0x0000;
	private EditText mAccountText;
	private EditText mPsdText;
	private ProgressDialog mDialog;
	private Context context;
	
	private String sysDomain;
	private String deptName;
	/**
	 * loginName starts as the stored userName and is overwritten with the typed text on each
	 * click; loginPwd is only ever set from the form.
	 */
	private String loginName;
	private String loginPwd;
	
	private HeadBuilder mHeadBuilder;
	
	/**
	 * The unit record from the intent; on success it may be rebound to the matching stored entry,
	 * and it is the map whose userName and password get saved.
	 */
	private HashMap<String,Object> dataMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_login);
		
		mAccountText=(EditText)findViewById(R.id.account);
		mPsdText=(EditText)findViewById(R.id.password);
		context = this;
		
		//读取对象数据
		dataMap = (HashMap<String, Object>) getIntent().getSerializableExtra("company");
		sysDomain = MapUtil.getValueFromMap(dataMap, "urlPath", "").replaceAll("http://", "");
		deptName = MapUtil.getValueFromMap(dataMap, "departmentName", "");
		loginName = MapUtil.getValueFromMap(dataMap, "userName", "");
		ViewUtil.setText(this, R.id.companyName,"当前选择单位：" + deptName);
		ViewUtil.setText(this, R.id.account, loginName);
		
		
      mHeadBuilder = new HeadBuilder(this.getWindow().getDecorView());
		mHeadBuilder.setTitle("编辑单位");
		// Only btn_login is bound, so it is the only id onClick handles.
		ListenerHelper.bindOnCLickListener(this,new int[] { R.id.btn_login});
	}

	@Override
	public void onClick(View v) {
		// Every exit path, including both early returns, must call onClickEventExit to pair with
		// this enter call.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_login:
			
			loginName=ViewUtil.getText(mAccountText);
			loginPwd=ViewUtil.getText(mPsdText);
			// isBlank also rejects whitespace-only input, such as "  ".
			if (StringUtils.isBlank(loginName)) {
				ToastUtil.showShortMsg(this, "请输入帐号");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (StringUtils.isBlank(loginPwd)) {
				ToastUtil.showShortMsg(this, "请输入密码");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			ViewUtil.hideKeyboard(this);
			//登录
            login();
			
			break;
		
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	public void login(){
    	// The dialog spins with no progress value and can be cancelled with back; only message 3
    	// dismisses it.
    	mDialog = ProgressDialog.show(this, "温馨提示", "正在添加单位", true, true);
    	new Thread(){
    		public void run(){
    			// Blocking network call kept off the UI thread; it logs in against "oaPath", not
    			// sysDomain.
    			LoginInfoResponse result = WSUtil.getWSInstance().login(context, 
    					MapUtil.getValueFromMap(dataMap, "oaPath", ""), 
    					loginName, loginPwd);
    			if (result.isResult()) {
    				handler.sendEmptyMessage(2);
    			}else {
    				handler.obtainMessage(3, result.getMsg()).sendToTarget();
    			}	
    		}
    	}.start();
    }
	/**
	 * Created with the activity on the main looper, so handleMessage runs on the UI thread and may
	 * touch views and files.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// A failure with a null message dismisses the dialog without a toast.
				if (msg.obj!=null) {
					ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
				}
				break;
			case 2:
				//登录成功        					
				ToastUtil.showLongMsg(getActivity(), "添加单位成功");
				//保存列表
				Serializable object1 = readObject("company_list");
				ArrayList<Map<String, Object>> listMap1 = new ArrayList<Map<String,Object>>();
				if(null != object1){
					listMap1 = (ArrayList<Map<String, Object>>) object1;
				}
				boolean isExits = false;
				for(int i=0;i<listMap1.size();i++){
					Map<String,Object> map = listMap1.get(i);
					String dName = MapUtil.getValueFromMap(map, "departmentName", "");
					String uName = MapUtil.getValueFromMap(map, "userName", "");         				
					// Matches on department name plus the userName originally passed in, not the
					// typed one. For example, a stored entry (A, u1) with an intent userName of u1
					// and a typed u2 matches, and its userName becomes u2.
					if(dName.equals(deptName) && uName.equals(MapUtil.getValueFromMap(dataMap, "userName", ""))){
						// After rebinding, the puts below change the stored entry in place.
						dataMap = (HashMap<String, Object>) map;
						isExits = true;
						break;
					}
				}
				//说明 当前用户没有添加过，直接添加到对应
				if(!isExits){
					// The same reference is appended, so the puts below still reach the saved
					// entry.
					listMap1.add(dataMap);
				}
				dataMap.put("userName", loginName);
				dataMap.put("password", loginPwd);
				saveObject(listMap1, "company_list");
				
				Intent intent = new Intent(getActivity(), CompanyManagerActivity.class);
				// CLEAR_TOP closes any activities above an existing CompanyManagerActivity in the
				// task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;
			
			}
		}
	};

	@Override
	public void onExecuteSuccess(int requestType, ResultObject result) {
		switch (requestType) {
		case LOGIN:
			//登录成功        					
			ToastUtil.showLongMsg(this, "添加单位成功");
			//保存列表
			Serializable object = readObject("company_list");
			ArrayList<Map<String, Object>> listMap = (ArrayList<Map<String, Object>>) object;
			// Unlike the handler path, this only updates an entry whose userName equals the typed
			// name, never appends, and saves only on a match.
			for(int i=0;i<listMap.size();i++){
				Map<String,Object> map = listMap.get(i);
				String dName = MapUtil.getValueFromMap(map, "departmentName", "");
				String uName = MapUtil.getValueFromMap(map, "userName", "");         				
				if(dName.equals(deptName) && uName.equals(loginName)){
					map.put("userName", loginName);
					map.put("password", loginPwd);
					saveObject(listMap, "company_list");
					break;
				}
			}
			
			Intent intent = new Intent(CompanyEditActivity.this, CompanyManagerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onExecuteFail(int requestType, ResultObject resultObject) {
		ToastUtil.showShortMsg(this, "添加单位失败");
	}
	
	private String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		return deviceId;
	}
	
	/**
	 * Overwrites the whole file. Returns true after flushing, or false on any exception.
	 */
	public boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = this.openFileOutput(file, this.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close failures are ignored, including a stream that never opened.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}
	public Serializable readObject(String file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			// A missing file drops to the empty catch and the method returns null without logging.
			fis = this.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = this.getFileStreamPath(file);
				data.delete();
			}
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

}
