/*
 * Checks a server for a newer app version and offers to download it. Callers set up the request
 * with the chained setters and then call checkVersion, which sends an AQuery ajax request with
 * OnRequestListenerWrapper as its listener. A success that carries a VersionInfo stores the url
 * and shows the update dialog; a failure means no update is needed; a network error shows a toast
 * only when force is set. The same wrapper handles the dialog buttons, and the positive button
 * starts DefaultDownLoadService with the stored url.
 */
package cn.com.do1.zjoa.qyoa.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;

import com.androidquery.AQuery;

/**
 * 默认版本更新service 中文名称:默认版本更新service 英文名称:DefaultVersionUpdateService
 */
public class DefaultVersionUpdateService {
    
    /**
     * Static caches, filled on first use from whichever Activity asks first and then shared by all
     * later instances.
     */
    private static ApplicationInfo ai;
    private static PackageInfo pi;
    
    private static DefaultVersionUpdateService sInstance;
    protected AQuery aq;
    private String queryUrl;
    /**
     * Default cache age: 720000 ms, which is 12 minutes.
     */
    private long expire = 720000L;
    private boolean fetch;
    private boolean fileCache;
    /**
     * One object serves as both the network request listener and the dialog button listener.
     */
    private OnRequestListenerWrapper mRequestListener;
    private boolean force;
    /**
     * Used for the dialog, toasts and the service intent, and compared in getInstance to decide
     * whether to build a new instance.
     */
    private Activity act;
    // 更新地址
    private String updateUrl;
    // 是否要自动安装，默认为安装
    private boolean autoInstall = true;

    private String title = "更新提示";
    private String updateLabel = "更新";
    private String cancelLabel = "暂不更新";
    private boolean completed;

    /**
     * 给定Activity
     * @param act Activity
     */
    public DefaultVersionUpdateService(Activity act) {
        mRequestListener = new OnRequestListenerWrapper();
        this.act = act;
        aq = new AQuery(act);
    }

    /**
     * 获取实例对象
     * 参数：@param act
     * 返回值：DefaultVersionUpdateService
     */
    public static DefaultVersionUpdateService getInstance(Activity act) {
        // A new instance is built when the Activity changes, so settings chained on the old one
        // (query url, force, labels) are not carried over and must be set again.
        if (sInstance == null || sInstance.act != act) {
            sInstance = new DefaultVersionUpdateService(act);
        }
        return sInstance;
    }

    /**
     * update version check url
     * 
     * @param url
     * @return
     */
    public DefaultVersionUpdateService queryUrl(String url) {
        this.queryUrl = url;
        return this;
    }

    public DefaultVersionUpdateService autoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    /**
     * Call only when user actively trigger update check Default is false,
     * silence check, only show dialog when need update if true, always show
     * toast when no need update.
     * 
     * @param force
     * @return
     */
    public DefaultVersionUpdateService force(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * Set the resId of the progress view.
     * 
     * @param id
     */
    public DefaultVersionUpdateService progress(int id) {
        aq.progress(id);
        return this;

    }

    /**
     * Set a progress dialog, it will cancel if network callback called.
     * 
     * @param dialog
     */
    public DefaultVersionUpdateService progress(Dialog dialog) {
        aq.progress(dialog);
        return this;
    }

    /**
     * Set which view to display progress.
     * 
     * @param progress
     *            a view to display when network callback happens.
     */
    public DefaultVersionUpdateService progress(View progress) {
        aq.progress(progress);
        return this;
    }

    /**
     * Dialog title
     * 
     * @param title
     * @return
     */
    public DefaultVersionUpdateService title(String title) {
        this.title = title;
        return this;
    }

    public DefaultVersionUpdateService updateLabel(String updateLabel) {
        this.updateLabel = updateLabel;
        return this;
    } 

    public DefaultVersionUpdateService cancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
        return this;
    }

    /**
     * If the file is not in the memory cache, check the file cache.
     * 
     * @param fileCache
     * @return
     */
    public DefaultVersionUpdateService fileCache(boolean fileCache) {
        this.fileCache = fileCache;
        return this;
    }

    /**
     * How long do you allow old cache to be used, in milli-seconds.
     * 
     * @param expire
     *            age of acceptable cache
     * @return
     */
    public DefaultVersionUpdateService expire(long expire) {
        this.expire = expire;
        return this;
    }

    /**
     * 获取应用ApplicationInfo
     * 返回值：ApplicationInfo
     */
    private ApplicationInfo getApplicationInfo() {
        if (ai == null) {
            ai = act.getApplicationInfo();
        }
        return ai;
    }

    /**
     * 获取应用包信息
     * 返回值：PackageInfo
     */
    private PackageInfo getPackageInfo() {
        if (pi == null) {
            try {
                // On NameNotFoundException pi stays null, and the lookup is tried again on the
                // next call.
                pi = act.getPackageManager().getPackageInfo(getAppId(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pi;
    }

    private String getQueryUrl() {
        // A "%1$s" placeholder is filled with the version code, so a query ending "v=%1$s" with
        // versionCode 12 ends "v=12"; other urls are sent unchanged. queryUrl must be set before
        // checkVersion, because contains is called on it.
        return queryUrl.contains("%1$s") ? String.format(queryUrl, getVersionCode()) : queryUrl;
    }

    /**
     * 获取应用ID
     * 返回值：String
     */
    private String getAppId() {
        return getApplicationInfo().packageName;
    }

    /**
     * 获取应用图标
     * 返回值：Drawable
     */
    private Drawable getAppIcon() {
        Drawable appIcon = getApplicationInfo().loadIcon(act.getPackageManager());
        return appIcon;
    }

    /**
     * 获取应用版本名称
     * 返回值：String
     */
    public String getVersion() {
        return getPackageInfo().versionName;
    }

    /**
     * 获取应用版本号
     * 返回值：int
     */
    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * @param cb 版本检查请求回调
     */
    public void checkVersion(DefaultAjaxCallBack<String> cb) {
        String versionUrl = getQueryUrl();
        // The callback's own listener is replaced, so results always reach the wrapper that drives
        // the dialog and the toasts.
        cb.setOnRequestListener(mRequestListener);
        // The fileCache and expire values from the setters apply to this request, and the response
        // is read as a String.
        cb.url(versionUrl).type(String.class).fileCache(fileCache).expire(expire);
        aq.ajax(cb);
    }

    public void checkVersion(DataParser<String> dataParser) {
        // Wraps the parser in a callback that already reports to the wrapper, then follows the
        // same path as the other overload.
        checkVersion(new DefaultAjaxCallBack<String>(dataParser, mRequestListener));
    }

    protected void showUpdateDialog(String desc) {
        // No dialog is built for an Activity that is finishing.
        if (!isActive()) {
            // not visible.
            return;
        }
        // A null desc becomes an empty string, so patchBody produces "<small></small>" and not the
        // text "null".
        String message = TextUtils.isEmpty(desc) ? "" : desc;
        Drawable appIcon = getAppIcon();
        AlertDialog al = new AlertDialog.Builder(act).setIcon(appIcon).setTitle(title)
                .setPositiveButton(updateLabel, mRequestListener).setNegativeButton(cancelLabel, mRequestListener)
                .create();
        // The message is wrapped in a small tag and parsed as HTML, so desc may carry simple HTML
        // markup.
        al.setMessage(Html.fromHtml(patchBody(message)));

        aq.show(al);
    }

    private static String patchBody(String body) {
        return "<small>" + body + "</small>";
    }

    /**
     * 当前页面是否可用 返回值：boolean
     */
    private boolean isActive() {
        return act.isFinishing() ? false : true;
    }

    protected void noNeedUpdate() {
        // A silent check says nothing when the app is up to date; only a check started by the user
        // (force) shows the toast.
        if (force) {
            Toast.makeText(act, "已经是最新版本，无需更新", Toast.LENGTH_LONG).show();
        }
    }

    protected void handlePositiveClick(String url) {
        // Passes the updateUrl field saved by onExecuteSuccess and the autoInstall flag to the
        // download service as the "url" and "auto_install" extras.
        Intent downloadService = new Intent(act,DefaultDownLoadService.class);
        downloadService.putExtra("url", updateUrl);
        downloadService.putExtra("auto_install", autoInstall);
        act.startService(downloadService);
    }

    /**
     * showUpdateDialog 中用户点击了中立按钮
     */
    protected void handleNeutralclick() {

    }

    /**
     * showUpdateDialog 中用户点击了取消按钮
     */
    protected void handleNegativeClick() {

    }
    
    /**
     * 版本信息
     * 
     */
    public static class VersionInfo {
        /**
         * Filled through the setters; onExecuteSuccess uses desc as the dialog message and url as
         * the download address.
         */
        String desc;
        String url;

        String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    // 请求回调及更新对话框按钮回调
    private class OnRequestListenerWrapper implements OnRequestListener, DialogInterface.OnClickListener {

        @Override
        public void onNetworkError() {
            if (force) {
                Toast.makeText(act, "网络异常，请检测是否能正常访问网络！", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onExecuteSuccess(ResultObject ro) {
            Log.d("有新版本");
            // The update goes ahead only when the parsed result's other value is a VersionInfo;
            // any other value just logs a warning and shows nothing.
            Object o = ro.getOther();
            if (o instanceof VersionInfo) {
                VersionInfo vi = (VersionInfo) o;
                updateUrl = vi.getUrl();
                showUpdateDialog(vi.getDesc());
            } else {
                Log.w("无版本信息");
            }
        }

        @Override
        public void onExecuteFail(ResultObject ro) {
            // A failed result is treated as already up to date, so noNeedUpdate shows a toast only
            // under force.
            Log.d("已经是最新版本，无需更新");
            noNeedUpdate();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends each button to its hook, then dismisses the dialog whichever button was
            // pressed.
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                handlePositiveClick(updateUrl);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                handleNeutralclick();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                handleNegativeClick();
                break;
            }
            dialog.dismiss();
        }
    };
}
