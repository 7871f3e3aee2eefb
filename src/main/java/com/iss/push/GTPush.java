/*
 * Wraps the push SDK's PushManager in a lazily created singleton of its own. Callers pass an
 * application Context to initialize push and then turn delivery on or off, and each toggle calls
 * the SDK only when the current state would change.
 */
package com.iss.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class GTPush {
    private static GTPush gtPush;
    private PushManager pushManager;
    private GTPush(){
        pushManager = PushManager.getInstance();
    }

    public static GTPush getInstance(){
        // The first call creates the instance and later calls return the same one.
        if(null == gtPush){
            gtPush = new GTPush();
        }
        return gtPush;
    }

    public void init(Context appContext){
        pushManager.initialize(appContext);
    }

    public void tigglePushOn(Context appContext){
        if(!pushManager.isPushTurnedOn(appContext)){
            pushManager.turnOnPush(appContext);
        }
    }

    public void tigglePushOff(Context appContext){
        if(pushManager.isPushTurnedOn(appContext)){
            pushManager.turnOffPush(appContext);
        }
    }
}
