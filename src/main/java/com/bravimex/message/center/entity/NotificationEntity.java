/*
 * Public-field holder for one notification: message ids, titles, texts and an optional bitmap,
 * with type indicating the content style.
 */
package com.bravimex.message.center.entity;

import android.graphics.Bitmap;

/**
 * 通知栏消息的内容
 */
public class NotificationEntity {
    public long msgId;
    public String userId;
    public String msgTitle;
    public String msgSummary;
    public String notificationTitle;
    public String notificationText;
    public String notificationLongText;
    public Bitmap notificationBitmap;
    /**
     * 0 文本，1 大图，2 长文本
     */
    public int type;
}
