/*
 * Converts dp to pixels, rounding to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which
 * is 5.
 */
package com.zj.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class AndroidUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
