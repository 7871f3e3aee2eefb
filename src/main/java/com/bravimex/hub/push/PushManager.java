/*
 * Wraps the JPush API behind a lazily created singleton. initPush must run first. It stores the
 * context, initialises JPush with a sound-only default notification builder and a cap of 50 kept
 * notifications, and sets the static isInit flag. While no context is stored, every other method
 * returns without doing anything, and isPushInit reports false. isPushInit also reports false once
 * JPush says push is stopped. addNotification copies a LocalNotificationEntity into a
 * JPushLocalNotification and schedules it by calendar fields taken in GMT+8.
 */
package com.bravimex.hub.push;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 推送管理器
 */
public class PushManager {
    /* 推送消息保存的最大数 */
    private static final int LATEST_NOTIFICATION_NUM = 50;
    /**
     * Created on the first getInstance call; getInstance takes no lock.
     */
    public static PushManager pushManager;
    private Context mContext;
    /**
     * Static while mContext belongs to the instance; only isPushInit clears it.
     */
    private static boolean isInit;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (null == pushManager) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    /**
     * 初始化推送
     */
    public void initPush(Context context) {
        mContext = context;
        JPushInterface.init(mContext);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mContext);
        // Notifications built by this default builder request only the default sound.
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setLatestNotificationNumber(mContext, LATEST_NOTIFICATION_NUM);
        isInit = true;
    }

    public boolean isPushInit() {
        if (mContext == null) {
            return false;
        }
        // 判断服务是否停止使用
        if (JPushInterface.isPushStopped(mContext)) {
            // Once cleared, the flag stays false until initPush runs again, even if push is later
            // resumed.
            isInit = false;
        }
        return isInit;
    }

    /**
     * 取消所有的通知
     */
    public void cancelAllLocalNotification() {
        if (mContext == null) {
            return;
        }
        JPushInterface.clearAllNotifications(mContext);
    }

    /**
     * 清除指定id的通知
     *
     * @param localNotificationId
     */
    public void removeLocalNotificationById(int localNotificationId) {
        if (mContext == null) {
            return;
        }
        // The int id is widened to long for JPush.
        JPushInterface.removeLocalNotification(mContext, localNotificationId);
    }

    /**
     * 添加本地通知
     *
     * @param notification
     */
    public void addNotification(LocalNotificationEntity notification) {
        if (mContext == null) {
            return;
        }
        JPushLocalNotification jpushNotifi = new JPushLocalNotification();
        // notificationType is passed as the builder id; it defaults to 0.
        jpushNotifi.setBuilderId(notification.notificationType);
        jpushNotifi.setNotificationId(notification.notificationId);
        // Null or empty title, content and extras are not set, leaving the JPushLocalNotification
        // values untouched.
        if (!TextUtils.isEmpty(notification.title)) {
            jpushNotifi.setTitle(notification.title);
        }
        if (!TextUtils.isEmpty(notification.content)) {
            jpushNotifi.setContent(notification.content);
        }
        if (!TextUtils.isEmpty(notification.extras)) {
            jpushNotifi.setExtras(notification.extras);
        }
        // 通知的时间转换
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // The epoch millis are read as fields in fixed GMT+8 whatever the device zone; for
        // example, time 0 gives 1970, MONTH 0, day 1, hour 8, minute 0, second 0.
        instance.setTimeInMillis(notification.time);
        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; January 0 becomes 1.
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        int second = instance.get(Calendar.SECOND);
        Log.i("addNotification time", year + "-" + month + "-" + day + "-" + hour + ":" + minute + ":" + second);
        // Only whole seconds reach setBroadcastTime, so any milliseconds in time are dropped.
        jpushNotifi.setBroadcastTime(year, month, day, hour, minute, second);
        Log.i("addNotification === ", notification.content + "_" + notification.title + "_" + notification.time + "，id=" + notification.notificationId);
        JPushInterface.addLocalNotification(mContext, jpushNotifi);
    }
}
