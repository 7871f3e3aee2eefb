/*
 * Static helpers for device class, screen size in pixels and Wi-Fi state. Each call reads
 * resources or a system service afresh, with no caching.
 */
package com.bravimex.message.center.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * 屏幕与网络状态
 */
public class DisplayUtil {
    /**
     * 小于 large 屏的设备视为手机
     */
    public static boolean isPhone(Context context) {
        // Keeps only the size bits of screenLayout. Undefined, small and normal sizes fall below
        // LARGE and count as phone, so large and xlarge screens count as pad.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Activity activity) {
        return !isPhone(activity);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The display metrics are filled by the window manager; only the pixel width or height is
        // returned.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean WifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both give false; only
        // a connected network of TYPE_WIFI gives true.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
