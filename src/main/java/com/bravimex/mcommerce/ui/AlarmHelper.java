/*
 * Schedules and cancels one-shot wake-up alarms that broadcast to DateChangeAndRestart with
 * "title" and "content" extras. Each alarm is identified by the id used as the PendingIntent
 * request code.
 */
package com.bravimex.mcommerce.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravimex.mcommerce.broadcast.DateChangeAndRestart;

/**
 * 提醒闹钟：到点时由 DateChangeAndRestart 转给提醒界面（extras "title"、"content"）。
 */
public class AlarmHelper {

	private Context mContext;

	private AlarmManager mAlarmManager;

	public AlarmHelper(Context context) {
		// The application context keeps the helper from holding on to the calling activity.
		mContext = context.getApplicationContext();
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent pendingIntent(int id, String title, String content) {
		Intent intent = new Intent(mContext, DateChangeAndRestart.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		// Extras are not part of PendingIntent matching, so the id alone tells alarms apart.
		// FLAG_UPDATE_CURRENT swaps in the latest title and content.
		return PendingIntent.getBroadcast(mContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void openAlarm(int id, String title, String content, long triggerAtMillis) {
		// Setting an alarm again with the same id replaces the earlier one, because the matching
		// PendingIntent is updated.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(id, title, content));
	}

	public void closeAlarm(int id, String title, String content) {
		// Cancels whatever alarm was set with this id; the title and content passed here need not
		// match.
		mAlarmManager.cancel(pendingIntent(id, title, content));
	}
}
