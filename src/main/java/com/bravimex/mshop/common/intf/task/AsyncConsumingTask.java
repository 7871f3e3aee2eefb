/*
 * Runs an AsyncHandler's three stages through AsyncTask: jobPre before the background work, doJob
 * on a worker thread with the first execute argument, and jobDone with doJob's return value
 * afterwards. Each stage catches and logs its own exceptions, so if doJob throws, jobDone still
 * runs and receives null.
 */
package com.bravimex.mshop.common.intf.task;

import android.os.AsyncTask;

import com.bravimex.mshop.common.utils.LogUtil;

/**
 * General Task Class which is used to execute task in Background
 *
 */
public class AsyncConsumingTask<Params, Result, Progress> extends AsyncTask<Object, Void, Object> {

    private static final String TAG = "AsyncConsumingTask";

    /**
     * Generic Handler for Async Task
     */
    AsyncHandler handler;

    /**
     * Constructor
     *
     * @param handler handler doing the work
     */
    public AsyncConsumingTask(AsyncHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        LogUtil.d(TAG, "onPreExecute");
        try {
            handler.jobPre();
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }

    }

    @Override
    protected Object doInBackground(Object... params) {
        Object ei = null;
        // With no execute arguments, doJob receives null.
        if (params.length > 0) {
            ei = params[0];
        }
        Object res = null;
        try {
            res = handler.doJob(ei);
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            handler.jobDone(result);
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }
    }
}
