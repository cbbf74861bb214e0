/*
 * Holds mail totals and unread totals for the inbox, sent, draft and deleted folders as plain
 * ints, read and written through paired accessors. Nothing is derived or checked, and every count
 * stays 0 until its setter is called. It implements Serializable, so a whole instance can be
 * written out and read back with Java serialization.
 */
package com.zj.model.mail;

import java.io.Serializable;

public class MailCountModel implements Serializable {
    /**
     * A fixed serialization id; if it changes, instances serialized earlier can no longer be
     * deserialized.
     */
    private static final long serialVersionUID = -4412905074013566805L;

    private int ReMailCount;// 收件箱邮件总数；
    private int UnreadReMailCount; // 收件箱未读邮件总数；
    private int SendMailCount;// 已发箱邮件总数；
    private int UnreadSendMailCount; // 已发箱未读邮件总数；
    private int DraftMailCount; // 草稿箱邮件总数；
    private int UnreadDraftMailCount; // 草稿箱未读邮件总数；
    private int DelMailCount; // 废纸篓邮件总数；
    /**
     * The unread count for the deleted-items folder, paired with DelMailCount.
     */
    private int UnreadDelMailCount;


    public int getReMailCount() {
        return ReMailCount;
    }

    /**
     * Each setter stores its value as given, so negative or inconsistent counts are accepted
     * unchanged.
     */
    public void setReMailCount(int reMailCount) {
        ReMailCount = reMailCount;
    }

    public int getUnreadReMailCount() {
        return UnreadReMailCount;
    }

    public void setUnreadReMailCount(int unreadReMailCount) {
        UnreadReMailCount = unreadReMailCount;
    }

    public int getSendMailCount() {
        return SendMailCount;
    }

    public void setSendMailCount(int sendMailCount) {
        SendMailCount = sendMailCount;
    }

    public int getUnreadSendMailCount() {
        return UnreadSendMailCount;
    }

    public void setUnreadSendMailCount(int unreadSendMailCount) {
        UnreadSendMailCount = unreadSendMailCount;
    }

    public int getDraftMailCount() {
        return DraftMailCount;
    }

    public void setDraftMailCount(int draftMailCount) {
        DraftMailCount = draftMailCount;
    }

    public int getUnreadDraftMailCount() {
        return UnreadDraftMailCount;
    }

    public void setUnreadDraftMailCount(int unreadDraftMailCount) {
        UnreadDraftMailCount = unreadDraftMailCount;
    }

    public int getDelMailCount() {
        return DelMailCount;
    }

    public void setDelMailCount(int delMailCount) {
        DelMailCount = delMailCount;
    }

    public int getUnreadDelMailCount() {
        return UnreadDelMailCount;
    }

    public void setUnreadDelMailCount(int unreadDelMailCount) {
        UnreadDelMailCount = unreadDelMailCount;
    }
}
