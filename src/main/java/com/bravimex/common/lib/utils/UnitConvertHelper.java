/*
 * Converts density-independent pixels to pixels for the context's display density.
 */
package com.bravimex.common.lib.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitConvertHelper {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }
}
