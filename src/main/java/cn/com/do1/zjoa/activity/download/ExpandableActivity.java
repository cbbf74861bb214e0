/*
 * Shows an ExpandableListView made in code as the whole screen; no adapter is set, so it stays
 * empty.
 */
package cn.com.do1.zjoa.activity.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

/**
 * 测试页面：下载测试页(DownAddActivity)打开的空白分组列表
 */
public class ExpandableActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ExpandableListView(this));
	}
}
