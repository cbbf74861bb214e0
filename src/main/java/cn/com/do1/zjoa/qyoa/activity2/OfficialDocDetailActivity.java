/*
 * Shows one official document's detail page. A worker thread fetches the document by docId and
 * wfNodelogId, and the main-thread handler fills the basic-info, opinion, attachment and
 * related-file lists and shows or hides the action buttons from oaType and the returned flags. A
 * PDF body is downloaded through the shared DownloadManager singleton; once the file is current on
 * disk, the handler swaps a PdfFragment into pdf_content and keeps a page counter that the PDF
 * draw callbacks update. Worker threads report back only by posting a message whose what code
 * picks the UI branch. The receive-number dialog needs three web-service lookups in a row before
 * it opens, and saving may come back asking for confirmation, which opens a second dialog that
 * saves again.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.JsonUtil;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.download.util.DownloadManager;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.activity.download.util.IDocDownloadListener;
import cn.com.do1.zjoa.activity.download.util.IDownloadProgressListener;
import cn.com.do1.zjoa.activity.mail.NewMailSenderActivity;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.adapter.AttachAdapter;
import cn.com.do1.zjoa.adapter.IdeaListAdapter;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.FileNumber;
import cn.com.do1.zjoa.data.FileNumberResponse;
import cn.com.do1.zjoa.data.FileSerialTemplate;
import cn.com.do1.zjoa.data.FileWord;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.data.ReceiveFileData;
import cn.com.do1.zjoa.data.Response;
import cn.com.do1.zjoa.util.DownloadService;
import cn.com.do1.zjoa.util.FileUtil;
import cn.com.do1.zjoa.util.OperateFailUtils;
import cn.com.do1.zjoa.widget2.HeadBuilder;
import cn.com.do1.zjoa.widget2.NoScrollExpandableListView;

import com.artifex.mupdfdemo.PdfFragment;
import com.artifex.mupdfdemo.self.PdfDrawListener;
import com.artifex.mupdfdemo.self.PdfManager;
import com.artifex.mupdfdemo.self.PdfUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.model.Attachment;
import com.zj.model.DocField;
import com.zj.model.DocInfo;
import com.zj.model.Suggest;
import com.zj.model.SuggestGroup;
import com.zj.util.FileMapUtil;
import com.zj.util.NetUtil;
import com.zj.view.WheelView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;

/**
 * 公文详情页面
 *
 */
public class OfficialDocDetailActivity extends BaseActivity implements IDownloadProgressListener,PdfDrawListener,IDocDownloadListener {

    /**
     * basicInfoListview shows label/value rows built from the document fields. attachListView
     * shows attachments through AttachAdapter; the download callbacks find a row by the tag
     * "rlOper"+position and read the ViewHolder from its parent's tag.
     */
    private ListView basicInfoListview,attachListView;
    /**
     * Expandable list of opinion groups, one group per SuggestGroup, with that group's suggests as
     * children, fed by IdeaListAdapter in the INFO branch.
     */
    private NoScrollExpandableListView handleIdeaListview;
    /**
     * These lists are each filled by the matching init* method, and their surrounding layout is
     * shown, only when the matching DocInfo collection is non-empty; otherwise they keep whatever
     * visibility the layout gives them.
     */
    private ListView handleJbFawenListview;
    private ListView handleJbFwSendLogListview;
    private ListView handleSendJbCpbFileListview;
    private ListView handleReceiveJbCpbFileListview;
    private ListView handleJbhfFawenListview;
    private ListView handleZqyjSendlogListview;
    private ListView handleLhfwSendlogListview;
    private ListView handleRefOtherFileListview;
    private ListView handleLhspIdeaListview;
    private SimpleAdapter mReceiveJbCpbFileAdapter;
    private SimpleAdapter mJbFawenAdapter;
    private SimpleAdapter mJbFwSendLogAdapter;
    private SimpleAdapter mSendJbCpbFileAdapter;
    private SimpleAdapter mJbhfFawenAdapter;
    private SimpleAdapter mZqyjSendlogAdapter;
    private SimpleAdapter mLhfwSendlogAdapter;
    private SimpleAdapter mRefOtherAdapter;
    /**
     * Adapter for the basic-info list built in the INFO branch; docList3 is set to the very list
     * it displays, so both refer to the same rows.
     */
    private SimpleAdapter mDocAdapter;
    private List<Map<String, Object>> docList3;

    /**
     * Used only when the body URL does not contain ".pdf"; JavaScript and zoom are switched on
     * before loadUrl.
     */
    private WebView contentWebVeiw;
    /**
     * Outer scroll view: reset to the top after each load and by btn_detail, and scrolled down by
     * a computed offset for btn_head.
     */
    private ScrollView mbodyScroll;
    private String docId;
    private String from;
    /**
     * oaType selects the buttons: "1" shows handle/common (then refined by isCanSubmit and
     * need_operation), "6" shows the read log and makes finish() return RESULT_OK, "7" shows
     * sign/refuse. A successful revoke forces it to "1".
     */
    private String oaType;
    /**
     * Loading dialog from initViews. The INFO branch dismisses it and scrolls to the top only
     * while this field is non-null, and back, onStop and onDestroy null it, which skips that step.
     */
    private ProgressDialog mDialog;
    /**
     * These flags come from DocInfo as strings; the handler treats only the exact value "1" (or
     * "0" for isCanCallback) as meaningful, so null or any other value leaves the default button
     * state.
     */
    private String needSuggest;
    private String needSign;
    private String needOperation;
    private String isCanCallback;//撤销标记，为0不显示撤销按钮
    private String needNumber;
    private String isCanSubmit;
    /**
     * Passed to the revoke screen together with docId.
     */
    private String curTN_callTNID;
    /**
     * Read from the intent and sent with docId to the detail lookup; pages opened from a
     * related-document row pass an empty string.
     */
    private String wfNodelogId;
    /**
     * Assigned by the loading thread before it posts INFO; sent to the handle screen unless a
     * newer tempBanliIdea exists.
     */
    private String curTN_suggest;//最后办理意见
    /**
     * Copied from Constants.tempBanliIdea in onResume, which then clears the global, so each
     * stored value is taken by one page only; it takes priority over curTN_suggest.
     */
    private String tempBanliIdea;
    /**
     * Last DocInfo the handler received; replaced on every reload.
     */
    private DocInfo docInfo;
    /**
     * Attachment records whose list positions match the positions reported by the download
     * callbacks.
     */
    private List<FileVO> attachList;
    private AttachAdapter attachAdapter;
    private HeadBuilder mHeadBuilder;
    /**
     * contentUrl is the body URL (first doc content in the handler path) and is forwarded as reply
     * content by the transpond button.
     */
    private String title,contentUrl,docType;
    /**
     * Serial number field in the number dialog. The 9-character limit keeps Integer.parseInt
     * within int range: the largest value, 999999999, is below 2147483647.
     */
    private EditText etNumber;
    /**
     * Shows the PDF position as "(page/total)".
     */
    private TextView tvDocNumber;
    private ImageView ivHengPing;
    private FrameLayout pdf_content;
    /**
     * Request codes checked in onActivityResult; onClick launches the handle, common and revoke
     * screens with the same values written as the literals 1, 3 and 4.
     */
    public static final int REQUEST_HANDLE = 1;//处理文件
    public static final int REQUEST_REFUSE = 2;// 拒绝，退回
    public static final int REQUEST_COMMON = 3;//通用办理
    public static final int REQUEST_REVOKE = 4;//撤销办理
    /**
     * Request ids used by onExecuteSuccess and onExecuteFail; INFO is also the handler what code
     * for a loaded DocInfo.
     */
    public static final int SIGN = 2;
    public static final int INCOMENUMBER = 4;//收文编号
    public static final int INFO = 1;//initViews
    /**
     * Private handler what codes; they must not clash with INFO (1), 10, -1 or the public codes 11
     * to 13.
     */
    private static final int DOWN_LOAD_FINISH = 15;
    private static final int START_INIT_PDF=17;
    private static final int REFRESH_NUMBER=16;

    /**
     * Set after a successful revoke so that the back button reports RESULT_OK to the caller.
     */
    private boolean hasRevokedDoc = false;
    /**
     * Set in finish() so that initPDfFragment does nothing when a download completes after the
     * page has closed.
     */
    private boolean isActivityFinished = false;

    /**
     * Each entry is "id:name" for a file-number template; fileformaListOther holds only the names
     * in the same order, so index i of one matches index i of the other. Readers split on ':' and
     * take part 0 as id and part 1 as name.
     */
    private ArrayList<String> fileformaList = new ArrayList<String>();//文件编号列表，用于保存时接口请求
    private ArrayList<String> fileformaListOther = new ArrayList<String>();//保存时接口请求的--文件编号列表，用于显示列表
    /**
     * Three year strings: the previous, current and next year; index 1 (the current year) is the
     * default everywhere.
     */
    private ArrayList<String> fileyearList = new ArrayList<String>();//年份
    /**
     * Same "id:name" pairing as the template lists, with filewordListOther holding the names at
     * matching indexes.
     */
    private ArrayList<String> filewordList = new ArrayList<String>();//文字号，用于保存时接口请求
    private ArrayList<String> filewordListOther = new ArrayList<String>();//保存时接口请求的--文字号列表，用于显示列表

    /**
     * Each of the three pickers has an arrow image and an OK label; opening a picker hides its
     * arrow and shows OK, and tapping OK reverses that.
     */
    private ImageView ivFileformat;//文件编号
    private TextView tvFileformat;//文件编号
    private TextView tvOkFileformat;//文件编号确认图标
    private ImageView ivFileword;//文字号
    private TextView tvFileword;//文字号
    private TextView tvOkFileword;//文字号确认图标
    private ImageView ivFileyear;//年份
    private TextView tvFileyear;//年份
    private TextView tvOkFileyear;//年份
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Preview line in the number dialog; its text always starts with the fixed prefix that
     * fillFileNumber adds, and save paths strip that prefix before sending.
     */
    private TextView tvResultFileNumber;

    /**
     * Created fresh each time the number dialog opens; opening any one picker dismisses the other
     * two.
     */
    private PopupWindow popupWindowcode;//文件编号
    private PopupWindow popupWindowwork;//文字号
    private PopupWindow popupWindowYear;//年份
    private RelativeLayout rlcode,rlwork,rlYear;//文件编号的布局

    /**
     * Set by the template wheel callback and kept across dialog openings; selectcodeid stays null
     * until the wheel reports a selection, and resetMaxFilenumber sends it as the template id.
     */
    private String selectcode,selectcodeid;//选中的文件字
    private String selectwork;//选中的文字号
    private String selectyear;//选中的年份
    /**
     * Server string parsed with Integer.valueOf before display, so leading zeros are dropped (for
     * example "0015" becomes 15) and a non-numeric value would throw.
     */
    private String maxFilenumber;
    /**
     * Shown by btn_income_number; closed when the dialog opens or when the lookups fail.
     */
    private ProgressDialog SwDialog;
    /**
     * One-based page shown in the counter, set from drawPageVeiw as pageNum + 1.
     */
    public int cur_page=0;
    public static final int SHOW_EDIT_FILE_NUMBER=11;
    public static final int INIT_FILE_NUMBER_FAIL=12;
    public static final int INIT_FILE_NUMBER_SURE=13;
    private static final int SET_MAX_FILE_NUMBER=18;
    /**
     * Total page count as text: taken from the file name when it carries one, otherwise filled
     * once by setTotal; stays null until one of them runs.
     */
    private String pdfTotalPages;

    /**
     * Snapshot of the dialog values taken when a confirmation is needed; saveResultFileNumber
     * keeps the full preview text including its prefix.
     */
    private String saveformat;
    private String saveword;
    private String saveyear;
    private String savenumber;
    private String saveResultFileNumber;

    /**
     * Loading indicator shown while the PDF body downloads and hidden by START_INIT_PDF.
     */
    private LinearLayout llDialog;

    /**
     * Static marker for the instance that last registered itself as progress listener. Example:
     * page A opens page B, and B's onResume claims the listener; when A is destroyed later,
     * progressOwner is B, so A leaves the registration alone.
     */
    private static OfficialDocDetailActivity progressOwner;

    /**
     * Kept for IdeaListAdapter, which is built inside the handler where this refers to the
     * handler.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, and the listeners are
        // registered before initViews starts a load that may finish quickly.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.officedocument_detail);
        // These are singletons. onDestroy removes the doc-download listener and clears the
        // progress listener if this page still holds it.
        DownloadManager.getInstance().setProgressListener(this);
        progressOwner = this;
        PdfManager.getInstance().setDrawPageviewListener(this);
        DownloadManager.getInstance().addDocDownloadListener(this);

        // Each lookup casts to the type the layout is expected to hold; a different view type
        // there would throw ClassCastException.
        basicInfoListview = (ListView) findViewById(R.id.basicInfoListview);
        attachListView = (ListView) findViewById(R.id.listview);

        handleIdeaListview = (NoScrollExpandableListView) findViewById(R.id.handleIdeaListview);
        handleJbFawenListview = (ListView) findViewById(R.id.handleJbFawenListview);
        handleJbFwSendLogListview = (ListView) findViewById(R.id.handleJbFwSendLogListview);
        handleSendJbCpbFileListview = (ListView) findViewById(R.id.handleSendJbCpbFileListview);
        handleReceiveJbCpbFileListview = (ListView) findViewById(R.id.handleReceiveJbCpbFileListview);
        handleJbhfFawenListview = (ListView) findViewById(R.id.handleJbhfFawenListview);
        handleZqyjSendlogListview = (ListView) findViewById(R.id.handleZqyjSendlogListview);
        handleLhfwSendlogListview = (ListView) findViewById(R.id.handleLhfwSendlogListview);
        handleRefOtherFileListview = (ListView) findViewById(R.id.handleRefOtherFileListview);
        handleLhspIdeaListview = (ListView) findViewById(R.id.handleLhspIdeaListview);

        mbodyScroll = (ScrollView) findViewById(R.id.body_layout);
        contentWebVeiw = (WebView) findViewById(R.id.contentWebView);
        ivHengPing= (ImageView) findViewById(R.id.ivHengPing);
        pdf_content = (FrameLayout) findViewById(R.id.pdf_content);
        tvDocNumber = (TextView) findViewById(R.id.tvDocNumber);
        llDialog = (LinearLayout) findViewById(R.id.llDialog);

        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        // All three extras may be null; docId and wfNodelogId go straight to the detail lookup,
        // and oaType is only compared against fixed strings except in finish().
        docId = getIntent().getStringExtra("docId");
        from = getIntent().getStringExtra("from");
        oaType = getIntent().getStringExtra("oaType");

        wfNodelogId = getIntent().getStringExtra("wfNodelogId");
        mHeadBuilder.setTitle("公文详情");
        // Routes every listed button to onClick below; the row buttons in the related-file lists
        // are wired separately in their adapters.
        ListenerHelper.bindOnCLickListener(this, new int[]{R.id.btn_head,
                R.id.btn_detail, R.id.btn_home, R.id.btn_handle, R.id.btn_auditflow,
                R.id.btn_common,R.id.btn_transpond, R.id.btn_revoke,R.id.btn_sign,R.id.btn_refuse,R.id.btn_readlog,
                R.id.btn_income_number});
        // Back press finishes the page; only a page that has completed a revoke reports RESULT_OK.
        mHeadBuilder.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mDialog = null;
                if (hasRevokedDoc) {//撤销按钮点击提交后，返回到列表，
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Opens the landscape PDF screen with no extras; the document contents were put on the
        // PdfManager singleton by the INFO branch.
        ivHengPing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent i = new Intent(OfficialDocDetailActivity.this,PdfActivity.class);
                startActivity(i);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Starts the asynchronous load; the year list is only read later by the number dialog, so
        // building it afterwards is enough.
        initViews();//初始化数据
        initFileyearList();
        // Screen size is stored in global Constants fields that other screens read.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constants.screenHeight =dm.heightPixels;
        Constants.screenWidth =dm.widthPixels;
    }

    private PdfFragment pdffragment;
    /**
     * Replaces whatever is in pdf_content with a new PdfFragment. commitAllowingStateLoss lets
     * this run from a handler message even after the activity state was saved. The doc-download
     * listener is removed so later download completions do not build the fragment again.
     */
    private void initPDfFragment() {
        if(!isActivityFinished) {
            pdffragment = new PdfFragment();
            FragmentManager fm = getFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            tx.replace(R.id.pdf_content, pdffragment);//Activity中的id
            tx.commitAllowingStateLoss();
            DownloadManager.getInstance().removeDocDownloadListener(this);
        }
    }

    /**
     * Resizes the PDF container to the given pixel size; the third constructor argument is
     * gravity, and 1 is Gravity.CENTER_HORIZONTAL.
     */
    public void initPdfRect(int width, int height) {
        FrameLayout pdfcontent = (FrameLayout) findViewById(R.id.pdf_content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height,1);
        pdfcontent.setLayoutParams(lp);
    }

    /**
     * Fills the year list in the GMT+8 zone; a current year Y gives [Y-1, Y, Y+1]. It clears
     * first, so calling it again does not add duplicates.
     */
    private void initFileyearList() {
        fileyearList.clear();
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        fileyearList.add(new Integer(year - 1).toString());
        fileyearList.add(new Integer(year).toString());
        fileyearList.add(new Integer(year + 1).toString());

    }

    private String mPath;

    /**
     * Shows a cancellable loading dialog, fetches on a worker thread, and meanwhile sets the
     * default buttons from oaType; the INFO branch later refines them from the server flags.
     * Reloads after a save, a revoke or a sign call run through here again.
     */
    private void initViews() {
        mDialog = ProgressDialog.show(this, "温馨提示", "数据加载中..", true, true);

        new Thread(){
            @Override
            public void run() {
                // This local docInfo shadows the field; the field is only set when the INFO
                // message reaches the main thread.
                DocInfo docInfo = WSUtil.getWSInstance().getDocInfoByWfNodelogId(docId, wfNodelogId);
                // A failed call posts its message text as a -1 message, which the handler shows as
                // a toast or, for session-expiry texts, a re-login dialog.
                if (docInfo.getResult()) {
                    curTN_suggest = docInfo.getCurTN_suggest();
                    handler.obtainMessage(INFO, docInfo).sendToTarget();
                } else {
                    handler.obtainMessage(-1, docInfo.getMsg()).sendToTarget();
                }
            }
        }.start();
        // The sign and refuse buttons are hidden first so that only oaType "7" brings them back.
        ViewUtil.show(this, R.id.btn_auditflow);
        ViewUtil.hide(this, R.id.btn_sign,R.id.btn_refuse);
        if(Constants.isMail()){
            ViewUtil.show(this, R.id.btn_transpond);
        }
        if ("1".equals(oaType)) {
            ViewUtil.show(this, R.id.btn_handle, R.id.btn_common);
        }
        if ("6".equals(oaType)) {//增加已办日志功能
            ViewUtil.show(this, R.id.btn_readlog);
        }
        if ("7".equals(oaType)) {
            ViewUtil.show(this, R.id.btn_sign,R.id.btn_refuse);
        }
    }

    //公共 获取listview高度
    private  int getHeigght(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each case either opens another screen, scrolls, or starts a request; related-row buttons
        // carry their row map as the view tag.
        switch (v.getId()) {
            case R.id.btn_home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_head:
                // Scroll target is the sum of the section heights above the work-flow area.
                // Example: header 100, title 60, remark label 40, remark 300, attachments 200 and
                // info rows 500 scroll to y = 1200.
                int h1=findViewById(R.id.header_layout).getHeight();
                int h2=findViewById(R.id.title).getHeight();
                int h3=findViewById(R.id.remark_label).getHeight();
                int h4=findViewById(R.id.remark_layout).getHeight();
                int h5=findViewById(R.id.attach_layout).getHeight();
                int h6=getHeigght(basicInfoListview);
                mbodyScroll.smoothScrollTo(0,h1+h2+h3+h4+h5+h6);
                break;
            case R.id.btn_handle://办理
                // Started with request code 1 (REQUEST_HANDLE); a RESULT_OK from it closes this
                // page.
                Intent intent1 = new Intent(this, OfficialDocTransactionActivity.class);
                intent1.putExtra("docId", docId);
                intent1.putExtra("needSuggest", needSuggest);
                if(tempBanliIdea!=null){
                    intent1.putExtra("curTN_suggest", tempBanliIdea);
                }else{
                    intent1.putExtra("curTN_suggest", curTN_suggest);
                }
                startActivityForResult(intent1, 1);
                break;
            // Row tag comes from initJbFawen. Opens another copy of this page for wfInstanceId
            // with oaType "4", which matches none of the "1", "6" or "7" button rules, and with an
            // empty wfNodelogId.
            case R.id.txtJb_btn:
                Map<String, String> map = (Map<String, String>) v.getTag();
                if (map != null) {
                    String docId = map.get("wfInstanceId");
                    String wfNodelogId = "";
                    Intent i = new Intent(getApplicationContext(),
                            OfficialDocDetailActivity.class);
                    i.putExtra("docId", docId);
                    i.putExtra("oaType", "4");
                    i.putExtra("wfNodelogId", wfNodelogId);
                    startActivity(i);
                }
                break;
            // Row tag comes from initJbFwSendLog, whose button is only visible when jbhfSwId is
            // non-empty.
            case R.id.txtJbLog_btn:
                map = (Map<String, String>) v.getTag();
                if (map != null) {
                    String docId = map.get("jbhfSwId");
                    Intent i = new Intent(getApplicationContext(),
                            OfficialHfswDocDetailActivity.class);
                    i.putExtra("docId", docId);
                    startActivity(i);
                }
                break;
            case R.id.txtJbhf_btn:
                map = (Map<String, String>) v.getTag();
                if (map != null) {
                    String docId = map.get("wfInstanceId");
                    Intent i = new Intent(getApplicationContext(),
                            OfficialDocDetailActivity.class);
                    i.putExtra("docId", docId);
                    i.putExtra("oaType", "4");
                    i.putExtra("wfNodelogId", "");
                    startActivity(i);
                }
                break;
            case R.id.txtJblhfw_btn:
                map = (Map<String, String>) v.getTag();
                if (map != null) {
                    String docId = map.get("lhsqhfSwId");
                    Intent i = new Intent(getApplicationContext(), OfficialHfswDocDetailActivity.class);
                    i.putExtra("docId", docId);
                    startActivity(i);
                }
                break;
            // Shared by the send, receive and other file lists. Every key must be present in the
            // row map because toString() is called on each value. A name without a dot gets the
            // type appended, so "report" with type "pdf" becomes "report.pdf".
            case R.id.txtJbFile_btn:
                map = (Map<String, String>) v.getTag();
                if (map != null) {
                    String fileUrl = map.get("url").toString();
                    String fileName = map.get("name").toString();
                    String fileId = map.get("id").toString();
                    String fileType = map.get("type").toString();
                    String fileSize = map.get("size").toString();
                    String updateTime = map.get("updateTime").toString();
                    FileVO vo = new FileVO();
                    vo.fileId = fileId;
                    if (fileName.indexOf(".") == -1) {
                        fileName = fileName + "." + fileType;
                    }
                    vo.fileName = fileName;
                    // Type "1" marks a plain attachment; startDownload reserves "4" for the
                    // document body.
                    vo.fileType = "1";
                    vo.fileSize = fileSize;
                    vo.fileDownUrl = fileUrl;
                    vo.updateTime = updateTime;
                    startDownloadAndOpen(vo);
                }
                break;
            case R.id.txtJbzqyj_btn:
                map = (Map<String, String>) v.getTag();
                if (map != null) {
                    String docId = map.get("zqyjhfSwId");
                    Intent i = new Intent(getApplicationContext(),
                            OfficialHfswDocDetailActivity.class);
                    i.putExtra("docId", docId);
                    startActivity(i);
                }
                break;
            // The progress dialog stays up until the lookup thread posts either
            // SHOW_EDIT_FILE_NUMBER or INIT_FILE_NUMBER_FAIL.
            case R.id.btn_income_number:
                SwDialog = ProgressDialog.show(this, "温馨提示", "数据加载中..", true, true);
                startInitFileNumberData();
                break;
            case R.id.btn_readlog://已办日志
                Intent intent2=new Intent(this, OfficialDocReadLogActivity.class);
                intent2.putExtra("docId",docId);
                startActivity(intent2);
                break;
            case R.id.btn_common://通用 办理
                Intent intent3 = new Intent(this, OfficialDocCommonHandleActivity.class);
                intent3.putExtra("docId", docId);
                intent3.putExtra("needSuggest", needSuggest);
                // Request code 3 matches REQUEST_COMMON in onActivityResult.
                startActivityForResult(intent3, 3);
                break;
            case R.id.btn_sign://签收
                // Type "0" with empty content is a sign; the refuse dialog sends type "1" with the
                // typed reason.
                signDocHttpRequest("0","");
                LoggerInfo.getInstance(this).saveLogger("政务OA", "签收");

                break;
            case R.id.btn_refuse://拒签
                rejectSignDocAction();
                break;
            // 转发
            case R.id.btn_transpond:
                // Reply type "1" together with the body URL and title fields as they are at the
                // time of the tap.
                Intent reply = new Intent(this, NewMailSenderActivity.class);
                reply.putExtra("replyContent", contentUrl);
                reply.putExtra("replyTheme", title);
                reply.putExtra("replyType", "1");
                startActivity(reply);
                break;
            case R.id.btn_revoke:
                Intent intent4 = new Intent(this, OfficialDocRevokeActivity.class);
                intent4.putExtra("docId", docId);
                intent4.putExtra("curTN_callTNID", curTN_callTNID);
                // Request code 4 matches REQUEST_REVOKE; a RESULT_OK reloads this page as oaType
                // "1" instead of closing it.
                startActivityForResult(intent4, 4);
                break;
            case R.id.btn_auditflow: // 工作流程
                Intent intent5 = new Intent(this, OfficialDocAuditFlowActivity.class);
                intent5.putExtra("docId", docId);
                startActivity(intent5);
                break;
            case R.id.btn_detail:
                mbodyScroll.smoothScrollTo(0,0);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Runs three web-service calls in order on a worker thread: templates, words, then the maximum
     * number for the default choice. issuccess stops the chain at the first failure, and the
     * result is reported to the handler as one message.
     */
    private void startInitFileNumberData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean issuccess = true;
                FileNumberResponse fileformatResponse = WSUtil.getWSInstance().getFilenumberFormat(docId, new FileSerialTemplate());
                if (!fileformatResponse.getResult()) {
                    issuccess = false;
                } else {
                    // The lists are cleared only after a successful response, and a null object
                    // list leaves them empty.
                    fileformaList.clear();
                    fileformaListOther.clear();
                    List<Object> list = fileformatResponse.getObjList();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            FileSerialTemplate ft = (FileSerialTemplate) list.get(i);
                            fileformaList.add(ft.getId() + ":" + ft.getName());
                            fileformaListOther.add(ft.getName());
                        }
                    }
                }
                if (issuccess) {
                    FileNumberResponse filewordResponse = WSUtil.getWSInstance().getFileWord(docId, new FileSerialTemplate());
                    if (!filewordResponse.getResult()) {
                        issuccess = false;
                    } else {
                        List<FileWord> fList = filewordResponse.getFilewordList();
                        filewordList.clear();
                        filewordListOther.clear();
                        if (fList != null) {
                            for (int i = 0; i < fList.size(); i++) {
                                FileWord ft = fList.get(i);
                                filewordList.add(ft.getId() + ":" + ft.getName());
                                filewordListOther.add(ft.getName());
                            }
                        }
                    }
                }
                // Defaults for the max-number lookup: first template, first word name and the
                // current year; with empty lists an empty template and an empty word are sent.
                if (issuccess) {
                    String word = "";
                    String year = fileyearList.get(1);
                    FileSerialTemplate ft = new FileSerialTemplate();
                    if (fileformaList.size() > 0) {
                        String format = fileformaList.get(0);
                        // Example: "7:A" yields id "7" and name "A".
                        ft.setId(format.split(":")[0]);
                        ft.setName(format.split(":")[1]);
                    }
                    if (filewordList.size() > 0) {
                        word = filewordList.get(0).split(":")[1];
                    }
                    FileNumberResponse maxNumberResponse = WSUtil.getWSInstance().getMaxFileNumber(docId, word, year, ft);
                    if (!maxNumberResponse.getResult()) {
                        issuccess = false;
                    } else {
                        maxFilenumber = maxNumberResponse.getMaxFilenumber();
                    }
                }
                // The dialog needs at least one template and one word name, so empty lists go to
                // the failure toast even when all three calls succeeded.
                if (issuccess && !fileformaListOther.isEmpty() && !filewordListOther.isEmpty()) {
                    handler.sendEmptyMessage(SHOW_EDIT_FILE_NUMBER);
                } else {
                    handler.sendEmptyMessage(INIT_FILE_NUMBER_FAIL);
                }
            }
        }).start();

    }

    /**
     * Looks up the maximum number for the choices currently shown in the dialog. Only a successful
     * reply posts SET_MAX_FILE_NUMBER; on failure etNumber keeps its value. The reply arrives
     * after the caller's own fillFileNumber, and the text watcher then refreshes the preview with
     * the new number.
     */
    private void resetMaxFilenumber() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String format = tvFileformat.getText().toString();
                String word = tvFileword.getText().toString();
                String year = tvFileyear.getText().toString();
                FileSerialTemplate ft = new FileSerialTemplate();
                ft.setId(selectcodeid);
                ft.setName(format);
                FileNumberResponse maxNumberResponse = WSUtil.getWSInstance().getMaxFileNumber(docId, word, year, ft);
                if (maxNumberResponse.getResult()) {
                    maxFilenumber = maxNumberResponse.getMaxFilenumber();
                    handler.sendEmptyMessage(SET_MAX_FILE_NUMBER);
                }

            }
        }).start();

    }

    /**
     * Called from the handler after a successful lookup. It closes the progress dialog, then
     * builds the number dialog from the lists and maxFilenumber filled by the lookup thread.
     */
    private void showEditFileNumberDialog() {
        SwDialog.dismiss();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view5, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView tvLeft = (TextView) view.findViewById(R.id.btn_cancel);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvResultFileNumber = (TextView) view.findViewById(R.id.tvResultNumber);
        rlcode = (RelativeLayout) view.findViewById(R.id.rlCode);
        rlwork = (RelativeLayout) view.findViewById(R.id.rlWork);
        rlYear = (RelativeLayout) view.findViewById(R.id.rlYear);
        tvFileformat = (TextView) view.findViewById(R.id.tvCode);
        // The lookup thread only opens this dialog when there is at least one format and one word.
        tvFileformat.setText(fileformaListOther.get(0));
        tvFileword = (TextView) view.findViewById(R.id.tvWork);
        tvFileword.setText(filewordListOther.get(0));
        tvFileyear = (TextView) view.findViewById(R.id.tvYear);
        // The year starts at index 1, the current year.
        tvFileyear.setText(fileyearList.get(1));
        ImageView ivReduce;//减号
        ImageView ivAdd;//加号
        ivReduce = (ImageView) view.findViewById(R.id.ivReduce);
        ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        etNumber = (EditText) view.findViewById(R.id.etNumber);
        // The watcher is attached before the initial setText below, so that setText already
        // refreshes the preview.
        etNumber.addTextChangedListener(textWatcher);
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        etNumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                etNumber.setCursorVisible(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ivFileformat = (ImageView) view.findViewById(R.id.ivCode);
        tvOkFileformat = (TextView) view.findViewById(R.id.tvOkcode);
        ivFileword = (ImageView) view.findViewById(R.id.ivWork);
        tvOkFileword = (TextView) view.findViewById(R.id.tvOkwork);
        ivFileyear = (ImageView) view.findViewById(R.id.ivYear);
        tvOkFileyear = (TextView) view.findViewById(R.id.tvOkYear);

        // New popups on each opening so that none left from an earlier dialog is reused.
        popupWindowcode = new PopupWindow(getActivity());//文件编号的选择列表
        popupWindowwork = new PopupWindow(getActivity());//文字号的选择列表
        popupWindowYear = new PopupWindow(getActivity());//年份的选择列表

        // Integer.valueOf strips leading zeros and would throw on a non-numeric value; the cursor
        // is then moved to the end.
        etNumber.setText("" + Integer.valueOf(maxFilenumber));
        etNumber.setSelection(etNumber.getText().length());
        fillFileNumber(tvResultFileNumber);

        //减号
        ivReduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                etNumber.setCursorVisible(false);
                // An empty field is ignored, and the value never goes below 1: 2 becomes 1, and 1
                // stays 1.
                if (!"".equals(etNumber.getText().toString())) {
                    Integer num = Integer.parseInt("" + etNumber.getText());
                    if (num > 1) {
                        num = num - 1;
                        etNumber.setText("" + num);
                        etNumber.setSelection(etNumber.getText().length());
                        fillFileNumber(tvResultFileNumber);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        //加号
        ivAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                etNumber.setCursorVisible(false);
                // An empty field is ignored; otherwise the value goes up by one and the preview is
                // refreshed.
                if (!"".equals(etNumber.getText().toString())) {
                    Integer num = Integer.parseInt("" + etNumber.getText());
                    num = num + 1;
                    etNumber.setText("" + num);
                    etNumber.setSelection(etNumber.getText().length());
                    fillFileNumber(tvResultFileNumber);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //文件编号的点击事件
        rlcode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Wheel built on each tap. With offset 1, the index from onSelected is used minus
                // one, so the first name maps to list index 0.
                final View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(fileformaListOther);
                wv.setSeletion(0);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        Log.d("WheelView", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);

                        // The name and id come from the paired lists at the same index, so both
                        // lists must keep the same order.
                        selectcode = fileformaListOther.get(selectedIndex - 1);
                        selectcodeid = fileformaList.get(selectedIndex - 1).split(":")[0];
                    }
                });

                //根据当前选中目标重置滚定位置
                int tempIndex = fileformaListOther.indexOf("" + tvFileformat.getText());
                if (tempIndex != -1) {
                    wv.setSeletion(tempIndex);
                }

                popupWindowcode.setContentView(outerView);
                popupWindowcode.setOutsideTouchable(false);
                popupWindowcode.setFocusable(false);
                popupWindowcode.setWidth(630);
                popupWindowcode.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                popupWindowcode.setBackgroundDrawable(new ColorDrawable(0));
                // Shows this picker below the tapped row and dismisses the other two, hiding their
                // OK labels.
                if (!popupWindowcode.isShowing()) {
                    tvOkFileformat.setVisibility(View.VISIBLE);
                    ivFileformat.setVisibility(View.GONE);
                    popupWindowcode.showAsDropDown(v, 0, 0);
                    if (popupWindowwork != null) {
                        tvOkFileword.setVisibility(View.GONE);
                        popupWindowwork.dismiss();
                    }
                    if (popupWindowYear != null) {
                        tvOkFileyear.setVisibility(View.GONE);
                        popupWindowYear.dismiss();
                    }
                }
                // The OK listener is replaced on every opening so it refers to this opening's
                // state.
                tvOkFileformat.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        tvOkFileformat.setVisibility(View.GONE);
                        ivFileformat.setVisibility(View.VISIBLE);
                        // The literal text "null" counts as no selection, and so does the empty
                        // string; with no selection the first template name is shown.
                        if (selectcode != null && !"".equals(selectcode) && !"null".equals(selectcode)) {

                            //---无字号
                            if (selectcode.indexOf("无字号") > -1) {
                                tvFileformat.setText(selectcode + "");
                                tvResultFileNumber.setText("您确认本次不需要填写文件编号吗?");
                            } else {
                                tvFileformat.setText(selectcode + "");
                            }
                        } else {
                            tvFileformat.setText(fileformaListOther.get(0) + "");
                        }

                        // Only a template without the 无字号 marker refreshes the max number and the
                        // preview; a 无字号 template keeps the question text set just above as its
                        // preview.
                        if (selectcode != null && !"".equals(selectcode) && !"null".equals(selectcode) && selectcode.indexOf("无字号") <= -1) {
                            resetMaxFilenumber();//无字号不需要调这个方法
                            fillFileNumber(tvResultFileNumber);
                        }
                        popupWindowcode.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //文字号的点击事件
        rlwork.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                final View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(filewordListOther);
                wv.setSeletion(0);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // The wheel index is used minus one, as in the template wheel.
                        selectwork = filewordListOther.get(selectedIndex - 1);

                    }
                });

                //根据当前选中目标重置滚定位置
                int tempIndex = filewordListOther.indexOf("" + tvFileword.getText());
                if (tempIndex != -1) {
                    wv.setSeletion(tempIndex);
                }

                popupWindowwork.setContentView(outerView);
                popupWindowwork.setOutsideTouchable(false);
                popupWindowwork.setFocusable(false);
                popupWindowwork.setWidth(630);
                popupWindowwork.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                popupWindowwork.setBackgroundDrawable(new ColorDrawable(0));
                if (!popupWindowwork.isShowing()) {
                    tvOkFileword.setVisibility(View.VISIBLE);
                    ivFileword.setVisibility(View.GONE);
                    popupWindowwork.showAsDropDown(v, 0, 0);
                    if (popupWindowcode != null) {
                        tvOkFileformat.setVisibility(View.GONE);
                        popupWindowcode.dismiss();
                    }
                    if (popupWindowYear != null) {
                        tvOkFileyear.setVisibility(View.GONE);
                        popupWindowYear.dismiss();
                    }
                }
                tvOkFileword.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        tvOkFileword.setVisibility(View.GONE);
                        ivFileword.setVisibility(View.VISIBLE);

                        if (selectwork != null && !"".equals(selectwork) && !"null".equals(selectwork)) {
                            tvFileword.setText(selectwork + "");

                        } else {
                            tvFileword.setText(filewordListOther.get(0) + "");
                        }

                        // A word change always refreshes the max number, since the server count
                        // depends on word, year and template.
                        resetMaxFilenumber();
                        fillFileNumber(tvResultFileNumber);
                        popupWindowwork.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //年份的点击事件
        rlYear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                final View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(fileyearList);
                wv.setSeletion(0);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // Same minus-one mapping, into the three-entry year list.
                        selectyear = fileyearList.get(selectedIndex - 1);

                    }
                });

                //根据当前选中目标重置滚定位置
                int tempIndex = fileyearList.indexOf("" + tvFileyear.getText());
                if (tempIndex != -1) {
                    wv.setSeletion(tempIndex);
                }
                popupWindowYear.setContentView(outerView);
                popupWindowYear.setOutsideTouchable(false);
                popupWindowYear.setFocusable(false);
                popupWindowYear.setWidth(630);
                popupWindowYear.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                popupWindowYear.setBackgroundDrawable(new ColorDrawable(0));
                if (!popupWindowYear.isShowing()) {
                    tvOkFileyear.setVisibility(View.VISIBLE);
                    ivFileyear.setVisibility(View.GONE);
                    popupWindowYear.showAsDropDown(v, 0, 0);
                    if (popupWindowcode != null) {
                        tvOkFileformat.setVisibility(View.GONE);
                        popupWindowcode.dismiss();
                    }
                    if (popupWindowwork != null) {
                        tvOkFileword.setVisibility(View.GONE);
                        popupWindowwork.dismiss();
                    }
                }
                tvOkFileyear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        tvOkFileyear.setVisibility(View.GONE);
                        ivFileyear.setVisibility(View.VISIBLE);

                        if (selectyear != null && !"".equals(selectyear) && !"null".equals(selectyear)) {
                            tvFileyear.setText(selectyear + "");

                        } else {

                            tvFileyear.setText(fileyearList.get(1) + "");
                        }

                        // A year change refreshes the max number in the same way as a word change.
                        resetMaxFilenumber();
                        fillFileNumber(tvResultFileNumber);
                        popupWindowYear.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        tvLeft.setText("取消");
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        TextView tvRight = (TextView) view.findViewById(R.id.btnSave);
        tvRight.setText("确定");
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // An empty number keeps the dialog open with a toast.
                if ("".equals(etNumber.getText().toString())) {
                    Toast.makeText(OfficialDocDetailActivity.this, "文件号必须输入数字值!", Toast.LENGTH_LONG).show();
                } else {

                    // A 无字号 template needs an extra confirmation that sends no number. Any other
                    // template saves the preview text right away with ingnoreConfirm "0" and
                    // closes the dialog.
                    if (tvFileformat.getText().toString().indexOf("无字号") > -1) {
                        showConfirmDialog("您确认本次不需要填写文件编号吗?", dialog);//无字号时 进行确认框提示
                    } else {//非无字号时，正常填写文件编号
                        // The fixed prefix is removed so that only the composed number is sent; a
                        // preview of prefix + "ABC" sends "ABC".
                        String resultFileNumber = tvResultFileNumber.getText().toString().replace("您选择的文件编号是：", "");
                        saveResultFileNumber(resultFileNumber, "0");
                        dialog.dismiss();
                    }

                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    /**
     * Second-step confirmation. The confirm button reads the field widgets again (they outlive the
     * closed edit dialog), saves with ingnoreConfirm "1", and closes both this dialog and dlg. dlg
     * is null when the handler opens this after a "confrim" reply.
     */
    private void showConfirmDialog(String msg, final Dialog dlg) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_doc_confirm, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(view);
        dialog.show();

        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(msg);
        TextView left = (TextView) view.findViewById(R.id.left);
        left.setText("取消");
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        TextView right = (TextView) view.findViewById(R.id.right);
        right.setText("确定");
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                saveformat = tvFileformat.getText().toString();
                saveword = tvFileword.getText().toString();
                saveyear = tvFileyear.getText().toString();
                savenumber = etNumber.getText().toString();

                final FileNumber n = new FileNumber();
                n.setFileSerialTemplate(saveformat);
                n.setFilenumber(savenumber);
                n.setFileword(saveword);
                // The year text is always one of the three year strings, so Integer.valueOf gets a
                // number.
                n.setFileyear(Integer.valueOf(saveyear));
                //--无字号时
                if (saveformat.indexOf("无字号") > -1) {
                    // With a 无字号 template the number is sent as null. Otherwise
                    // saveResultFileNumber is used; the handler's "confrim" branch fills it before
                    // opening this dialog.
                    n.setNumber(null);
                } else {
                    n.setNumber(saveResultFileNumber.replace("您选择的文件编号是：", "").trim());
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileNumberResponse response = WSUtil.getWSInstance().saveFileNumber(docId, "1", n);
                        handler.obtainMessage(INIT_FILE_NUMBER_SURE, response).sendToTarget();

                    }
                }).start();
                dialog.dismiss();
                if (dlg != null) {
                    dlg.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * First save attempt. The server may answer "confrim", and the handler then opens
     * showConfirmDialog, which sends the same values again with "1".
     */
    private void saveResultFileNumber(String filenumber, final String ingnoreConfirm) {
        String format = tvFileformat.getText().toString();
        String word = tvFileword.getText().toString();
        String year = tvFileyear.getText().toString();
        String number = etNumber.getText().toString();
        final FileNumber n = new FileNumber();
        n.setFileSerialTemplate(format);
        n.setFilenumber(number);
        n.setFileword(word);
        n.setFileyear(Integer.valueOf(year));
        n.setNumber(filenumber);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileNumberResponse response = WSUtil.getWSInstance().saveFileNumber(docId, ingnoreConfirm, n);
                handler.obtainMessage(INIT_FILE_NUMBER_SURE, response).sendToTarget();

            }
        }).start();

    }

    /**
     * 填充文件编号
     *
     * @param tvFileResultNumber
     */
    private void fillFileNumber(TextView tvFileResultNumber) {
        String format = tvFileformat.getText().toString();
        String word = tvFileword.getText().toString();
        String year = tvFileyear.getText().toString();
        String number = etNumber.getText().toString();
        String result = format.replace("{文件字}", word)
                .replace("{年份}", year)
                .replace("{文件号}", number);
        result = "您选择的文件编号是：" + result;
        tvFileResultNumber.setText(result);
    }

    /**
     * 填写文件编号监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            fillFileNumber(tvResultFileNumber);
        }
    };
    /**
     * Reuses the sign popup layout, hiding the label field and its title and showing the rejection
     * text box. The dialog is shown before its content is set, and its window background is made
     * transparent.
     */
    private void rejectSignDocAction() {
        View mDialgView = View.inflate(this, R.layout.popup_sign_handle, null);
        EditText mEdit = (EditText) mDialgView.findViewById(R.id.labelName);
        mEdit.setVisibility(View.GONE);
        TextView tvName = (TextView) mDialgView.findViewById(R.id.top_name_tv);
        tvName.setText("拒签公文");
        View labelNameTitle = mDialgView.findViewById(R.id.labelNameTitle);
        labelNameTitle.setVisibility(View.GONE);
        final EditText rejectLabelName = (EditText) mDialgView.findViewById(R.id.rejectLabelName);
        rejectLabelName.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(this);
        dialog.show();
        Window mWindow = dialog.getWindow();
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(mDialgView);
        Button button1 = (Button) mDialgView.findViewById(R.id.btnSave);
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String rejectString = rejectLabelName.getText().toString();
                // isBlank also rejects text made only of whitespace, so a reason must contain a
                // visible character.
                if (StringUtils.isBlank(rejectString)) {
                    ToastUtil.showShortMsg(getActivity(), "拒签意见不能为空");
                    NBSEventTraceEngine.onClickEventExit();
                } else {
                    signDocHttpRequest("1",rejectString);
                    dialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            }
        });
        Button button2 = (Button) mDialgView.findViewById(R.id.btn_cancel);
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Posts what 10 on success, which toasts, returns RESULT_OK and closes the page; on failure it
     * posts -1. Both branches hide the progress shown here.
     */
    private void signDocHttpRequest(final String type, final String signContent) {
        showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReceiveFileData request=new ReceiveFileData();
                request.setQsType(type);
                request.setContent(signContent);
                Response response = WSUtil.getWSInstance().receiveFile(docId,request);
                if (response.getResult()) {
                    handler.obtainMessage(10, response.getMsg()).sendToTarget();
                } else {
                    handler.obtainMessage(-1, response.getMsg()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Adds one opinion line to a grouped row. The "anyType{}" placeholder is removed, empty text
     * becomes eight spaces, and the time is appended in parentheses. The processor and
     * process_time keys must be present.
     */
    private void addChildForHandleItem(LinearLayout linearContent, Map m) {
        View child = LayoutInflater.from(getActivity()).inflate(R.layout.handle_item_content, null);
        TextView tvName = (TextView) child.findViewById(R.id.tvName);
        TextView tvContent = (TextView) child.findViewById(R.id.tvContent);
        TextView tvDatetime = (TextView) child.findViewById(R.id.tvDatetime);
        String content = m.get("suggest_content").toString().replace("anyType{}", "");
        if (content == null || content.equals("")) {
            content = "        ";
        }
        tvName.setText(m.get("processor").toString());
        String str = content + "    " + "(" + m.get("process_time").toString() + ")";
        tvContent.setText("" + str + "");
        linearContent.addView(child);
    }

    @Override
    public void onExecuteSuccess(int requestId, ResultObject resultObject) {
        switch (requestId) {
            case INFO:
                Map<String, Object> dataMap = resultObject.getDataMap();
                needSign = MapUtil.getValueFromMap(dataMap, "needSign", "");
                needSuggest = MapUtil.getValueFromMap(dataMap, "need_suggest", "");
                isCanSubmit = MapUtil.getValueFromMap(dataMap, "isCanSubmit", "");
                needNumber = MapUtil.getValueFromMap(dataMap, "need_number", "");
                needOperation = MapUtil.getValueFromMap(dataMap, "need_operation", "");
               
                // Same button rule as the handler: hide the three buttons, then show them back
                // only for flags equal to "1".
                if("1".equals(oaType)){
                    ViewUtil.hide(this, R.id.btn_handle,R.id.btn_common,R.id.btn_income_number);
                    if ("1".equals(isCanSubmit)) {
                        ViewUtil.show(this, R.id.btn_handle,R.id.btn_common);
                    }
                    if ("1".equals(needOperation)) {
                        ViewUtil.show(this, R.id.btn_income_number);
                    }
                }
                if ("7".equals(oaType)) {
                    ViewUtil.show(this, R.id.btn_sign,R.id.btn_refuse);
                }

                // 标题
                String formTitle = MapUtil.getValueFromMap(dataMap, "form_title", "");
                ViewUtil.setText(this, R.id.title, formTitle);
                // 基本信息
                List<Map<String, Object>> docList = JsonUtil.jsonArray2List((JSONArray) dataMap.get("doc_info"));
                final List<Map<String, Object>> docList2= new ArrayList<Map<String, Object>>();

                if (docList != null && docList.size() > 0) {
                    for(Map<String,Object> map : docList) {
                        String tmLabel = MapUtil.getValueFromMap(map, "label", "");
                        String tmValue = MapUtil.getValueFromMap(map, "value", "");

                        if(TextUtils.isEmpty(tmValue)) {
                            continue;
                        }
                        docList2.add(map);
                        if ("主送".equals(tmLabel)) {

                        } else if ("抄送".equals(tmLabel)) {


                        }
                    }

                }
                SimpleAdapter mDocAdapter = new SimpleAdapter(this, docList2,
                        R.layout.officedocument_detail_item, new String[]{"label", "value"},
                        new int[]{R.id.docLabel, R.id.docValue});
                basicInfoListview.setAdapter(mDocAdapter);


                // 处理意见
                List<Map<String, Object>> suggesList = JsonUtil.jsonArray2List((JSONArray) dataMap.get("sugges_list"));
                if (suggesList != null && suggesList.size() > 0) {
                    try {
                        for (Map<String, Object> map : suggesList) {
                            // Opinion text and processor names arrive URL-encoded and are decoded
                            // as UTF-8 in place in the row maps.
                            map.put("suggest_content", URLDecoder.decode(MapUtil.getValueFromMap(map, "suggest_content", ""), "utf-8"));
                            map.put("processor", URLDecoder.decode(MapUtil.getValueFromMap(map, "processor", ""), "utf-8"));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    ViewUtil.show(this, R.id.suggest_layout);
                    final List<Map<String, Object>> suggesListMap = suggesList;

                    String[] mFrom = new String[]{"suggest_content", "suggest_type", "processor", "process_time"};
                    int[] mTo = new int[]{R.id.title, R.id.suggest, R.id.handler, R.id.datetime};
                    SimpleAdapter adapter = new SimpleAdapter(this, suggesList, R.layout.handle_item, mFrom, mTo) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            Map<String, Object>  map = suggesListMap.get(position);
                            View v = super.getView(position, convertView, parent);
                            TextView title = (TextView) v.findViewById(R.id.title);
                            LinearLayout linearContent = (LinearLayout) v.findViewById(R.id.linearContent);
                            String suggest_type = map.get("suggest_type").toString();
                            title.setText("【" + suggest_type + "】 ");

                            addChildForHandleItem(linearContent, map);
                            for (int i=position+1; i<suggesListMap.size(); i++) {
                                Map m = suggesListMap.get(i);
                                if (m.get("suggest_type").toString().equals(suggest_type)) {
                                    addChildForHandleItem(linearContent, m);
                                    suggesListMap.remove(i);
                                }
                            }
                            return v;
                        }
                    };
                }
                docType = MapUtil.getValueFromMap(dataMap, "doc_type", "");
                // Line breaks are removed because getXmlElment's pattern uses '.', which does not
                // match line terminators, so content split over lines would not be found.
                String docContent = MapUtil.getValueFromMap(dataMap, "doc_cotent", "");
                docContent=docContent.replaceAll("(\r\n|\r|\n|\n\r)", "");
                contentUrl = getXmlElment(docContent, "content");
                // 正文
                if (!TextUtils.isEmpty(contentUrl)) {
                    title = getXmlElment(docContent, "title");
                    String content = getXmlElment(docContent, "content");
                    String inscribe = getXmlElment(docContent, "inscribe");
                    ViewUtil.setText(this, R.id.contentTitle, title);
                    ViewUtil.setText(this, R.id.contentFoot, inscribe);
                    ViewUtil.hide(this, R.id.contentFoot);
                    // A body URL containing ".pdf" shows a download row instead of the web view.
                    Boolean b=contentUrl.contains(".pdf");
                    if (b) {
                        ViewUtil.hide(this, R.id.contentTitle);
                        RelativeLayout contentWebUrl = (RelativeLayout) findViewById(R.id.contentWebUrl);
                        ImageView imageView = (ImageView) contentWebUrl.findViewById(R.id.image_view);
                        imageView.setImageResource(R.drawable.pdf_70);
                        ViewUtil.setText(contentWebUrl, R.id.name, "正文（请下载阅读）");
                        // Tapping the PDF row only records the trace enter and exit; no download
                        // starts here.
                        contentWebUrl.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        ViewUtil.show(this, R.id.contentWebUrl);
                        ViewUtil.hide(this, R.id.content_empty, R.id.remark_layout);
                        ViewUtil.hide(this, R.id.remark_layout_main);
                        contentWebVeiw.setVisibility(View.GONE);
                    } else {
                        contentWebVeiw.getSettings().setJavaScriptEnabled(true);
                        contentWebVeiw.getSettings().setSupportZoom(true); // 支持缩放
                        contentWebVeiw.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
                        if (!TextUtils.isEmpty(contentUrl)) {
                            ViewUtil.show(this, R.id.content_layout);
                            ViewUtil.hide(this, R.id.content_empty);
                            ViewUtil.show(this, R.id.remark_layout_main);
                            contentWebVeiw.loadUrl(contentUrl);
                            contentWebVeiw.setVisibility(View.VISIBLE);

                        }
                    }
                }
                // 附件
                List<Map<String, Object>> data = JsonUtil.jsonArray2List((JSONArray) dataMap.get("attachment_list"));
                // FileMapUtil turns the attachment maps into FileVO records for AttachAdapter.
                attachList = FileMapUtil.getFileListFromMap(data);
                if (attachList != null && attachList.size() > 0) {
                    ViewUtil.show(this, R.id.attach_layout);
                    String[] mFrom = new String[]{"file_name"};
                    int[] mTo = new int[]{R.id.name};
                    attachAdapter = new AttachAdapter(this, attachList,this,attachListView);
                    attachListView.setAdapter(attachAdapter);
                }
                break;

            // Case 2 is SIGN: the page closes and reports success to the caller.
            case 2://签收
                ToastUtil.showShortMsg(this, "提交成功");
                setResult(RESULT_OK);
                finish();
                break;
            // Case 4 is INCOMENUMBER: the page reloads to show the new number.
            case 4:
                ToastUtil.showShortMsg(this, "提交成功");
                initViews();
                break;
        }
    }

    /**
     * Wraps the first doc content as a FileVO of type "4" flagged as doc, which startDownload
     * handles as the PDF body.
     */
    public void startDownloadDoc(Attachment attach) {
        FileVO vo = new FileVO();
        vo.setFileId(attach.getId());
        vo.setFileDownUrl(attach.getUrl());
        vo.setFileName(attach.getName());
        vo.setFileSize(attach.getSize());
        vo.setUpdateTime(attach.getUpdateTime());
        vo.setFileType("4");
        vo.setDoc(true);
        startDownload(vo);
    }



    /**
     * Local file name is save path + file id + file name. An existing body is reused when there is
     * no DB record or its update time is unchanged; a changed body is deleted along with the
     * cached files of the other doc contents (index 1 onward) and then downloaded again. An
     * existing attachment opens directly only when id, size, update time and status "1" all match
     * the DB record.
     */
    public void startDownload(FileVO vo) {
        final String filename = DownLoadThread.fileSavePath + vo.getFileId() + vo.getFileName();
        downloadFile = new File(filename);
        FileVO fileVo = Constants.dbManager.findFileVoById(vo.getFileId());
        if (downloadFile.exists()) {
            if (vo.getFileType().equals("4")) {//正文

                FileVO oldFile = Constants.dbManager.findFileVoById(vo.getFileId());
                if (oldFile == null || oldFile.getUpdateTime().equals(vo.getUpdateTime())) {//无记录 || 文件修改时间没变 打开
                    // 根据文件名获得文件页数
                    if (vo.getFileName().contains("(") && vo.getFileName().contains("／") && vo.getFileName().contains(")")){
                        pdfTotalPages = PdfUtil.getInstance().getTotalPages(vo.getFileName());
                    }
                    handler.sendEmptyMessage(START_INIT_PDF);
                    return;
                } else {//文件已更新，删除旧文件后重新下载
                    downloadFile.delete();
                    // The doc contents were stored on PdfManager in the INFO branch just before
                    // this download, so this list is the current document's.
                    List<Attachment> docContents = PdfManager.getInstance().getDocContents();
                    for (int i = 1; i < docContents.size(); i++) {
                        Attachment atta = docContents.get(i);
                        String fname = DownLoadThread.fileSavePath + atta.getId() + atta.getName();
                        File file = new File(fname);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } else {
                if (fileVo != null
                        && fileVo.getFileId().equals(vo.getFileId())
                        && fileVo.getFileSize().equals(vo.getFileSize())
                        && vo.getUpdateTime().equals(fileVo.getUpdateTime())
                        && fileVo.getFileStatus().equals("1")) {//文件存在，已下载
                    Gvariable.openFile(getActivity(), vo.getFileId() + vo.getFileName());
                    return;
                }
            }
        }
        // Registers the file in the DB before queuing so that the status updates from the download
        // have a record to change.
        Constants.dbManager.addFile(vo);
        Gvariable.addTask(this, vo, false);


    }

    /**
     * Related-file variant: opens a local copy whose DB record matches on id, size and update
     * time, without checking status; otherwise it hands the file to Gvariable.startDownOld.
     */
    private void startDownloadAndOpen(FileVO vo) {
        downloadFile = new File(DownLoadThread.fileSavePath + vo.fileId + vo.fileName);
        FileVO fileVo = Constants.dbManager.findFileVoById(vo.fileId);
        if (downloadFile.exists() && fileVo != null && fileVo.fileId.equals(vo.fileId)
                && fileVo.fileSize.equals(vo.fileSize) && vo.updateTime.equals(fileVo.updateTime)) {//文件存在，已下载
            Gvariable.openFile(getActivity(), vo.fileId + vo.fileName);
        } else {
            Gvariable.startDownOld(this, vo);
        }
    }

    /**
     * Marks the file as status "2" in the DB, tells its thread to stop, and removes it from the
     * shared download map. A file with no running thread would make thread null here.
     */
    public void stopDownload(FileVO vo) {
        Map<String, DownLoadThread> downlist = Gvariable.getDownlist();
        DownLoadThread thread = downlist.get(vo.getFileId());
        Constants.dbManager.updateFileStatus(vo.getFileId(), "2");
        thread.setStopThread(true);
        downlist.remove(vo.getFileId());
    }

    /**
     * Created while the activity is built on the main thread, so it binds to the main looper and
     * every branch below runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                if (msg.what == INFO) {
                    docInfo = (DocInfo) msg.obj;
                    // Only a successful call result fills the page; otherwise the server message
                    // is shown, and the loading dialog is closed in both cases.
                    if (docInfo.getCallResult().getResult()) {
                        curTN_callTNID = docInfo.getCurTN_callTNID();
                        // 表单基本信息
                        isCanCallback = docInfo.getIsCanCallback();
                        needSign = docInfo.getNeedSign();
                        needSuggest = docInfo.getNeed_suggest();
                        isCanSubmit = docInfo.getIsCanSubmit();
                        needNumber = docInfo.getNeed_number();
                        needOperation = docInfo.getNeed_operation();

                        // isCanCallback 为0 不显示撤销按钮
                        if ("0".equals(isCanCallback)) {
                            ViewUtil.hide(OfficialDocDetailActivity.this, R.id.btn_revoke);
                        } else {
                            ViewUtil.show(OfficialDocDetailActivity.this, R.id.btn_revoke);
                        }

                        // Buttons are hidden first and shown again per flag, so a reload after a
                        // state change cannot leave a stale button visible.
                        if ("1".equals(oaType)) {
                            ViewUtil.hide(getActivity(), R.id.btn_handle,
                                    R.id.btn_common,R.id.btn_income_number);

                            if ("1".equals(isCanSubmit)) {
                                ViewUtil.show(getActivity(),
                                        R.id.btn_handle,R.id.btn_common);

                            }
                            if ("1".equals(needOperation)) {
                                ViewUtil.show(getActivity(),
                                        R.id.btn_income_number);

                            }
                        }

                        // Pending-sign documents show only sign and refuse, hiding the handle
                        // button.
                        if ("7".equals(oaType)) {//待签收
                            ViewUtil.show(getActivity(), R.id.btn_sign,R.id.btn_refuse);
                            ViewUtil.hide(getActivity(), R.id.btn_handle);
                        }

                        // 标题
                        ViewUtil.setText(getActivity(), R.id.title,
                                docInfo.getForm_title());
                        List<Map<String, Object>> docList2 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> docList = new ArrayList<Map<String, Object>>();

                        for (DocField df : docInfo.getDocFields()) {
                            // Values that are null, empty or the "anyType{}" placeholder are
                            // dropped.
                            if (df.getValue() != null && !df.getValue().equals("") && !df.getValue().equals("anyType{}")) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("label", df.getLabel());
                                map.put("value", df.getValue());
                                docList.add(map);
                            }
                        }

                         // 基本信息
                        if (docList != null && docList.size() > 0) {

                            for(Map<String,Object> map : docList) {
                                String tmLabel = MapUtil.getValueFromMap(map, "label", "");
                                tmLabel = tmLabel.replaceAll(" ","");
                                // 两个字的标签，字间补全角空格
                                if(tmLabel.length() == 2) {
                                    // Example: a two-character label "AB" becomes "A", two
                                    // ideographic spaces, then "B"; a three-character label "ABC"
                                    // becomes "A  B  C" with two ASCII spaces after each of the
                                    // first two characters.
                                    String str ="";
                                    for (int i=0; i<tmLabel.length();i++) {
                                        String temp = String.valueOf(tmLabel.charAt(i));
                                        if(i==tmLabel.length()-1) {//最后一个
                                            str+=temp;
                                        } else {
                                            str+=temp+"\u3000\u3000";
                                        }
                                    }
                                    tmLabel = str.trim();
                                    map.put("label",tmLabel);
                                } else if(tmLabel.length() ==3 ){// 三个字的标签，字间补空格
                                    String str ="";
                                    for (int i=0; i<tmLabel.length();i++) {
                                        String temp = String.valueOf(tmLabel.charAt(i));
                                        if(i==tmLabel.length()-1) {//最后一个
                                            str+=temp;
                                        } else {
                                            str+=temp+"  ";
                                        }
                                    }
                                    tmLabel = str.trim();
                                    map.put("label",tmLabel);
                                } else {
                                    map.put("label",tmLabel);
                                }
                                String tmValue = MapUtil.getValueFromMap(map, "value", "");
                                if(TextUtils.isEmpty(tmValue)) {
                                    continue;
                                }
                                // Turns the escaped text sequence backslash-r-backslash-n into a
                                // real line break.
                                tmValue = tmValue.replace("\\r\\n","\n");
                                map.put("value",tmValue);
                                docList2.add(map);
                                if ("主送".equals(tmLabel)) {

                                } else if ("抄送".equals(tmLabel)) {


                                }
                            }
                        }

                        docList3 = new ArrayList<Map<String, Object>>();

                        List<Attachment> docContents = docInfo.getDocContents();
                        // Stored before startDownloadDoc runs, because startDownload reads these
                        // contents when it deletes outdated cached files.
                        PdfManager.getInstance().setDocContents(docContents);
                        docList3 = docList2;
                        mDocAdapter = new SimpleAdapter(getActivity(), docList3,
                                R.layout.officedocument_detail_item, new String[] {
                                "label", "value" }, new int[] {
                                R.id.docLabel, R.id.docValue }) {
                            @Override
                            public View getView(int position, View convertView,
                                                ViewGroup parent) {
                                return super.getView(position, convertView, parent);
                            }
                        };
                        basicInfoListview.setAdapter(mDocAdapter);

                        // Each SuggestGroup becomes one group map: "caption" is the label and
                        // "child" is the list of its suggests, each tagged with the same label as
                        // suggest_type.
                        if (docInfo.getSuggestgrouplist().size() > 0) {// 处理意见
                            List<Map<String, Object>> slist = new ArrayList<Map<String, Object>>();
                            // 按意见类型进行分组
                            for (SuggestGroup sg : docInfo.getSuggestgrouplist()) {
                                Map<String, Object> groupMap = new HashMap<String, Object>();
                                List<Map<String, String>> suggesList = new ArrayList<Map<String, String>>();
                                groupMap.put("caption", sg.getIdeaLabel());
                                groupMap.put("child", suggesList);
                                if (sg.getSuggests().size() > 0) {
                                    for (Suggest s : sg.getSuggests()) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("suggest_content", s.getContent());
                                        map.put("processor", s.getProcesser());
                                        map.put("process_time", s.getProcessTime());
                                        map.put("suggest_type", sg.getIdeaLabel());
                                        suggesList.add(map);
                                    }
                                }
                                slist.add(groupMap);
                            }
                            ViewUtil.show(getActivity(), R.id.suggest_layout);
                            IdeaListAdapter ideaAdapter = new IdeaListAdapter(context, slist,handleIdeaListview);
                            handleIdeaListview.setGroupIndicator(null);
                            handleIdeaListview.setAdapter(ideaAdapter);
                            ideaAdapter.notifyDataSetChanged();
                        }
                        // 正文
                        ViewUtil.setText(getActivity(), R.id.contentTitle, docInfo.getTitle());
                        docType = docInfo.getDocType();

                        // With no doc content list the body area is left untouched; an empty list
                        // gives an empty URL, which takes the web branch and loads nothing.
                        if (docContents != null) {
                            if (docContents.size() > 0) {//获取正文，下载正文
                                contentUrl = docContents.get(0).getUrl();
                            } else {
                                contentUrl = "";
                            }
                            ViewUtil.hide(getActivity(), R.id.contentFoot);
                            Boolean b = contentUrl.contains(".pdf");
                            if (b) {

                                // A PDF body shows the loading strip and starts its download;
                                // START_INIT_PDF later swaps the strip for the page counter and
                                // the PDF view.
                                if (docContents.size() > 0) {
                                    llDialog.setVisibility(View.VISIBLE);
                                    startDownloadDoc(docContents.get(0));
                                } else {
                                    llDialog.setVisibility(View.GONE);
                                    tvDocNumber.setVisibility(View.GONE);
                                    ivHengPing.setVisibility(View.GONE);
                                    pdf_content.setVisibility(View.GONE);
                                }
                                ViewUtil.hide(getActivity(), R.id.remark_layout_main);
                            } else {
                                // 正文为网址时
                                contentWebVeiw.getSettings().setJavaScriptEnabled(true);
                                contentWebVeiw.getSettings().setSupportZoom(true); // 支持缩放
                                contentWebVeiw.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
                                if (!TextUtils.isEmpty(contentUrl)) {
                                    ViewUtil.show(getActivity(),
                                            R.id.content_layout);
                                    ViewUtil.hide(getActivity(), R.id.content_empty);
                                    ViewUtil.show(getActivity(), R.id.remark_layout_main);
                                    contentWebVeiw.loadUrl(contentUrl);

                                }
                            }
                        }

                        // 附件
                        if (docInfo.getAttachments().size() > 0) {
                            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
                            for (Attachment att : docInfo.getAttachments()) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("file_name", att.getName());
                                map.put("file_url", att.getUrl());
                                map.put("file_id", att.getId());
                                map.put("file_size", att.getSize());
                                map.put("file_type", att.getType());
                                map.put("update_time", att.getUpdateTime());
                                mapList.add(map);
                            }
                            attachList = FileMapUtil.getFileListFromMap(mapList);
                            ViewUtil.show(getActivity(), R.id.attach_layout);
                            attachAdapter = new AttachAdapter(getActivity(),
                                    attachList,OfficialDocDetailActivity.this,attachListView);
                            attachListView.setAdapter(attachAdapter);
                        }

                        if (docInfo.getRefOtherFiles().size() > 0) {
                            // Rows in these lists carry their maps as button tags for the matching
                            // cases in onClick.
                            initOtherJbCpbFiles(docInfo.getRefOtherFiles(),
                                    handleRefOtherFileListview);
                            ViewUtil.show(getActivity(), R.id.RefOtherFile_layout);
                        }
                        if (docInfo.getLhspIdeas().size() > 0) {
                            initOtherJbCpbFiles(docInfo.getLhspIdeas(),
                                    handleLhspIdeaListview);
                            ViewUtil.show(getActivity(), R.id.LhspIdea_layout);
                        }
                        if (docInfo.getJbFawens().size() > 0) {
                            initJbFawen(docInfo.getJbFawens(),
                                    handleJbFawenListview);
                            ViewUtil.show(getActivity(), R.id.JbFawen_layout);
                        }
                        if (docInfo.getJbFwSendLogs().size() > 0) {
                            initJbFwSendLog(docInfo.getJbFwSendLogs(),
                                    handleJbFwSendLogListview);
                            ViewUtil.show(getActivity(), R.id.JbFwSendLog_layout);
                        }
                        if (docInfo.getSendJbCpbFiles().size() > 0) {
                            initSendJbCpbFiles(docInfo.getSendJbCpbFiles(),
                                    handleSendJbCpbFileListview);
                            ViewUtil.show(getActivity(), R.id.SendJbCpbFile_layout);
                        }
                        if (docInfo.getReceiveJbCpbFiles().size() > 0) {
                            initReceiverJbCpbFiles(
                                    docInfo.getReceiveJbCpbFiles(),
                                    handleReceiveJbCpbFileListview);
                            ViewUtil.show(getActivity(), R.id.ReceiveJbCpbFile_layout);
                        }
                        if (docInfo.getJbhfFawens().size() > 0) {
                            initJbhfFawens(docInfo.getJbhfFawens(),
                                    handleJbhfFawenListview);
                            ViewUtil.show(getActivity(), R.id.JbhfFawen_layout);
                        }
                        if (docInfo.getZqyjSendlogs().size() > 0) {
                            initZqyjSendlog(docInfo.getZqyjSendlogs(),
                                    handleZqyjSendlogListview);
                            ViewUtil.show(getActivity(), R.id.ZqyjSendlog_layout);
                        }
                        if (docInfo.getLhfwSendlogs().size() > 0) {
                            initLhfwSendlog(docInfo.getLhfwSendlogs(),
                                    handleLhfwSendlogListview);
                            ViewUtil.show(getActivity(), R.id.LhfwSendlog_layout);
                        }
                    } else {
                        ToastUtil.showShortMsg(getActivity(), docInfo.getCallResult()
                                .getMsg());
                    }
                    //关闭dialog
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                        mbodyScroll.smoothScrollTo(0,0);
                    }
                } else if (msg.what == 10) {//签收
                    showProgress(false);
                    ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
                    setResult(RESULT_OK);
                    finish();
                } else if (msg.what == DOWN_LOAD_FINISH) {
                    downloadFinish(msg);
                } else if (msg.what == SHOW_EDIT_FILE_NUMBER) {
                    showEditFileNumberDialog();//填写文件编号
                } else if (msg.what == REFRESH_NUMBER) {
                    // Example: page 3 of "12" shows "(3/12)".
                    tvDocNumber.setText("("+ cur_page + "/" + pdfTotalPages + ")");
                } else if (msg.what == INIT_FILE_NUMBER_FAIL) {
                    SwDialog.dismiss();
                    ToastUtil.showShortMsg(getActivity(), "数据初始化失败");
                } else if (msg.what == START_INIT_PDF) {
                    llDialog.setVisibility(View.GONE);
                    tvDocNumber.setVisibility(View.VISIBLE);
                    ivHengPing.setVisibility(View.VISIBLE);
                    pdf_content.setVisibility(View.VISIBLE);
                   // Without a page count from the file name, the counter stays empty until
                   // setTotal fills it.
                   if (pdfTotalPages != null) {
                       tvDocNumber.setText("(1/"  + pdfTotalPages + ")");
                   }
                    // Builds the fragment only when the file is on disk, whether it was cached or
                    // just downloaded.
                    initPDfFragment();
                }
                else if (msg.what == INIT_FILE_NUMBER_SURE) {
                    FileNumberResponse response = (FileNumberResponse) msg.obj;
                    if (response.getResult()) {//文件编号保存成功，更新公文详情页信息
                        String str = tvResultFileNumber.getText().toString();
                        ToastUtil.showShortMsg(getActivity(), "填写收文编号成功");
                        initViews();
                    } else {
                        // "confrim" is the exact server string that asks for confirmation; the
                        // current dialog values are saved and a confirm dialog with no parent
                        // dialog is opened.
                        if ("confrim".equals(response.getResultStr())) {//需要确认
                            saveformat = tvFileformat.getText().toString();
                            saveword = tvFileword.getText().toString();
                            saveyear = tvFileyear.getText().toString();
                            savenumber = etNumber.getText().toString();
                            saveResultFileNumber = tvResultFileNumber.getText().toString();
                            showConfirmDialog(response.getMsg(), null);
                        } else {
                            String resultFileNumber = tvResultFileNumber.getText().toString();
                            resultFileNumber.split("您选择的文件编号是：");
                            Log.e("docList3",docList3.toString());
                            ToastUtil.showShortMsg(getActivity(), response.getMsg());
                            // Any other failure shows the server message and still reloads the
                            // page.
                            initViews();
                        }
                    }
                } else if (msg.what == SET_MAX_FILE_NUMBER) {
                    // Setting the text triggers the watcher, which rebuilds the preview with the
                    // new number.
                    etNumber.setText("" + Integer.valueOf(maxFilenumber));
                } else if (msg.what == -1) {
                    showProgress(false);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (msg.obj != null) {//字符串消息，显示具体错误信息
                        String info = msg.obj.toString();
                        // Messages containing either session-expiry text open the login dialog
                        // instead of a toast.
                        if (info.indexOf("token验证失败") != -1 || info.indexOf("用户会话超时") != -1) {//token验证失败或会话超时，需要重新登录
                            showLoginDig();
                        } else {
                            ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
                        }
                    } else {
                        ToastUtil.showShortMsg(getActivity(), "网络异常，请稍后再试");
                    }
                } else {
                    try {
                        // Any other message code reads the size of downloadFile and opens
                        // mfileName; an IOException is only logged.
                        int start_download = getFileSize(downloadFile, mfileName);
                        Gvariable.openFile(getActivity(), mfileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }

    };


    // 获得体积大小，判断文件大小
    private String mfileName;
    int fileLength = 0;
    private File downloadFile;

    /**
     * available() on a freshly opened stream gives the number of bytes that can be read without
     * blocking.
     */
    private int getFileSize(File file, String fileName) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        //获取所要获取文件的大小
        return fis.available();
    }

    /**
     * Each row's view button gets this activity as its click listener and the row map as its tag,
     * so the txtJb_btn case in onClick can read wfInstanceId.
     */
    private void initJbFawen(List<Map<String, String>> files, ListView listView) {
        mJbFawenAdapter = new SimpleAdapter(getActivity(), files,
                R.layout.jbxx_jbfawen_item, new String[] { "sender", "sendTime",
                "status", "hfqk" }, new int[] { R.id.txtJb_sender,
                R.id.txtJb_sendTime, R.id.txtJb_status, R.id.txtJb_hfqk }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Map<String, String> map = (Map<String, String>) mJbFawenAdapter
                        .getItem(position);
                Button viewBtn = (Button) v.findViewById(R.id.txtJb_btn);
                if (viewBtn != null) {
                    viewBtn.setOnClickListener(OfficialDocDetailActivity.this);
                }
                viewBtn.setTag(map);
                return v;
            }
        };
        listView.setAdapter(mJbFawenAdapter);
    }

    private void initJbFwSendLog(List<Map<String, String>> files, ListView listView) {
        mJbFwSendLogAdapter = new SimpleAdapter(getActivity(), files,
                R.layout.jbxx_jbfawenlog_item, new String[] { "swOrgName",
                "sendTime", "status" }, new int[] { R.id.txtJb_sender,
                R.id.txtJb_sendTime, R.id.txtJb_status }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Map<String, String> map = (Map<String, String>) mJbFwSendLogAdapter
                        .getItem(position);
                Button viewBtn = (Button) v.findViewById(R.id.txtJbLog_btn);
                if (viewBtn != null) {
                    viewBtn.setOnClickListener(OfficialDocDetailActivity.this);
                }

                // The button is INVISIBLE rather than GONE when jbhfSwId is empty, so the row
                // keeps its layout.
                if (map.get("jbhfSwId") != null && !"".equals(map.get("jbhfSwId"))) {
                    viewBtn.setVisibility(View.VISIBLE);
                } else {
                    viewBtn.setVisibility(View.INVISIBLE);
                }
                viewBtn.setTag(map);
                return v;
            }
        };
        listView.setAdapter(mJbFwSendLogAdapter);
    }

    /**
     * The type column shows the file name followed by a full-width colon; the button opens the
     * file through the txtJbFile_btn case.
     */
    private void initSendJbCpbFiles(List<Map<String, String>> files, ListView listView) {
        SimpleAdapter JbCpbFilesAdapter = new SimpleAdapter(getActivity(), files,
                R.layout.jbxx_sendcpbfile_item, new String[] { "uploadBy",
                "updateTime", "name" }, new int[] { R.id.txtJb_sender,
                R.id.txtJb_sendTime, R.id.txtJb_type }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Map<String, String> map = (Map<String, String>) getItem(position);

                TextView tvType = (TextView) v.findViewById(R.id.txtJb_type);
                Button viewBtn = (Button) v.findViewById(R.id.txtJbFile_btn);
                if (viewBtn != null) {
                    viewBtn.setOnClickListener(OfficialDocDetailActivity.this);
                }

                String tempName = map.get("name");
                if (tempName != null) {
                    tvType.setText(tempName + "：");
                }
                viewBtn.setTag(map);
                return v;
            }
        };
        listView.setAdapter(JbCpbFilesAdapter);
    }

    /**
     * Only the name is bound; the button tag carries the whole map for the file download case.
     */
    private void initReceiverJbCpbFiles(List<Map<String, String>> files, ListView listView) {
        SimpleAdapter JbCpbFilesAdapter = new SimpleAdapter(getActivity(), files,
                R.layout.jbxx_receivecpbfile_item,
                new String[] { "name" }, new int[] { R.id.txtJb_name }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Map<String, String> map = (Map<String, String>) getItem(position);

                Button viewBtn = (Button) v.findViewById(R.id.txtJbFile_btn);
                if (viewBtn != null) {
                    viewBtn.setOnClickListener(OfficialDocDetailActivity.this);
                }
                viewBtn.setTag(map);
                return v;
            }
        };
        listView.setAdapter(JbCpbFilesAdapter);
    }

    /**
     * The label shows the file type in square brackets before the name, for example "【PDF】Notice";
     * a null type shows as "null".
     */
    private void initOtherJbCpbFiles(List<Map<String, Object>> files,
                                     ListView listView) {
        SimpleAdapter JbCpbFilesAdapter = new SimpleAdapter(getActivity(), files,
                R.layout.jbxx_othercpbfile_item,
                new String[] { "name" }, new int[] { R.id.txtJb_name }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Map<String, Object> map = (Map<String, Object>) getItem(position);

                Button viewBtn = (Button) v.findViewById(R.id.txtJbFile_btn);
                if (viewBtn != null) {
                    viewBtn.setOnClickListener(OfficialDocDetailActivity.this);
                }
                viewBtn.setTag(map);
                TextView tvType = (TextView) v.findViewById(R.id.txtJb_name);
                String tempName = (String) map.get("name");
                String fileType = (String) map.get("fileType");
                if (tempName != null) {
                    tvType.setText("【"+fileType+"】"+tempName);
                }
                return v;
            }
        };
        listView.setAdapter(JbCpbFilesAdapter);
    }

    /**
     * The button opens the linked document as a new detail page through the txtJbhf_btn case.
     */
    private void initJbhfFawens(List<Map<String, String>> datas, ListView listView) {
        mJbhfFawenAdapter = new SimpleAdapter(getActivity(), datas,
                R.layout.jbxx_jbhffawen_item, new String[] { "hfSender",
                "hfSendTime", "status" }, new int[] { R.id.txtJb_sender,
                R.id.txtJb_sendTime, R.id.txtJb_status }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Map<String, String> map = (Map<String, String>) getItem(position);
                Button viewBtn = (Button) v.findViewById(R.id.txtJbhf_btn);

                if (viewBtn != null) {
                    viewBtn.setOnClickListener(OfficialDocDetailActivity.this);
                }
                viewBtn.setTag(map);
                return v;
            }
        };
        listView.setAdapter(mJbhfFawenAdapter);
    }

    /**
     * Rows open the reply document through the txtJbzqyj_btn case, which reads zqyjhfSwId.
     */
    private void initZqyjSendlog(List<Map<String, String>> datas, ListView listView) {
        mZqyjSendlogAdapter = new SimpleAdapter(getActivity(), datas,
                R.layout.jbxx_zqyjsend_item, new String[] { "swOrgName",
                "sendTime", "status", "hfIdea" }, new int[] { R.id.txtJb_sender,
                R.id.txtJb_sendTime, R.id.txtJb_status, R.id.txtJb_hfqk }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Map<String, String> map = (Map<String, String>) getItem(position);
                Button viewBtn = (Button) v.findViewById(R.id.txtJbzqyj_btn);
                if (viewBtn != null) {
                    viewBtn.setOnClickListener(OfficialDocDetailActivity.this);
                }
                viewBtn.setTag(map);
                return v;
            }
        };
        listView.setAdapter(mZqyjSendlogAdapter);
    }

    /**
     * Rows open the reply document through the txtJblhfw_btn case, which reads lhsqhfSwId.
     */
    private void initLhfwSendlog(List<Map<String, String>> datas, ListView listView) {
        mLhfwSendlogAdapter = new SimpleAdapter(getActivity(), datas,
                R.layout.jbxx_lhfwsend_item, new String[] { "swOrgName",
                "sendTime", "gzStatus", "spStatus" }, new int[] {
                R.id.txtJb_sender, R.id.txtJb_sendTime, R.id.txtJb_status,
                R.id.txtJb_hfqk }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Map<String, String> map = (Map<String, String>) getItem(position);
                Button viewBtn = (Button) v.findViewById(R.id.txtJblhfw_btn);
                if (viewBtn != null) {
                    viewBtn.setOnClickListener(OfficialDocDetailActivity.this);
                }
                viewBtn.setTag(map);
                return v;
            }
        };
        listView.setAdapter(mLhfwSendlogAdapter);
    }

    /* 完成下载 */
    private void downloadFinish(Message msg) {
        int position = msg.getData().getInt("position");
        String errorInfo = msg.getData().getString("errorInfo");

        if (position >= attachListView.getFirstVisiblePosition() && position <= attachListView.getLastVisiblePosition()) {
            try {
                LinearLayout tempRlOperation = (LinearLayout)attachListView.findViewWithTag("rlOper"+position);
                if (tempRlOperation != null) {
                    View tempParent = ((View) tempRlOperation.getParent());
                    if (tempParent != null) {
                        AttachAdapter.ViewHolder viewHolder = (AttachAdapter.ViewHolder) tempParent.getTag();
                        if (viewHolder != null && attachList.get(position) != null) {
                            FileVO fv = attachList.get(position);
                            fv.setFileStatus("1");
                            Constants.dbManager.updateFileStatus(fv.getFileId(), "1");
                            //需要更新 UI界面
                            attachAdapter.updateItemStatus(fv.getFileId(),viewHolder);
                            FileUtil.openfile(this, fv);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("onDownloadError error", "---333");
            }
            }
    }

    /**
     * Records a failure only when moduleName is longer than two characters: "公文详情" (4) and
     * "填写收文编号" (6) are recorded, while "签收" (2) and the empty default are not.
     */
    @Override
    public void onExecuteFail(int requestId, ResultObject resultObject) {
        super.onExecuteFail(requestId, resultObject);

        String remark = "";
        String moduleName = "";

        switch (requestId) {
            case INFO:
                moduleName = "公文详情";
                if (resultObject != null) {
                    remark = "公文详情数据获取失败:" + resultObject.getDesc();
                }
                break;
            case 2:
                moduleName = "签收";
                if (resultObject != null) {
                    remark = "签收数据获取失败:" + resultObject.getDesc();
                }
                break;
            case INCOMENUMBER:
                moduleName = "填写收文编号";
                if (resultObject != null) {
                    remark = "填写收文编号数据获取失败:" + resultObject.getDesc();
                }
                break;
            default:

                break;
        }

        if (moduleName.length() > 2) {
            OperateFailUtils.addOperateFail(this, moduleName, "数据获取失败", remark);
        }
    }
    @Override
    public void onDownloadStart(int position) {

    }

    /**
     * For a visible row, shows the progress bar with max and current size and hides the download
     * icon; off-screen rows are left as they are.
     */
    @Override
    public void onDownloadSize(int position,int size,int max) {
        if (position >= attachListView.getFirstVisiblePosition() && position <= attachListView.getLastVisiblePosition()) {
            try {
                LinearLayout tempRlOperation = (LinearLayout)attachListView.findViewWithTag("rlOper"+position);
                if (tempRlOperation != null) {
                    View tempParent = ((View) tempRlOperation.getParent());
                    if (tempParent != null) {
                        AttachAdapter.ViewHolder viewHolder = (AttachAdapter.ViewHolder) tempParent.getTag();
                        if(viewHolder != null){
                            viewHolder.downloadbar.setVisibility(View.VISIBLE);
                            viewHolder.downloadbar.setPbStuats(0);
                            viewHolder.downloadbar.setMax(max);
                            viewHolder.downloadbar.setProgress(size);
                            viewHolder.imageDown.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("onDownloadSize error", "---333");
            }
        }

    }

    @Override
    public void onDownloadError(int position) {

    }

    @Override
    public void onOpenLocalFile(int position) {

    }

    /**
     * Looks up the name for the message, then posts to the handler so that the row update happens
     * on the main thread.
     */
    @Override
    public void onDownloadFinish(int position) {
        FileVO f = attachList.get(position);
        String downAttachName = "";
        if(f != null) {
            downAttachName = f.getFileName();
        }
        Message msg = new Message();
        msg.what = DOWN_LOAD_FINISH;
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putString("errorInfo", "文件:" + downAttachName + "下载完成！");
        msg.setData(data);
        handler.sendMessage(msg);

    }

    @Override
    public void onRefresh(int position) {

    }

    @Override
    public void SelfOpenAttach(int position) {

    }

    /**
     * Returns the text between the tags, or "" for empty input or no match. The leading greedy
     * ".*" means the last element wins: "<content>A</content><content>B</content>" gives "B".
     * There is no DOTALL, so line breaks must be removed first.
     */
    private String getXmlElment(String xml, String node) {
        String s;
        if (TextUtils.isEmpty(xml)) {
            s = "";
        } else {
            String exp = String.format(".*<%s>(.*)</%s>.*", node, node);
            Pattern pattern = Pattern.compile(exp);
            Matcher matcher = pattern.matcher(xml);
            s = matcher.find() ? matcher.group(1) : "";
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handling, general handling and return each end this page with RESULT_OK so that the
        // caller can refresh.
        if (REQUEST_HANDLE == requestCode && RESULT_OK == resultCode) {//处理
            setResult(RESULT_OK);
            finish();
        } else if (REQUEST_COMMON == requestCode && RESULT_OK == resultCode) {//通用办理
            setResult(RESULT_OK);
            finish();
        } else if (REQUEST_REFUSE == requestCode && RESULT_OK == resultCode) {//退回
            setResult(RESULT_OK);
            finish();
        } else if (REQUEST_REVOKE == requestCode && RESULT_OK == resultCode) {//撤销
            oaType = "1";
            hasRevokedDoc = true;
            initViews();
        }
    }

    /**
     * If the reader package is present, the attachment is downloaded as type "1". Otherwise a
     * dialog offers the reader: the positive button carries the cancel label and does nothing, and
     * the negative button carries the confirm label and starts DownloadService with auto_install
     * after a network check.
     */
    private void launchApp(String packageName, final String appPath, final Attachment attach) {
        if (isInstallByread(packageName)) {
              final FileVO vo = new FileVO();
            vo.setFileId(attach.getId());
            vo.setFileDownUrl(attach.getUrl());
            vo.setFileName(attach.getName());
            vo.setFileSize(attach.getSize());
            vo.setUpdateTime(attach.getUpdateTime());
            vo.setFileType("1");
            startDownload(vo);
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("是否下载PDF阅读工具？")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog,int which){
                            }
                            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick (DialogInterface dialog,int which){
                                    if (!NetUtil.isNetworkConnected(OfficialDocDetailActivity.this)) {
                                        Toast.makeText(getActivity(), "网络异常，请检测是否能正常访问网络！", Toast.LENGTH_LONG).show();
                                    } else {
                                        Intent service = new Intent(getActivity(), DownloadService.class);
                                        service.putExtra("url", appPath);
                                        service.putExtra("auto_install", true);
                                        startService(service);
                                    }
                                    }
                                    }).create().show();
        }
    }
    /**
     * Tests whether the app data directory /data/data/<package> exists.
     */
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 当前已显示的页码
     * @return
     */
    public int getCur_page() {
        return cur_page;
    }

    /**
     * 设置显示页码
     * @param cur_page
     */
    public void setCur_page(int cur_page) {
        this.cur_page = cur_page;
    }


    @Override
    public void finish() {
        // Read-log pages (oaType "6") always report RESULT_OK; oaType must not be null here.
        if (oaType.equals("6")) {
            setResult(RESULT_OK);
        }
        super.finish();
        // Set after super.finish() so that a download finishing later does not attach a fragment;
        // cached PDF bitmaps are released.
        isActivityFinished = true;
        PdfUtil.getInstance().recycleAllPdfBitmaps();
    }

    @Override
    protected void onResume() {
        // Claims the shared PDF and progress listeners back from any page that took them while
        // this one was hidden.
        super.onResume();
        PdfManager.getInstance().setDrawPageviewListener(this);
        DownloadManager.getInstance().setProgressListener(this);
        progressOwner = this;

        // Takes a stored handling opinion once and clears the global so no other page reuses it.
        if (Constants.tempBanliIdea != null) {
            tempBanliIdea = Constants.tempBanliIdea;
            Constants.tempBanliIdea = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the doc-download listener and gives up the progress listener only if this page
        // still owns it.
        super.onDestroy();
        mDialog = null;
        DownloadManager.getInstance().removeDocDownloadListener(this);
        if (progressOwner == this) {
            DownloadManager.getInstance().setProgressListener(null);
            progressOwner = null;
        }
        PdfUtil.getInstance().recycleAllPdfBitmaps();
    }

    @Override
    protected void onStop() {
        // Dropping the dialog reference makes a later INFO message skip the dismiss and the
        // scroll.
        mDialog = null;
        super.onStop();
    }

    /**
     * The page index arrives zero-based; it is shown one-based by posting REFRESH_NUMBER so that
     * the label changes on the main thread.
     */
    @Override
    public void drawPageVeiw(int pageNum) {
        cur_page = pageNum +1;
        handler.sendEmptyMessage(REFRESH_NUMBER);
    }

    /**
     * Same page-count rule as the cached path in startDownload, then the fragment is built through
     * START_INIT_PDF.
     */
    @Override
    public void onDocDownloadFinish(String fileid,String name) {
        // 根据文件名获得文件页数
        if (name.contains("(") && name.contains("／") && name.contains(")")){
            pdfTotalPages = PdfUtil.getInstance().getTotalPages(name);
        }
        handler.sendEmptyMessage(START_INIT_PDF);
    }

    /**
     * Used only when the file name gave no count; the label takes the fragment's own total for the
     * second number.
     */
    public void setTotal(int total) {
      // 文件名中未取到总页数时，以pdf的总页数为准
      if (pdfTotalPages == null) {
          pdfTotalPages = total+"";
          tvDocNumber.setText("(" + 1 + "/" + pdffragment.getTotal() + ")");
      }
    }

    /**
     * Counts ACTION_DOWN taps (action 0). Each tap stores its time and schedules a check after the
     * interval, 250 ms by default; only the check whose time is still the latest fires, reporting
     * the count and resetting it. Example: three taps 100 ms apart fire once, 250 ms after the
     * third, with count 3. onTouch always returns true.
     */
    public abstract class MultiTouchListener
            implements View.OnTouchListener
    {
        private long multiTouchInterval;
        private long lastTouchTime;
        private int touchCount;

        public MultiTouchListener()
        {
            this(250L);
        }
        public MultiTouchListener(long multiTouchInterval)
        {
            this.multiTouchInterval = multiTouchInterval;
            this.lastTouchTime = 0L;
            this.touchCount = 0;
        }
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (event.getAction() == 0) {
                final long now = System.currentTimeMillis();
                this.lastTouchTime = now;

                synchronized (this) {
                    this.touchCount += 1;
                }
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        if (now == MultiTouchListener.this.lastTouchTime) {
                            synchronized (MultiTouchListener.this) {
                                MultiTouchListener.this.onMultiTouch(v, event, MultiTouchListener.this.touchCount);
                                MultiTouchListener.this.touchCount = 0;
                            }
                        }
                    }
                }
                        , this.multiTouchInterval);
            }
            return true;
        }
        public abstract boolean onMultiTouch(View paramView, MotionEvent paramMotionEvent, int paramInt);

    }
}
