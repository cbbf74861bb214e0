/*
 * Sets contact type 2 before calling super.onCreate, so the type is already set when the parent's
 * setup runs.
 */
package cn.com.do1.zjoa.activity.contact;

import android.os.Bundle;

/**个人通讯录Activity
 */
public class PersonalContactActivity extends ContactBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContactType(2);
		super.onCreate(savedInstanceState);
	}
}
