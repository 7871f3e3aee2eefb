/*
 * Extends the push SDK's service so that each start, when the second push SDK reports support on
 * this device, schedules a task after 1.5 seconds. That task polls every 2 seconds until a
 * registration ID exists, then asks for notification permission. Destroying the service cancels
 * any pending polls.
 */
package com.iss.push;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;
import com.igexin.sdk.PushService;

public class GTPushService extends PushService {

    private static Handler handler = new Handler();

    private Runnable sRunnable = new RequestNotificationRunnable();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PushManager.isSupportPush(this)) {
            handler.postDelayed(sRunnable, 1500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Passing null removes every pending callback and message on the shared handler, which
            // stops the polling loop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected static class RequestNotificationRunnable implements Runnable {
        @Override
        public void run() {
            if (TextUtils.isEmpty(PushManager.getInstance().getRegisterID())) {
                handler.postDelayed(this, 2000);
            } else {
                PushManager.getInstance().requestNotificationPermission();
            }
        }
    }
}
