/*
 * Schedules and cancels AlarmManager reminders for schedule entities. notifyEvent sends one-off
 * schedules to disposableNotification and every repeating one to dayEventNotification.
 * dayEventNotification moves a past remind time forward with getNextRemindTime and passes the pair
 * (this firing, following firing) to startEventNotification. Each alarm is a broadcast
 * PendingIntent whose request code is the entity id, so registering again replaces the earlier
 * alarm, and cancelEventNotification removes it. isFinishSchedule checks FinishedScheduleManager
 * to skip occurrences that are already finished or already past.
 */
package com.bravimex.scheduler.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.constants.ScheduleConstants;
import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.manager.FinishedScheduleManager;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.ShowViewTextUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventNotificationHandler {
    private final static String TAG = "EventNotificationHandler";

    private Context context;

    /**
     * Lazily created shared instance; it keeps the Context from the first getInstance call.
     */
    public static EventNotificationHandler eventNotificationHandler;

    public AlarmManager alarmManager;

    private EventNotificationHandler(Context context) {
        this.context = context;

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Not synchronized. Later calls ignore their context argument and return the instance built
     * with the first one.
     */
    public static EventNotificationHandler getInstance(Context context) {
        if (eventNotificationHandler == null) {
            eventNotificationHandler = new EventNotificationHandler(context);
        }
        return eventNotificationHandler;
    }

    public void cancelEventNotification(int id) {
        Log.d(TAG, "cancelEventNotification 取消提醒！！");
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION);
        // FLAG_UPDATE_CURRENT creates the PendingIntent if none exists, so cancel still runs when
        // no alarm was set for this id.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);
    }

    /**
     * Callers must ensure getRemindTime() is non-null; notifyEvent checks it before calling here.
     */
    public void disposableNotification(ScheduleEntity entity) {
        if (TextUtils.equals(entity.getaHead(), String.valueOf(ScheduleConstants.AHEAD_TIME_NONE))) {
            // Exceptions from this cancel are swallowed, while the other cancel paths in this
            // method let them propagate.
            try {
                cancelEventNotification(entity.getId().intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // A one-off reminder is dropped, not rescheduled, when its time is past or that occurrence
        // is already finished.
        long remindTime = entity.getRemindTime().getTime();
        if (new Date().getTime() > remindTime) {
            cancelEventNotification(entity.getId().intValue());
            return;
        }

        if (isFinishSchedule(entity, remindTime)) {
            cancelEventNotification(entity.getId().intValue());
            return;
        }

        Log.d(TAG, "disposableNotification 一次性提醒");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For a one-off reminder, the next-time extra holds the remind time itself.
        PendingIntent pi = getOperation(entity, entity.getAda(), remindTime);
        // Cancelling first removes any alarm already registered under this entity id before the
        // new one is set.
        alarmManager.cancel(pi);
        alarmManager.set(AlarmManager.RTC_WAKEUP, remindTime, pi);
    }

    /**
     * Handles every repeating cycle, not only daily ones. The cycle comes from getNextRemindTime's
     * switch on entity.getRepeat().
     */
    public void dayEventNotification(ScheduleEntity entity) {
        if (TextUtils.equals(entity.getaHead(), String.valueOf(ScheduleConstants.AHEAD_TIME_NONE))) {
            try {
                cancelEventNotification(entity.getId().intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Log.d(TAG, "dayEventNotification remindTime 注册每天提醒");
        long remindTime = entity.getRemindTime().getTime();
        long triggerAtTime = remindTime;
        // Only a past time is advanced. For daily and weekly cycles getNextRemindTime returns the
        // nearest future slot; for monthly and longer cycles it adds one period, which can still
        // be in the past.
        if (remindTime < new Date().getTime()) {
            triggerAtTime = getNextRemindTime(entity, remindTime);
        }
        Log.d(TAG, "dayEventNotification remindTime triggerTime: " + new Date(triggerAtTime) + ", now Date(): " + new Date());
        Date endTime = entity.getEndRepeatTime();
        // The repeat end gets one extra day of grace. For example, with the end at midnight of day
        // D, a trigger at 09:00 on D still fits within end + 86,400,000 ms and is scheduled.
        if (endTime != null && (triggerAtTime > endTime.getTime() + 24 * 3600 * 1000)) {
            Log.d(TAG, "dayEventNotification 取消提醒！");
            cancelEventNotification(entity.getId().intValue());
            return;
        }
        // nextTime is the occurrence after the trigger, and it travels in the alarm's next-time
        // extra.
        long nextTime = getNextRemindTime(entity, triggerAtTime);

        Log.d(TAG, "dayEventNotification 第一次提醒时间： " + new Date(triggerAtTime) + ", 第二次提醒时间: " + new Date(nextTime));
        startEventNotification(triggerAtTime, nextTime, entity);
    }

    /**
     * Unlike dayEventNotification, these fixed-period variants cancel a past remind time instead
     * of rolling it forward, and they do not check ahead-none.
     */
    public void weekEventNotification(ScheduleEntity entity) {
        long remindTime = entity.getRemindTime().getTime();
        if (new Date().getTime() > remindTime) {
            cancelEventNotification(entity.getId().intValue());
            return;
        }

        // 7 * 24 * 3600 * 1000 = 604,800,000 is evaluated in int and fits; the 14-day product
        // below, 1,209,600,000, also fits.
        long nextTime = remindTime + 7 * 24 * 3600 * 1000;
        startEventNotification(remindTime, nextTime, entity);
    }

    public void twoWeekEventNotification(ScheduleEntity entity) {
        long remindTime = entity.getRemindTime().getTime();
        if (new Date().getTime() > remindTime) {
            cancelEventNotification(entity.getId().intValue());
            return;
        }
        long nextTime = remindTime + 14 * 24 * 3600 * 1000;
        startEventNotification(remindTime, nextTime, entity);
    }

    public void monthEventNotification(ScheduleEntity entity) {
        long remindTime = entity.getRemindTime().getTime();
        if (new Date().getTime() > remindTime) {
            cancelEventNotification(entity.getId().intValue());
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        // Calendar.add clamps to the month's last day, so a Jan 31 reminder gives a next time of
        // Feb 28 or 29.
        calendar.add(Calendar.MONTH, 1);

        startEventNotification(remindTime, calendar.getTimeInMillis(), entity);
    }

    public void seasonEventNotification(ScheduleEntity entity) {
        long remindTime = entity.getRemindTime().getTime();
        if (new Date().getTime() > remindTime) {
            cancelEventNotification(entity.getId().intValue());
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        calendar.add(Calendar.MONTH, 3);

        startEventNotification(remindTime, calendar.getTimeInMillis(), entity);
    }

    public void halfYearEventNotification(ScheduleEntity entity) {
        long remindTime = entity.getRemindTime().getTime();
        if (new Date().getTime() > remindTime) {
            cancelEventNotification(entity.getId().intValue());
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        calendar.add(Calendar.MONTH, 6);

        startEventNotification(remindTime, calendar.getTimeInMillis(), entity);
    }

    /**
     * Returns 0 when repeat is empty. When the entity is finished or has ahead-none, the switch
     * runs on 0 instead of the parsed cycle. A non-numeric repeat string makes Integer.parseInt
     * throw.
     */
    public long getNextRemindTime(ScheduleEntity entity, long remindTime) {
        Log.d(TAG, "getNextRemindTime 这次提醒时间： " + new Date(remindTime));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);

        long next = 0;
        // Only the daily, weekly and two-weekly cases use isAfter to jump to the nearest future
        // slot.
        boolean isAfter = false;// 这次的时间是否为过去时间
        if (new Date().getTime() > remindTime) {
            isAfter = true;
        }
        int repeatDate = 0;

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (TextUtils.isEmpty(entity.getRepeat())) {
            return next;
        }

        repeatDate = Integer.parseInt(entity.getRepeat());
        if (entity.getRemindTime() == null || entity.getIsFinish().equals("Y") || entity.getaHead().equals(String.valueOf(ScheduleConstants.AHEAD_TIME_NONE))) {
            repeatDate = 0;
        }

        switch (repeatDate) {
            case ScheduleConstants.REPEAT_CYCLE_DAILY:// 每天
                if (isAfter) {
                    calendar = Calendar.getInstance();
                    // 时分拼成 HHmm 形式的整数进行比较
                    int nowTime = Integer.parseInt(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
                            + (calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE)));
                    int remindTimeValue = Integer.parseInt(String.valueOf(hour)
                            + (minute < 10 ? "0" + minute : minute));
                    Log.d(TAG, "getNextRemindTime nowTime: " + nowTime + ", remindTime: " + remindTimeValue);
                    // For example, a reminder at 9:05 gives 905, and a current time of 14:30 gives
                    // 1430. Since 1430 >= 905, the slot moves to tomorrow at 09:05. Minutes are
                    // always two digits, so unpadded hours still compare in order.
                    if (nowTime >= remindTimeValue) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, hour);// 小时
                    calendar.set(Calendar.MINUTE, minute);// 分钟
                    calendar.set(Calendar.SECOND, 0);// 秒
                    calendar.set(Calendar.MILLISECOND, 0);
                    Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： " + calendar.getTime());
                } else {
                    // A remind time that is not yet past simply moves one day later.
                    calendar.add(Calendar.DATE, 1);
                }

                next = calendar.getTimeInMillis();
                break;
            case ScheduleConstants.REPEAT_CYCLE_WEEKLY: //每周
                if (isAfter) {
                    calendar = Calendar.getInstance();
                    // gapCount is treated as a day count here.
                    long gapCount = DateUtils.getGapCount(new Date(remindTime), new Date());
                    // For example, a start 10 days ago gives 7 - 10 % 7 = 4 more days. An exact
                    // multiple of 7 gives 0, so today is kept when its slot is still ahead.
                    if (gapCount < 7) {
                        // For example, a start 3 days ago adds 4 days. A gap of 0 means the time
                        // passed earlier today, so the next slot is 7 days out.
                        calendar.add(Calendar.DATE, (int) (7 - gapCount));
                    } else {
                        calendar.add(Calendar.DATE, (int) ((7 - gapCount % 7) % 7));
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, hour);// 小时
                    calendar.set(Calendar.MINUTE, minute);// 分钟
                    calendar.set(Calendar.SECOND, 0);// 秒
                    calendar.set(Calendar.MILLISECOND, 0);
                    // When the chosen day's slot has already passed, for example after an exact
                    // multiple of 7 days, the reminder moves one more week.
                    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                        calendar.add(Calendar.DATE, 7);
                    }
                    Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： " + calendar.getTime());
                } else {
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                }

                next = calendar.getTimeInMillis();
                break;
            case ScheduleConstants.REPEAT_CYCLE_TWO_WEEKLY: //两周
                if (isAfter) {
                    calendar = Calendar.getInstance();
                    long gapCount = DateUtils.getGapCount(new Date(remindTime), new Date());
                    // Uses the weekly arithmetic with a 14-day period. For example, 20 days ago
                    // gives (14 - 20 % 14) % 14 = 8 days ahead.
                    if (gapCount < 14) {
                        calendar.add(Calendar.DATE, (int) (14 - gapCount));
                    } else {
                        calendar.add(Calendar.DATE, (int) ((14 - gapCount % 14) % 14));
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, hour);// 小时
                    calendar.set(Calendar.MINUTE, minute);// 分钟
                    calendar.set(Calendar.SECOND, 0);// 秒
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                        calendar.add(Calendar.DATE, 14);
                    }
                    Log.d(TAG, "getNextRemindTime 过去的时间转下一次最近的时间： " + calendar.getTime());
                } else {
                    calendar.add(Calendar.WEEK_OF_YEAR, 2);
                }
                next = calendar.getTimeInMillis();
                break;
            // The monthly and longer cycles add their period to the given time without comparing
            // it against now.
            case ScheduleConstants.REPEAT_CYCLE_MONTHLY: //每月
                calendar.add(Calendar.MONTH, 1);
                next = calendar.getTimeInMillis();
                break;
            case ScheduleConstants.REPEAT_CYCLE_SEASON: //每季度
                calendar.add(Calendar.MONTH, 3);
                next = calendar.getTimeInMillis();
                break;
            case ScheduleConstants.REPEAT_CYCLE_HALF_YEAR: //半年
                calendar.add(Calendar.MONTH, 6);
                next = calendar.getTimeInMillis();
                break;
            case ScheduleConstants.REPEAT_CYCLE_YEARLY:
                calendar.add(Calendar.YEAR, 1);
                next = calendar.getTimeInMillis();
                break;
            default:
                break;
        }
        Log.d(TAG, "getNextRemindTime 下次提醒时间: " + new Date(next));
        return next;
    }

    public void yearEventNotification(ScheduleEntity entity) {
        long remindTime = entity.getRemindTime().getTime();
        if (new Date().getTime() > remindTime) {
            cancelEventNotification(entity.getId().intValue());
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        calendar.add(Calendar.YEAR, 1);

        long nextTime = calendar.getTimeInMillis();
        startEventNotification(remindTime, nextTime, entity);
    }

    /**
     * The first loop skips finished or past occurrences of remindTime by advancing both times. It
     * also calls itself on each new pair, so a nested call may set the alarm before this call sets
     * it again. Both use the same entity id, so the later one replaces the earlier.
     */
    public void startEventNotification(long remindTime, long nextTime, ScheduleEntity entity) {
        while (isFinishSchedule(entity, remindTime)) {
            // Equal times mean there is no later occurrence to move to (for example, both are 0
            // when no cycle applies), so the reminder is cancelled.
            if (remindTime == nextTime) {
                cancelEventNotification(entity.getId().intValue());
                break;
            }
            remindTime = getNextRemindTime(entity, remindTime);
            nextTime = getNextRemindTime(entity, remindTime);
            startEventNotification(remindTime, nextTime, entity);
        }
        // Makes nextTime, which travels in the next-time extra, an unfinished future occurrence.
        // If getNextRemindTime returns the same value, the reminder is cancelled and nothing is
        // set.
        while (isFinishSchedule(entity, nextTime)) {
            long following = getNextRemindTime(entity, nextTime);
            if (following == nextTime) {
                cancelEventNotification(entity.getId().intValue());
                return;
            }
            nextTime = following;
            startEventNotification(remindTime, nextTime, entity);
        }
        Log.d(TAG, "startEventNotification remindTime now: " + new Date(remindTime));
        Log.d(TAG, "startEventNotification remindTime next: " + new Date(nextTime));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The alarm fires at remindTime, but the extra carries nextTime, the following occurrence.
        PendingIntent pi = getOperation(entity, entity.getAda(), nextTime);
        alarmManager.cancel(pi);
        alarmManager.set(AlarmManager.RTC_WAKEUP, remindTime, pi);
    }

    /**
     * Builds the key F<yyyyMMdd>_<businessId> unless the business id already starts with F. The
     * date comes from the remind time shifted by aHeadToMinute minutes; for example, with 30, a
     * 23:45 reminder uses the next day's date. Returns true for a finished record marked Y, or
     * whenever remindTime is already past.
     */
    private boolean isFinishSchedule(ScheduleEntity entity, long remindTime) {
        FinishedScheduleManager finishedScheduleManager = new FinishedScheduleManager();
        String businessId = entity.getBusinessId();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        calendar.add(Calendar.MINUTE, ShowViewTextUtil.aHeadToMinute(entity));
        if (!TextUtils.equals("F", String.valueOf(entity.getBusinessId().charAt(0)))) {
            businessId = "F" + DateUtils.getDateString("yyyyMMdd", calendar.getTime()) + "_" + entity.getBusinessId();
        }
        Log.d(TAG, "isFinishSchedule businessId: " + businessId);

        //未完成询问提醒，已完成不询问
        boolean isFinishSchedule = false;
        FinishedScheduleEntity finishedEntity = finishedScheduleManager.findFinishSCByBusinessId(businessId);
        if (finishedEntity != null) {
            Log.d(TAG, "isFinishSchedule 查询到已完成日程： " + finishedEntity);
        }
        if ((finishedEntity != null && TextUtils.equals(finishedEntity.getIsFinish(), "Y")) || remindTime < System.currentTimeMillis()) {
            isFinishSchedule = true;
        }
        return isFinishSchedule;
    }

    /**
     * Entities are handled in list order; an exception on one entity stops the rest.
     */
    public void notifyEventList(List<ScheduleEntity> entityList) {
        for (ScheduleEntity entity : entityList) {
            notifyEvent(entity);
        }

    }

    public void notifyEvent(ScheduleEntity entity) {
        Log.d(TAG, "notifyEvent 设置提醒: " + entity);
        // An entity missing repeat, ahead or remind time is skipped outright, and any alarm it
        // already has is left in place.
        if (TextUtils.isEmpty(entity.getRepeat()) ||
                TextUtils.isEmpty(entity.getaHead()) ||
                entity.getRemindTime() == null) {
            return;
        }
        if (TextUtils.equals(entity.getRepeat(), String.valueOf(ScheduleConstants.REPEAT_CYCLE_NEVER))) {
            disposableNotification(entity);
        } else {
            dayEventNotification(entity);
        }
    }

    /**
     * A trigger time in the past leaves the alarm cancelled and not re-armed.
     */
    public void setNotification(PendingIntent pi, long triggerAtTime) {
        alarmManager.cancel(pi);
        if (new Date().getTime() <= triggerAtTime) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
        }
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same id. The
     * content extra is the title and memo joined by a newline.
     */
    private PendingIntent getOperation(ScheduleEntity entity, String ada, long triggerAtTime) {
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION);
        intent.putExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA, ada);
        intent.putExtra(EventConstants.CRM_EVENT_CONTENT, entity.getTitle() + "\n" + entity.getMemo());
        intent.putExtra(EventConstants.CRM_EVENT_ID, entity.getId().intValue());
        intent.putExtra(EventConstants.CRM_REPEAT_NEXT_TIME, triggerAtTime);
        intent.putExtra(EventConstants.CRM_EVENT_TERMINAL_ID, ShellSDK.getInstance().getCurrentUUID());
        return PendingIntent.getBroadcast(context, entity.getId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the same action and request-code scheme as the private overload, so for the same event
     * id it yields the same PendingIntent, which can replace or be cancelled by the other.
     */
    public PendingIntent getOperation(String customerAda, String content, int eventId, long triggerAtTime, String terminalId) {
        Intent intent = new Intent(EventConstants.CRM_EVENT_NOTIFY_ACTION);
        intent.putExtra(EventConstants.CRM_EVENT_CUSTOMER_ADA, customerAda);
        intent.putExtra(EventConstants.CRM_EVENT_CONTENT, content);
        intent.putExtra(EventConstants.CRM_EVENT_ID, eventId);
        intent.putExtra(EventConstants.CRM_REPEAT_NEXT_TIME, triggerAtTime);
        intent.putExtra(EventConstants.CRM_EVENT_TERMINAL_ID, terminalId);
        return PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
