/*
 * Keeps the push library's PushService running. Each start command puts this service in the
 * foreground under GRAY_SERVICE_ID. From API 18 it first starts DaemonInnerService, which enters
 * the foreground with the same id, leaves it with its notification removed, and stops itself. It
 * then starts a Timer that checks every minute whether PushService is running and starts it if
 * not. onCreate also hands this service to Daemon.run, and onDestroy stops the timer.
 */
package com.bravimex.hub.push;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.service.PushService;

import com.bravimex.common.lib.utils.AppUtil;
import com.coolerfall.daemon.Daemon;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务保活：
 * 1. 使用startForeground 和灰色保活方式提升服务的存活能力。
 * 2. 每分钟定时检测推送服务是否存活，如果服务被杀，重新开启服务。
 */
public class JPushService extends Service {
    /**
     * Fully qualified class name that AppUtil.isServiceExisted uses to look up the library's
     * PushService.
     */
    private static final String PUSH_SERVICE_NAME = "cn.jpush.android.service.PushService";
    /**
     * Null until the first onStartCommand, replaced on every start command, and cancelled in
     * onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Shared with DaemonInnerService, so both call startForeground with the same notification id.
     */
    private static final int GRAY_SERVICE_ID = 4162;

    public JPushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through
        // startService.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Passes this service's class and the value 60 to the Daemon library, once per service
        // instance.
        Daemon.run(JPushService.this, JPushService.class, 60);
    }

    @Override
    public void onDestroy() {
        // Cancelling ends the timer thread so no checks run after the service is gone; timer is
        // still null if no start command ever arrived.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Every start call cancels the previous Timer and builds a new one, so only one checker runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        grayProtected();

        doJob();

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;
    }

    private void doJob() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the main thread.
                boolean flag = AppUtil.isServiceExisted(JPushService.this, PUSH_SERVICE_NAME);
                if (!flag) {
                    Intent intentP = new Intent(JPushService.this, PushService.class);
                    startService(intentP);
                }
            }
        };
        // First check after 1000 ms, then every 60000 ms; schedule is fixed-delay, so a late run
        // pushes the later runs back.
        timer.schedule(timerTask, 1000, 60000);
    }

    private void grayProtected() {
        if (Build.VERSION.SDK_INT < 18) {
            //Android4.3（api18以下）隐藏Notifation上的图标
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            //借助内部服务移除通知栏上的前台通知
            this.startService(new Intent(this, DaemonInnerService.class));
            // startService only queues the start, so the inner service's onStartCommand runs after
            // this method returns, which is after this startForeground call.
            startForeground(GRAY_SERVICE_ID, new Notification());
        }
    }
    public static class DaemonInnerService extends Service {

        public static final String LOG_TAG = "JPushService$DaemonInnerService";

        @Override
        public void onCreate() {
            Log.i(LOG_TAG, "InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i(LOG_TAG, "InnerService -> onStartCommand");
            // Enters and leaves the foreground within one call, and stopForeground(true) removes
            // this service's notification before stopSelf ends it.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported; any bind that reaches this service throws.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            Log.i(LOG_TAG, "InnerService -> onDestroy");
            super.onDestroy();
        }
    }


}
