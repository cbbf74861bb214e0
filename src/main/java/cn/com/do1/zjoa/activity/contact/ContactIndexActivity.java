/*
 * Builds a two-tab host with the enterprise and the personal directory as child activities. Each
 * tab's intent carries all extras of this screen's intent. A title extra replaces the header text,
 * and ContactIndexTabChangeListener reacts to tab switches.
 */
package cn.com.do1.zjoa.activity.contact;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.do1.zjoa.R;

/**
 * 通讯录: a tab host over the enterprise and the personal directory. The extras "from" and
 * "title" are handed on to both directories; from "1" is the recipient picker of
 * NewMailSenderActivity, where tapping a contact adds it to the SendMail list and finishes.
 */
public class ContactIndexActivity extends TabActivity {
	/**
	 * Static, so it always refers to the tab host of the most recently created instance.
	 */
	public static TabHost m_tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_index);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
		m_tabHost = getTabHost();
		addTab("enterprise", "企业通讯录", EnterpriseContactActivity.class);
		addTab("personal", "个人通讯录", PersonalContactActivity.class);
		m_tabHost.setOnTabChangedListener(new ContactIndexTabChangeListener(this));
	}

	private void addTab(String tag, String label, Class<?> directory) {
		Intent intent = new Intent(this, directory);
		// Copies every extra of the incoming intent, not only from and title.
		intent.putExtras(getIntent());
		TabHost.TabSpec tabSpec = m_tabHost.newTabSpec(tag);
		TabsUtil3.setTabIndicator(tabSpec, label, null);
		tabSpec.setContent(intent);
		m_tabHost.addTab(tabSpec);
	}
}
