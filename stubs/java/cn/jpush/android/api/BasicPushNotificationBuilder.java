// Stand-in for the JPush client SDK's BasicPushNotificationBuilder (how pushed notifications are built).
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {
    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
    }
}
