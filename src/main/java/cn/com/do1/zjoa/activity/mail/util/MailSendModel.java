/*
 * Mail-send request object for ksoap2 serialization. Its three property methods expose twelve
 * fields through a fixed index from 0 to 11, each with its own property name. getPropertyInfo
 * names and types each index, getProperty reads it and setProperty writes it, so the three switch
 * statements and getPropertyCount must agree on the same order. The index order differs from the
 * field order: the two attachment flags sit at indices 2 and 3. The plain getters and setters
 * reach the same fields directly.
 */
package cn.com.do1.zjoa.activity.mail.util;

import com.zj.model.mail.BaseObject;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

/**
 * 
 * 类说明 ：邮件发送模型
 *Mail struct
 */
public class MailSendModel extends BaseObject {
    private String ReplyMailID;//回复原邮件的ID
    private String ForwardMailID;//转发原邮件的ID      
    private String Subject;//主题
    private String Sender;//发送人
    private String MailTo;//收件人
    private String MailCc;//抄送
    private String MailBcc;//密送人
    private String Content;//内容
    private int MailSize;//长度 
    private int SendType;//发送方式
    private int ReplyWithAttach;
    private int ForwartWithAttach;


    /**
     * Int fields are returned autoboxed as Integer; an index outside 0 to 11 matches no case and
     * returns null.
     */
    @Override
    public Object getProperty(int index) {
        Object ret=null;
        switch(index){
        case 0: ret = ReplyMailID;break;
        case 1: ret = ForwardMailID;break;
        case 2: ret = ReplyWithAttach;break;
        case 3: ret = ForwartWithAttach;break;
        case 4: ret = Subject;break;
        case 5: ret = Sender;break;
        case 6: ret = MailTo;break;
        case 7: ret = MailCc;break;
        case 8: ret = MailBcc;break;
        case 9: ret = Content;break;
        case 10: ret = MailSize;break;
        case 11: ret = SendType;break;
        }
        return ret;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases handled in the three switches; adding a field means
        // raising this count and adding a case to each switch.
        return 12;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo property) {
        // The namespace is set before the switch, so an out-of-range index still gets it while
        // type and name stay untouched.
        property.namespace="http://tempuri.org/";
        switch(index){
        case 0:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "ReplyMailID";
            break;
        case 1:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "ForwardMailID";
            break;
        // Declared with string type; getProperty supplies these two as boxed Integer values, and
        // setProperty parses them from text.
        case 2:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "ReplyWithAttach";
            break;
        case 3:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "ForwartWithAttach";
            break;
        case 4:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "Subject";
            break;
        case 5:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "Sender";
            break;
        case 6:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "MailTo";
            break;
        case 7:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "MailCc";
            break;
        case 8:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "MailBcc";
            break;
        case 9:
            property.type = PropertyInfo.STRING_CLASS;
            property.name = "Content";
            break;
        case 10:
            // MailSize is declared with the generic object type, while SendType at index 11 is
            // declared with the integer type.
            property.type = PropertyInfo.OBJECT_CLASS;
            property.name = "MailSize";
            break;
        case 11:
            property.type = PropertyInfo.INTEGER_CLASS;
            property.name = "SendType";
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // Every case calls value.toString(), so a null value throws NullPointerException; an
        // unknown index is ignored.
        switch(index){
        case 0:
            this.ReplyMailID = value.toString();
            break;
        case 1:
            this.ForwardMailID = value.toString();
            break;
        case 2:
            // Numeric fields are parsed from the value's text, e.g. "1" becomes 1. Text that is
            // not a whole number throws NumberFormatException and leaves the field unchanged.
            this.ReplyWithAttach = Integer.parseInt(value.toString());
            break;
        case 3:
            this.ForwartWithAttach = Integer.parseInt(value.toString());
            break;
        case 4:
            this.Subject = value.toString();
            break;
        case 5:
            this.Sender = value.toString();
            break;
        case 6:
            this.MailTo = value.toString();
            break;
        case 7:
            this.MailCc = value.toString();
            break;
        case 8:
            this.MailBcc = value.toString();
            break;
        case 9:
            this.Content = value.toString();
            break;
        case 10:
            MailSize=Integer.parseInt(value.toString());
            break;
        case 11:
            SendType=Integer.parseInt(value.toString());
            break;
        }
    }

    public String getReplyMailID() {
        return ReplyMailID;
    }

    public void setReplyMailID(String replyMailID) {
        ReplyMailID = replyMailID;
    }

    public String getForwardMailID() {
        return ForwardMailID;
    }

    public void setForwardMailID(String forwardMailID) {
        ForwardMailID = forwardMailID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getMailTo() {
        return MailTo;
    }

    public void setMailTo(String mailTo) {
        MailTo = mailTo;
    }

    public String getMailCc() {
        return MailCc;
    }

    public void setMailCc(String mailCc) {
        MailCc = mailCc;
    }

    public String getMailBcc() {
        return MailBcc;
    }

    public void setMailBcc(String mailBcc) {
        MailBcc = mailBcc;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getMailSize() {
        return MailSize;
    }

    public void setMailSize(int mailSize) {
        MailSize = mailSize;
    }

    public int getSendType() {
        return SendType;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }

    public int getReplyWithAttach() {
        return ReplyWithAttach;
    }

    public void setReplyWithAttach(int replyWithAttach) {
        ReplyWithAttach = replyWithAttach;
    }

    public int getForwartWithAttach() {
        return ForwartWithAttach;
    }

    public void setForwartWithAttach(int forwartWithAttach) {
        ForwartWithAttach = forwartWithAttach;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

}
