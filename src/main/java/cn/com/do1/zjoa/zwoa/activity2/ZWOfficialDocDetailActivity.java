/*
 * Shows one official document's details and lets the user act on it: sign for it, return it,
 * write, save or pick a handling opinion, or open the handling, refusal and audit-flow screens.
 * onCreate reads the document id and workflow numbers from the launching Intent, picks a button
 * bar by oaType and requests the document. Every request goes through doRequest with an action
 * code; parseData turns the reply into a ResultObject, and onExecuteSuccess or onExecuteFail then
 * updates the screen by the same code. The INFO reply overwrites wfNo and, when it is non-blank,
 * chains the SUGGEST request that fills the handling history. A successful sign or return, and an
 * OK result from the handling or refusal screen, set RESULT_OK and close this screen.
 */
package cn.com.do1.zjoa.zwoa.activity2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.binder.ViewBinder;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.Log;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.zj.enm.ImportanceDegreeEnum;
import com.zj.enm.UrgencyDegreeEnum;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

// 公务中心-公文办理
public class ZWOfficialDocDetailActivity extends BaseActivity
{
    private HeadBuilder mHeadBuilder;

    /**
     * attchListView lists attachment names from the INFO reply; handleListView lists the handling
     * history from the SUGGEST reply. Both get their height fixed to the full content by
     * setListViewHeightBasedOnChildren after the adapter is set.
     */
    private ListView attchListView, handleListView;

    /**
     * Rows of the latest COMMON reply; the "Content" value of each row becomes one entry in the
     * pick-list dialog.
     */
    private List<Map<String, Object>> idears;

    /**
     * Request codes for startActivityForResult; onActivityResult closes this screen when either
     * one comes back with RESULT_OK.
     */
    public static final int REQUEST_HANDLE = 1, REQUEST_REFUSE = 2;

    /**
     * Action codes passed to doRequest and handed back to parseData, onExecuteSuccess and
     * onExecuteFail. INFO and COMMON also serve as oaType values in initViews, and COMMON is the
     * oaType default.
     */
    public static final int INFO = 1, COMMON = 2, SUGGEST = 3, SIGN = 4, REFUSE = 5,
            REJECT = 6, SAVE_SUGGEST = 7, SEND = 8;

    /**
     * docId, traceNo and actionNo come only from the Intent extras. wfNo starts from its extra,
     * but a successful INFO reply replaces it with WF_NO (empty string if absent), so later send,
     * sign, refuse and audit-flow actions use the server's value.
     */
    private String docId, wfNo, traceNo, actionNo;

    /**
     * Chooses which bottom button bar initViews shows; a missing extra falls back to COMMON.
     */
    private int oaType;

    /**
     * Scrolled to the top by btn_head and towards the WebView by btn_detail.
     */
    private ScrollView mbodyScroll;

    /**
     * Configured and loaded only in the INFO success branch, so it stays blank until the document
     * reply arrives.
     */
    private WebView contentWebVeiw;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before the findViewById lookups below, or they would all return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwofficedocument_detail);
        attchListView = (ListView) findViewById(R.id.listview);
        handleListView = (ListView) findViewById(R.id.listview2);
        mbodyScroll = (ScrollView) findViewById(R.id.body_layout);
        contentWebVeiw = (WebView) findViewById(R.id.contentWebView);
        // A missing extra leaves the field null, and it is put into request parameter maps as
        // null.
        docId = getIntent().getStringExtra("docId");
        traceNo = getIntent().getStringExtra("traceNo");
        wfNo = getIntent().getStringExtra("wfNo");
        actionNo = getIntent().getStringExtra("actionNo");
        Log.i("docId=" + docId + " ;wfNo=" + wfNo);
        oaType = getIntent().getIntExtra("oaType", COMMON);
        mHeadBuilder = new HeadBuilder(this.getWindow().getDecorView());
        mHeadBuilder.setTitle("公文详情");
        // initViews reads oaType, so it must run after the extra has been read.
        initViews();
        String url = "http://tempuri.org/getDocument";
        //获取公文详情
        setRequestMode(11);
        Map<String, String> params = new HashMap<String, String>();
        params.put("documentID", docId);
        // The reply returns through parseData with INFO; none of the detail views are filled
        // before then.
        doRequest(INFO, url, params);
        // 初始化点击事件
        ListenerHelper.bindOnCLickListener(this, R.id.btn_head, R.id.btn_detail, R.id.btn_home,
                R.id.btn_handle, R.id.btn_return, R.id.btn_sign, R.id.btn_refuse,
                R.id.btn_auditflow, R.id.btn_common, R.id.btn_send, R.id.btn_save);
    }

    // 初始化视图
    private void initViews()
    {
        // COMMON shows the first bar together with the opinion input area; INFO shows the second
        // bar; any other value, for example SUGGEST, shows the third bar. Views are only shown
        // here, never hidden.
        if (oaType == COMMON)
        {
            ViewUtil.show(this, R.id.bottom_layout1, R.id.common_layout);
        }
        else if (oaType == INFO)
        {
            ViewUtil.show(this, R.id.bottom_layout2);
        }
        else
        {
            ViewUtil.show(this, R.id.bottom_layout3);
        }
    }

    // 初始化办理建议
    private void loadSuggest()
    {
        // Called only after INFO succeeds with a non-blank WF_NO, so wfNo here is the server's
        // value. It uses progress mode 2, while the button actions use 0.
        String url = "http://tempuri.org/getSuggest";
        Map<String, String> map = new HashMap<String, String>();
        map.put("wf_no", wfNo);
        setProgressMode(2);
        doRequest(SUGGEST, url, map);
    }

    @Override
    public void onClick(View v)
    {
        // One map is shared by the request-sending cases; btn_sign swaps in a new empty map, which
        // leaves its parameters the same.
        Map<String, String> params = new HashMap<String, String>();
        switch (v.getId())
        {
            // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the task and
            // removes the activities above it instead of stacking a new one; finish also closes
            // this screen.
            case R.id.btn_home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_head:
                mbodyScroll.smoothScrollTo(0, 0);
                break;
            // The handling screen gets docId and wfNo; when it returns RESULT_OK, onActivityResult
            // closes this screen too.
            case R.id.btn_handle:
                Intent intent1 = new Intent(this, ZWOfficialDocTransactionActivity.class);
                intent1.putExtra("docId", docId);
                intent1.putExtra("wfNo", wfNo);
                startActivityForResult(intent1, REQUEST_HANDLE);
                break;
            case R.id.btn_send:
                String suggest = ViewUtil.getText(this, R.id.suggest_content);
                // Blank or whitespace-only text shows a toast and sends nothing. The opinion
                // entered by the user is the only required input.
                if (StringUtils.isBlank(suggest))
                {
                    ToastUtil.showShortMsg(this, "请填写办理意见！");
                    return;
                }
                // Assumes a logged-in user: the result of getUserInfo() is dereferenced directly
                // in this and the other request cases.
                params.put("staff_no", Constants.getUserInfo().getStaffNo());
                params.put("doucment_id", docId);
                params.put("wf_no", wfNo);
                params.put("trace_no", traceNo);
                params.put("suggest", suggest);
                String url = "http://tempuri.org/SaveReason";
                setProgressMode(0);
                // On success only a toast is shown and the screen stays open, unlike sign and
                // return.
                doRequest(SEND, url, params);
                break;
            case R.id.btn_save:
                String suggestContent = ViewUtil.getText(ZWOfficialDocDetailActivity.this,
                        R.id.suggest_content);
                if (StringUtils.isBlank(suggestContent))
                {
                    ToastUtil.showShortMsg(ZWOfficialDocDetailActivity.this, "请填写办理意见！");
                    return;
                }
                // Saves the opinion against actionNo with an empty sContentId and iOperate "1".
                // Success shows a toast and keeps the screen open.
                String url1 = "http://tempuri.org/editOpinion";
                params.put("staffNo", Constants.getUserInfo().getStaffNo());
                params.put("sActionNo", actionNo);
                params.put("sContent", suggestContent);
                params.put("sContentId", "");
                params.put("iOperate", "1");
                setProgressMode(0);
                doRequest(SAVE_SUGGEST, url1, params);
                break;
            case R.id.btn_common:
                // Fetches the current user's common opinions; the COMMON success branch shows them
                // as a pick list that fills the opinion field.
                String url2 = "http://tempuri.org/getOpinion";
                params.put("staffNo", Constants.getUserInfo().getStaffNo());
                setProgressMode(0);
                doRequest(COMMON, url2, params);
                break;
            case R.id.btn_sign:
                // Only the staff number and the three document numbers are sent; success closes
                // this screen with RESULT_OK.
                String url3 = "http://tempuri.org/getQS";
                params = new HashMap<String, String>();
                params.put("staff_no", Constants.getUserInfo().getStaffNo());
                params.put("document_id", docId);
                params.put("wf_no", wfNo);
                params.put("trace_no", traceNo);
                setProgressMode(0);
                doRequest(SIGN, url3, params);
                break;
            case R.id.btn_refuse:
                // Unlike btn_handle, the refusal screen also receives traceNo; its OK result
                // closes this screen.
                Intent intent2 = new Intent(getActivity(), ZWOfficialDocRefuseActivity.class);
                intent2.putExtra("docId", docId);
                intent2.putExtra("wfNo", wfNo);
                intent2.putExtra("traceNo", traceNo);
                startActivityForResult(intent2, REQUEST_REFUSE);
                break;
            case R.id.btn_auditflow:
                // Started without a request code, so nothing is done when the audit-flow screen
                // returns.
                Intent intent3 = new Intent(ZWOfficialDocDetailActivity.this,
                        ZWOfficialDocAuditFlowActivity.class);
                intent3.putExtra("wfNo", wfNo);
                startActivity(intent3);
                break;
            case R.id.btn_detail:
                // The target is the scroll view's measured height minus the WebView's height. For
                // example, with a 1200 px scroll view and an 800 px WebView the scroll goes to y =
                // 400.
                int mHeight = mbodyScroll.getMeasuredHeight();
                int hg = findViewById(R.id.contentWebView).getHeight();
                mbodyScroll.smoothScrollTo(0, mHeight - hg);
                break;
            case R.id.btn_return:
                // 弹出退件意见输入框
                final LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);

                // The dialog is shown first, then given a transparent background (ColorDrawable
                // with color 0) and the inflated layout; both buttons close it.
                final Dialog dialog = new Dialog(this);
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(textEntryView);
                Button okButton = (Button) textEntryView.findViewById(R.id.btn_ok);
                okButton.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Unlike send and save, the return reason is not checked for blank text;
                        // whatever was typed, including nothing, is sent.
                        EditText mEdit = (EditText) textEntryView.findViewById(R.id.content);
                        String suggest = mEdit.getText().toString();
                        String url = "http://tempuri.org/processReject";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("staffNo", Constants.getUserInfo().getStaffNo());
                        params.put("sDocumentId", docId);
                        params.put("suggest", suggest);
                        setProgressMode(0);
                        doRequest(REJECT, url, params);
                        // The dialog closes as soon as the request starts, without waiting for the
                        // reply; the outcome arrives later as REJECT in onExecuteSuccess or
                        // onExecuteFail.
                        dialog.dismiss();
                    }

                });
                Button cancelButton = (Button) textEntryView.findViewById(R.id.btn_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public ResultObject parseData(int action, String data)
    {
        // A null or empty reply returns this new ResultObject with no setSuccess call and no data.
        ResultObject result = new ResultObject();
        if (!TextUtils.isEmpty(data))
        {
            try
            {
                // The four write actions reply with a bare flag: only the exact string "1" counts
                // as success, so "1 " with a trailing space or "true" is treated as a failure.
                if (REJECT == action || SAVE_SUGGEST == action || SEND == action
                        || SIGN == action)
                {
                    result.setSuccess("1".equals(data));
                }
                else
                {
                    // INFO, COMMON and SUGGEST replies are XML. Any other action code gets parsed
                    // but matches no case in parseXmlData, so result stays unchanged.
                    parseXmlData(action, data, result);
                }
            }
            catch (DocumentException e)
            {
                System.out.println(e);
                cn.com.do1.component.util.Log.e(e.getMessage());
            }
            catch (Exception e)
            {
                System.out.println(e);
                cn.com.do1.component.util.Log.e(e.getMessage());
            }
        }
        return result;
    }

    private void parseXmlData(int action, String data, ResultObject result)
            throws DocumentException
    {
        System.out.println("~~~" + data);
        // dom4j's SAXReader parses the whole reply string; read throws DocumentException for
        // malformed XML, which parseData catches.
        SAXReader reader = new SAXReader();
        StringReader dataSource = new StringReader(data);
        Document document = reader.read(dataSource);
        Element rootelm = document.getRootElement();
        switch (action)
        {
            case INFO:
                Map<String, Object> dataMap = new HashMap<String, Object>();
                // Only the first Table element is read. Each child becomes one entry keyed by its
                // tag name with trimmed text, so <Table><TITLE> A </TITLE></Table> gives TITLE →
                // "A"; a repeated tag keeps its last value. Urgency and importance codes are
                // stored as their enum descriptions.
                Iterator<Element> elementIterator = rootelm.elementIterator("Table");
                if (elementIterator.hasNext())
                {
                    List<Element> em = elementIterator.next().elements();
                    for (Element element : em)
                    {
                        if (element.getName().equals("URGENCY_DEGREE"))
                        {
                            dataMap.put(element.getName(),
                                    UrgencyDegreeEnum.getDesc(element.getTextTrim()));
                        }
                        else if (element.getName().equals("IMPORTANCE_DEGREE"))
                        {
                            dataMap.put(element.getName(),
                                    ImportanceDegreeEnum.getDesc(element.getTextTrim()));
                        }
                        else
                        {
                            dataMap.put(element.getName(), element.getTextTrim());
                        }
                    }
                }
                // Success needs at least one field, but the map is attached even when it is empty.
                if (dataMap.size() != 0)
                    result.setSuccess(true);
                result.addDataMap(dataMap);
                break;
            case COMMON:
                List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
                // One map per Option element, in document order, keyed by child tag names; the
                // COMMON success branch reads each map's "Content".
                Iterator<Element> elementIterator1 = rootelm.elementIterator("Option");
                while (elementIterator1.hasNext())
                {
                    List<Element> em = elementIterator1.next().elements();
                    Map<String, Object> map = new HashMap<String, Object>();
                    for (Element element : em)
                    {
                        map.put(element.getName(), element.getTextTrim());
                    }
                    listMap.add(map);
                }
                if (listMap.size() != 0)
                    result.setSuccess(true);
                result.addListMap(listMap);
                break;
            case SUGGEST:
                List<Map<String, Object>> suggestList = new ArrayList<Map<String, Object>>();
                // Unlike INFO, every Table element becomes a row; a Table without children still
                // adds an empty map. The SUGGEST success branch binds the data, processor and
                // end_time keys.
                Iterator<Element> elementIterator2 = rootelm.elementIterator("Table");
                while (elementIterator2.hasNext())
                {
                    List<Element> em = elementIterator2.next().elements();
                    Map<String, Object> map = new HashMap<String, Object>();
                    for (Element element : em)
                    {
                        map.put(element.getName(), element.getTextTrim());
                    }
                    suggestList.add(map);
                }
                if (suggestList.size() != 0)
                    result.setSuccess(true);
                result.addListMap(suggestList);
                break;
        }
        return;
    }

    @Override
    public void onExecuteSuccess(int action, ResultObject result)
    {
        switch (action)
        {
            case INFO:
                // 获取公文信息
                Map<String, Object> dataMap = result.getDataMap();
                // mFrom and mTo are parallel arrays: the i-th key fills the i-th view. For
                // example, URGENCY_DEGREE, already turned into a description during parsing, goes
                // to R.id.degree, and IMPORTANCE_DEGREE goes to R.id.security.
                String[] mFrom = new String[] { "TITLE", "SOURCE_ORG_ID", "URGENCY_DEGREE",
                        "RECEIVE_DATE", "DISTRIBUTE_CHARACTERS", "IMPORTANCE_DEGREE" };
                int[] mTo = new int[] { R.id.title, R.id.companyName, R.id.degree, R.id.dateTime,
                        R.id.distribute, R.id.security };
                ViewBinder.bindView(this.getWindow().getDecorView(), dataMap, mFrom, mTo);
                String summary = MapUtil.getValueFromMap(dataMap, "SUMMARY", "");
                // 有摘要时显示摘要
                if (StringUtils.isNotBlank(summary))
                {
                    ViewUtil.setText(this, R.id.summary, summary);
                }
                String docCatalog = MapUtil.getValueFromMap(dataMap, "DOC_CATALOG", "");
                // Only the exact value "1" selects the first pair of labels for the organization
                // and date fields; any other value, including a missing one, selects the drafting
                // labels.
                if ("1".equals(docCatalog))
                {
                    ViewUtil.setText(this, R.id.companyTitle, "来文单位：");
                    ViewUtil.setText(this, R.id.dateTitle, "来文日期：");
                }
                else
                {
                    ViewUtil.setText(this, R.id.companyTitle, "拟稿科室：");
                    ViewUtil.setText(this, R.id.dateTitle, "拟稿日期：");
                }

                // 如果是打开地址，加载该地址
                String content = MapUtil.getValueFromMap(dataMap, "DOCUMENT_CONTENT", "");
                // 设置WebView属性，能够执行Javascript脚本
                contentWebVeiw.getSettings().setJavaScriptEnabled(true);
                contentWebVeiw.getSettings().setSupportZoom(true);
                contentWebVeiw.getSettings().setBuiltInZoomControls(true);
                contentWebVeiw.getSettings().setTextSize(WebSettings.TextSize.SMALLER);// 设置字体大小
                // 设置WebViewClient，保证新的连接也像上面一样在本WebView中打开。
                contentWebVeiw.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        view.removeJavascriptInterface("accessibility");
                        view.removeJavascriptInterface("accessibilityTraversal");
                        view.removeJavascriptInterface("searchBoxJavaBridge_");
                        // 只要覆盖以上Javascript接口，就可以避免漏洞。
                        view.loadUrl(url);
                        return true;
                    }
                });
                // A missing or empty DOCUMENT_CONTENT leaves the WebView blank. Otherwise every
                // "amp;" substring is removed before loading, e.g. "a?x=1&amp;y=2" becomes
                // "a?x=1&y=2".
                if (!(TextUtils.isEmpty(content)))
                {
                    // 将转义的 &amp; 还原为 &
                    contentWebVeiw.loadUrl(content.replaceAll("amp;", ""));// 设置打开的网页地址
                }
                // 加载附件
                String fileName = MapUtil.getValueFromMap(dataMap, "FILE_NAME", "");
                String fileUrl = MapUtil.getValueFromMap(dataMap, "FILE_PATH", "");
                // Both fields must be non-blank, or the attachment section stays hidden.
                if (StringUtils.isNotBlank(fileName) && StringUtils.isNotBlank(fileUrl))
                {
                    // Names and paths are semicolon lists matched by position: "a.doc;b.pdf" with
                    // "u1;u2" gives rows {a.doc, u1} and {b.pdf, u2}. The loop runs over the name
                    // count, and only the name is displayed.
                    String[] fileNames = fileName.split(";");
                    String[] fileUrls = fileUrl.split(";");
                    List<Map<String, Object>> fileListMap = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < fileNames.length; i++)
                    {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", fileNames[i]);
                        map.put("url", fileUrls[i]);
                        fileListMap.add(map);
                    }
                    String[] fileFrom = new String[] { "name" };
                    int[] fileTo = new int[] { R.id.name };
                    SimpleAdapter fileAdapter = new SimpleAdapter(this, fileListMap,
                            R.layout.attach_item, fileFrom, fileTo);
                    attchListView.setAdapter(fileAdapter);
                    // Must follow setAdapter, because the height helper measures rows through
                    // listView.getAdapter().
                    setListViewHeightBasedOnChildren(attchListView);
                    ViewUtil.show(this, R.id.attach_layout);
                }
                // A blank WF_NO leaves wfNo empty for later actions and skips the handling-history
                // request.
                wfNo = MapUtil.getValueFromMap(dataMap, "WF_NO", "");
                if (StringUtils.isNotBlank(wfNo))
                {
                    // 加载办理建议
                    loadSuggest();
                }
                break;
            case COMMON:
                idears = result.getListMap();
                if (idears != null && idears.size() > 0)
                {
                    // 读取常用意见
                    final String[] items = new String[idears.size()];
                    for (int i = 0; i < idears.size(); i++)
                    {
                        items[i] = MapUtil.getValueFromMap(idears.get(i), "Content", "");
                    }
                    new AlertDialog.Builder(this).setTitle("常用意见")
                            .setItems(items, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    ViewUtil.setText(getActivity(), R.id.suggest_content,
                                            items[whichButton]);
                                }
                            }).create().show();
                }
                else
                {
                    // Shown both for a null list and for an empty one.
                    ToastUtil.showShortMsg(this, "暂无常用意见");
                }
                break;
            case SUGGEST:
                List<Map<String, Object>> suggestList = result.getListMap();
                // Keys map to views by position: data → title, processor → handler, end_time →
                // datetime.
                String[] suggestFrom = new String[] { "data", "processor", "end_time" };
                SimpleAdapter suggestAdapter = new SimpleAdapter(this, suggestList,
                        R.layout.handle_item, suggestFrom, new int[] { R.id.title, R.id.handler,
                                R.id.datetime })
                {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        View v = super.getView(position, convertView, parent);
                        // Even positions (0, 2, …) get a transparent background and odd positions
                        // light grey. Both branches set a background because convertView rows are
                        // reused and would otherwise keep the colour of the row they last showed.
                        if (position % 2 == 0)
                        {
                            v.setBackgroundResource(R.color.transparent);
                        }
                        else
                        {
                            v.setBackgroundColor(Color.parseColor("#DDDDDD"));
                        }

                        return v;
                    }

                };
                handleListView.setAdapter(suggestAdapter);
                setListViewHeightBasedOnChildren(handleListView);
                // The adapter and height are set even for an empty list; the history section is
                // shown only when at least one row came back.
                if (suggestList.size() > 0)
                    ViewUtil.show(this, R.id.suggest_layout);
                break;
            case SIGN:
                // Sign and return both end this screen with RESULT_OK; save and send stay on it.
                ToastUtil.showShortMsg(this, "签收成功！");
                setResult(RESULT_OK);
                finish();
                break;
            case REJECT:
                ToastUtil.showShortMsg(this, "退件成功！");
                setResult(RESULT_OK);
                finish();
                break;
            case SAVE_SUGGEST:
                ToastUtil.showShortMsg(this, "保存意见成功！");
                break;
            case SEND:
                ToastUtil.showShortMsg(this, "发送成功！");
                break;
        }
    }

    @Override
    public void onExecuteFail(int action, ResultObject result)
    {
        // Only the four write actions show a failure toast; failures of INFO, COMMON and SUGGEST
        // show nothing.
        switch (action)
        {
            case SIGN:
                ToastUtil.showShortMsg(this, "签收失败");
                break;
            case REJECT:
                ToastUtil.showShortMsg(this, "退件失败");
                break;
            case SAVE_SUGGEST:
                ToastUtil.showShortMsg(this, "保存意见失败");
                break;
            case SEND:
                ToastUtil.showShortMsg(this, "发送失败");
                break;
        }
    }

    /**
     * 动态设置ListView的高度
     * 
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
        // Both callers pass a SimpleAdapter, which extends BaseAdapter, so the cast holds for
        // them; with no adapter the height is left untouched.
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        // Starts with 20 px of extra room. measure(0, 0) passes UNSPECIFIED specs, so each row
        // reports its natural size. For example, three 60 px rows with a 2 px divider give 20 +
        // 180 + 2 × 2 = 204.
        int totalHeight = 20;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // The cast on the next line requires the parent to provide MarginLayoutParams; otherwise
        // it throws ClassCastException. With zero rows the divider term is negative: 20 minus one
        // divider height.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // Setting the params back, after the height and margins have changed, makes the list
        // request a new layout with them.
        listView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both request codes lead to the same result. Any other result, such as a cancel from the
        // back key, leaves this screen open, and the returned Intent is not read.
        if (REQUEST_HANDLE == requestCode && RESULT_OK == resultCode)
        {
            // 办理完成，关闭详情页
            setResult(RESULT_OK);
            finish();
        }
        else if (REQUEST_REFUSE == requestCode && RESULT_OK == resultCode)
        {
            // 拒收完成，关闭详情页
            setResult(RESULT_OK);
            finish();
        }
    }
}
