/*
 * Shows the about screen. It sets the header title through a HeadBuilder built on the window's
 * decor view, then fills the version and update-time fields from string resources, putting "V " in
 * front of the version.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.os.Bundle;

import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.widget2.HeadBuilder;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
    private HeadBuilder mHeadBuilder;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        mHeadBuilder.setTitle("关于软件");
        
        ViewUtil.setText(this,R.id.versionNo, "V " + getString(R.string.version));
        ViewUtil.setText(this,R.id.updataTime, getString(R.string.update));
    }
    
}
