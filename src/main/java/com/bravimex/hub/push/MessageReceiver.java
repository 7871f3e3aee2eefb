/*
 * Base class for push listeners. When the push library reports that a notification arrived or was
 * opened, it first runs the library's own handling through super. It then passes only the
 * notification's extras string to one of two abstract hooks that each app subclass must implement.
 */
package com.bravimex.hub.push;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 推送监听器
 */
public abstract class MessageReceiver extends JPushMessageReceiver {

    public static final String TAG = "MessageReceiver";

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        doNotificationOpen(context, message.notificationExtras);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        doReceiverNotification(context, message.notificationExtras);
    }

    public abstract void doNotificationOpen(Context context, String extra);

    public abstract void doReceiverNotification(Context context, String extra);
}
