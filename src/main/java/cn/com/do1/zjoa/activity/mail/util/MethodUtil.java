/*
 * Holds the backend request method names and maps each request name to the name of its result
 * element.
 */
package cn.com.do1.zjoa.activity.mail.util;

/**
 * 
 * 类说明 ： 邮件方法名
 *
 */
public class MethodUtil {
    

    /**
     * 获取后台接口的方法名
     */
    public static String GetMailInbox = "GetMailInbox";//请求方法
    public static String GetMailInboxResult = "GetMailInboxResult";//返回
    public static String GetMailSent = "GetMailSent";//请求方法
    public static String MailSendResult = "GetMailSentResult";//返回
    public static String GetMailDeleted = "GetMailDeleted";//请求方法
    public static String GetMailDeletedResult = "GetMailDeletedResult";//返回
    public static String GetMailDraft = "GetMailDraft";//请求方法
    public static String GetMailDraftResult = "GetMailDraftResult";//返回
    public static String MailSearch = "MailSearchOnlySubject";//请求方法
    public static String MailSearchResult = "MailSearchOnlySubjectResult";//返回

    /**
     * Compares the request against each name in turn, e.g. "GetMailSent" returns
     * "GetMailSentResult"; an unknown or null request returns an empty string. The fields are
     * public and non-final, so reassigning one changes what this mapping matches and returns.
     */
    public static String getResultName(String requestName){
        if (GetMailInbox.equals(requestName)){//请求方法
            return GetMailInboxResult;
        }else if (GetMailSent.equals(requestName)){
            return MailSendResult;
        }else if (GetMailDeleted.equals(requestName)){
            return GetMailDeletedResult;
        }else if (GetMailDraft.equals(requestName)){
            return GetMailDraftResult;
        }else if (MailSearch.equals(requestName)){
            return MailSearchResult;
        }
        return "";
    }
}
