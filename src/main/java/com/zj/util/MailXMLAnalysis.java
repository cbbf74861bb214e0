/*
 * Turns ksoap2 responses from the mail service into model objects. Every public parser goes
 * through result, which unwraps the named result node from the response body and yields null
 * unless IsSuccess is true. text and number then read child elements leniently, and attachList
 * builds attachment lists both inside full mail records and for the separate attachment-list call.
 * Missing or malformed nodes never throw: the list parsers return an empty list and the count
 * parser returns null.
 */
package com.zj.util;

import com.zj.model.mail.MailAttachModel;
import com.zj.model.mail.MailCountModel;
import com.zj.model.mail.MailModel;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 邮件WS返回结果解析：&lt;方法名Response&gt;&lt;方法名Result&gt;{IsSuccess, Message, ...}
 */
public class MailXMLAnalysis {

    /**
     * 解析邮件列表：Result/ListModel/MailModel*
     */
    public static List<MailModel> analysisMailModel(String resultName, SoapSerializationEnvelope envelope) {
        // Starts empty, so a failed or incomplete reply yields an empty list rather than null.
        List<MailModel> list = new ArrayList<MailModel>();
        SoapObject result = result(envelope, resultName);
        // resultName is the caller's result element name, so one parser serves each mail-list
        // call; a ListModel that is not an object, such as an empty value, is treated as no mails.
        if (result == null || !result.hasProperty("ListModel") || !(result.getProperty("ListModel") instanceof SoapObject)) {
            return list;
        }
        SoapObject listModel = (SoapObject) result.getProperty("ListModel");
        for (int i = 0; i < listModel.getPropertyCount(); i++) {
            // Children that are not objects are skipped rather than failing the whole list.
            if (!(listModel.getProperty(i) instanceof SoapObject)) {
                continue;
            }
            SoapObject so = (SoapObject) listModel.getProperty(i);
            MailModel mm = new MailModel();
            // Every field is copied as text, including sizes, times and flags; missing elements
            // become empty strings.
            mm.setMailID(text(so, "MailID"));
            mm.setSubject(text(so, "Subject"));
            mm.setSender(text(so, "Sender"));
            mm.setSenderName(text(so, "SenderName"));
            mm.setMailTo(text(so, "MailTo"));
            mm.setMailCc(text(so, "MailCc"));
            mm.setMailBcc(text(so, "MailBcc"));
            mm.setMailToName(text(so, "MailToName"));
            mm.setMailCcName(text(so, "MailCcName"));
            mm.setMailBccName(text(so, "MailBccName"));
            mm.setContent(text(so, "Content"));
            mm.setMailSize(text(so, "MailSize"));
            mm.setSendTime(text(so, "SendTime"));
            mm.setRecTime(text(so, "RecTime"));
            mm.setDelayedTime(text(so, "DelayedTime"));
            mm.setGroupAsSingle(text(so, "GroupAsSingle"));
            mm.setReceiptMail(text(so, "ReceiptMail"));
            mm.setReceiptSms(text(so, "ReceiptSms"));
            mm.setSendType(text(so, "SendType"));
            mm.setCreateTime(text(so, "CreateTime"));
            mm.setModifyTime(text(so, "ModifyTime"));
            mm.setTaskStatus(text(so, "TaskStatus"));
            mm.setReadStatus(text(so, "ReadStatus"));
            mm.setAttached(text(so, "Attached"));
            mm.setStarred(text(so, "Starred"));
            mm.setImportant(text(so, "Important"));
            mm.setSticky(text(so, "Sticky"));
            mm.setMailStatus(text(so, "MailStatus"));
            mm.setDeleteTime(text(so, "DeleteTime"));
            mm.setEraseTime(text(so, "EraseTime"));
            // 附件列表：没有附件时为空列表
            mm.setAttachList(attachList(so.hasProperty("AttachList") ? so.getProperty("AttachList") : null));
            list.add(mm);
        }
        return list;
    }

    /**
     * 解析附件列表：GetMailAttachListResult/ListModel/MailAttachModel*
     */
    public static List<MailAttachModel> analysisMailAttachModel(SoapSerializationEnvelope envelope) {
        SoapObject result = result(envelope, "GetMailAttachListResult");
        // Unlike analysisMailModel, the type check on ListModel is left to attachList, which
        // returns an empty list for values that are not objects.
        if (result == null || !result.hasProperty("ListModel")) {
            return new ArrayList<MailAttachModel>();
        }
        return attachList(result.getProperty("ListModel"));
    }

    /**
     * 解析邮件数量：GetMailCountResult{ReMailCount, UnreadReMailCount, ...}
     */
    public static MailCountModel analysisMailCountModel(SoapSerializationEnvelope envelope) {
        SoapObject result = result(envelope, "GetMailCountResult");
        // null here means the call failed or the reply was unusable; a zero count instead means
        // that element was missing or not a number.
        if (result == null) {
            return null;
        }
        MailCountModel model = new MailCountModel();
        model.setReMailCount(number(result, "ReMailCount"));
        model.setUnreadReMailCount(number(result, "UnreadReMailCount"));
        model.setSendMailCount(number(result, "SendMailCount"));
        model.setUnreadSendMailCount(number(result, "UnreadSendMailCount"));
        model.setDraftMailCount(number(result, "DraftMailCount"));
        model.setUnreadDraftMailCount(number(result, "UnreadDraftMailCount"));
        model.setDelMailCount(number(result, "DelMailCount"));
        model.setUnreadDelMailCount(number(result, "UnreadDelMailCount"));
        return model;
    }

    /** 取出IsSuccess为true的结果节点，否则返回null */
    private static SoapObject result(SoapSerializationEnvelope envelope, String resultName) {
        // bodyIn holds a fault or nothing when the call did not return a normal response, and the
        // type check keeps those cases out.
        if (!(envelope.bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) envelope.bodyIn;
        if (!response.hasProperty(resultName) || !(response.getProperty(resultName) instanceof SoapObject)) {
            return null;
        }
        SoapObject result = (SoapObject) response.getProperty(resultName);
        // Compared ignoring case, so True and TRUE also pass; a missing IsSuccess reads as "" and
        // fails.
        if (!"true".equalsIgnoreCase(text(result, "IsSuccess"))) {
            return null;
        }
        return result;
    }

    private static List<MailAttachModel> attachList(Object listModel) {
        List<MailAttachModel> list = new ArrayList<MailAttachModel>();
        // Takes Object so callers can pass a raw property, null included, without checking its
        // type first.
        if (!(listModel instanceof SoapObject)) {
            return list;
        }
        SoapObject so = (SoapObject) listModel;
        for (int i = 0; i < so.getPropertyCount(); i++) {
            if (!(so.getProperty(i) instanceof SoapObject)) {
                continue;
            }
            SoapObject item = (SoapObject) so.getProperty(i);
            MailAttachModel attach = new MailAttachModel();
            attach.setAttachID(text(item, "AttachID"));
            attach.setFileName(text(item, "FileName"));
            attach.setFileType(text(item, "FileType"));
            attach.setBase64Binary(text(item, "Base64Binary"));
            list.add(attach);
        }
        return list;
    }

    /** 节点文本；缺少的或空的节点(anyType{})为"" */
    private static String text(SoapObject so, String name) {
        if (!so.hasProperty(name)) {
            return "";
        }
        Object value = so.getProperty(name);
        // An absent value becomes empty. An element with no content prints in ksoap2 as anyType{},
        // which is mapped to empty as well.
        String text = value == null ? "" : value.toString();
        return "anyType{}".equals(text) ? "" : text;
    }

    private static int number(SoapObject so, String name) {
        try {
            // Trimmed before parsing, so " 5 " gives 5; empty, missing or non-numeric values, and
            // values beyond int range, give 0.
            return Integer.parseInt(text(so, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
