/*
 * Shows one contact and offers to call, text, mail or save the contact to the phone's address
 * book. onCreate fills the text views from the static ContactBaseActivity.mCv, so that value must
 * be set before this activity starts. Every action then reads back from the text views, not from
 * mCv, so what is on screen is what gets dialed, mailed or saved. Mailing fills the shared static
 * SendMail state and then starts NewMailSenderActivity. Saving inserts a raw contact with name,
 * mobile and email rows in one batch.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.contact.ContactBaseActivity;
import cn.com.do1.zjoa.activity.mail.NewMailSenderActivity;
import cn.com.do1.zjoa.activity.mail.util.SendMail;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactDetail2Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Keys read from the contact's ContentValues; ID, NAME, NUMBER and EMAIL are reused as keys of
	 * the map given to SendMail.addMail.
	 */
	private static final String NAME = "contact_name";
	private static final String NUMBER = "mobile";
	private static final String SORT_KEY = "contact_id";
	private static final String EMAIL = "email";
	private static final String OFFICE_PHONE = "office_phone";
	private static final String OUNAME = "contact_ouName";
	private static final String ID = "id";
	private static final String CONTACT_POST = "contact_post";
	private static final String FLAG = "flag";

	TextView txtContactId;
	TextView txtContactName;
	TextView txtMobile;
	TextView txtEmail;
	TextView txtCompanyName;
	TextView txtOfficePhone;
	TextView txtDeptName;
	TextView txtPostName;

	private LinearLayout deptLayout;
	private EditText edKeyword;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail2);

		setContactInfo(ContactBaseActivity.mCv);

		AQuery aq = new AQuery(this);
		aq.id(R.id.back).clicked(this);
		aq.id(R.id.call_phone_layout).clicked(this);
		aq.id(R.id.send_sms_layout).clicked(this);
		aq.id(R.id.send_mail_layout).clicked(this);
		aq.id(R.id.save_tophone_layout).clicked(this);
	}

	/**
	 * Looks up its views itself, so it must run after setContentView. The name shows as
	 * "name(ouName)": "A" and "B" give "A(B)". A key missing from cv yields null from getAsString,
	 * which string concatenation prints as "null".
	 */
	public void setContactInfo(ContentValues cv) {
		txtContactId = (TextView) findViewById(R.id.txt_contact_id);
		txtContactName = (TextView) findViewById(R.id.txt_contact_name);
		txtMobile = (TextView) findViewById(R.id.txt_mobile);
		txtEmail = (TextView) findViewById(R.id.txt_email);
		txtOfficePhone = (TextView) findViewById(R.id.txt_office_phone);

		txtContactId.setText(cv.getAsString(ID));
		txtContactName.setText(cv.getAsString(NAME) + "(" + cv.getAsString(OUNAME) + ")");
		txtMobile.setText(cv.getAsString(NUMBER));
		txtEmail.setText(cv.getAsString(EMAIL));
		txtOfficePhone.setText(cv.getAsString(OFFICE_PHONE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.call_phone_layout:
			callPhone();
			break;
		case R.id.send_sms_layout:
			sendSMS();
			break;
		case R.id.send_mail_layout:
			// When Constants.isMail() is false, only the notice dialog is shown and nothing is
			// sent.
			if (Constants.isMail() == false) {
				new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(
						"对不起，您的单位未开通邮箱功能！如需开通请联系您的客户经理或者拨打4001234567！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}

								}).create().show();
				return;
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(ID, txtContactId.getText().toString());
				// This holds the displayed "name(ouName)" text, not the bare name.
				map.put(NAME, txtContactName.getText().toString());
				map.put(NUMBER, txtMobile.getText().toString());
				map.put(EMAIL, txtEmail.getText().toString());
				// A new mail to this contact only, whatever the last compose left in SendMail.
				SendMail.clear();
				SendMail.type = SendMail.MAIL_TO_TYPE;
				SendMail.addMail(map);
				SendMail.needFlesh = true;
				Intent toNewMailSender = new Intent(v.getContext(),
						NewMailSenderActivity.class);
				startActivity(toNewMailSender);
			}
			break;
		case R.id.save_tophone_layout:
			createContactInsert();
			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话
	 */
	public void callPhone() {
		// The mobile number is used first; if it is blank the office phone is used. For example,
		// mobile "" and office "123" dial tel:123. If both are blank, a toast is shown and nothing
		// is dialed.
		String phoneNum = ((TextView) findViewById(R.id.txt_mobile)).getText()
				.toString();
		if ("".equals(phoneNum.trim())) {
			phoneNum = ((TextView) findViewById(R.id.txt_office_phone))
					.getText().toString();

			if ("".equals(phoneNum.trim())) {
				Toast.makeText(this, "电话号码为空", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// ACTION_CALL dials at once without a confirm screen and needs the CALL_PHONE permission;
		// without it startActivity throws.
		Intent phoneIntent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + phoneNum));
		startActivity(phoneIntent); // call 直接拨打电话
	}

	/**
	 * 发送短信
	 */
	public void sendSMS() {
		String phoneNum = ((TextView) findViewById(R.id.txt_mobile)).getText()
				.toString();
		// Unlike callPhone, there is no office-phone fallback here.
		if ("".equals(phoneNum.trim())) {
			Toast.makeText(this, "电话号码为空", Toast.LENGTH_LONG).show();
		} else {
			// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number,
			// leaving sending to the user.
			Uri smsToUri = Uri.parse("smsto:" + phoneNum);
			Intent sIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			startActivity(sIntent);
		}
	}

	/**
	 * 保存到本地
	 */
	public void createContactInsert() {
		// The name is the displayed "name(ouName)" text, so the saved contact carries the unit in
		// its name.
		String contactName = ((TextView) findViewById(R.id.txt_contact_name))
				.getText().toString();
		String mobilePhone = ((TextView) findViewById(R.id.txt_mobile))
				.getText().toString();
		String email = ((TextView) findViewById(R.id.txt_email)).getText()
				.toString();

		try {
			ContentResolver cr = getContentResolver();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			// Operation 0 creates an empty raw contact. Each following data row uses
			// withValueBackReference("raw_contact_id", 0) to take the id that operation 0
			// produces, so this insert must stay first in the list.
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(
							Uri.parse("content://com.android.contacts/raw_contacts"))
					.withValue("_id", null);
			operations.add(builder.build());

			// In ContactsContract, data2 of a name row is the given-name column.
			builder = ContentProviderOperation
					.newInsert(
							Uri.parse("content://com.android.contacts/data"))
					.withValueBackReference("raw_contact_id", 0)
					.withValue("data2", contactName)
					.withValue("mimetype",
							"vnd.android.cursor.item/name");
			operations.add(builder.build());

			// For phone rows, data2 value 2 is the mobile type in ContactsContract. A blank mobile
			// still adds a row with an empty number.
			builder = ContentProviderOperation
					.newInsert(
							Uri.parse("content://com.android.contacts/data"))
					.withValueBackReference("raw_contact_id", 0)
					.withValue("data1", mobilePhone)
					.withValue("data2", "2")
					.withValue("mimetype",
					"vnd.android.cursor.item/phone_v2");
			operations.add(builder.build());

			// For email rows, data2 value 2 is the work type in ContactsContract; a blank email is
			// still inserted.
			builder = ContentProviderOperation
					.newInsert(
							Uri.parse("content://com.android.contacts/data"))
					.withValueBackReference("raw_contact_id", 0)
					.withValue("data1", email)
					.withValue("data2", "2")
					.withValue("mimetype",
							"vnd.android.cursor.item/email_v2");
			operations.add(builder.build());

			cr.applyBatch("com.android.contacts", operations);
			Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
		}

	}
}
