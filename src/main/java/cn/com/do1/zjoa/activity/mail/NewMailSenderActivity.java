/*
 * Lets the user write, reply to, forward or save as a draft an internal mail, with separate To, Cc
 * and Bcc recipient lists. onCreate reads reply or forward data from the Intent extras, and
 * initItems fills the subject, body and recipient rows from it. Recipients are chosen in
 * ContactIndexActivity through the static lists and type flag in SendMail: onClick seeds the list
 * for one kind, and onResume copies it back when SendMail.needFlesh is set. sendMethod validates
 * the input, shows a progress dialog through the handler, and sends a MailSendModel to the mail
 * web service on a background thread, either as a draft or as a real send.
 */
package cn.com.do1.zjoa.activity.mail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.common.util.JsonUtil;
import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.component.util.Log;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.RequestBaseActivity;
import cn.com.do1.zjoa.activity.contact.ContactIndexActivity;
import cn.com.do1.zjoa.activity.download.util.ValidUtil;
import cn.com.do1.zjoa.activity.mail.util.MailSendModel;
import cn.com.do1.zjoa.activity.mail.util.SendMail;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.WriteLog;
import cn.com.do1.zjoa.util.ListenerHelper;
import cn.com.do1.zjoa.util.StringUtils;

import com.androidquery.AQuery;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewMailSenderActivity extends RequestBaseActivity {

    public static Map<String, Object> mail = null;
    private Context context;
    /**
     * Each recipient map holds at least "id" and "contact_name", which showMailPerson, delMail and
     * sendMethod read, plus the SendMail.IN_MAIL flag set by putInMail; mailCc and mailBcc follow
     * the same layout.
     */
    private List<Map<String, Object>> mailTo = new ArrayList();
    private List<Map<String, Object>> mailCc = new ArrayList();
    private List<Map<String, Object>> mailBcc = new ArrayList();
    private LinearLayout getPersonLayout;
    private LinearLayout copyPersonLayout;
    private LinearLayout secretPersonLayout;
    private EditText themeEdit;
    private EditText mailContent;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String replyMailID;//回复邮件的 邮件id
    private String forwardMailID;//转发邮件的 邮件id
    private String replyContent;
    private String replyTheme;
    /**
     * Chooses how replyContent is used: "1" means it is a URL shown in the WebView, and any other
     * value means it is HTML placed in the editable body. onCreate defaults it to "0".
     */
    private String replyType;//replyType 1文件夹回复 0content 回复
    private String replyIds;
    private String replyIdsCc;
    private String replyIdsBcc;
    private String from;
    /**
     * Both flags are passed to the model as 1 or 0 in sendMethod.
     */
    private boolean isfileForward = false;//是否带附件转发
    private boolean isfileReturn = false;//是否原文回复 带附件
    private ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_mail_sender);
        aq = new AQuery(this);
        context = this;
        String title = getIntent().getStringExtra("title");
        aq.id(R.id.title_text).text(StringUtils.isEmpty(title)?"回复邮件":title);
        // Missing string extras are turned into "" (replyType into "0") so later isNullOrEmpty and
        // equals checks never see null. replyIdsCc, replyIdsBcc and from are left as they come,
        // and the code that reads them checks for null.
        replyMailID =getIntent().getStringExtra("replyMailID")!=null?getIntent().getStringExtra("replyMailID"):"";
        forwardMailID =getIntent().getStringExtra("forwardMailID")!=null?getIntent().getStringExtra("forwardMailID"):"";
        replyContent =getIntent().getStringExtra("replyContent")!=null?getIntent().getStringExtra("replyContent"):"";
        replyTheme = getIntent().getStringExtra("replyTheme")!=null?getIntent().getStringExtra("replyTheme"):"";
        replyType = getIntent().getStringExtra("replyType")!=null?getIntent().getStringExtra("replyType"):"0";
        replyIds = getIntent().getStringExtra("replyIds")!=null?getIntent().getStringExtra("replyIds"):"";
        replyIdsCc = getIntent().getStringExtra("replyIdsCc");
        replyIdsBcc = getIntent().getStringExtra("replyIdsBcc");
        isfileForward = getIntent().getBooleanExtra("isfileForward",false);
        isfileReturn = getIntent().getBooleanExtra("isfileReturn",false);
        from=getIntent().getStringExtra("from");
        // This activity is the click listener for the three add-recipient buttons and the send and
        // save buttons, so they all arrive in onClick.
        ListenerHelper.bindOnCLickListener(this, this, R.id.addGetPerson, R.id.addCopyPerson, R.id.addSecretPerson, R.id.btn_send, R.id.btn_save);
        initItems();
    }

    /**
     * 初始化界面的值
     */
    void initItems(){
        themeEdit = aq.id(R.id.themeEdit).getEditText();
        mailContent= aq.id(R.id.mailContent).getEditText();
        System.err.println("loadurl:>>"+replyContent+"===="+replyType);
        WebView webView=(WebView)findViewById(R.id.webView);
        // An empty replyContent leaves both the WebView and the body unchanged, which is the
        // new-mail case.
        if (!ValidUtil.isNullOrEmpty(replyContent)){
            if ("1".equals(replyType)){
                webView.setVisibility(View.VISIBLE);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setSupportZoom(true);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                // With replyType "1" the original mail is shown read-only as a loaded page, and
                // the editable body starts empty.
                webView.loadUrl(replyContent);
                // Navigation inside the page stays in this WebView, and the same three JavaScript
                // interfaces are removed again before each new load.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.removeJavascriptInterface("accessibility");
                        view.removeJavascriptInterface("accessibilityTraversal");
                        view.removeJavascriptInterface("searchBoxJavaBridge_");

                        view.loadUrl(url);
                        return true;
                    }
                });
            }else {
                webView.setVisibility(View.GONE);
                // The grey separator line is added only when the text does not already contain
                // that marker and the activity was not opened with from "1". This stops a draft
                // that is opened again from getting a second separator.
                if (!replyContent.contains("原始邮件")&&!"1".equals(from)){
                    replyContent="<br/><br/><br/><br/><font color=#dbdbdb>============原始邮件===========</font><br/>  "+replyContent;
                }
                // Html.fromHtml turns the markup into styled text, so the user edits rendered
                // text, and sendMethod later sends it back as plain text through
                // getText().toString().
                mailContent.setText(Html.fromHtml(replyContent));
            }
        }
        if (!ValidUtil.isNullOrEmpty(replyTheme)){
            themeEdit.setText(replyTheme);
        }
        getPersonLayout = (LinearLayout) findViewById(R.id.getPersonLayout);
        copyPersonLayout = (LinearLayout) findViewById(R.id.copyPersonLayout);
        secretPersonLayout = (LinearLayout) findViewById(R.id.secretPersonLayout);
        if (!ValidUtil.isNullOrEmpty(replyIds)){
            try {
                // replyIds is a JSON array of contact objects. A parse error or a missing key
                // inside removeRepeat is caught below and leaves the To list empty.
                List<Map<String, Object>> replyList =JsonUtil.jsonArray2List(replyIds);
                System.err.println(replyList.size());
                // The shared SendMail list is replaced as well, so the contact picker opened later
                // starts from the same de-duplicated people.
                SendMail.mailToList.clear();
                SendMail.mailToList.addAll(removeRepeat(replyList));//去除重复人员;
                // The size check uses the list before de-duplication. Any non-empty input leaves
                // at least one entry after removeRepeat, so the rows are drawn exactly when there
                // is someone to show.
                if (replyList.size()>0){
                    mailTo.clear();
                    mailTo.addAll(SendMail.mailToList);
                    putInMail(mailTo);
                    showMailPerson(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!ValidUtil.isNullOrEmpty(replyIdsCc)){
            try {
                List<Map<String, Object>> replyList =JsonUtil.jsonArray2List(replyIdsCc);
                System.err.println(replyList.size());
                SendMail.mailCcList.clear();
                SendMail.mailCcList.addAll(removeRepeat(replyList));//去除重复人员;
                if (replyList.size()>0){
                    mailCc.clear();
                    mailCc.addAll(SendMail.mailCcList);
                    putInMail(mailCc);
                    // showMailPerson(false) picks the Cc or Bcc layout from SendMail.type, so the
                    // type has to be set before the call, or the wrong row would be redrawn. When
                    // both Cc and Bcc extras are given, SendMail.type is left as MAIL_SECRET_TYPE
                    // afterwards.
                    SendMail.type = SendMail.MAIL_COPY_TYPE;
                    showMailPerson(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!ValidUtil.isNullOrEmpty(replyIdsBcc)){
            try {
                List<Map<String, Object>> replyList =JsonUtil.jsonArray2List(replyIdsBcc);
                System.err.println(replyList.size());
                SendMail.mailBccList.clear();
                SendMail.mailBccList.addAll(removeRepeat(replyList));//去除重复人员;
                if (replyList.size()>0){
                    mailBcc.clear();
                    mailBcc.addAll(SendMail.mailBccList);
                    putInMail(mailBcc);
                    SendMail.type = SendMail.MAIL_SECRET_TYPE;
                    showMailPerson(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("2222222222222");
        InputMethodManager manager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            Log.e("111111111111111111111111111111111");
            if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                Log.e("111111111111111111111111111111111");
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),2);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 去除集合中 相同email的联系人
     *
     * @param list
     * @return
     */
    public List<Map<String, Object>> removeRepeat(List<Map<String, Object>> list) {
        List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
        boolean isHave = false;
        for (Map<String, Object> m : list) {// 遍历接受的字符串集合
            for (Map<String, Object> k : returnList) {
                if (m.get("email").toString().equals(k.get("email").toString())) {// 遍历是否有相同的email,有就不加
                    isHave = true;
                }
            }
            if (!isHave) {
                m.put("id",m.get("userid").toString());
                m.put("contact_name",m.get("username").toString());
                returnList.add(m);
            } else {
                // isHave is reset only here, after a duplicate was skipped, so it is always false
                // when the next input map is checked.
                isHave = false;
            }
        }
        return returnList;
    }
    /**
     * Asks whether to keep the mail as a draft. "确定" saves it through sendMethod(0) and leaves the
     * activity open; "取消" closes the activity without saving.
     */
    public void backVa() {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("是否保存为草稿邮件？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        sendMethod(0);//保存为草稿邮件
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    @Override
    protected void back() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTraceEngine.onClickEventEnter(arg0, this);
                backVa();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key only opens the draft prompt; the activity is closed by the
        // dialog's cancel button, not by the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backVa();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // needFlesh is cleared at once, so returning from any other screen does not copy the
        // shared lists again. SendMail.type, set in onClick before the picker opened, chooses
        // which local list is refreshed.
        if (SendMail.needFlesh) {
            SendMail.needFlesh = false;
            if (SendMail.type == SendMail.MAIL_COPY_TYPE) {// 抄送集合
                mailCc.clear();
                mailCc.addAll(SendMail.mailCcList);
                putInMail(mailCc);  //在集合中的标志位
                showMailPerson(false);
            } else if (SendMail.type == SendMail.MAIL_SECRET_TYPE) {// 密送集合
                mailBcc.clear();
                mailBcc.addAll(SendMail.mailBccList);
                putInMail(mailBcc);
                showMailPerson(false);
            } else {//收件人集合
                // Any type other than copy or secret, including MAIL_TO_TYPE, refreshes the To
                // list.
                mailTo.clear();
                mailTo.addAll(SendMail.mailToList);
                putInMail(mailTo);
                showMailPerson(true);
            }
        }
    }

    /**
     * 把集合中的人标记为已在mail中
     *
     * @param list
     */
    public void putInMail(List<Map<String, Object>> list) {
        for (Map<String, Object> m : list) {
            m.put(SendMail.IN_MAIL, "1");
        }
    }

    /**
     * 把一个集合中，不在mail中的人移除
     */
    public void delNotInMail(List<Map<String, Object>> list) {
        String pos = "";
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> m = list.get(i);
            if (!"1".equals("" + m.get(SendMail.IN_MAIL))) {
                pos += i + ",";
            }
        }
        // With no matches, pos is "" and split gives [""]; the length check below skips that empty
        // element, so nothing is removed.
        String[] arr = pos.split(",");
        if (arr.length > 0) {
            // 从后往前删除，避免下标错位
            for (int i = arr.length - 1; i >= 0; i--) {
                if (arr[i].length() > 0) {
                    list.remove(Integer.parseInt(arr[i]));
                }
            }
        } else {
            return;
        }
    }
    /**
     * Posts to the main-thread handler so the usage log entry is written on the UI thread,
     * whatever thread addLog is called from.
     */
    public void addLog(final String useBtn){
        handler.post(new Runnable() {
            @Override
            public void run() {
                WriteLog.getLogMap(NewMailSenderActivity.this, "单位邮箱",useBtn);
            }
        });
    }
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                addLog("保存草稿邮件按钮");
                sendMethod(0);//保存为草稿邮件
                break;
            case R.id.btn_send:
                addLog("发送邮件按钮");
                sendMethod(1);//发送邮件
                break;
            case R.id.addGetPerson:

                // SendMail.clear() empties the shared state, and then only the list for the kind
                // being edited is filled with the current recipients, so the picker opens with
                // them already selected. The same steps are used for Cc (101) and Bcc (102).
                SendMail.clear();
                SendMail.type = SendMail.MAIL_TO_TYPE;
                SendMail.mailToList.addAll(mailTo);
                Intent intent = new Intent(context, ContactIndexActivity.class);
                intent.putExtra("from", "1");
                intent.putExtra("title", "选择收件人");
                startActivityForResult(intent, 100);
                break;
            case R.id.addCopyPerson:
                SendMail.clear();
                SendMail.type = SendMail.MAIL_COPY_TYPE;
                SendMail.mailCcList.addAll(mailCc);
                Intent intent2 = new Intent(context, ContactIndexActivity.class);
                intent2.putExtra("from", "1");
                intent2.putExtra("title", "选择收件人");
                startActivityForResult(intent2, 101);
                break;
            case R.id.addSecretPerson:
                SendMail.clear();
                SendMail.type = SendMail.MAIL_SECRET_TYPE;
                SendMail.mailBccList.addAll(mailBcc);
                Intent intent3 = new Intent(context, ContactIndexActivity.class);
                intent3.putExtra("from", "1");
                intent3.putExtra("title", "选择收件人");
                startActivityForResult(intent3, 102);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 展示已添加的人
     *
     * @param isMailTo
     */
    public void showMailPerson(boolean isMailTo) {
        if (isMailTo) {//收件人
            getPersonLayout.removeAllViews();
            for (int i = 0; i < mailTo.size(); i++) {
                Map<String, Object> map = mailTo.get(i);
                View v = View.inflate(context, R.layout.name_item, null);
                ((TextView) v.findViewById(R.id.name)).setText(map.get("contact_name").toString());
                v.findViewById(R.id.delBtn).setTag(map.get("id"));
                v.findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The tag is turned into a string, so a missing id becomes "null" and
                        // delMail then finds no match.
                        String id = "" + v.getTag();
                        delMail(isMailTo, id);
                        showMailPerson(isMailTo);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                getPersonLayout.addView(v);
            }
        } else {//抄送或 密送
            // For Cc and Bcc, the layout drawn here depends on SendMail.type, not on a parameter.
            // The delete listeners below set SendMail.type to their own list before delMail and
            // the redraw read it.
            if (SendMail.type == SendMail.MAIL_COPY_TYPE) {
                copyPersonLayout.removeAllViews();
                for (int i = 0; i < mailCc.size(); i++) {
                    Map<String, Object> map = mailCc.get(i);
                    View vc = View.inflate(context, R.layout.name_item, null);
                    ((TextView) vc.findViewById(R.id.name)).setText(map.get("contact_name").toString());
                    vc.findViewById(R.id.delBtn).setTag(map.get("id"));
                    vc.findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            String id = "" + v.getTag();
                            SendMail.type = SendMail.MAIL_COPY_TYPE;
                            delMail(isMailTo, id);
                            showMailPerson(isMailTo);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    copyPersonLayout.addView(vc);
                }
            } else if (SendMail.type == SendMail.MAIL_SECRET_TYPE) {
                secretPersonLayout.removeAllViews();
                for (int i = 0; i < mailBcc.size(); i++) {
                    Map<String, Object> map = mailBcc.get(i);
                    View vc = View.inflate(context, R.layout.name_item, null);
                    ((TextView) vc.findViewById(R.id.name)).setText(map.get("contact_name").toString());
                    vc.findViewById(R.id.delBtn).setTag(map.get("id"));
                    vc.findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            String id = "" + v.getTag();
                            SendMail.type = SendMail.MAIL_SECRET_TYPE;
                            delMail(isMailTo, id);
                            showMailPerson(isMailTo);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    secretPersonLayout.addView(vc);
                }
            }
        }
    }

    /**
     * Removes only the first entry whose "id" equals the given id; an unknown id leaves the list
     * unchanged. When isMailTo is false, the list comes from SendMail.type, which each Cc or Bcc
     * delete listener sets just before calling here. Only the local list changes; the shared
     * SendMail lists are not touched.
     */
    public void delMail(boolean isMailTo, String id) {
        int position = -1;
        if (isMailTo) {//收件人
            for (int i = 0; i < mailTo.size(); i++) {
                // equals compares the String id with the stored object, so a match needs "id" to
                // be a String with the same text, as removeRepeat stores it.
                if (id.equals(mailTo.get(i).get("id"))) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                mailTo.remove(position);
            }

        } else {
            if (SendMail.type == SendMail.MAIL_COPY_TYPE) {//抄送
                for (int i = 0; i < mailCc.size(); i++) {
                    if (id.equals(mailCc.get(i).get("id"))) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    mailCc.remove(position);
                }
            } else if (SendMail.type == SendMail.MAIL_SECRET_TYPE) {//密送
                for (int i = 0; i < mailBcc.size(); i++) {
                    if (id.equals(mailBcc.get(i).get("id"))) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    mailBcc.remove(position);
                }
            }
        }
    }
    /**
     * 验证是否添加收件人、主题和内容
     * @param sendType
     */
    public boolean valid(int sendType){
        // Drafts (sendType 0) skip every check. Otherwise recipients, subject and body are checked
        // in that order, and only the first failure is shown as a toast.
        if (sendType!=0){//不是草稿邮件时验证，为0的时候是草稿邮件
            if (mailTo.size()==0) {
                ToastUtil.showShortMsg(context, "请添加收件人");
                return false;
            }else if (ValidUtil.isNullOrEmpty(themeEdit.getText().toString())) {
                ToastUtil.showShortMsg(context, "请输入邮件主题");
                return false;
            }else if (ValidUtil.isNullOrEmpty(mailContent.getText().toString())) {
                ToastUtil.showShortMsg(context, "请输入邮件内容");
                return false;
            }
        }
        return true;
    }
    /**
     * Runs UI steps for other threads: what 0 shows the progress dialog and keeps it in pd, what 1
     * dismisses it if it is showing, and what 2 shows msg.obj as a long toast.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pd = ProgressDialog.show(context, "温馨提示", "正在请求数据...");
                    break;
                case 1:
                    // pd may be null if message 1 comes before any message 0, so it is checked
                    // first.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    break;
                case 2:
                    ToastUtil.showLongMsg(context,""+msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * @param sendType 保存草稿邮件 还是发送邮件
     */
    public void sendMethod(final int sendType) {
        // The progress dialog is requested before validation. A failed check must therefore post
        // message 1, or the dialog would stay open.
        handler.sendEmptyMessage(0);
        if (valid(sendType)){
            // The body of the request is built on a new thread, and sendMail is called there. This
            // method does not dismiss the progress dialog on this path.
            new Thread() {
                @Override
                public void run() {
                    MailSendModel model = new MailSendModel();
                    // replyMailID and forwardMailID are "" when the Intent did not give them, so a
                    // new mail sends empty ids.
                    model.setReplyMailID(replyMailID); //回复邮件的 邮件id
                    model.setForwardMailID(forwardMailID);//转发邮件的 邮件id
                    model.setReplyWithAttach(isfileReturn?1:0);//回复邮件是否带附件
                    model.setForwartWithAttach(isfileForward?1:0);//转发邮件是否带附件
                    model.setSubject(themeEdit.getText().toString());
                    model.setSender(Constants.userInfo.getLoginID());
                    // Joins recipient ids with commas and removes the last comma; for example, ids
                    // "7" and "9" give "7,9," and then "7,9". An empty list stays "". Cc and Bcc
                    // are built the same way.
                    String mailToStr = "";
                    for (Map<String, Object> m : mailTo) {
                        mailToStr += m.get("id") + ",";
                    }
                    if (!"".equals(mailToStr)) {
                        mailToStr = mailToStr.substring(0, mailToStr.length() - 1);
                    }
                    model.setMailTo(mailToStr);
                    String mailCcStr = "";
                    for (Map<String, Object> m : mailCc) {
                        mailCcStr += m.get("id") + ",";
                    }
                    if (!"".equals(mailCcStr)) {
                        mailCcStr = mailCcStr.substring(0, mailCcStr.length() - 1);
                    }
                    model.setMailCc(mailCcStr);
                    String mailBccStr = "";
                    for (Map<String, Object> m : mailBcc) {
                        mailBccStr += m.get("id") + ",";
                    }
                    if (!"".equals(mailBccStr)) {
                        mailBccStr = mailBccStr.substring(0, mailBccStr.length() - 1);
                    }
                    model.setMailBcc(mailBccStr);
                    System.err.println("mailCcStr>>>>>>"+mailCcStr);
                    System.err.println("mailBccStr>>>>>>"+mailBccStr);
                    model.setContent(mailContent.getText().toString());
                    System.err.println("mailContent.getText().toString()>>>>"+mailContent.getText().toString());
                    model.setMailSize(0);
                    model.setSendType(sendType);//0 保存草稿邮件 1发送邮件
                    // The login id and password from Constants.userInfo are sent with every call,
                    // together with the model.
                    WSUtil.getMailWebService().sendMail(NewMailSenderActivity.this, Constants.userInfo.getLoginID(), Constants.userInfo.getPassword(), model);
                }
            }.start();
        }else {
            handler.sendEmptyMessage(1);
        }
    }

}
