/*
 * Handles push messages for schedule and CRM reminders. Each message is parsed from JSON into a
 * NotificationReminder; on arrival it is only logged, and on tap it decides where to send the user
 * and then advances the reminder's repeat time. Routing does nothing if another account (ada) is
 * active. It opens the launcher if the app is not alive or no account is set. Otherwise it opens
 * the CRM or schedule screen, but only when the target record still exists. The remind-time update
 * briefly makes the reminder's account current so the schedule lookup and update use that
 * account's data.
 */
package com.bravimex.scheduler.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.common.lib.utils.AppUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.push.MessageReceiver;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.scheduler.entity.NotificationReminder;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.module.SchedulerMainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

public class NotificationReceiver extends MessageReceiver {

    /**
     * Runs on arrival only; no screen is opened and no schedule is touched here.
     */
    @Override public void doReceiverNotification(Context context, String messages) {
        NotificationReminder reminder = getExtraData(messages);
        Log.e("NotificationReceiver", "消息内容 == " + (reminder != null ? reminder.toJsonObject() : null));
    }

    /**
     * Runs when the user taps the notification; the remind-time update is called even when parsing
     * failed, because that method returns early on null.
     */
    @Override public void doNotificationOpen(Context context, String messages) {
        NotificationReminder reminder = getExtraData(messages);
        if (reminder != null) {
            notificationIntent(context, reminder);
        }
        updateSchedulerRemindTime(reminder);
    }

    /**
     * Returns null for malformed JSON, since JsonSyntaxException is caught, and Gson also yields
     * null for null input, so callers must null-check.
     */
    private NotificationReminder getExtraData(String message) {

        NotificationReminder notificationReminder = null;
        try {
            Gson gson = new Gson();
            notificationReminder = gson.fromJson(message, NotificationReminder.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return notificationReminder;
    }

    /**
     * Package passed to AppUtil.isAppAlive to decide between the launcher route and direct
     * navigation.
     */
    private static final String MY_APP_PACKAGE_NAME = "com.bravimex.mcommerce";

    private void notificationIntent(Context context, NotificationReminder reminder) {
        // An empty value means no account is active in the shell.
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        boolean isAdaSwitched = !TextUtils.isEmpty(currentAda);
        // 如果账号已经被切换,则不跳转
        if (isAdaSwitched && !currentAda.equals(reminder.notifyAda)) {
            return;
        }
        // 应用被杀,而且第一次启动只会跳转到主页
        if (!AppUtil.isAppAlive(context, MY_APP_PACKAGE_NAME) || !isAdaSwitched) {
            // Covers both a dead process and a running app with no active account; e.g. currentAda
            // empty gives isAdaSwitched false, so the launcher is used even if the app is alive.
            getLauncherAppIntent(context, reminder);
        } else { // 应用在运行
            // Types 0 and 1 are CRM reminders; the customer is looked up under the reminder's
            // account, and if it is gone the tap does nothing.
            if (reminder.type == 1 || reminder.type == 0) {
                if (MstbCrmCustomerInfoBusiness.getByBusinessId(context, reminder.notifyAda, reminder.relateCustomerId) == null) {
                    return;
                }
                goToCrmIntent(context, reminder);
            } else {
                // Any other type is treated as a schedule reminder; the tap is ignored when the
                // schedule no longer exists.
                ScheduleManager scheduleManager = ComponentEngine.getInstance().getComponent(ScheduleManager.class);
                ScheduleEntity scheduleEntity = scheduleManager.findScheduleByBusinessId(reminder.relateScheduleBusinessId);
                if (scheduleEntity == null) {
                    return;
                }
                goToSchedulerIntent(context, reminder);
            }
        }
    }

    private void getLauncherAppIntent(Context context, NotificationReminder reminder) {
        Intent targetIntent = new Intent();
        targetIntent.setAction("com.bravimex.hub.pad.action.launcher");
        // NEW_TASK allows starting an activity from a non-Activity context; CLEAR_TOP and
        // RESET_TASK_IF_NEEDED bring the launcher up fresh.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        targetIntent.putExtra("isNotificationCall", true);
        targetIntent.putExtra("relateCustomerOwnerAda", reminder.notifyAda);
        targetIntent.putExtra("notificationModule", 0);
        // CRM提醒
        if (reminder.type == 1 || reminder.type == 0) {
            // Both branches pass the type; only the id extra differs: relateCustomerId for CRM,
            // relateSchedulerId for schedules.
            targetIntent.putExtra("NotificationType", reminder.type);
            targetIntent.putExtra("relateCustomerId", reminder.relateCustomerId);
        } else {
            targetIntent.putExtra("NotificationType", reminder.type);
            targetIntent.putExtra("relateSchedulerId", reminder.relateScheduleBusinessId);
        }
        context.startActivity(targetIntent);
    }

    private void goToCrmIntent(Context context, NotificationReminder reminder) {
        Intent targetIntent = new Intent();
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Implicit action, resolved by whichever activity declares it in its intent filter.
        targetIntent.setAction("bravimex.hub.action.crm.pad");
        targetIntent.putExtra("relateCustomerId", reminder.relateCustomerId);
        targetIntent.putExtra("relateCustomerOwnerAda", reminder.notifyAda);
        targetIntent.putExtra("NotificationType", reminder.type);
        targetIntent.putExtra("isNotificationCall", true);
        context.startActivity(targetIntent);
    }

    private void goToSchedulerIntent(Context context, NotificationReminder reminder) {
        Intent targetIntent = new Intent();
        // Explicit target class, so no intent filter is involved.
        targetIntent.setClass(context, SchedulerMainActivity.class);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        targetIntent.putExtra("relateSchedulerId", reminder.relateScheduleBusinessId);
        targetIntent.putExtra("isNotificationCall", true);
        targetIntent.putExtra("relateCustomerOwnerAda", reminder.notifyAda);
        context.startActivity(targetIntent);
    }

    private void normalIntent(Context context) {
        Intent targetIntent = new Intent(context, NotificationActivity.class);
        context.startActivity(targetIntent);
    }

    /**
     * 提醒后,更新下次唤醒时间
     *
     * @param reminder
     */
    private void updateSchedulerRemindTime(NotificationReminder reminder) {
        // Nothing to advance when parsing failed or nextRepeatTime is 0.
        if (reminder == null || reminder.nextRepeatTime == 0) {
            return;
        }
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // The previous account is saved first so the finally block can switch back after the
        // lookup and update run under the reminder's account.
        ShellSDK.getInstance().setCurrentAda(reminder.notifyAda);
        try {
            ScheduleManager scheduleManager = new ScheduleManager();
            ScheduleEntity scheduleEntity = scheduleManager.findScheduleByBusinessId(reminder.relateScheduleBusinessId);
            // 这里必须手动取消当前提醒事件
            if (scheduleEntity != null) {
                NotificationEventManager.getInstance().cancelEventNotification(scheduleEntity);
                // nextRepeatTime is taken as epoch milliseconds by Date.
                scheduleManager.updateRemindTime(new Date(reminder.nextRepeatTime), (int) reminder.pkId);
            }
            scheduleManager.updateRemindTime(new Date(reminder.nextRepeatTime), (int) reminder.pkId);
        } finally {
            // If no account was active before, the reminder's account stays current after this
            // method.
            if (!TextUtils.isEmpty(currentAda)) {
                ShellSDK.getInstance().setCurrentAda(currentAda);
            }
        }
    }
}
