/*
 * Shows a data-clearing screen with one button. ListenerHelper wires btn_clear to this activity,
 * so a tap reaches onClick, which calls Gvariable.clearFile and then reports success in a toast.
 * No state is kept between clicks, so the button can be pressed any number of times.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.os.Bundle;
import android.view.View;

import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;

public class ClearAllActivity extends BaseActivity {
    private HeadBuilder mHeadBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_data);

        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        mHeadBuilder.setTitle("数据清除");

       ListenerHelper.bindOnCLickListener(this, new int[]{R.id.btn_clear});

    }

    @Override
    public void onClick(View v) {
        // The tracing enter and exit calls bracket the whole handler, so each click is recorded as
        // one event whichever branch runs.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // The success toast follows clearFile directly with no result check, so it appears
            // whenever that call returns without throwing.
            case R.id.btn_clear:
                Gvariable.clearFile();
                ToastUtil.showShortMsg(this,"清除数据成功");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * 清空所有文件
     *
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }
}
