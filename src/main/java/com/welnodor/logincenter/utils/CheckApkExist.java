/*
 * Reports whether an app with the given package name is installed, by asking the package manager
 * for its info and treating NameNotFoundException as absent.
 */
package com.welnodor.logincenter.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckApkExist {

    // 指定包名的应用是否已安装
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
