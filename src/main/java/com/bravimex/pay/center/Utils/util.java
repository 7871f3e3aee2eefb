/*
 * Treats a device as a tablet when its screen size class is large or bigger. The mask isolates the
 * size bits from the other layout flags before the comparison.
 */
package com.bravimex.pay.center.Utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备判断
 */
public class util {

    /** 屏幕为 large 及以上时为平板 */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
