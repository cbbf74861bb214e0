/*
 * Runs a two-step unbind for the username typed on screen. Tapping the code button sends an SMS
 * request, and its successful response stores the returned verificationCode in randomCode. Tapping
 * the bind button checks the typed code against that value and checks the username against the one
 * the SMS was requested for, then sends the unbind request. Both responses are flattened into a
 * ResultObject by parseData and then handled by onExecuteSuccess or onExecuteFail, which switch on
 * the request id given to doRequest.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.JsonUtil;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zj.model.UserInfo;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 解除绑定
 *
 */
public class UnBindActivity extends BaseActivity {

    /**
     * Request ids given to doRequest; parseData, onExecuteSuccess and onExecuteFail switch on them
     * to tell the unbind call from the SMS call.
     */
    public static final int UNBIND = 1;
    public static final int SMS = 2;
    private HeadBuilder mHeadBuilder;
    /**
     * Code from the last successful SMS response; it stays null until one arrives.
     */
    private String randomCode;
    /**
     * Username captured when the code was requested, so a later bind can be refused if the field
     * was edited in between.
     */
    private String userName;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_clear);
        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        mHeadBuilder.setTitle("解除绑定");
        // Both buttons are routed to onClick below.
        ListenerHelper.bindOnCLickListener(UnBindActivity.this, R.id.code_bt, R.id.bind_bt);
    }

    @Override
    public void onClick(View v) {
        // Every exit path, including each early return, calls onClickEventExit so each enter call
        // is matched.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.code_bt:
                userName = ViewUtil.getText(this, R.id.username);
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.showShortMsg(UnBindActivity.this, "请输入用户名");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                sendSms();
                break;
            case R.id.bind_bt:
                String code = ViewUtil.getText(this, R.id.checkcode);
                // Because equals is called on the typed code, a null randomCode (no SMS answered
                // yet) always fails here and shows the toast.
                if (!code.equals(randomCode)) {
                    ToastUtil.showShortMsg(this, "请输入正确的验证码");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                String username = ViewUtil.getText(this, R.id.username);
                // Example: the code is requested for user a, the field is changed to b, then bind
                // is tapped; this check refuses it even when the code is right.
                if (!userName.equals(username)) {
                    ToastUtil.showShortMsg(this, "发送短信的用户名不一致");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // The template is filled with the stored username first and the system domain
                // second.
                String url = getString(R.string.remove_bind, userName, Constants.SETTING.getSysDomain());
                doRequest(UNBIND, url);
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public ResultObject parseData(int requestId, String jsonOrXml) {
        ResultObject result = new ResultObject();
        // A null or empty body skips parsing and returns a fresh ResultObject on which setSuccess
        // is never called.
        if (!TextUtils.isEmpty(jsonOrXml)) {
            Map<String, Object> resultMap;
            switch (requestId) {
                case UNBIND:
                    try {
                        resultMap = JsonUtil.json2Map(NBSJSONObjectInstrumentation.init(jsonOrXml));
                        Iterator<String> iterator = resultMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Only the result key decides success: "1" gives true, and any other
                            // value gives false (a null value falls back to "0"); if the key is
                            // absent, setSuccess is never called.
                            if ("result".equals(key)) {
                                result.setSuccess(MapUtil.getValueFromMap(resultMap, key, "0").equals("1"));
                                continue;
                            }

                            // Every other key is copied unchanged into the result map, which is
                            // where Msg and verificationCode are later read from.
                            Object value = MapUtil.getValueFromMap(resultMap, key, null);
                            result.put2Map(key, value);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; keys copied before the error stay in
                        // the result.
                        e.printStackTrace();
                    }
                    break;

                // Parsed exactly like UNBIND.
                case SMS:
                    try {
                        resultMap = JsonUtil.json2Map(NBSJSONObjectInstrumentation.init(jsonOrXml));
                        Iterator<String> iterator = resultMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if ("result".equals(key)) {
                                result.setSuccess(MapUtil.getValueFromMap(resultMap, key, "0").equals("1"));
                                continue;
                            }

                            Object value = MapUtil.getValueFromMap(resultMap, key, null);
                            result.put2Map(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    public void onExecuteSuccess(int requestId, ResultObject resultObject) {
        switch (requestId) {
            case UNBIND:
                // The server's Msg text is shown when present, otherwise the default text; the
                // screen closes only after a successful unbind.
                ToastUtil.showShortMsg(this, resultObject.getValueFromMap("Msg", "解绑成功"));
                finish();
                break;
            case SMS:
                // A response without verificationCode stores an empty string, replacing any
                // earlier code.
                randomCode = resultObject.getValueFromMap("verificationCode", "");
                ToastUtil.showShortMsg(this, resultObject.getValueFromMap("Msg", "下发短信验证码成功"));
                break;
        }
    }

    @Override
    public void onExecuteFail(int requestId, ResultObject resultObject) {
        switch (requestId) {
            case UNBIND:
                ToastUtil.showShortMsg(this, resultObject.getValueFromMap("Msg", "解绑失败"));
                break;
            case SMS:
                ToastUtil.showShortMsg(this, resultObject.getValueFromMap("Msg", "下发短信验证码失败"));
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSms() {
        // Uses the userName field that onClick has just checked is non-empty.
        String url = getString(R.string.send_sms, userName, Constants.SETTING.getSysDomain());
        doRequest(SMS, url);
    }

}
