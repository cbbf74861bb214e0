/*
 * Wraps AQuery to send string requests from an Activity, showing a progress indicator according to
 * the progress mode and routing parsing and results back to the Activity when it also implements
 * IRequest. Each request call patches the URL, picks a callback by request mode and hands both to
 * AQuery. The inner listener clears the loading flag, hides the dialog on failure and forwards the
 * outcome with its own request code. The busy flag is shared between doRequest and the listener,
 * so only one doRequest is pending at a time.
 */
package cn.com.do1.component.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;
import cn.com.do1.zjoa.widget2.DefaultWebServicesAjaxCallback;

import com.androidquery.AQuery;

import java.util.Map;

public final class RequestImpl implements IRequest {
    private static final String MSG = "正在加载,请稍候...";
    private static final String TITLE = "温馨提示";
    private Activity mActivity;
    private DataParser<String> mDataParser;
    /**
     * True from a doRequest call until its listener reports success, failure or a network error;
     * doRequestTask neither checks nor sets it.
     */
    private boolean mLoading;
    private ProgressDialog mDialog = null;
    private int mProgressMode = 0;
    private int mRequestMode = 10;
    private int mRequestId = 0;
    private AQuery mRequestAQuery = null;

    public RequestImpl(Activity act) {
        this.mActivity = null;
        this.mDataParser = null;
        this.mLoading = false;
        this.mActivity = act;
        this.mRequestAQuery = new AQuery(act);
        this.mDialog = new ProgressDialog(act);
        // Mode 0 also fills the shared dialog with the default title and message, so the dialog
        // has text before any request is made.
        setProgressMode(0);
        // Parsing is routed through this instance's parseData, which in turn asks the Activity; if
        // the Activity does not implement IRequest, the parser yields null.
        this.mDataParser = new DataParser<String>() {
            @Override
            public ResultObject parseData(int requestCode, String data) {
                return RequestImpl.this.parseData(requestCode, data);
            }
        };
        this.mLoading = false;
    }

    @Override
    public boolean doRequest(int requestCode, String url) {
        return doRequest(requestCode, url, null);
    }

    @Override
    public boolean doRequest(int requestCode, String url, Map<String, String> params) {
        // A second call while one is pending is rejected with false; only the listener callbacks
        // clear the flag, so a request that never calls back keeps this instance blocked.
        if (this.mLoading) {
            Log.d("已经在加载中");
            return false;
        }
        this.mLoading = true;
        this.mRequestId = requestCode;
        // Mode 0 attaches the shared ProgressDialog and mode 2 passes -1 instead of a dialog; any
        // other mode, such as 1, keeps whatever setProgressDialog last gave AQuery.
        switch (this.mProgressMode) {
            case 0:
                this.mRequestAQuery.progress(this.mDialog);
                break;
            case 2:
                this.mRequestAQuery.progress(-1);
                break;
        }
        String url_patch = patchUrl(url);
        Log.d("url=" + url_patch);
        DefaultAjaxCallBack<String> ajaxCallBack = createAjaxCallBack(requestCode);
        this.mRequestAQuery.ajax(url_patch, params, String.class, ajaxCallBack);
        return true;
    }

    @Override
    public boolean doRequestTask(int requestCode, String url) {
        return doRequestTask(requestCode, url, null);
    }

    @Override
    public boolean doRequestTask(int requestCode, String url, Map<String, String> params) {
        // Same steps as doRequest but without the busy check, so several of these can run at once,
        // each with its own listener carrying its request code.
        switch (this.mProgressMode) {
            case 0:
                this.mRequestAQuery.progress(this.mDialog);
                break;
            case 2:
                this.mRequestAQuery.progress(-1);
                break;
        }
        String url_patch = patchUrl(url);
        Log.d("url=" + url_patch);
        DefaultAjaxCallBack<String> ajaxCallBack = createAjaxCallBack(requestCode);
        this.mRequestAQuery.ajax(url_patch, params, String.class, ajaxCallBack);
        return true;
    }

    // Escapes spaces and pipes so the URL can be requested as is
    private static String patchUrl(String url) {
        // For example "a b|c" becomes "a%20b%7Cc"; a null url throws NullPointerException here.
        return url.replaceAll(" ", "%20").replaceAll("\\|", "%7C");
    }

    private DefaultAjaxCallBack<String> createAjaxCallBack(int requestCode) {
        DefaultAjaxCallBack<String> callBack = null;
        // Mode 10 builds the HTTP callback and calls method(1) on it, and mode 11 builds the
        // web-services callback; any other mode leaves the result null, and that null is passed
        // straight to ajax.
        switch (this.mRequestMode) {
            case 10:
                DefaultAjaxCallBack<String> callBack2 = new DefaultAjaxCallBack<>(this.mDataParser, requestCode, new OnRequestImplListener(requestCode));
                callBack2.method(1);
                callBack = callBack2;
                break;
            case 11:
                callBack = new DefaultWebServicesAjaxCallback<>(this.mDataParser, requestCode, new OnRequestImplListener(requestCode));
                break;
        }
        return callBack;
    }

    @Override
    public void setProgressMsg(String title, String msg) {
        if (!TextUtils.isEmpty(title)) {
            this.mDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            this.mDialog.setMessage(msg);
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            this.mDialog.show();
        } else if (this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }

    @Override
    public void setProgressDialog(Dialog p) {
        this.mRequestAQuery.progress(p);
    }

    @Override
    public void setProgressDialog(int resid) {
        this.mRequestAQuery.progress(resid);
    }

    @Override
    public void setProgressMode(int mode) {
        this.mProgressMode = mode;
        if (mode == 0) {
            setProgressMsg(TITLE, MSG);
        }
    }

    /**
     * Each listener keeps the request code it was built with, so results are reported under that
     * code even after later requests change the outer mRequestId.
     */
    private class OnRequestImplListener implements OnRequestListener {
        private int mRequestId = 0;

        public OnRequestImplListener(int requestId) {
            this.mRequestId = requestId;
        }

        @Override
        public void onNetworkError() {
            RequestImpl.this.mLoading = false;
            RequestImpl.this.showProgress(false);
            if (RequestImpl.this.mActivity instanceof IRequest) {
                ((IRequest) RequestImpl.this.mActivity).onNetworkError(this.mRequestId);
            }
        }

        @Override
        public void onExecuteSuccess(ResultObject result) {
            // Unlike the failure and network-error paths, success does not call
            // showProgress(false) here.
            RequestImpl.this.mLoading = false;
            if (RequestImpl.this.mActivity instanceof IRequest) {
                ((IRequest) RequestImpl.this.mActivity).onExecuteSuccess(this.mRequestId, result);
            }
        }

        @Override
        public void onExecuteFail(ResultObject result) {
            RequestImpl.this.mLoading = false;
            RequestImpl.this.showProgress(false);
            if (RequestImpl.this.mActivity instanceof IRequest) {
                ((IRequest) RequestImpl.this.mActivity).onExecuteFail(this.mRequestId, result);
            }
        }
    }

    @Override
    public ResultObject parseData(int requestCode, String data) {
        if (this.mActivity instanceof IRequest) {
            return ((IRequest) this.mActivity).parseData(requestCode, data);
        }
        return null;
    }

    @Override
    public void onExecuteSuccess(int requestCode, ResultObject result) {
        if (this.mActivity instanceof IRequest) {
            ((IRequest) this.mActivity).onExecuteSuccess(requestCode, result);
        }
    }

    @Override
    public void onExecuteFail(int requestCode, ResultObject result) {
        // The listener forwards to the Activity rather than to this method or onNetworkError, so
        // these toasts show only when something calls them on this instance directly; silent mode
        // 2 suppresses them.
        if (this.mProgressMode != 2) {
            Toast.makeText(this.mActivity, result.getDesc(), 1).show();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        if (this.mProgressMode != 2) {
            Toast.makeText(this.mActivity, "网络异常！", 1).show();
        }
    }

    @Override
    public void setRequestMode(int mode) {
        this.mRequestMode = mode;
    }

    @Override
    public void setOutCancel(boolean cancel) {
        this.mDialog.setCanceledOnTouchOutside(cancel);
    }
}
