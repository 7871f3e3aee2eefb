/*
 * Re-registers schedule reminders when the service is started: it loads the list from
 * ScheduleManager.findUnSyncScheduleList, calls cancelAllEventNotification and then hands the list
 * to notifyEventList on NotificationEventManager. The work runs at most once per service instance,
 * and binding is not supported.
 */
package com.bravimex.scheduler.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.manager.ScheduleManager;

import java.util.List;

public class BravimexHubReminderService extends Service {
    private static final String SERVICE_TAG = "BravimexHubReminderService";

    private static final int TIME = 60 * 1000;

    private Context mContext;

    private NotificationEventManager handler;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        doJob();

        // START_STICKY asks the system to recreate the service after it is killed, and a recreated
        // instance starts with a null handler, so doJob runs again.
        return START_STICKY;
    }


    private void doJob() {
        // handler doubles as a run-once flag. It is set before the query, so a null list still
        // stops later starts from repeating the work.
        if (handler == null) {
            handler = NotificationEventManager.getInstance();

            List<ScheduleEntity> scheduleEntityList =
                    new ScheduleManager().findUnSyncScheduleList();
            if (scheduleEntityList == null) {
                return;
            }
            handler.cancelAllEventNotification();
            handler.notifyEventList(scheduleEntityList);
        }

    }

}
