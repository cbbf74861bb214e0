/*
 * Base for screen requests that wraps the shared HTTP flow with a progress dialog and a
 * one-request-at-a-time guard. doRequest sets refreshing and forwards the call only if no request
 * is pending. requestBefore shows a cancelable, indeterminate dialog when tips is on. success and
 * failure pass the result to the subclass's requestSuccess or requestFailure, then dismiss the
 * dialog and reset refreshing and tips. Responses that arrive after the activity starts finishing
 * are dropped.
 */
package cn.com.do1.zjoa.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import cn.com.do1.common.http.HttpAbstract;
import cn.com.do1.common.http.HttpEngine;
import cn.com.do1.zjoa.commoon.Constants;

import java.util.Map;

public abstract class HttpRequest extends HttpAbstract {
    private ProgressDialog progressDialog;
    private String title;
    private String message;
    private boolean refreshing=false;
    private boolean tips=true;
    protected  Activity activity;
    private Constants constants;

    public HttpRequest(Activity activity) {
        this.activity = activity;
        // Requires the activity's Application to be a Constants instance, or the cast throws.
        this.constants = (Constants) activity.getApplication();
        Log.e("this.constants",(constants==null)+"");
    }

    public HttpRequest(Activity activity, String title, String message) {
        this.activity = activity;
        this.constants = (Constants) activity.getApplication();
        this.title = title;
        this.message = message;
    }

    public void setTip(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public void requestBefore(int tag) {
        if(tips) {
            if (title == null) {
                title = "提示";
            }
            if (message == null) {
                message = "正在获取数据...";
            }
            // Defaults are filled in only when unset, so setTip or the three-argument constructor
            // overrides them for every later request.
            progressDialog = ProgressDialog.show(activity, title, message, true, true);
        }
    }

    @Override
    public void success(String response, int tag) {
        // Returns before the reset below, so refreshing stays true.
        if (activity.isFinishing())
            return;
        try {
            requestSuccess(response,tag);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (progressDialog!=null)
                progressDialog.dismiss();
            refreshing=false;
            tips=true;
        }
    }

    public abstract void requestSuccess(String response, int tag);

    @Override
    public void failure( String erro, int tag) {
        if (activity.isFinishing())
            return;
        // Tag -100 skips requestFailure but still dismisses the dialog and resets the flags.
        if (tag != -100) {
            try {
                requestFailure(erro,tag);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (progressDialog!=null)
                    progressDialog.dismiss();
                refreshing=false;
                tips=true;
            }
            return;
        }
        if (progressDialog!=null)
            progressDialog.dismiss();
        refreshing=false;
        tips=true;
    }


    @Override
    public void doRequest(String url, int tag, HttpEngine.Method postGet, Map<String, String> stringStringMap) {
        // A second call while one is pending is dropped, not queued.
        if(!refreshing) {
            refreshing = true;
            super.doRequest(url, tag, postGet, stringStringMap);
        }
    }

    public abstract void requestFailure(String erro, int tag);

    @Override
    public void downloading(int fileSize, int loadedSize) {

    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        this.constants = (Constants) activity.getApplication();
    }

    public boolean isTips() {
        return tips;
    }

    public void setTips(boolean tips) {
        this.tips = tips;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
