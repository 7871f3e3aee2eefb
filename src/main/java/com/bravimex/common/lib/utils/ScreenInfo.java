/*
 * Captures the default display's width and height in pixels once, when built from an Activity.
 */
package com.bravimex.common.lib.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenInfo {

    private final int width;
    private final int height;

    /**
     * The values are a snapshot taken at construction. A later rotation does not change them.
     */
    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
