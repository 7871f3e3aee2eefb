/*
 * Works as an invisible trampoline activity that a notification tap opens. In onCreate it starts
 * the app package's launch intent when that package is not reported alive. When the package is
 * alive, it moves the foremost running task to the front instead. In both cases it finishes
 * immediately, so it never stays on the back stack.
 */
package com.bravimex.scheduler.notification;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravimex.common.lib.utils.AppUtil;
import com.bravimex.scheduler.entity.NotificationReminder;

public class NotificationActivity extends Activity {

	private static final String MY_APP_PACKAGE_NAME = "com.bravimex.mcommerce";

	private NotificationReminder notificationReminder;
	private boolean isLauncher = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("NotificationActivity", "== onCreate onCreate ==");
		
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		// getRunningTasks lists the most recent task first, so get(0) is the task currently in
		// front; it is used only in the branch where the app is alive.
		ActivityManager.RunningTaskInfo current = am.getRunningTasks(
				Integer.MAX_VALUE).get(0);
		
		if (!AppUtil.isAppAlive(this, MY_APP_PACKAGE_NAME)) {
			startActivity(getPackageManager().getLaunchIntentForPackage(MY_APP_PACKAGE_NAME));
			// Finishing right after startActivity lets the launched app take over without this
			// activity lingering beneath it.
			this.finish();
		} else {
			// Passing 0 as the flags moves the task to the front without any extra options.
			am.moveTaskToFront(current.id, 0);
			this.finish();
		}
	}

	private void initData() {
		notificationReminder = (NotificationReminder) getIntent().getExtras().get(
				"notificationReminder");
		intentByType(notificationReminder);
	}

	/**
	 * description skip by type事件类型
	 */
	private void intentByType(NotificationReminder notificationReminder) {
		Log.i("NotificationActivity", "== intentByType intentByType ==");
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo current = am.getRunningTasks(
				Integer.MAX_VALUE).get(0);
		if (!MY_APP_PACKAGE_NAME.equalsIgnoreCase(current.topActivity
				.getPackageName())) {
			isLauncher = true;
		} else {
			isLauncher = false;
		}

		if (notificationReminder.type == -1) {//launcher
			if (isLauncher) {
				startActivity(getPackageManager().getLaunchIntentForPackage(MY_APP_PACKAGE_NAME));
				this.finish();
			}else{
				am.moveTaskToFront(current.id, 0);
				this.finish();
			}
		} else {
			startActivity(genaIntent(notificationReminder, isLauncher));
			this.finish();
		}
	}
	
	private Intent genaIntent(NotificationReminder reminder, boolean isLauncher) {
		Intent intent = new Intent();
		if (isLauncher) {
			intent.setAction("com.bravimex.hub.pad.action.launcher");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (reminder.type == 1) {
				intent.putExtra("NotificationType", "Customer");
				intent.putExtra("relateCustomerId", reminder.relateCustomerId);
				intent.putExtra("relateCustomerOwnerAda", reminder.notifyAda);
			} else if (reminder.type == 0) {
				intent.putExtra("NotificationType", "Scheduler");
				intent.putExtra("relateSchedulerId",
						reminder.relateScheduleBusinessId);
			}
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (reminder.type == 1) {
				intent.setAction("bravimex.hub.action.crm.pad");
				intent.putExtra("relateCustomerId", reminder.relateCustomerId);
				intent.putExtra("relateCustomerOwnerAda", reminder.notifyAda);
			} else if (reminder.type == 0) {
				intent.setAction("com.bravimex.hub.scheduler");
				intent.putExtra("relateSchedulerId",
						reminder.relateScheduleBusinessId);
			}
		}
		intent.putExtra("isNotificationCall", true);
		return intent;
	}

}
