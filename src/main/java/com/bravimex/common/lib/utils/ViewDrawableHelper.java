/*
 * Loads a drawable resource and sets its bounds to its intrinsic size.
 */
package com.bravimex.common.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 取Drawable并设置好边界，可直接用于TextView的compound drawable
 */
public class ViewDrawableHelper {

    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without this the
            // drawable would have zero size. A null drawable is returned as is.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
