/*
 * Tab-change listener that keeps the ContactIndexActivity it was built with and, on a change,
 * reads the shared static tab host's widget.
 */
package cn.com.do1.zjoa.activity.contact;

import android.widget.TabHost;

class ContactIndexTabChangeListener implements TabHost.OnTabChangeListener {
	final ContactIndexActivity activity;

	ContactIndexTabChangeListener(ContactIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		ContactIndexActivity.m_tabHost.getTabWidget();
	}
}
