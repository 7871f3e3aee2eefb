/*
 * Converts upload byte counts into a whole percentage and posts it to the main thread, where
 * subclasses receive it through progress.
 */
package com.bravimex.hub.crm.iteration.http.progress;

import android.os.Handler;
import android.os.Looper;

/**
 * 上传进度监听：把已写字节换算成百分比，在主线程回调 progress。
 */
public abstract class NYUIProgressRequestListener implements NYProgressRequestListener {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
        // For example, 512 of 2048 bytes gives 25; with no known length, it reports 0 until done,
        // then 100.
        final int percent = contentLength > 0 ? (int) Math.min(100, bytesWritten * 100 / contentLength) : (done ? 100 : 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                progress(percent);
            }
        });
    }

    public abstract void progress(int progress);
}
