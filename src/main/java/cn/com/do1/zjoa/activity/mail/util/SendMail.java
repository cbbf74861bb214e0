/*
 * Static, process-wide recipient store for composing mail, with separate lists of recipient maps
 * for main, copy and blind-copy recipients. The static type field selects which list addMail,
 * getMailCount, getMailList, delMail and both isInMailList methods act on, so callers set type
 * before each group of calls. Recipients are identified by the value under the ID key, and addMail
 * uses that value to refuse duplicates within the selected list.
 */
package cn.com.do1.zjoa.activity.mail.util;

import cn.com.do1.common.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendMail {
    public SendMail(){

    }
    public static boolean needFlesh = false;

    /**
     * Map keys used in recipient maps; ID is the identity key compared by the lookup and delete
     * methods.
     */
    public static final String NAME = "contact_name";
    public static final String NUMBER = "mobile";
    public static final String EMAIL = "email";
    public static final String ID = "id";

    // 保存收件人、抄送人、密送人类型的常量值  
    
    public static int MAIL_TO_TYPE = 1;  
    /**
     * Values for type. Any value other than MAIL_COPY_TYPE or MAIL_SECRET_TYPE, including
     * MAIL_TO_TYPE, falls to the main recipient list in every method below.
     */
    public static int MAIL_COPY_TYPE = 2;  
    public static int MAIL_SECRET_TYPE = 3; 

    public static int type = MAIL_TO_TYPE;  
    /**
     * Key whose value, when its text is "1", makes isInMailList(String) report 2 rather than 1.
     */
    public static String IN_MAIL = "inMail";

    // 发送的参数信息
    public static List<Map<String, Object>> mailToList = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> mailCcList = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> mailBccList = new ArrayList<Map<String, Object>>();

    /**
     * Null maps and maps whose ID is already in the selected list are ignored. The map must hold a
     * non-null ID value, since isInMailList(Map) calls equals on it.
     */
    public static void addMail(Map<String, Object> map) {
        if(map == null )
            return;
        else if (isInMailList(map))
            return ;

        if (type  == MAIL_COPY_TYPE) {
            mailCcList.add(map);
        } else if (type  == MAIL_SECRET_TYPE) {
            mailBccList.add(map);
        } else {
            mailToList.add(map);
        }
        Log.e("size:" + mailToList.size());
    }

    public static int getMailCount() {
        int mailCount = 0;
        if (type  == MAIL_COPY_TYPE) {
            mailCount = mailCcList.size();
        } else if (type  == MAIL_SECRET_TYPE) {
            mailCount = mailBccList.size();
        } else {
            mailCount = mailToList.size();  
        } 
        return mailCount;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the shared recipient
     * state.
     */
    public static List<Map<String, Object>> getMailList() {
        List<Map<String, Object>> mailList =  null;
        if (type  == MAIL_COPY_TYPE) {
            mailList = mailCcList;
        } else if (type  == MAIL_SECRET_TYPE) {
            mailList = mailBccList;  
        } else {
            mailList = mailToList;  
        }
        return mailList;
    }

    /**
     * Removes only the first entry whose ID equals mailId by equals, so a String id does not match
     * an Integer stored under ID; mailId must not be null.
     */
    public static void delMail(String mailId) {
        int pos = -1;
        if (type  == MAIL_COPY_TYPE) {
            for (int i = 0; i < mailCcList.size(); i++) {
                if (mailId.equals(mailCcList.get(i).get(ID))) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0)
                mailCcList.remove(pos);
        } else if (type  == MAIL_SECRET_TYPE) {
            for (int i = 0; i < mailBccList.size(); i++) {
                if (mailId.equals(mailBccList.get(i).get(ID))) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0)
                mailBccList.remove(pos);
        }else {
            for (int i = 0; i < mailToList.size(); i++) {
                if (mailId.equals(mailToList.get(i).get(ID))) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0)
                mailToList.remove(pos);
        }
    }

    public static boolean isInMailList(Map<String, Object> map) {
        boolean isIn = false;
        if (type  == MAIL_COPY_TYPE) {
            for (Map<String, Object> mapCc : mailCcList) {
                if (map.get(ID).equals(mapCc.get(ID))) {
                    isIn = true;
                    break;
                }
            }
        } else if (type  == MAIL_SECRET_TYPE) {
            for (Map<String, Object> mapBcc : mailBccList) {
                if (map.get(ID).equals(mapBcc.get(ID))) {
                    isIn = true;
                    break;
                }
            }
        } else {
            for (Map<String, Object> mapTo : mailToList) {
                if (map.get(ID).equals(mapTo.get(ID))) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }

    /**
     * 
     * 函数功能： 判断收件人是否在列表中
     * @param id
     * @return 0：不在列表中；2：在列表中且inMail为"1"；1：在列表中，其他情况
     *
     */
    public static int isInMailList(String id) {
        int result = 0;
        if (type  == MAIL_COPY_TYPE) {
            for (Map<String, Object> mapCc : mailCcList) {
                // Both sides compare as text, so a stored Integer 5 matches id "5", and a missing
                // ID becomes "null".
                if (id.equals(mapCc.get(ID)+"")) {
                    if("1".equals(mapCc.get(IN_MAIL)+"")){
                        result = 2;
                    }else{
                        result = 1;
                    }
                    break;
                }
            }
        } else if (type  == MAIL_SECRET_TYPE) {
            for (Map<String, Object> mapBcc : mailBccList) {
                if (id.equals(mapBcc.get(ID)+"")) {
                    if("1".equals(mapBcc.get(IN_MAIL)+"")){
                        result = 2;
                    }else{
                        result = 1;
                    }
                    break;
                }
            }
        } else {
            for (Map<String, Object> mapTo : mailToList) {
                if (id.equals(mapTo.get(ID)+"")) {
                    if("1".equals(mapTo.get(IN_MAIL)+"")){
                        result = 2;
                    }else{
                        result = 1;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Empties all three lists but leaves type and needFlesh unchanged.
     */
    public static void clear() {
        mailToList.clear();
        mailCcList.clear();
        mailBccList.clear();
    }

}
