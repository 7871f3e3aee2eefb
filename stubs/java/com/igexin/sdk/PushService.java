/*
 * Stand-in for the Getui push SDK's PushService (com.igexin.sdk): the service the app declares
 * and PushManager.initialize starts; it keeps no connection.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
