/*
 * Stand-in for the HeyTap (OPPO) push SDK's PushManager (com.heytap.mcssdk). This device has no
 * HeyTap push service, so push is not supported and no register id is ever issued.
 */
package com.heytap.mcssdk;

import android.content.Context;

public class PushManager {
    private static PushManager instance;
    private String registerId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public String getRegisterID() {
        return registerId;
    }

    public void requestNotificationPermission() {
    }
}
