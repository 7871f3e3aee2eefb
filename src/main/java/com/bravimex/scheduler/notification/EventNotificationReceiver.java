/*
 * Turns scheduled event broadcasts into status-bar reminders. onReceive rebuilds a
 * NotificationReminder from the intent extras and compares its ada with the shell's current one.
 * On a mismatch it cancels the scheduled event. Otherwise it confirms that the referenced schedule
 * (type 0) or customer (type 1) still exists, posts the notification if it does, and always stores
 * the next remind time. The notification's tap target depends on whether the app package is
 * running and on the reminder type.
 */
package com.bravimex.scheduler.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bravimex.common.lib.utils.AppUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.NotificationReminder;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.module.SchedulerMainActivity;

import java.util.Date;
import java.util.Random;

/**
 * Description: Receives event reminder broadcasts and shows notifications
 * 
 */
public class EventNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = EventNotificationReceiver.class.getSimpleName();
	
	/*
	 * pad: Constant action
	 */
	private static final String USER_UNLOCK_SCREEN_ACTION = "android.intent.action.USER_PRESENT";
	private static final String MY_APP_PACKAGE_NAME = "com.bravimex.mcommerce";

	/**
	 * Set to true in onReceive when the schedule or customer that a reminder points to can no
	 * longer be found, which suppresses showNotification for that reminder.
	 */
	private boolean isNeedIgnoreNotification = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("EventReceiver name = ", action);
		if ("crm_schedule_notify_action".equals(action)) {
			NotificationReminder tmpReminder = new NotificationReminder();
			tmpReminder.notifyAda = intent.getStringExtra("crm_event_customer_ada");
			tmpReminder.content = intent.getStringExtra("crm_event_content");
			// A missing extra defaults to 0, so updateSchedulerRemindTime would store new Date(0),
			// the 1970 epoch, as the next remind time.
			tmpReminder.nextRepeatTime = intent.getLongExtra("crm_repeat_next_time", 0);
			// The event id is also the notification id and the id that cancelEventNotification
			// receives, so each event has at most one visible notification.
			tmpReminder.pkId = intent.getIntExtra("crm_event_id",0);
			tmpReminder.terminalId = intent.getStringExtra("event_terminal_id");
			tmpReminder.type = tmpReminder.getNotificationType(tmpReminder.content);
			tmpReminder.relateScheduleBusinessId = intent.getStringExtra("event_relate_schedule_business_id");
			tmpReminder.relateCustomerId = intent.getStringExtra("event_relate_customer_business_id");

			// The shell's current ada decides below whether this reminder belongs to the active
			// account.
			String shellAda = ShellSDK.getInstance().getCurrentAda();
			EventNotificationHandler eventNotificationHandler = EventNotificationHandler
					.getInstance(context);

			// ADA判断(未登录时，收到通知，需测试）
			if ("".equals(shellAda) || shellAda == null
					|| tmpReminder.notifyAda.equals(shellAda)) {
				// 1、判断客户是否存在；如果不存在，不通知。
				// pad:首先是拜访，取拜访表内是否有此拜访信息，如果没有则忽略此消息，是的话，则不忽略，生成消息
				if (tmpReminder.type == 0) {
					// For a schedule reminder, the notification is shown only if a schedule with
					// the related business id can still be found.
					ScheduleManager manager = new ScheduleManager();
					if (manager.findScheduleByBusinessId(tmpReminder.relateScheduleBusinessId) == null) {
						isNeedIgnoreNotification = true;
					}
				} else if (tmpReminder.type == 1) {
					// For a customer reminder, the customer is looked up under the reminder
					// owner's ada together with the customer business id.
					MstbCrmCustomerInfoDao crmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);
					if (crmCustomerInfoDao.getByBusinessId(tmpReminder.notifyAda, tmpReminder.relateCustomerId) == null) {
						isNeedIgnoreNotification = true;
					}
				}

				// 2、弹框提示通知
				if (!isNeedIgnoreNotification) {
					showNotification(context, tmpReminder);
				}
				// 3、更新定时任务的执行时间点
				updateSchedulerRemindTime(tmpReminder);
			} else {
				// 如果前后不匹配,不显示通知，取消定时任务
				eventNotificationHandler
						.cancelEventNotification((int) tmpReminder.pkId);
			}
		}
	}
	
	/**
	 * Sets the ShellSDK current ada to the reminder's ada before the update, and that setting
	 * remains in place after this method returns.
	 */
	private void updateSchedulerRemindTime(NotificationReminder notificationReminder) {
		String ada = notificationReminder.notifyAda;
		ShellSDK.getInstance().setCurrentAda(ada);
		//修改定时任务下次的时间
		ScheduleManager manager = new ScheduleManager();
		manager.updateRemindTime(new Date(notificationReminder.nextRepeatTime),(int)notificationReminder.pkId);
	}
	
	private void showNotification(Context context,NotificationReminder reminder) {
		Log.d(TAG, "showNotification: " + reminder.content);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels any notification already posted under this id before posting the new one in its
		// place.
		manager.cancel((int)reminder.pkId);
		Notification.Builder builder = new Notification.Builder(context);
		// With auto-cancel off and FLAG_NO_CLEAR added below, neither a tap nor clear-all removes
		// the notification; only a cancel with the same id does.
		builder.setAutoCancel(false);
		builder.setContentText(reminder.content);
		builder.setContentTitle(context.getString(R.string.sc_notification_title));
		builder.setSmallIcon(R.drawable.sc_notification_icon);
		builder.setSound(Uri.withAppendedPath(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6"));
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(notificationIntent(context, reminder));
		Notification notification = builder.getNotification();
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// Posting under the event id means a later reminder for the same event replaces this one.
		manager.notify((int)reminder.pkId, notification);
	}

	private PendingIntent notificationIntent(Context context, NotificationReminder notificationReminder) {
		//是否有MCOMMERCE运行，有的话直接拉去到前面，否则先拉启launcher，在拉起正常流程
		PendingIntent pendingIntent = null;
		// When the package is reported alive, the app is entered directly by reminder type;
		// otherwise the launcher action starts the normal flow.
		if (AppUtil.isAppAlive(context, MY_APP_PACKAGE_NAME)) {
			if (notificationReminder.type == 1) {
				// 跳转到CRM
				pendingIntent = goToCrmIntent(context,notificationReminder);
			} else if (notificationReminder.type == 0) {
				//跳转到scheduler
				pendingIntent = goToSchedulerIntent(context,notificationReminder);
			}else{
				// Reached for any type other than 0 or 1.
				pendingIntent =  normalIntent(context);
			}
		} else {
			pendingIntent = getLauncherAppIntent(context,notificationReminder);
		}
		return pendingIntent;
	}
	
	private PendingIntent getLauncherAppIntent(Context context,
			NotificationReminder reminder) {
		Intent intent = new Intent();
		intent.setAction("com.bravimex.hub.pad.action.launcher");
		// A PendingIntent activity starts outside any existing activity, so NEW_TASK is needed;
		// CLEAR_TOP removes activities above an existing launcher instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK//1.lauhcher需要单独起一个task
							|Intent.FLAG_ACTIVITY_CLEAR_TOP
							|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				);
		intent.putExtra("isNotificationCall", true);
		if (reminder.type == 1) {
			intent.putExtra("NotificationType", "Customer");
			intent.putExtra("relateCustomerId",
					reminder.relateCustomerId);
			intent.putExtra("relateCustomerOwnerAda", reminder.notifyAda);
		} else if (reminder.type == 0) {
			intent.putExtra("NotificationType", "Scheduler");
			intent.putExtra("relateSchedulerId",
					reminder.relateScheduleBusinessId);
		}
		// The request code is a random value from 0 to 999, which keeps most PendingIntents
		// distinct. If two codes collide, CANCEL_CURRENT invalidates the earlier PendingIntent, so
		// the earlier notification's tap no longer works.
		return PendingIntent.getActivity(context, new Random().nextInt(1000),
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private PendingIntent goToCrmIntent(Context context,NotificationReminder notificationReminder) {
		Intent intent = new Intent();
		// The CRM screen is resolved by action. It receives the customer id and the owner's ada so
		// it can open that customer's record.
		intent.setAction("bravimex.hub.action.crm.pad");
		intent.putExtra("relateCustomerId",notificationReminder.relateCustomerId);
		intent.putExtra("relateCustomerOwnerAda", notificationReminder.notifyAda);
		intent.putExtra("isNotificationCall", true);
		// UPDATE_CURRENT keeps a colliding PendingIntent alive but overwrites its extras with this
		// reminder's.
		return PendingIntent.getActivity(context, new Random().nextInt(1000), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent goToSchedulerIntent(Context context,NotificationReminder notificationReminder) {
		Intent intent = new Intent();
		// Unlike the CRM route, this one targets the scheduler activity by explicit class.
		intent.setClass(context, SchedulerMainActivity.class);
		intent.putExtra("relateSchedulerId", notificationReminder.relateScheduleBusinessId);
		intent.putExtra("isNotificationCall", true);
		return PendingIntent.getActivity(context, new Random().nextInt(1000), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private PendingIntent normalIntent(Context context) {
		// NotificationActivity receives no reminder extras, so it can only bring the app forward.
		Intent intent = new Intent(context, NotificationActivity.class);
		return PendingIntent.getActivity(context, new Random().nextInt(1000), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private Intent getIntent(NotificationReminder reminder,
			boolean isLauncher) {
		Intent intent = new Intent();
		if (isLauncher) {
			intent.setAction("com.bravimex.hub.pad.action.launcher");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK//1.lauhcher需要单独起一个task
					|Intent.FLAG_ACTIVITY_NEW_TASK //2.起自己的task
					|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
			);
			if (reminder.type == 1) {
				intent.putExtra("NotificationType", "Customer");
				intent.putExtra("relateCustomerId",
						reminder.relateCustomerId);
				intent.putExtra("relateCustomerOwnerAda", reminder.notifyAda);
			} else if (reminder.type == 0) {
				intent.putExtra("NotificationType", "Scheduler");
				intent.putExtra("relateSchedulerId",
						reminder.relateScheduleBusinessId);
			}
		} else {
			if (reminder.type == 1) {
				intent.setAction("bravimex.hub.action.crm.pad");
				intent.putExtra("relateCustomerId",
						reminder.relateCustomerId);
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
