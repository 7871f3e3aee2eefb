/*
 * Answers two navigation-bar questions for an activity: whether the screen has an on-screen bar,
 * judged from two display heights, and how tall the system says that bar is.
 */
package com.welnodor.logincenter.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class MenuKeyUtils {

    // 屏幕底部是否有虚拟导航栏：整屏高度大于应用可用高度
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return real.heightPixels > usable.heightPixels;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the system has no such dimen, which yields a height of 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
