/*
 * Declares the contract for issuing tagged requests over HTTP or web services and for receiving
 * their parsed results, failures and network errors by request code. It also covers how the
 * progress dialog is configured, shown and cancelled. The int constants select the progress style
 * and the transport.
 */
package cn.com.do1.component.core;

import android.app.Dialog;

import cn.com.do1.component.parse.ResultObject;

import java.util.Map;

public interface IRequest {
    boolean doRequest(int requestCode, String url);

    boolean doRequest(int requestCode, String url, Map<String, String> params);

    boolean doRequestTask(int requestCode, String url);

    boolean doRequestTask(int requestCode, String url, Map<String, String> params);

    void onExecuteFail(int requestCode, ResultObject resultObject);

    void onExecuteSuccess(int requestCode, ResultObject resultObject);

    void onNetworkError(int requestCode);

    ResultObject parseData(int requestCode, String data);

    void setOutCancel(boolean cancel);

    void setProgressDialog(int resid);

    void setProgressDialog(Dialog dialog);

    void setProgressMode(int mode);

    void setProgressMsg(String title, String msg);

    void setRequestMode(int mode);

    void showProgress(boolean show);

    /**
     * The progress modes go to setProgressMode and the request modes go to setRequestMode; in
     * RequestImpl, silent mode 2 also suppresses the failure toasts.
     */
    public static final int PROGRESS_DEFAULT_MODE = 0;
    public static final int PROGRESS_CUSTOMIZED_MODE = 1;
    public static final int PROGRESS_SILENT_MODE = 2;
    public static final int REQUEST_HTTP_MODE = 10;
    public static final int REQUEST_WEBSERVICES_MODE = 11;
}
