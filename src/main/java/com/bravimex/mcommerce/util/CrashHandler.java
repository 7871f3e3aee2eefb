/*
 * Intercepts uncaught exceptions for the whole process. Each crash is written to a log file on
 * external storage, the login screen is opened with login-center extras, and the process is then
 * killed. The Context passed to the constructor is kept and used to start that activity.
 */
package com.bravimex.mcommerce.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.bravimex.common.lib.utils.FileUtil;
import com.bravimex.mcommerce.page.login.HubLoginActivity;

/**
 * 拦截全局崩溃信息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private static final String TAG = "CrashHandler";

    public CrashHandler(Context context) {
        this.context = context;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(thread, ex);
    }

    private boolean handleException(Thread thread, Throwable ex) {
        String log = ex.getMessage() + "\r\n" + Log.getStackTraceString(ex);
        if (thread.getId() != 1) {
            System.out.println("Exception ThreadId" + thread.getId());
            thread.interrupt();
        }
        System.out.println("handleException " + log);

        String fPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bravimex/log";
        FileUtil.getInstance().saveFileToPath(fPath, "log.txt", log.getBytes());

        Intent it = new Intent(context, HubLoginActivity.class);
        NotificationIntentUtil.addLoginCenterExtraData(it);
        // NEW_TASK is required when this Context is not an Activity, and the launch has to be
        // requested before the process is killed below.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        return true;
    }


}
