package com.bravimex.hub.push;

import java.io.Serializable;

/**
 * desc   : 本地推送bean
 */
public class LocalNotificationEntity implements Serializable {

    /**
     * Passed to setBuilderId; 0 when not set.
     */
    public long notificationType = 0;       // builder id of the notification
    public long notificationId;           //id of notification
    public String title;                //title of notification
    public String content;              //content of notification
    /**
     * Epoch milliseconds; PushManager reads it as a GMT+8 wall-clock time.
     */
    public long time;                   //push time(milliseconds)
    /**
     * Optional extras string; left unset on the notification when empty.
     */
    public String extras;
}
