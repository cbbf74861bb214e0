/*
 * Shows the mail list and, from its toolbar, opens the new-mail screen or a drop-down menu. init
 * fills the inherited mFrom, mTo and item_layout, pairing each row key by position with a view id
 * in the mail_item layout. onClick passes each click to the base class first and then handles the
 * two toolbar buttons here.
 */
package cn.com.do1.zjoa.activity.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.activity.BackToIndexActivity;
import cn.com.do1.zjoa.util.ListenerHelper;

import com.androidquery.AQuery;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class NewMailListActivity extends BackToIndexActivity {
	private Context context;
	private PopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_list);
		context = this;
		aq = new AQuery(this);
	}

	@Override
	public void init() {
		ListenerHelper.bindOnCLickListener(this, this, R.id.btn_newmail, R.id.btn_menu);
		mFrom = new String[] { "email_subject", "sender", "sender_time" };
		mTo = new int[] { R.id.email_subject, R.id.sender, R.id.send_time };
		item_layout = R.layout.mail_item;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The base class sees every click before the mail-specific buttons are handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_newmail: {
			Intent intent = new Intent(context, NewMailSenderActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_menu:
			createMenuWindow();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void createMenuWindow() {
		// The popup is built once and reused, and each call shows it below the menu button.
		if (menuWindow == null) {
			View menuView = View.inflate(context, R.layout.mail_menu, null);
			menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The popup is focusable, and INPUT_METHOD_NEEDED lets it show the soft keyboard when
			// a menu item takes text input.
			menuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			menuWindow.setOutsideTouchable(true); // 设置点击外部可以使Popupwindow消失
		}
		menuWindow.showAsDropDown(findViewById(R.id.btn_menu));
	}

}
