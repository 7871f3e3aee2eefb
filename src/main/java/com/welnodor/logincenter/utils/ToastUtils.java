/*
 * Shows short toasts from string resources using the application stored by init, which must run
 * before the first showToast.
 */
package com.welnodor.logincenter.utils;

import android.app.Application;
import android.widget.Toast;

/**
 * 登录中心的提示，注册时传入应用
 */
public class ToastUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void showToast(int resId) {
        Toast.makeText(application, resId, Toast.LENGTH_SHORT).show();
    }
}
