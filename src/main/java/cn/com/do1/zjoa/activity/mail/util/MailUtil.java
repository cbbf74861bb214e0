/*
 * Static, process-wide store for the recipient picker, keeping display names and account names in
 * parallel lists for main recipients and for copy recipients. A type switch set by setReciverType
 * or setCcType decides which pair addReciver, removeReciver and containsReciver act on, so callers
 * pick the type before adding or removing. The ...ToString methods join a list into
 * comma-and-newline text. getMailPersonList turns a JSON array string into a list of maps. All of
 * this state is static, so it persists across screens until clear is called.
 */
package cn.com.do1.zjoa.activity.mail.util;

import android.text.TextUtils;

import cn.com.do1.common.util.JsonUtil;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 邮件工具类，
 *<p>
 * Title: MailUtil.java
 *
 */
public class MailUtil {
    /**
     * 选择收件人，种类：抄送、收件人
     */
    private static List<String> reciverList = new ArrayList<String>();
    /**
     * Account names parallel to reciverList: each add puts the display name and the account name
     * into the matching pair at the same time.
     */
    private static List<String> reciverAccountList = new ArrayList<String>();
    private static List<String> ccList = new ArrayList<String>();
    private static List<String> ccAccountList = new ArrayList<String>();
    
    /**
     * Selector values for type; any value other than TYPE_RECIVER routes operations to the copy
     * lists.
     */
    private static final int TYPE_RECIVER = 0;
    private static final int TYPE_CC = 1;
    private static int type = TYPE_RECIVER;

    /**
     * Set to true by both type setters and otherwise changed only through setMode; clear leaves it
     * as it is.
     */
    private static boolean selectedMode = false;
    
    /**
     * Both lists of the chosen pair grow together, and duplicates are not checked, so adding the
     * same name twice stores it twice. The current state is then printed to standard output.
     */
    public static void addReciver(String reciverCn, String reciverEn) {
        if(type == TYPE_RECIVER){
            reciverList.add(reciverCn);
            reciverAccountList.add(reciverEn);
        } else {
            ccList.add(reciverCn);
            ccAccountList.add(reciverEn);
        }
        print();
    }
    
    
    /**
     * List.remove(Object) drops only the first equal element of each list, and nothing if it is
     * absent. The two lists are searched separately, one by display name and one by account name.
     */
    public static void removeReciver(String reciverCn, String reciverEn) {
        if(type == TYPE_RECIVER){
            reciverList.remove(reciverCn);
            reciverAccountList.remove(reciverEn);
        } else {
            ccList.remove(reciverCn);
            ccAccountList.remove(reciverEn);
        }
        print();
       
    }
    
    /**
     * Checks display names only, within the list pair selected by type.
     */
    public static boolean containsReciver(String reciverCn) {
        if(type == TYPE_RECIVER){
            return reciverList.contains(reciverCn);
        } else {
            return ccList.contains(reciverCn);
        }
    }
    
    

    /**
     * Empty or null entries are skipped, but the separator depends on position rather than on what
     * follows. For example, [a, "", b] gives "a,\nb", while [a, ""] gives "a,\n" because the
     * separator after a is added before the empty last entry is seen. A null list yields an empty
     * string.
     */
    private static String listToString(List<String> dataList){
        if(dataList != null){
            StringBuilder sb = new StringBuilder();
            int len = dataList.size();
            String reciver;
            for(int i=0;i<len;i++){
                reciver = dataList.get(i);
                if(!TextUtils.isEmpty(reciver)){
                    sb.append(reciver);
                    if(i!=len-1){
                        sb.append(",").append("\n");
                    }
                }

            }
            return sb.toString();
        } 
        return "";
    }

    public static String reciverToString(){
        return listToString(reciverList);
    }
    public static String reciverAccountToString(){
        return listToString(reciverAccountList);
    }
    
    public static String ccToString(){
        return listToString(ccList);
    }
    public static String ccAccountToString(){
        return listToString(ccAccountList);
    }
    
    public static boolean getMode(){
    	return selectedMode;
    }
    
    public static void setMode(boolean isMode){
    	selectedMode = isMode;
    }
    
    /**
     * Switching type also turns the selection mode on; switching back through setReciverType keeps
     * it on.
     */
    public static void setCcType(){
        type = TYPE_CC;
        setMode(true);
    }
    
    public static void setReciverType(){
        type = TYPE_RECIVER;
        setMode(true);
    }
    /**
     * Empties all four lists and returns type to TYPE_RECIVER, but selectedMode keeps its current
     * value.
     */
    public static void clear(){
        reciverList.clear();
        reciverAccountList.clear();
        ccList.clear();
        ccAccountList.clear();
        type = TYPE_RECIVER;
    }
    
    /**
     * Debug dump of all four joined lists to standard output, called after every add and remove.
     */
    public static void print(){
        System.out.println("++++++++++++++++++++++++++");
        System.out.println("reciverToString:"+reciverToString());
        System.out.println("reciverAccountToString:"+reciverAccountToString());
        System.out.println("ccToString:"+ccToString());
        System.out.println("ccAccountToString:"+ccAccountToString());
    }
    
   
    //这个例子发送邮件 拷贝人、明送人的格式
    public static String sourXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><GetMailInboxResponse xmlns=\"http://tempuri.org/\"><GetMailInboxResult><IsSuccess>true</IsSuccess><Message>获取数据成功</Message><ListModel><MailModel><MailID>314220E0-0897-4484-AD0D-227214C62C7C</MailID><Subject>增加抄送，密送人与正文内容。</Subject><Sender>admin@mail.example</Sender><MailFrom>系统管理员</MailFrom><MailTo>[{\"userid\":\"43FE6476-CD7B-493B-8044-C7E3149D0876\",\"username\":\"系统管理员\",\"email\":\"admin@mail.example\",\"clientid\":\"F847EA08-B98C-47CB-8518-12A833C89430\"}]</MailTo><MailCc>[{\"userid\":\"2B5808E6-B71D-41A8-9B4D-7FA694632CB0\",\"username\":\"用户甲\",\"email\":\"user1@mail.example\",\"clientid\":\"F847EA08-B98C-47CB-8518-12A833C89430\"},{\"userid\":\"5627FACC-9B40-4235-9B20-EF1BAFEE8651\",\"username\":\"用户乙\",\"email\":\"user2@mail.example\",\"clientid\":\"F847EA08-B98C-47CB-8518-12A833C89430\"}]</MailCc><MailBcc>[{\"userid\":\"7C4E2214-C36C-447C-B1DF-F325628951CD\",\"username\":\"用户丙\",\"email\":\"user3@mail.example\",\"clientid\":\"F847EA08-B98C-47CB-8518-12A833C89430\"},{\"userid\":\"6B4BA141-F373-4485-85E2-619845239210\",\"username\":\"用户丁\",\"email\":\"user4@mail.example\",\"clientid\":\"F847EA08-B98C-47CB-8518-12A833C89430\"}]</MailBcc><Content /><MailSize>0</MailSize><SendTime>2014-01-16T17:02:46.153</SendTime><RecTime>2014-01-16T17:02:46.153</RecTime><DelayedTime>0001-01-01T00:00:00</DelayedTime><GroupAsSingle>0</GroupAsSingle><ReceiptMail>0</ReceiptMail><ReceiptSms>0</ReceiptSms><SendType>1</SendType><CreateTime>2014-01-16T17:02:46.153</CreateTime><ModifyTime>2014-01-16T17:02:46.153</ModifyTime><TaskStatus>0</TaskStatus><ReadStatus>1</ReadStatus><Attached>0</Attached><Starred>1</Starred><Important>0</Important><Sticky>0</Sticky><MailStatus>1</MailStatus><DeleteTime>0001-01-01T00:00:00</DeleteTime><EraseTime>0001-01-01T00:00:00</EraseTime></MailModel><MailModel><MailID>AFCD67D7-9C9A-407E-89A2-D2D11B44EA3A</MailID><Subject>测试多个收件人</Subject><Sender>admin@mail.example</Sender><MailFrom>系统管理员</MailFrom><MailTo>[{\"userid\":\"43FE6476-CD7B-493B-8044-C7E3149D0876\",\"username\":\"系统管理员\",\"email\":\"admin@test.example\",\"clientid\":\"40280d31419ccbfb01419ccd01cc02e7\"},{\"userid\":\"5627FACC-9B40-4235-9B20-EF1BAFEE8651\",\"username\":\"用户乙\",\"email\":\"user2@mail.example\",\"clientid\":\"F847EA08-B98C-47CB-8518-12A833C89430\"},{\"userid\":\"2B5808E6-B71D-41A8-9B4D-7FA694632CB0\",\"username\":\"用户甲\",\"email\":\"user1@mail.example\",\"clientid\":\"F847EA08-B98C-47CB-8518-12A833C89430\"}]</MailTo><MailCc /><MailBcc /><Content /><MailSize>0</MailSize><SendTime>2014-01-16T15:24:51.343</SendTime><RecTime>2014-01-16T15:24:51.343</RecTime><DelayedTime>0001-01-01T00:00:00</DelayedTime><GroupAsSingle>0</GroupAsSingle><ReceiptMail>0</ReceiptMail><ReceiptSms>0</ReceiptSms><SendType>1</SendType><CreateTime>2014-01-16T15:24:51.343</CreateTime><ModifyTime>2014-01-16T15:24:51.343</ModifyTime><TaskStatus>0</TaskStatus><ReadStatus>1</ReadStatus><Attached>0</Attached><Starred>0</Starred><Important>0</Important><Sticky>0</Sticky><MailStatus>1</MailStatus><DeleteTime>0001-01-01T00:00:00</DeleteTime><EraseTime>0001-01-01T00:00:00</EraseTime></MailModel><MailModel><MailID>71EA749E-0810-4732-87F5-6C15BFE9B0A9</MailID><Subject>4</Subject><Sender>admin@mail.example</Sender><MailFrom>系统管理员</MailFrom><MailTo>[{\"userid\":\"43fe6476-cd7b-493b-8044-c7e3149d0876\",\"username\":\"系统管理员\",\"email\":\"admin@mail.example\",\"clientid\":\"F847EA08-B98C-47CB-8518-12A833C89430\"}]</MailTo><MailCc /><MailBcc /><Content>&lt;p&gt;4&lt;/p&gt;</Content><MailSize>0</MailSize><SendTime>2014-01-03T16:58:40.39</SendTime><RecTime>2014-01-03T16:58:40.39</RecTime><DelayedTime>0001-01-01T00:00:00</DelayedTime><GroupAsSingle>0</GroupAsSingle><ReceiptMail>0</ReceiptMail><ReceiptSms>0</ReceiptSms><SendType>1</SendType><CreateTime>2014-01-03T16:58:40.39</CreateTime><ModifyTime>2014-01-03T16:58:40.39</ModifyTime><TaskStatus>0</TaskStatus><ReadStatus>1</ReadStatus><Attached>0</Attached><Starred>0</Starred><Important>0</Important><Sticky>0</Sticky><MailStatus>1</MailStatus><DeleteTime>0001-01-01T00:00:00</DeleteTime><EraseTime>0001-01-01T00:00:00</EraseTime></MailModel></ListModel></GetMailInboxResult></GetMailInboxResponse></soap:Body></soap:Envelope>";
    /**  
     * 将邮件收件人信息【】这种格式字段变为 List
     * @param mailPerson
     * @return
     */
    public static List<Map<String,Object>> getMailPersonList(String mailPerson){
        // The result is never null. Null or empty input, a parse error (its stack trace is
        // printed) and a null result from the converter all fall through to the empty list below.
        List<Map<String,Object>> result = null;
        try {
            if(mailPerson != null && !"".equals(mailPerson)){
                // The text must parse as a JSON array, for example of objects with userid,
                // username, email and clientid keys as in sourXml; JsonUtil then converts it into
                // a list of maps.
                JSONArray jArry=NBSJSONArrayInstrumentation.init(mailPerson);
                result = JsonUtil.jsonArray2List(jArry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result == null){
            result = new ArrayList<Map<String,Object>>();
        }
        return result;
        
    } 
}
