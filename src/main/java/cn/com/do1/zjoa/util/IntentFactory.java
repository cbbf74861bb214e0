/*
 * Builds intents for dialing a number and for opening the mail composer. Recipients are not put in
 * the intent but passed to MailUtil's static methods, which createSendMail clears first, so they
 * reflect only the latest call.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.do1.zjoa.activity.mail.MailSenderActivity;
import cn.com.do1.zjoa.activity.mail.util.MailUtil;

import java.util.HashMap;

public class IntentFactory {

	public static Intent createIntentForCall(String phoneNumber) {
		// Opens the dialer with the number filled in; ACTION_DIAL does not place the call.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"	+ phoneNumber));
	}

	public static Intent createSendMail( Context context, String subject,	String receiver, String receiverName, String cc, String ccName, String replyId, String forwordId, HashMap<String, Object> mapForward) {
		Intent intent = new Intent(context, MailSenderActivity.class);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("email_subject", subject);
		MailUtil.clear();
		// A null or empty receiver or cc is skipped, and each group's type is set before its
		// address is added.
		if (!TextUtils.isEmpty(receiver)) {
			MailUtil.setReciverType();
			MailUtil.addReciver(receiver, receiverName);
		}
		if (!TextUtils.isEmpty(cc)) {
			MailUtil.setCcType();
			MailUtil.addReciver(cc, ccName);
		}
		intent.putExtra("replyId", replyId);
		intent.putExtra("forwardId", forwordId);
		intent.putExtra("sendMap", map);
		intent.putExtra("attachMap", mapForward);
		return intent;
	}

	public static Intent createSendReplyMail(Context context, String subject, String receiver, String receiverName, String emailId, HashMap<String, Object> mapForward) {
		// Prefixes "re:" and passes emailId as replyId with an empty forwardId; the forward
		// variant does the reverse with "fw:".
		return createSendMail(context, "re:" + subject, receiver, receiverName, "", "", emailId, "", mapForward);
	}

	public static Intent createSendForwardMail(Context context, String subject, String receiver, String receiverName, String emailId, HashMap<String, Object> mapForward) {
		return createSendMail(context, "fw:" + subject, receiver, receiverName, "", "", "", emailId, mapForward);
		
	}

	public static Intent createSendMail(Context context, String subject, String receiver, String receiverName) {
		// Passes null cc and attachment map, with empty reply and forward ids.
		return createSendMail(context, subject, receiver, receiverName, null,	null, "", "", null);
	}

}
