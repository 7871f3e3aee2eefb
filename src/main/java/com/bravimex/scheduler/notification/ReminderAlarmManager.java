/*
 * Declares a single static AlarmManager reference and nothing else.
 */
package com.bravimex.scheduler.notification;

import android.app.AlarmManager;

public class ReminderAlarmManager {

    private static AlarmManager alarmManager;
}
