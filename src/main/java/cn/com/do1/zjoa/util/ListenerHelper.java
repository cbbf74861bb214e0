/*
 * Static helpers that attach click listeners to views found by id. Each listener body sits between
 * the click-trace enter and exit calls. Each jump listener reuses the one Intent built at bind
 * time for every click.
 */
package cn.com.do1.zjoa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.do1.common.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ListenerHelper {
	public static void bindBackListener(final Activity activity, int backId) {
		View v = activity.findViewById(backId);
		// A missing back view is skipped quietly.
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					activity.finish();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	public static void bindIntentListener(final Activity activity, int btnId, final Intent intent3) {
		View v = activity.findViewById(btnId);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					activity.startActivity(intent3);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	public static void bindJumpListener(final Activity activity, int sourceId, Class<? extends Activity> intentClass) {
		final Intent intent = new Intent(activity, intentClass);
		bindJumpListener(activity, sourceId, intent);
	}

	public static void bindJumpListener(final Activity activity, int sourceId,
			final Intent intent) {
		// There is no null check here, so sourceId must exist in the activity's layout or
		// setOnClickListener throws NullPointerException.
		View source = activity.findViewById(sourceId);
		source.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				activity.startActivity(intent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	public static void bindJumpListener(final Context context, View source,
			Class<? extends Activity> intentClass) {
		final Intent intent = new Intent(context, intentClass);
		source.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				context.startActivity(intent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	public static void bindOnCLickListener(Activity activity,
			View.OnClickListener listener, int... sourceIds) {
		for (int id : sourceIds) {
			// A missing id is logged, and the next line then throws on the null view, so every id
			// must be present.
			if (activity.findViewById(id) == null) {
				Log.e(id + "");
			}
			activity.findViewById(id).setOnClickListener(listener);
		}
	}

	/** The activity is the click listener of the views. */
	public static void bindOnCLickListener(Activity activity, int... sourceIds) {
		// The activity must implement View.OnClickListener or the cast throws ClassCastException.
		bindOnCLickListener(activity, (View.OnClickListener) activity, sourceIds);
	}

	public static void bindOnCLickListener(View parent,
			View.OnClickListener listener, int... sourceIds) {
		for (int id : sourceIds) {
			// Ids are looked up under parent only, and each must exist there.
			parent.findViewById(id).setOnClickListener(listener);
		}

	}
}
