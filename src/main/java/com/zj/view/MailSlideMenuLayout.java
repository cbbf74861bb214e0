/*
 * Builds the mail folder menu page. It computes one count per item from MailCountModel and passes
 * the items and counts to the inherited createLayout, which owns the views, selection and clicks.
 */
package com.zj.view;

import android.app.Activity;
import android.view.View;

import com.zj.model.mail.MailCountModel;

/**
 * 邮件文件夹的滑动菜单：与SlideMenuLayout相同，数量取自MailCountModel（收件箱为未读数）。
 */
public class MailSlideMenuLayout extends SlideMenuLayout {

	public interface OnSlideMenuClickListener extends SlideMenuLayout.OnSlideMenuClickListener {
	}

	public MailSlideMenuLayout(Activity activity, OnSlideMenuClickListener listener) {
		super(activity, listener);
	}

	/**
	 * counts lines up with items by index; a null mailCount gives all zeros, so every item shows
	 * without a number.
	 */
	public View getSlideMenuLinerLayout(String[] items, int screenWidth, MailCountModel mailCount) {
		int[] counts = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			counts[i] = mailCount == null ? 0 : count(items[i], mailCount);
		}
		return createLayout(items, counts, screenWidth);
	}

	private static int count(String item, MailCountModel mailCount) {
		// Items are matched by prefix in this order and the first match wins; an item that matches
		// none gets 0.
		if (item.startsWith(SlideMenuUtil.EMAIL_INBOX)) {
			return mailCount.getUnreadReMailCount();
		} else if (item.startsWith(SlideMenuUtil.EMAIL_TRASH)) {
			return mailCount.getDraftMailCount();
		} else if (item.startsWith(SlideMenuUtil.EMAIL_SEND)) {
			return mailCount.getSendMailCount();
		} else if (item.startsWith(SlideMenuUtil.EMAIL_DEL)) {
			return mailCount.getDelMailCount();
		}
		return 0;
	}
}
