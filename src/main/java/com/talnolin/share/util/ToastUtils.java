/*
 * Shows a long toast from any thread by wrapping Toast.makeText in a Runnable and posting it to a
 * Handler bound to the main looper, so the toast is built on the UI thread.
 */
package com.talnolin.share.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

public class ToastUtils extends BaseComponent {
    private Runnable toastRunable(final Activity activity, final String content) {
        return new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
            }
        };
    }

    public void postToUiThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    public void showToast(Activity activityContext, String msg) {
        // Returns at once, and the toast appears when the main thread runs the posted task.
        postToUiThread(toastRunable(activityContext, msg));
    }
}
