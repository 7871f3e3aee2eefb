/*
 * Returns the host app's versionName, using the context held by MessageService, or an empty string
 * if the package lookup throws NameNotFoundException.
 */
package com.bravimex.message.center.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bravimex.message.center.service.MessageService;

/**
 * 宿主应用信息
 */
public class AppUtil {
    public static String getAppVersion() {
        Context context = MessageService.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
