/*
 * Converts download byte counts into a whole percentage and posts it to the main thread, where
 * subclasses receive it through progress.
 */
package com.bravimex.hub.crm.iteration.http.progress;

import android.os.Handler;
import android.os.Looper;

/**
 * 下载进度监听：把已读字节换算成百分比，在主线程回调 progress。
 */
public abstract class NYUIProgressResponseListener implements NYProgressResponseListener {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
        // Math.min keeps a count past the stated length at 100, and a length of 0 or below reports
        // 0 until done.
        final int percent = contentLength > 0 ? (int) Math.min(100, bytesRead * 100 / contentLength) : (done ? 100 : 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                progress(percent);
            }
        });
    }

    public abstract void progress(int progress);
}
