/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.util;

import android.util.Log;

public class ConsoleLog {
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    private static final String TAG = "NBSAgent";

    public static void print(String message) {
        print(DEBUG, message);
    }

    public static void print(int level, String message) {
        Log.println(level, TAG, message);
    }
}
