/*
 * Stand-in for the China Mobile AOE push SDK's service side (com.cmcc.aoe.sdk), written from what
 * the app's AoiCallback subclass needs: the app registers its callback at start, the service answers
 * with a device token through onInit, and a pushed message reaches the app through onNotifyData.
 * There is no push network here: deliver() is how a message is handed to the registered app.
 */
package com.cmcc.aoe.sdk;

import android.content.Context;

import java.util.UUID;

public final class AoiSDK {

    private static AoiCallback sCallback;
    private static String sToken;
    private static int sEid;

    private AoiSDK() {
    }

    /** Registers the app: the callback gets the context, then onInit with this device's token. */
    public static synchronized void init(Context context, AoiCallback callback) {
        if (sToken == null) {
            sToken = UUID.randomUUID().toString().replace("-", "");
        }
        sCallback = callback;
        sEid++;
        callback.setContext(context);
        callback.onInit(sEid, sToken);
    }

    /** The push service hands a message to the registered app; false when nothing is registered. */
    public static synchronized boolean deliver(byte[] data) {
        if (sCallback == null) {
            return false;
        }
        sCallback.onNotifyData(sEid, data);
        return true;
    }
}
