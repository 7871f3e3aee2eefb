/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk). No push server is reached:
 * initialize() hands a locally made client id to the app's GTIntentService, and a message reaches
 * it only when a local call hands one to deliverTransmitMessage().
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;
    private boolean pushOn;
    private String clientId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        pushOn = true;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        Class<?> pushService = findService(app, PushService.class);
        if (pushService != null) {
            app.startService(new Intent(app, pushService));
        }
        final GTIntentService service = intentService(app);
        if (service != null) {
            new Handler(Looper.getMainLooper()).post(() -> service.onReceiveClientId(app, clientId));
        }
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /**
     * Local delivery of a transmitted (pass-through) message to the app's GTIntentService.
     * Returns false when push is off or not initialised, or the app declares no such service.
     */
    public boolean deliverTransmitMessage(Context context, byte[] payload) {
        GTIntentService service = intentService(context);
        if (!pushOn || clientId == null || service == null) {
            return false;
        }
        service.onReceiveMessageData(context, new GTTransmitMessage(payload));
        return true;
    }

    private static GTIntentService intentService(Context context) {
        Class<?> cls = findService(context, GTIntentService.class);
        try {
            // Each call makes a fresh instance by reflection that Android never started, so it has
            // no base context. Callbacks must use the context argument they are given.
            return cls == null ? null : (GTIntentService) cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static Class<?> findService(Context context, Class<?> base) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo serviceInfo : info.services) {
                try {
                    Class<?> cls = Class.forName(serviceInfo.name);
                    if (base.isAssignableFrom(cls)) {
                        return cls;
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
