/*
 * Builds and inspects Intents. It copies a notification's extras into a new Intent for a target
 * screen, recognizes notification launches by either of two extra keys, adds the login-center app
 * credentials to an Intent, and logs the user out when a push was meant for another account.
 */
package com.bravimex.mcommerce.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

public class NotificationIntentUtil {
    public static final String NOTIFICATION_MODULE_FLAG = "notificationModule";
    private static final String NOTIFICATION_INTENT_FLAG = "isNotificationCall";
    private static final int NOTIFICATION_MESSAGE_CALL_FLAG = 1;
    private static final int NOTIFICATION__SCHEDULE_CALL_FLAG = 0;

    /**
     * 处理通知来的意图
     */
    public static Intent doNotificationIntent(Activity mActivity, Class target, Intent intent) {
        // 处理通知传过来的意图
        Bundle bundle = intent.getExtras();
        // With no extras the new Intent carries none. Otherwise the bundle is copied, with the
        // module flag set to 1 when the message-notification extra is present.
        Intent visitIntent = new Intent(mActivity, target);
        if (bundle != null) {
            boolean hasKey = intent.hasExtra("ms_notification_call_flag");
            if (hasKey) {
                bundle.putInt(NOTIFICATION_MODULE_FLAG, NOTIFICATION_MESSAGE_CALL_FLAG);
            }
            visitIntent.putExtras(bundle);
        }
        return visitIntent;
    }

    /**
     * 比较推送时的用户与当前用户是否一致，不一致需要清除登录态
     *
     * @param pushAda
     */
    private static void doUserLoginOut(String pushAda) {
        String userAda = ShellSDK.getInstance().getCurrentAda();
        // An empty current account never triggers logout.
        if (!TextUtils.isEmpty(userAda) && !userAda.equals(pushAda)) {
            ComponentEngine.getInstance().getComponent(UserManager.class).logout();
        }
    }

    public static boolean isNotificationIntent(Intent intent) {
        return intent.hasExtra(NOTIFICATION_INTENT_FLAG) || intent.hasExtra("ms_notification_call_flag");
    }

    /**
     * Modifies and returns the same Intent so the call can be chained; window_show_type is fixed
     * at 2.
     */
    public static Intent addLoginCenterExtraData(Intent intent) {
        intent.putExtra("app_id", Environment.LOGIN_CENTER_APP_ID);
        intent.putExtra("app_secret", Environment.LOGIN_CENTER_APP_KEY);
        intent.putExtra("app_channel_id", Environment.LOGIN_CENTER_APP_CHANNEL);
        intent.putExtra("window_show_type", 2);
        return intent;
    }
}
