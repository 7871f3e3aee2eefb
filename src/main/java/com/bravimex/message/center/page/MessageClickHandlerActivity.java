/*
 * Trampoline for notification taps that shows no UI of its own. It reads msgId and userId, builds
 * the detail url and notifies the host listener. It then either starts the host's launch component
 * with redirect extras or has MessageService load the page, and finishes immediately.
 */
package com.bravimex.message.center.page;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.manager.UrlManager;
import com.bravimex.message.center.service.MessageService;

/**
 * 点击通知栏消息：经宿主的启动入口打开消息详情页，没有入口时直接打开.
 */
public class MessageClickHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing msgId becomes 0, which still produces a detail url and a listener callback.
        long msgId = getIntent().getLongExtra("msgId", 0);
        String userId = getIntent().getStringExtra("userId");
        String url = UrlManager.getInstance().getDetailsUrl(msgId);
        MessageService service = MessageService.getInstance();
        MessageHandlerListener listener = service.getHandlerListener();
        if (listener != null) {
            // The same id is passed both as the message string and as the notify id.
            listener.onNotificationClick(String.valueOf(msgId), msgId);
        }
        ComponentName launch = service.getLaunchComponent();
        if (launch != null) {
            Intent intent = new Intent();
            intent.setComponent(launch);
            // NEW_TASK lets the entry activity start from this non-UI context; the flag and
            // redirect_url extras carry the detail url for the host to route to.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ms_notification_call_flag", true);
            intent.putExtra("redirect_url", url);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else {
            // Without a launch component, the service opens the detail url itself.
            service.loadPageWithData(url, 0);
        }
        finish();
    }
}
