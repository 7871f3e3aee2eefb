/*
 * Converts dp to px by density, adding 0.5 so the cast rounds; e.g. 3 dp at 1.5 gives 4.5 + 0.5,
 * which casts to 5.
 */
package com.bravimex.mshop.common.utils;

import android.content.Context;

/**
 * dp 转 px。
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
