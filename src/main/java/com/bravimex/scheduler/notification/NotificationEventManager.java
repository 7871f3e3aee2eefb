/*
 * Registers and cancels local push reminders for schedules through PushManager, one notification
 * per schedule, identified by the schedule's primary key. getInstance rebuilds the singleton and
 * initialises push when the application context changes, and initialises push again if it is not
 * initialised. notifyEvent cancels the schedule's earlier notification first, then skips schedules
 * that need no reminder, moves a repeating remind time past now, and registers a notification.
 * That notification's extras carry a NotificationReminder holding the following remind time. doJob
 * cancels all local notifications and registers the list from ScheduleManager again.
 */
package com.bravimex.scheduler.notification;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.push.LocalNotificationEntity;
import com.bravimex.hub.push.PushManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.NotificationReminder;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.manager.ScheduleManager;

import java.util.List;

/**
 * 日程提醒的注册与取消：每条日程一条本地推送（id 为日程主键），到点由推送模块显示，
 * 点开后由 NotificationReceiver 按附带的 NotificationReminder 跳到该日程，并登记下一次提醒。
 */
public class NotificationEventManager {
    private static NotificationEventManager instance;
    private Context context;

    private NotificationEventManager(Context context) {
        this.context = context;
    }

    public static synchronized NotificationEventManager getInstance() {
        Context context = ShellSDK.getInstance().getCurrentContext().getApplicationContext();
        PushManager pushManager = PushManager.getInstance();
        if (instance == null || instance.context != context) {
            instance = new NotificationEventManager(context);
            pushManager.initPush(context);
        } else if (!pushManager.isPushInit()) {
            pushManager.initPush(context);
        }
        return instance;
    }

    /**
     * 重新注册当前账号所有需要提醒的日程。
     */
    public void doJob() {
        // The list is fetched first, and then every notification is cleared, so reminders for
        // schedules no longer in the list also disappear.
        List<ScheduleEntity> list = new ScheduleManager().findNeedNoticeList();
        cancelAllEventNotification();
        notifyEventList(list);
    }

    public void notifyEventList(List<ScheduleEntity> entityList) {
        for (ScheduleEntity entity : entityList) {
            notifyEvent(entity);
        }
    }

    /**
     * 注册下一次提醒：过去的重复提醒顺延到下一次；不提醒、已完成、已删除、重复已结束的只取消。
     */
    public void notifyEvent(ScheduleEntity entity) {
        if (entity == null || entity.getId() == null) {
            return;
        }
        // Cancelling before the checks means that turning the reminder off, finishing the schedule
        // or deleting it still removes the previously registered notification.
        cancelEventNotification(entity);
        if (entity.getRemindTime() == null || TextUtils.isEmpty(entity.getaHead()) || TextUtils.equals("-1", entity.getaHead())
                || TextUtils.equals("Y", entity.getIsFinish()) || TextUtils.equals("D", entity.getOpType())) {
            return;
        }
        EventNotificationHandler handler = EventNotificationHandler.getInstance(context);
        boolean once = TextUtils.isEmpty(entity.getRepeat()) || TextUtils.equals("1", entity.getRepeat());
        long remindTime = entity.getRemindTime().getTime();
        // A past repeating remind time is moved forward one period at a time through
        // getNextRemindTime until it lies in the future. A past one-off remind time becomes 0 and
        // is dropped below.
        while (remindTime > 0 && remindTime < System.currentTimeMillis()) {
            remindTime = once ? 0 : handler.getNextRemindTime(entity, remindTime);
        }
        if (remindTime <= 0 || (!once && entity.getEndRepeatTime() != null
                && remindTime > entity.getEndRepeatTime().getTime() + 24 * 3600 * 1000L)) {
            return;
        }
        NotificationReminder reminder = new NotificationReminder();
        reminder.notifyAda = entity.getAda();
        reminder.content = entity.getTitle();
        // The following remind time, or 0 for a one-off, travels in the extras, so the next
        // reminder can be registered after this one is opened.
        reminder.nextRepeatTime = once ? 0 : handler.getNextRemindTime(entity, remindTime);
        reminder.pkId = entity.getId();
        reminder.terminalId = ShellSDK.getInstance().getCurrentUUID();
        reminder.relateScheduleBusinessId = entity.getBusinessId();
        reminder.relateCustomers = entity.getCustomers();
        reminder.type = NotificationReminder.REMINDER_DEFAULT;

        LocalNotificationEntity notification = new LocalNotificationEntity();
        // Same value that cancelEventNotification passes to removeLocalNotificationById, so the
        // cancel at the top of notifyEvent removes the schedule's earlier notification before a
        // new one is added.
        notification.notificationId = entity.getId();
        notification.title = context.getString(R.string.sc_notification_title);
        notification.content = entity.getTitle();
        notification.time = remindTime;
        notification.extras = reminder.toJsonObject();
        PushManager.getInstance().addNotification(notification);
    }

    public void cancelEventNotification(ScheduleEntity entity) {
        if (entity != null && entity.getId() != null) {
            PushManager.getInstance().removeLocalNotificationById(entity.getId().intValue());
        }
    }

    public void cancelAllEventNotification() {
        PushManager.getInstance().cancelAllLocalNotification();
    }
}
