/*
 * Returns the top safe inset of the display cutout in pixels; below API 28, for a non-activity
 * context, or when the window has no insets it returns 0.
 */
package com.welnodor.logincenter.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchScreenUtil {

    // 刘海屏顶部高度，无刘海时为0
    public static int getHasNotchSize(Context context) {
        if (Build.VERSION.SDK_INT >= 28 && context instanceof Activity) {
            // Insets are null before the decor view is attached to a window.
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return cutout.getSafeInsetTop();
            }
        }
        return 0;
    }
}
