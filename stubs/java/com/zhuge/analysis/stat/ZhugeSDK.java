// Stand-in for the Zhuge analytics SDK (no served artifact). Nothing is uploaded: events are
// written to the log and kept in memory (tracked()), timed events measure their own duration.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads nothing: keeps each identify and track call as text for tracked(), logged after openLog
 * or initWithParam with a param; endTrack adds the milliseconds since startTrack, or 0 without
 * one.
 */
public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static ZhugeSDK instance;

    private final List<String> tracked = new ArrayList<String>();
    private final Map<String, Long> started = new HashMap<String, Long>();
    private ZhugeParam param;
    private boolean log;

    public static synchronized ZhugeSDK getInstance() {
        if (instance == null) {
            instance = new ZhugeSDK();
        }
        return instance;
    }

    public void setUploadURL(String url, String backupUrl) {
    }

    public void initWithParam(Context context, ZhugeParam param) {
        this.param = param;
    }

    public void openLog() {
        log = true;
    }

    public void setLogLevel(int level) {
    }

    public void identify(Context context, String uid, HashMap<String, Object> properties) {
        record("identify " + uid);
    }

    public void track(Context context, String eventName) {
        record(eventName);
    }

    public void track(Context context, String eventName, JSONObject properties) {
        record(eventName + " " + properties);
    }

    public void startTrack(String eventName) {
        started.put(eventName, System.currentTimeMillis());
    }

    public void endTrack(String eventName, JSONObject properties) {
        Long start = started.remove(eventName);
        record(eventName + " " + (start == null ? 0 : System.currentTimeMillis() - start) + "ms " + properties);
    }

    /**
     * The events recorded so far, in order.
     */
    public synchronized List<String> tracked() {
        return new ArrayList<String>(tracked);
    }

    private synchronized void record(String event) {
        tracked.add(event);
        if (log || param != null) {
            Log.i(TAG, event);
        }
    }
}
