/*
 * Converts dp to pixels with the display density. dip2px is static, so callers don't need the
 * singleton.
 */
package com.bravimex.mcommerce.util;

import android.content.Context;

/**
 * dp 与 px 的换算。
 */
public class UnitConvertHelper {

	private static final UnitConvertHelper instance = new UnitConvertHelper();

	public static UnitConvertHelper getInstance() {
		return instance;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
