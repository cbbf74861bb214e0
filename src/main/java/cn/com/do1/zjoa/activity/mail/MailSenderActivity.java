/*
 * Composes and sends a mail, either new or as a reply or forward, from data passed in the
 * launching intent. onCreate reads the intent extras, then init fills the subject and address
 * fields and initAttach picks the title and shows the quoted original mail. Recipients live in
 * MailUtil's shared state: the add buttons set which list a contact pick goes to, and onStart
 * copies both lists back into the fields each time this screen returns. sendEmail checks the input
 * and issues request id 1, and success then shows the server message and returns to the mail list.
 */
package cn.com.do1.zjoa.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.do1.common.util.Log;
import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.common.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.RequestBaseActivity;
import cn.com.do1.zjoa.activity.contact.EnterpriseContactActivity;
import cn.com.do1.zjoa.activity.mail.util.MailUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.ListenerHelper;
import cn.com.do1.zjoa.util.SimpleAdapterUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

public class MailSenderActivity extends RequestBaseActivity {
	private HashMap<String, Object> sendMap = new HashMap<String, Object>();
	private HashMap<String, Object> attachMap = new HashMap<String, Object>();
	private LinearLayout attachLayout;
	private EditText receiver;
	private EditText cc;
	private String replyId;
	private String forwardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_sender);
		Log.d("onCreate");
		// Views are looked up before the extras are bound, because init and initAttach write into
		// these same ids.
		attachLayout = ((LinearLayout) findViewById(R.id.attachLayout));
		receiver = (EditText) findViewById(R.id.receiver);
		cc = (EditText) findViewById(R.id.cc);
		ListenerHelper.bindOnCLickListener(this, this, R.id.add_receiver, R.id.add_cc, R.id.btn_send);
		// These extras replace the empty maps created at field declaration and may be null, so
		// init and initAttach each check for null.
		sendMap = (HashMap<String, Object>) getIntent().getSerializableExtra("sendMap");
		attachMap = (HashMap<String, Object>) getIntent().getSerializableExtra("attachMap");
		replyId = getIntent().getStringExtra("replyId");
		forwardId = getIntent().getStringExtra("forwardId");
		init();
		initAttach();
	}
	@Override
	protected void back() {
		MailUtil.setMode(false);
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						Intent mailIntent = new Intent(MailSenderActivity.this, MailListActivity.class);
						startActivity(mailIntent);
						finish();
						NBSEventTraceEngine.onClickEventExit();
					}
				});
	}

	private void init() {
		if (sendMap != null) {
			// Keys and view ids pair by position, so the subject key fills R.id.email_subject and
			// so on.
			String[] mFrom = new String[] { "email_subject", "receiver", "cc" };
			int mTo[] = new int[] { R.id.email_subject, R.id.receiver, R.id.cc };
			SimpleAdapterUtil.bindView(this, sendMap, mFrom, mTo);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs again after the contact picker closes, so the fields show whatever MailUtil now
		// holds.
		receiver.setText(MailUtil.reciverToString());
		cc.setText(MailUtil.ccToString());
	}

	private void initAttach() {
		ViewUtil.setText(this, R.id.title_text, "写邮件");
		// With a quoted mail present, a non-empty replyId gives the reply title; otherwise,
		// including when replyId is null or empty, the screen is titled as a forward.
		if (attachMap != null) {
			if (replyId != null && replyId.length() > 0) {
				ViewUtil.setText(this, R.id.title_text, "回复邮件");
			} else {
				ViewUtil.setText(this, R.id.title_text, "转发邮件");
			}
			View attachView = View.inflate(this, R.layout.mail_attach, null);
			setContentHeight();
			String[] mFrom = new String[] { "email_subject", "sender", "sender_time", "receiver", "cc", "content" };
			int mTo[] = new int[] { R.id.email_subject, R.id.sender, R.id.send_time, R.id.receiver, R.id.cc,
					R.id.content
			};
			SimpleAdapterUtil.bindView(this, attachMap, attachView, mFrom, mTo);
			attachLayout.addView(attachView);
		}
	}

	/**
	 * Sets the content box to a fixed height in pixels, 200 when Constants.screen_flag is 1 and
	 * 100 for any other value, leaving room for the quoted mail below it.
	 */
	private void setContentHeight() {
		EditText contEditText = (EditText) findViewById(R.id.content);
		if (Constants.screen_flag == 1) {// 如果为大屏
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
			contEditText.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
			contEditText.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_send:
			sendEmail();
			break;
		case R.id.add_receiver: {
			// MailUtil is told which list to fill before the picker opens, so the chosen contacts
			// land in the receivers and not the cc list.
			MailUtil.setReciverType();
			Intent intent = new Intent(this, EnterpriseContactActivity.class);
			intent.putExtra("selectedMode", true);
			startActivity(intent);
			break;
		}
		case R.id.add_cc: {
			MailUtil.setCcType();
			Intent intent = new Intent(this, EnterpriseContactActivity.class);
			intent.putExtra("selectedMode", true);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void sendEmail() {
		String requestUrl = new StringBuilder().append(Constants.getServerUrl()).append(getString(R.string.mail_sent)).toString();

		String subject = ViewUtil.getText(this, R.id.email_subject);
		// The character class removes newlines, spaces and '|' characters from the account list
		// that is sent.
		String receiver = MailUtil.reciverAccountToString().replaceAll("[\\\n| ]", "");// 去除字符串中的回车和空格
		String cc = MailUtil.ccAccountToString().replaceAll("[\\\n| ]", "");
		String content = ViewUtil.getText(this, R.id.content);

		// Checks run in order (subject, receiver, content), and the first failure shows a toast
		// without sending a request.
		if (TextUtils.isEmpty(subject.trim())) {
			ToastUtil.showLongMsg(MailSenderActivity.this, "主题不能为空！");
		} else if (TextUtils.isEmpty(ViewUtil.getText(this, R.id.receiver).toString())) {
			ToastUtil.showLongMsg(MailSenderActivity.this, "收件人不能为空！");
		} else if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.showLongMsg(MailSenderActivity.this, "邮件内容不能为空！");
		} else {
			request.setTip("温馨提示", "正在发送邮件，请稍候...");
			// Parameters go in this order: user name, receivers, cc, subject, content, replyId and
			// forwardId, where the last two may be null.
			request.doGetRequest(1, requestUrl, Constants.getUSER_NAME(), receiver, cc, subject, content, replyId, forwardId);
		}
	}

	@Override
	protected void success(int requestId, String desc) {
		// requestId is ignored because this screen only sends request 1.
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
		finish();
		Intent intent = new Intent(this, MailListActivity.class);
		startActivity(intent);
	}

}
