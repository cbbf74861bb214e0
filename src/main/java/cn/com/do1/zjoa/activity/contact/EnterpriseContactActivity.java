/*
 * Sets contact type 1 before calling super.onCreate, so the type is already set when the parent's
 * setup runs.
 */
package cn.com.do1.zjoa.activity.contact;

import android.os.Bundle;

/**企业通讯录Activity
 */
public class EnterpriseContactActivity extends ContactBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContactType(1);
		super.onCreate(savedInstanceState);
	}
}
