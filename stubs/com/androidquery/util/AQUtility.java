/*
 * Stand-in for the android-query library (com.androidquery), written from the callers in this
 * project: the debug switch and the temporary folder for downloads.
 */
package com.androidquery.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class AQUtility {
    private static final String TAG = "AQuery";
    private static boolean debug;
    private static Context appContext;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /** Called by AQuery so that the folders below belong to the app. */
    public static void setContext(Context context) {
        // an activity still being constructed has no base context yet; a later AQuery sets it
        if (appContext == null && context != null
                && (!(context instanceof android.content.ContextWrapper)
                        || ((android.content.ContextWrapper) context).getBaseContext() != null)) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** The app's cache folder (the system temporary folder before any AQuery exists). */
    public static File getCacheDir() {
        File dir = appContext != null ? new File(appContext.getCacheDir(), "aquery")
                : new File(System.getProperty("java.io.tmpdir"), "aquery");
        dir.mkdirs();
        return dir;
    }

    /** A folder for temporary files such as downloaded installers. */
    public static File getTempDir() {
        File dir = new File(getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }
}
