/*
 * Converts between dp or sp and pixels using the display metrics' density or scaled density.
 */
package com.mitavel.dto.utils;

import android.content.Context;

/**
 * dp、sp与px之间的转换
 */
public class DensityUtils {

	public static int dp2px(Context context, float dpVal) {
		// Adding 0.5 rounds half up: 3 dp at density 1.5 gives 4.5, then 5.
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spVal) {
		return (int) (spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int px2dp(Context context, float pxVal) {
		return (int) (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
