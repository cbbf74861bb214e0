/*
 * Checks on open whether a newer app version exists and, if so, shows its details and an update
 * button. The request starts in onCreate, its body is parsed by the shared DefaultDataParser, and
 * onExecuteSuccess compares the server's versionNum with the version string resource. Only when
 * the server version is newer are the details filled in and the button and detail layout shown.
 * The button opens a dialog whose confirm action starts DefaultDownLoadService.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.do1.component.binder.ViewBinder;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.qyoa.service.DefaultDownLoadService;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.util.AutoUpdateUtil;

import java.util.Map;

/**
 * 新版本检查
 *
 */
public class VersionCheckActivity extends BaseActivity {

    private HeadBuilder mHeadBuilder;
    /**
     * Only request id used here; onExecuteSuccess ignores any other id.
     */
    private static final int INFO = 1;//版本更新内容
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_update);
        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        mHeadBuilder.setTitle("检查新版本");
        // The request goes out as soon as the screen is created; the update button and layout are
        // made visible only from onExecuteSuccess.
        String url = getString(R.string.check_version);
        doRequest(INFO, url);
        ListenerHelper.bindOnCLickListener(this, R.id.btn_update);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_update:
                update();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 弹出是否更新版本对话框
     */
    private void update() {
        // Confirming starts the download service; the negative button has an empty handler, so the
        // dialog just closes.
        new AlertDialog.Builder(this)
                .setTitle("版本更新")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), DefaultDownLoadService.class);
                        // The download address comes from a string resource, and auto_install is
                        // passed as true to the service.
                        intent.putExtra("url", getString(R.string.version_download));
                        intent.putExtra("auto_install", true);
                        getActivity().startService(intent);
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }


    @Override
    public ResultObject parseData(int requestId, String jsonOrXml) {
        // Parsing is delegated to the shared parser instance; the fields below are read from its
        // data map.
        DefaultDataParser dataParser = (DefaultDataParser) DefaultDataParser.getInstance();
        return dataParser.parse2Data(jsonOrXml);
    }

    @Override
    public void onExecuteSuccess(int requestId, ResultObject resultObject) {
        switch (requestId) {
            case INFO:
                Map<String, Object> map = resultObject.getDataMap();
                url = MapUtil.getValueFromMap(map, "url", "");
                String versionNo = MapUtil.getValueFromMap(map, "versionNum", "");
                // An empty or missing versionNum leaves the screen unchanged.
                if (!TextUtils.isEmpty(versionNo)) {
                    // 逐段比较版本号，如 1.2.10 < 1.3.0
                    if (AutoUpdateUtil.compareVersion(versionNo, getString(R.string.version)) > 0) {//有新版本
                        // The title falls back to a default text when the response has none.
                        String title = MapUtil.getValueFromMap(map, "title", "新版本更新了！");
                        ViewUtil.setText(this, R.id.title, title);
                        // Example: updateType "1" is labelled as a forced update, and "0" or a
                        // missing value as optional; only the string "1" matches. The label is
                        // added to the response map so the binder below can find it under
                        // isUpdate.
                        map.put("isUpdate", "1".equals(map.get("updateType")) ? "强制更新" : "可选更新");//更新类型
                        // Keys and view ids are paired by index, so versionNum goes to
                        // R.id.versionNo, and so on through compatible to R.id.compatible.
                        ViewBinder.bindView(getWindow().getDecorView(), map, new String[]{"versionNum", "isUpdate", "filesize", "remark", "compatible"}, new int[]{R.id.versionNo, R.id.isUpdate, R.id.filesize, R.id.remark, R.id.compatible});
                        ViewUtil.show(this, R.id.btn_update, R.id.version_layout);
                    }
                }
                break;
        }
    }

}
