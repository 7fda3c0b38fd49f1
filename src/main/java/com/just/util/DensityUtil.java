/*
 * Converts dp to pixels by the display density, rounding to nearest: 3 dp at density 1.5 gives 4.5
 * + 0.5, so 5 px.
 */
package com.just.util;

import android.content.Context;

/**
 * dp与像素换算。
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	public static int dipToPx(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
