package com.bravimex.hub.shellapp.util;

import android.content.Context;

import com.bravimex.common.lib.statistics.ZhuGeStatisticsService;

/**
 * Usage tracking of the shell: sets up the statistics service once and reports named events.
 */
public class TrackingHelper {
    private static final String APP_KEY = "YOUR_ZHUGE_APP_KEY";
    private static final String APP_CHANNEL = "HubPadML";

    /**
     * Must run before trackCustomEvents; both use the same ZhuGeStatisticsService instance, which
     * init sets up with the key and channel above.
     */
    public static void configureAppMeasurement(Context context) {
        ZhuGeStatisticsService.getInstance().init(context, APP_KEY, APP_CHANNEL);
    }

    public static void trackCustomEvents(String eventName) {
        ZhuGeStatisticsService.getInstance().track(eventName);
    }
}
