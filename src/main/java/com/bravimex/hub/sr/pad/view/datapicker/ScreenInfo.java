/*
 * Captures the display size in pixels once, at construction, from the activity's default display;
 * a later rotation does not update the stored values.
 */
package com.bravimex.hub.sr.pad.view.datapicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
    private final int width;
    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
