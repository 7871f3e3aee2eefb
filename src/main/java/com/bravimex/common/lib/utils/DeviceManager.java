/*
 * Hides the soft keyboard for a given view and reads the app's version name. When the version
 * cannot be read, "1.0.0" is returned in its place.
 */
package com.bravimex.common.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备相关：软键盘、应用版本
 */
public class DeviceManager {

    /**
     * A null view is ignored. The window token ties the request to the window the view is attached
     * to, and flags 0 hides the keyboard whatever way it was opened.
     */
    public static void hideSoftKeyBord(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getAppVersion(Context context) {
        try {
            // Looks up this app's own package, so a NameNotFoundException is not expected. A
            // missing versionName still falls back to the default.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "1.0.0" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0.0";
        }
    }
}
