/*
 * A background worker that, for each non-null intent, runs the SyncScheduleManager component's
 * syncSchedule on the IntentService worker thread, one intent at a time.
 */
package com.bravimex.scheduler.sync;

import android.app.IntentService;
import android.content.Intent;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.scheduler.manager.SyncScheduleManager;

public class SyncIntentService extends IntentService {

    public SyncIntentService() {
        super("SyncIntentService");
    }

    @Override protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ComponentEngine.getInstance().getComponent(SyncScheduleManager.class).syncSchedule();
    }
}
