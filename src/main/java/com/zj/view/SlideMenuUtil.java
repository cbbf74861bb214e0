/*
 * Holds the item names that serve as menu tags. SlideMenuLayout and MailSlideMenuLayout choose a
 * count by checking whether an item starts with one of these names, so the order of those checks
 * matters.
 */
package com.zj.view;

/**
 * 滑动菜单的条目名称。名称即菜单的tag，调用方用startsWith区分，所以任一名称都不是另一名称的前缀。
 */
public class SlideMenuUtil {
	// 公文
	public static final String ITEM_DAI_BAN = "待办";
	public static final String ITEM_DAI_YUE = "待阅";
	public static final String ITEM_DAI_QIAN = "待签";
	public static final String ITEM_YI_BAN = "已办";
	public static final String ITEM_YI_YUE = "已阅";
	public static final String ITEM_GUAI_ZHU = "已关注";
	public static final String ITEM_CHUANG_JIAN = "已创建";

	// 邮件
	public static final String EMAIL_INBOX = "收件箱";
	public static final String EMAIL_TRASH = "草稿箱";
	public static final String EMAIL_SEND = "已发送";
	public static final String EMAIL_DEL = "已删除";

	// 云公文交换
	public static final String CLOUD_DAI_QIAN = "待签收";
	public static final String CLOUD_YI_QIAN = "已签收";
	public static final String CLOUD_JU_QIAN = "已拒签";
	public static final String CLOUD_YI_FASONG = "已发送";
	public static final String CLOUD_JIAO_BAN = "交办";
	public static final String CLOUD_TONG = "会议通知";
}
