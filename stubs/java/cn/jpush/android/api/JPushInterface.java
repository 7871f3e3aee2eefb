// Stand-in for the JPush client SDK's JPushInterface. No push server: a local notification handed to
// addLocalNotification is armed with AlarmManager and shown by PushService at its time.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.PushService;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    static BasicPushNotificationBuilder defaultBuilder;
    static int latestNotificationNumber = 5;
    private static boolean inited;
    private static final Set<Integer> shownIds = new LinkedHashSet<>();

    /**
     * Only sets a flag, where the JPush SDK's init starts its push service and registers the
     * device with the JPush server.
     */
    public static void init(Context context) {
        inited = true;
    }

    /**
     * Reports stopped only before init, since nothing here stops push again; in the JPush SDK it
     * turns true after stopPush and false after resumePush.
     */
    public static boolean isPushStopped(Context context) {
        return !inited;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setLatestNotificationNumber(Context context, int number) {
        latestNotificationNumber = number;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra(PushService.EXTRA_ID, (int) notification.getNotificationId());
        intent.putExtra(PushService.EXTRA_TITLE, notification.getTitle());
        intent.putExtra(PushService.EXTRA_CONTENT, notification.getContent());
        intent.putExtra(PushService.EXTRA_EXTRAS, notification.getExtras());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), operation(context, (int) notification.getNotificationId(), intent));
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation(context, (int) notificationId, new Intent(context, PushService.class)));
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shownIds) {
            for (Integer id : shownIds) {
                nm.cancel(id);
            }
            shownIds.clear();
        }
    }

    /** Called by PushService for each notification it shows; keeps at most the latest number. */
    public static void onShown(Context context, int id) {
        synchronized (shownIds) {
            shownIds.remove(id);
            shownIds.add(id);
            while (shownIds.size() > latestNotificationNumber) {
                Integer oldest = shownIds.iterator().next();
                shownIds.remove(oldest);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(oldest);
            }
        }
    }

    public static BasicPushNotificationBuilder getDefaultBuilder() {
        return defaultBuilder;
    }

    private static PendingIntent operation(Context context, int id, Intent intent) {
        return PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
