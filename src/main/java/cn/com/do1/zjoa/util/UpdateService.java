/*
 * Unbound service that, when started, opens the system package installer for a downloaded APK if
 * Constants.downloadSuccess is 1. Otherwise it only logs.
 */
package cn.com.do1.zjoa.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import cn.com.do1.zjoa.commoon.Constants;

import java.io.File;

public class UpdateService extends Service {
    private static String TAG = "[UpdateService]";
    /**
     * Copied from Constants.fileName when the service instance is created, so later changes there
     * do not reach this instance.
     */
    private String fileName = Constants.fileName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Context context;

    public void onCreate() {
        context = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdUpdateService....");
        // 判断是否下载完毕
        if (Constants.downloadSuccess == 1) {
            Log.e(TAG, "\ufffd\ufffd\u05f0\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            // 自动安装apk
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is launched from a service context rather
            // than from an activity.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The APK path is the SD card directory from FileUtil joined directly with fileName;
            // no separator is added here.
            File file = new File(new FileUtil().getSDCardDir() + fileName);
            intent1.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent1);
        }
        Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\u05f0\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        return super.onStartCommand(intent, flags, startId);
    }
}
