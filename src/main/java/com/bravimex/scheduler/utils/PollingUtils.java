/*
 * Schedules and cancels repeating AlarmManager alarms that start a service with a given action.
 * The first alarm fires one full interval after the call.
 */
package com.bravimex.scheduler.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 用 AlarmManager 定时启动服务（轮询）。
 */
public class PollingUtils {

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Multiplying by 1000L keeps the millisecond arithmetic in long.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + seconds * 1000L,
                seconds * 1000L, operation(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel finds the alarm because operation builds an equal intent, with the same
        // component, action and request code 0. A different action will not match.
        manager.cancel(operation(context, cls, action));
    }

    private static PendingIntent operation(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
