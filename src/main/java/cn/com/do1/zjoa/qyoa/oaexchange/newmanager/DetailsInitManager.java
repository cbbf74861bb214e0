/*
 * Fills a document detail screen: it binds the layout's views, writes label/value rows into
 * ll_data, lists attachment files in nlv_content and body files in nlv_zw, and loads an html body
 * into wb_content. init(View) has to run before the other methods, since they all use the views
 * and download managers it creates. Each list has its own CloudDownloadManager. One progress
 * listener, registered on the shared DownloadManager singleton, sends size and finish callbacks to
 * one of the two managers. It picks the manager by adapterId, which the list adapters report
 * through onClickSwitf: 0 means attachments and 1 means body files.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownloadManager;
import cn.com.do1.zjoa.activity.download.util.IDownloadProgressListener;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.oaexchange.adapter.FileAttachAdapter;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocInfoRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.CloudOnDetailsActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment;
import cn.com.do1.zjoa.widget.LineTextView;
import cn.com.do1.zjoa.widget2.ProgressWebView;

import com.zj.util.AndroidUtil;
import com.zj.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情通用方法
 */
public class DetailsInitManager extends BaseManager {

    /**
     * Row labels used by ininLinear; entry i labels that method's i-th argument, so the eight
     * entries match its eight parameters.
     */
    public String[] names = {"文件标题:", "附加提示:", "发文单位:", "印发日期:", "文件编号:",
            "文件密级:", "收文时间:", "内容摘要:"};
    private CloudDownloadManager mDownloadManager;// 附件下载
    private CloudDownloadManager mDownloadManagerTitle;// 标题
    private LinearLayout ll_data;
    private TextView title;
    private NoScrollListView nlv_content;
    private TextView tv_wenz;
    private LinearLayout rl_itemFile;
    private NoScrollListView nlv_zw;
    private TextView remark_label;
    private BaseFragment mBaseFragment = null;
    private Activity mActivity;
    private DocInfoRequest dr;
    private TextView tv_fileTitle;
    private ProgressWebView wb_content;
    /**
     * 0 sends download callbacks to mDownloadManager and any other value sends them to
     * mDownloadManagerTitle; only onClickSwitf changes it.
     */
    private int adapterId = 0;
    public final static String titleId = "";

    public DetailsInitManager(Context context, View view) {
        super(context, view);

    }

    public void setActivity(Activity mActivity, BaseFragment baseFragment) {
        this.mActivity = mActivity;
        this.mBaseFragment = baseFragment;
    }

    @Override
    public void init(View view) {
        this.title = (TextView) view.findViewById(R.id.title);
        this.ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
        this.nlv_content = (NoScrollListView) view
                .findViewById(R.id.nlv_content);
        this.tv_wenz = (TextView) view.findViewById(R.id.tv_wenz);
        this.rl_itemFile = (LinearLayout) view.findViewById(R.id.rl_itemFile);
        wb_content = (ProgressWebView) view.findViewById(R.id.wb_content);
        nlv_zw = (NoScrollListView) view.findViewById(R.id.nlv_zw);
        this.remark_label = (TextView) view.findViewById(R.id.remark_label);
        this.tv_fileTitle = (TextView) view.findViewById(R.id.tv_fileTitle);
        // Both managers are built on the same root view; setFile and setWen later tie each one to
        // its own list through setListView.
        mDownloadManager = new CloudDownloadManager(context, view);
        mDownloadManagerTitle = new CloudDownloadManager(context, view);
        setIDownListner();
    }

    /**
     * Only onDownloadSize and onDownloadFinish do anything; the other callbacks are left empty.
     */
    private void setIDownListner() {
        IDownloadProgressListener idList = new IDownloadProgressListener() {

            @Override
            public void onRefresh(int currItem) {

            }

            @Override
            public void onOpenLocalFile(int currItem) {

            }

            @Override
            public void onDownloadStart(int currItem) {

            }

            @Override
            public void onDownloadSize(int currItem, int maxSize, int downSize) {
                Log.i("ee", "----post" + currItem);
                // The target is whichever list last reported through onClickSwitf; for example,
                // after the body-file adapter reports 1, progress goes to mDownloadManagerTitle.
                if (adapterId == 0) {
                    mDownloadManager.onDownloadSize(currItem, maxSize, downSize);
                } else {
                    mDownloadManagerTitle.onDownloadSize(currItem, maxSize, downSize);
                }


            }

            @Override
            public void onDownloadFinish(int currItem) {
                if (adapterId == 0) {
                    mDownloadManager.onDownloadFinish(currItem);
                } else {
                    mDownloadManagerTitle.onDownloadFinish(currItem);
                }
            }

            @Override
            public void onDownloadError(int currItem) {

            }

            @Override
            public void SelfOpenAttach(int currItem) {

            }
        };
        // The listener is set on a process-wide singleton rather than on this instance's managers.
        DownloadManager.getInstance().setProgressListener(idList);
    }

    public void setTitle(String s) {
        title.setText(s);
    }

    /**
     * Clears ll_data and adds eight rows in the order of names; each value goes to setText as
     * given.
     */
    public void ininLinear(String s, String m, String l, String date,
                           String address, String type, String c1, String c2) {
        ll_data.removeAllViews();
        ll_data.addView(getItemView(names[0], s));
        ll_data.addView(getItemView(names[1], m));
        ll_data.addView(getItemView(names[2], l));
        ll_data.addView(getItemView(names[3], date));
        ll_data.addView(getItemView(names[4], address));
        ll_data.addView(getItemView(names[5], type));
        ll_data.addView(getItemView(names[6], c1));
        ll_data.addView(getItemView(names[7], c2));
    }

    /**
     * Builds rows from the document's own fields. It skips values that are empty or exactly
     * "anyType{}" and strips "anyType{}" from the rest; when the field list is null, the current
     * rows stay.
     */
    public void initListText(DocInfoRequest dr) {
        ArrayList<DocInfoRequest.DocField> dfs = dr.getDocField();
        if (dfs != null) {
            ll_data.removeAllViews();
            for (DocInfoRequest.DocField df : dfs) {
                if (!df.getValue().equals("") && !df.getValue().equals("anyType{}")) {
                    // Concatenating with "" turns a null label into the text "null".
                    ll_data.addView(getItemView(df.getLabel() + "", (df.getValue().replace("anyType{}", "") + "")));
                }
            }
        }
    }

    /**
     * Inflates one item_cloud_detail row and puts the key in tv_name and the value in tv_content.
     */
    private View getItemView(String key, String value) {
        View view = View.inflate(context, R.layout.item_cloud_detail, null);
        LineTextView tv_name = (LineTextView) view.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_name.setText(key);
        tv_content.setText(value);
        return view;

    }

    /**
     * Keeps dr so that setFile() can rebuild the attachment list later without an argument.
     */
    public void setFile(DocInfoRequest dr) {
        this.dr = dr;
        setFile();

    }

    public void setFile() {
        // The remark label shows only when there is at least one attachment.
        if (dr.getAttachment() == null || dr.getAttachment().size() == 0) {
            remark_label.setVisibility(View.GONE);
        } else {
            remark_label.setVisibility(View.VISIBLE);
        }
        FileAttachAdapter adapter = getAdapter(dr.getAttachment(), nlv_content, null);
        // Id 0 tells onClickSwitf that this list belongs to mDownloadManager.
        adapter.setOnClickSwitf(onClickSwitf, 0);
        nlv_content.setAdapter(adapter);
        mDownloadManager.setListView(nlv_content);
    }

    /**
     * Both adapters share this callback, and each reports the id it was given.
     */
    OnClickSwitf onClickSwitf = new OnClickSwitf() {

        @Override
        public void onInt(int index) {
            adapterId = index;
            Log.i("ee", index + "---onClickSwitf--");
        }
    };

    public static interface OnClickSwitf {
        void onInt(int i);

    }

    /**
     * Turns attachments into FileVO rows. It reuses the stored record from Constants.dbManager
     * when one exists for the id, and otherwise fills a new FileVO from the attachment. The
     * adapter is always built with mDownloadManager, whatever list it serves.
     */
    private FileAttachAdapter getAdapter(
            ArrayList<DocInfoRequest.Attachment> attachments, NoScrollListView nlv_content, String ids) {
        List<FileVO> data = new ArrayList<FileVO>();
        for (DocInfoRequest.Attachment ah : attachments) {
            String fileId = ah.getId();
            FileVO objs = Constants.dbManager.findFileVoById(fileId);
            Log.i("ee", "manager:" + (objs == null));
            if (objs != null) {
                data.add(objs);
            } else {
                FileVO fo = new FileVO();
                fo.setFileName(ah.getName());
                fo.setFileSize(ah.getmSize());
                // A non-empty ids is added after the id; both callers pass null or "", so the id
                // stays as the attachment's own.
                if (!TextUtils.isEmpty(ids)) {
                    fo.setFileId(ah.getId() + ids);
                } else {

                    fo.setFileId(ah.getId());
                }
                fo.setUpdateTime(ah.getUpdataTime());
                fo.setFileDownUrl(ah.getUrl());
                fo.setFileCountSize(ah.getmSize());
                fo.setFileType("1");
                data.add(fo);
            }

        }
        FileAttachAdapter mFileAttachAdapter = new FileAttachAdapter(context,
                data, mDownloadManager, nlv_content);
        return mFileAttachAdapter;

    }

    /**
     * Shows the title if there is one. Then only the first body entry decides whether the web view
     * is shown, and every html/htm entry is left out of nlv_zw. Example: [html, pdf] loads the
     * html in wb_content and lists the pdf; [pdf, html] hides wb_content and lists only the pdf.
     */
    public void setWen(DocInfoRequest dr) {
        if (dr == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(dr.getTitle())) {
                tv_fileTitle.setVisibility(View.VISIBLE);
                tv_fileTitle.setText(dr.getTitle());
            } else {
                tv_fileTitle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning here leaves nlv_zw with whatever adapter it had before.
        if (dr.getDocContent() == null || dr.getDocContent().size() < 1) {
            return;
        }

        DocInfoRequest.Attachment ah = dr.getDocContent().get(0);
        if (ah.getType().equals("html") || ah.getType().equals("htm")) {
            wb_content.setVisibility(View.VISIBLE);
            init(ah.getUrl() + "");
        } else {
            wb_content.setVisibility(View.GONE);
        }
        ArrayList<DocInfoRequest.Attachment> alis = new ArrayList<DocInfoRequest.Attachment>();
        for (DocInfoRequest.Attachment attachment : dr.getDocContent()) {
            if (!("html".equals(attachment.getType()) || "htm".equals(attachment.getType()))) {
                alis.add(attachment);
            }
        }
        FileAttachAdapter adapter = getAdapter(alis, nlv_zw, "");
        // Id 1 tells onClickSwitf to send download callbacks to mDownloadManagerTitle.
        adapter.setOnClickSwitf(onClickSwitf, 1);
        adapter.setTitleName(true);
        nlv_zw.setAdapter(adapter);
        mDownloadManagerTitle.setListView(nlv_zw);
    }

    /**
     * Overloads init(View): it sets up wb_content and loads the given address into it.
     */
    private void init(String downUrl) {
        WebSettings webSettings = wb_content.getSettings();
        // The next call sets JavaScript to false, so pages load with it off.
        webSettings.setJavaScriptEnabled(true);
        // 设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(false);// 禁止JavaScript

        webSettings.setSupportZoom(false); // 不支持缩放

        webSettings.setBuiltInZoomControls(false); // 不展示缩放按钮

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setDefaultFontSize(13);
        DisplayMetrics metrics = new DisplayMetrics(); // 创建DisplayMetrics对象

        // The context must be a CloudOnDetailsActivity, or this cast throws ClassCastException.
        CloudOnDetailsActivity activity = (CloudOnDetailsActivity) context;
        Display display = activity.getWindowManager() // 获取默认的Display对象
                .getDefaultDisplay();
        // 关联DisplayMetrics和默认的Display
        display.getMetrics(metrics);
        // 120 dpi maps to CLOSE, 160 to MEDIUM, and 213, 240 or 320 to FAR; any other density
        // keeps the WebView default.
        int mDensity = metrics.densityDpi;
        // 按屏幕密度设置默认缩放
        if (mDensity == 240) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else if (mDensity == 160) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        } else if (mDensity == 120) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        } else if (mDensity == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        }

        if (downUrl.indexOf("http://") == -1
                && downUrl.indexOf("https://") == -1) {
            downUrl = "http://" + downUrl;
        }

        wb_content.loadUrl(downUrl);
        // Setting any WebViewClient keeps link loads inside this WebView instead of passing them
        // to another app.
        wb_content.setWebViewClient(new WebViewClient() {
        });

    }

    private void downUrl(final String url) {

    }

    /**
     * 初始化控件
     * <p>
     * webView
     */
    public void initWebView(WebView mWebView) {
        // Configures a WebView passed in by the caller rather than wb_content. The font size
        // passed is the pixel value of 15 dp on this screen.
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultFontSize(AndroidUtil.dip2px(context,
                (float)15));
        settings.setJavaScriptEnabled(true);
        // 设置支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        // 扩大比例的缩放
        settings.setUseWideViewPort(true);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // 隐藏原生的缩放控件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 the on-screen zoom buttons are hidden while pinch zoom stays on; older
            // versions hide them through a ZoomButtonsController.
            settings.setDisplayZoomControls(false);
        } else {

            ZoomButtonsController zbc = new ZoomButtonsController(mWebView);
            zbc.getZoomControls().setVisibility(View.GONE);

        }
    }

    /**
     * Releases the attachment download manager.
     */
    public void mDestroy() {
        if (mDownloadManager != null) {
            mDownloadManager.onDestroy();
        }
    }
}
