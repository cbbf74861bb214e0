/*
 * Fans connectivity-change broadcasts out to the listeners in a public static list, which is
 * changed directly by whoever registers.
 */
package cn.com.do1.zjoa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播: tells every registered listener that the connectivity changed.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	public static List<INetChangeListener> mListeners = new ArrayList<INetChangeListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Iterates a copy, so a listener may remove itself from mListeners during onNetChange.
			for (INetChangeListener listener : new ArrayList<INetChangeListener>(mListeners)) {
				listener.onNetChange();
			}
		}
	}

	public interface INetChangeListener {
		void onNetChange();
	}
}
