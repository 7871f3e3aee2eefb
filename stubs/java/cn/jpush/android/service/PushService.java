// Stand-in for the JPush client SDK's PushService: started by the alarm of a local notification, it shows
// the notification and tells the app's JPushMessageReceiver it arrived; opening it tells the receiver again.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

public class PushService extends Service {
    public static final String EXTRA_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_CONTENT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRAS = "cn.jpush.android.EXTRA";
    private static final String CHANNEL = "jpush_local";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handles only alarm intents that carry a notification id, then stops at once; in the
        // JPush SDK this service holds the long-lived connection to the push server.
        if (intent != null && intent.hasExtra(EXTRA_ID)) {
            show(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void show(Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        Intent message = new Intent(JPushMessageReceiver.ACTION).setPackage(getPackageName());
        message.putExtras(intent.getExtras());
        Intent opened = new Intent(message).putExtra(JPushMessageReceiver.EXTRA_OPENED, true);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL);
        }
        BasicPushNotificationBuilder defaults = JPushInterface.getDefaultBuilder();
        builder.setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setDefaults(defaults != null ? defaults.notificationDefaults : Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, id, opened, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(id, builder.build());
        JPushInterface.onShown(this, id);
        sendBroadcast(message);
    }
}
