// Stand-in for the JPush client SDK's JPushMessageReceiver: receives what the local PushService shows
// (action RECEIVE_MESSAGE) and hands it to onNotifyMessageArrived / onNotifyMessageOpened.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

/**
 * Only the two notification callbacks exist here; the JPush SDK's receiver also has callbacks for
 * custom messages, registration and connection state.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPENED = "opened";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        NotificationMessage message = new NotificationMessage();
        message.notificationId = intent.getIntExtra(PushService.EXTRA_ID, 0);
        message.notificationTitle = intent.getStringExtra(PushService.EXTRA_TITLE);
        message.notificationContent = intent.getStringExtra(PushService.EXTRA_CONTENT);
        message.notificationExtras = intent.getStringExtra(PushService.EXTRA_EXTRAS);
        if (intent.getBooleanExtra(EXTRA_OPENED, false)) {
            onNotifyMessageOpened(context, message);
        } else {
            onNotifyMessageArrived(context, message);
        }
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
