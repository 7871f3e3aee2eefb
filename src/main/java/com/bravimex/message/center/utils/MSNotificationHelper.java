/*
 * Builds system notifications for messages. initNotificationChannel registers the channel once on
 * Android 8.0 and later, using the same channel id from ConfigManager that every notification is
 * built with. addNotificationToWindow copies a message into a NotificationEntity. Text (0) and
 * long-text (2) entities are posted at once; other types go through NotifyDownloadPicTask, which
 * calls createNotification after fetching the picture. createNotification gives each notification
 * an id derived from msgId, and tapping the notification opens MessageClickHandlerActivity with
 * userId and msgId.
 */
package com.bravimex.message.center.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.NotificationEntity;
import com.bravimex.message.center.entity.NotifyStyle;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.page.MessageClickHandlerActivity;
import com.bravimex.message.center.task.NotifyDownloadPicTask;

public class MSNotificationHelper {
    /**
     * 初始化通知渠道
     *
     * @param context
     */
    public static void initNotificationChannel(Context context) {
        // Notification channels exist only from API 26, so on earlier versions this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        ConfigManager config = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id has to match the id passed to the builder in createNotification, or the
        // posted notifications are not attached to this channel.
        NotificationChannel channel = new NotificationChannel(config.getNotificationChannelId(), "消息中心通知", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 新增一条消息到通知栏
     *
     * @param context
     * @param entity
     */
    public static void addNotificationToWindow(Context context, NotifyStyle notifyStyle, MessageEntity entity) {
        // Type values as handled by createNotification: 0 is plain text, 1 is big picture and 2 is
        // long text.
        int style = notifyStyle.type;
        NotificationEntity notificationEntity = new NotificationEntity();
        //数据的复制
        notificationEntity.msgId = entity.msgId;
        notificationEntity.userId = entity.userId;
        notificationEntity.notificationLongText = notifyStyle.tipLongStr;
        notificationEntity.notificationText = entity.msgSummary;
        notificationEntity.notificationTitle = entity.msgTitle;
        notificationEntity.type = style;

        // Any other type, 1 included, waits for a picture download; if the download fails, the
        // task downgrades the type to 0 before posting.
        if (style == 0 || style == 2) {
            //文本消息 或者 长文本消息就不下载图片了
            createNotification(context, notificationEntity);
        } else {
            //其他类型需要下载图片
            new NotifyDownloadPicTask(context, notifyStyle.tipUrl, notificationEntity).start();
        }
    }

    /**
     * Can run on the download task's thread as well as on the caller's thread.
     */
    public static void createNotification(Context context, NotificationEntity entity) {
        ConfigManager config = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, config.getNotificationChannelId());
        builder.setContentTitle(entity.notificationTitle);
        builder.setContentText(entity.notificationText);
        builder.setSmallIcon(config.getNotificationSmallRes());
        builder.setAutoCancel(true);//点击后自动取消通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(config.getNotificationChannelId());
        }

        //点击事件
        Intent intent = new Intent(context, MessageClickHandlerActivity.class);
        intent.putExtra("userId", entity.userId);
        intent.putExtra("msgId", entity.msgId);
        // A message id maps to one notification id and one PendingIntent request code, so posting
        // the same msgId again replaces the earlier notification, and FLAG_UPDATE_CURRENT
        // refreshes that intent's extras.
        int notifyId = Long.valueOf(entity.msgId).intValue();//通知ID与消息ID一一对应
        builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        switch (entity.type) {
            case 1://图片消息
                // The bitmap is set by NotifyDownloadPicTask; type 1 reaches this point only after
                // a successful decode.
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(entity.notificationBitmap));
                break;

            case 2://长文本消息
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(entity.notificationLongText));
                break;
            // Type 0 and any unknown type show only the title and the summary text.
            default:
                break;
        }

        notificationManager.notify(notifyId, builder.build());
    }

}
