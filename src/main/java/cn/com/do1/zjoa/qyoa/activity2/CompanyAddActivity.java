/*
 * Adds a company account. The company map arrives in the intent extra "company" and supplies the
 * OA path and department name. The login button checks the typed account and password, then login
 * runs the web-service login on a worker thread and reports back through the handler as message 2
 * (success) or 3 (failure with the server message). On success the locally stored company list is
 * read, the entry for this department and user is updated or appended, and the list is saved back
 * before CompanyManagerActivity opens. saveObject and readObject keep that list as one serialized
 * object in the app's private file "company_list".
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

public class CompanyAddActivity extends BaseActivity {
    private EditText mAccountText;
    private EditText mPsdText;
    private String userName, password;
    private HeadBuilder mHeadBuilder;


    private ProgressDialog mDialog;
    private Context context;
    public static final int LOGIN = 0;

    private String oaPath;
    private HashMap<String, Object> dataMap;
    private String deptName;
    /**
     * Created when the activity is constructed, so it is bound to that thread's looper, and
     * handleMessage runs there, not on the login worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://登录成功执行
                    ToastUtil.showLongMsg(getActivity(), "添加单位成功");
                    Serializable serialized = readObject("company_list");
                    ArrayList<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
                    if (serialized != null) {
                        listMap = (ArrayList<Map<String, Object>>) serialized;
                    }
                    //如果已经添加过该账号，则在原数组内替换当前添加的账号（修改当前数据为最新值）
                    boolean flag = false;
                    for (int i = 0; i < listMap.size(); i++) {
                        Map<String, Object> map = listMap.get(i);
                        String dName = MapUtil.getValueFromMap(map, "departmentName", "");
                        String uName = MapUtil.getValueFromMap(map, "userName", "");
                        if (dName.equals(deptName) && uName.equals(userName)) {
                            dataMap = (HashMap<String, Object>) map;
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        listMap.add(dataMap);
                    }


                    // These puts run after dataMap may have been re-pointed, so they update
                    // whichever map is actually held in listMap.
                    dataMap.put("userName", userName);
                    dataMap.put("password", password);
                    saveObject(listMap, "company_list");
                    Intent intent = new Intent(getActivity(), CompanyManagerActivity.class);
                    // CLEAR_TOP drops any activities above an existing CompanyManagerActivity in
                    // the task instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case 3:
                    // The failure path dismisses the progress dialog only if it is still showing.
                    // A null message object shows no toast.
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    if (msg.obj != null)
                        ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
                    break;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_login);
        mAccountText = (EditText) findViewById(R.id.account);
        mPsdText = (EditText) findViewById(R.id.password);
        context = this;

        // dataMap starts as the map passed in by the caller, and that map is the one appended to
        // the list when this department and user are new.
        dataMap = (HashMap<String, Object>)this.getIntent().getSerializableExtra("company");
        oaPath = MapUtil.getValueFromMap(dataMap, "oaPath", "");
        deptName = MapUtil.getValueFromMap(dataMap, "departmentName", "");

        ViewUtil.setText(this, R.id.companyName,"当前选择单位:" + deptName);

        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        mHeadBuilder.setTitle("添加单位");


        ListenerHelper.bindOnCLickListener(this, new int[]{R.id.btn_login});
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_login:
                userName = ViewUtil.getText(mAccountText);
                password = ViewUtil.getText(mPsdText);
                if (StringUtils.isBlank(userName)) {
                    ToastUtil.showShortMsg(this, "请输入帐号");
                    // Each early return calls the exit hook itself, so enter and exit stay paired.
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (StringUtils.isBlank(password)) {
                    ToastUtil.showShortMsg(this, "请输入密码");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                ViewUtil.hideKeyboard(this);
                login();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void login() {
        // The progress dialog is indeterminate and cancelable, and cancelling it does not stop the
        // worker thread.
        mDialog = ProgressDialog.show(this, "温馨提示", "正在添加单位", true, true);
        new Thread() {
            @Override
            public void run() {
                LoginInfoResponse resultObject = WSUtil.getWSInstance().login(context, oaPath, userName, password);
                // userName and password are fields read here on the worker thread; onClick set
                // them before login started.
                if (resultObject.isResult()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.obtainMessage(3, resultObject.getMsg()).sendToTarget();
                }
            }
        }.start();
    }



    @Override
    public void onExecuteFail(int requestId, ResultObject resultObject) {
        ToastUtil.showShortMsg(this, "添加单位失败");
        return;
    }



    private String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei;
    }

    /**
     * 保存对象
     */
    public boolean saveObject(Serializable ser, String file) {
        // Returns true only when writing and flushing completed; any exception is printed and
        // yields false. Each close in finally is wrapped on its own, so a stream left null by an
        // early failure is skipped silently.
        boolean isSucess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = this.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            isSucess = true;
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
        return isSucess;
    }

    /**
     * 读取对象
     */
    public Serializable readObject(String file) {
        // A missing file returns null quietly, so the first save starts from an empty list. An
        // InvalidClassException means the stored data no longer fits the current class, so the
        // file is deleted and null is returned. Other errors also return null but keep the file.
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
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
