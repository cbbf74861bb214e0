/*
 * Stand-in for the China Mobile AOE push SDK (com.cmcc.aoe.sdk), written from the callers in this
 * project: the callback base class an app extends. The SDK would call these members when the push
 * service registers, changes state or delivers a message; this stand-in has no push service and
 * delivers nothing.
 */
package com.cmcc.aoe.sdk;

import android.content.Context;

public abstract class AoiCallback {
    public abstract void setContext(Context context);

    /** Registration finished: eid and the device token (null on failure). */
    public abstract void onInit(int eid, String token);

    public abstract void onState(int state);

    public abstract void onUnregister(int result);

    public abstract void onPostData(int result, byte[] data);

    /** A pushed message. */
    public abstract void onNotifyData(int eid, byte[] data);
}
