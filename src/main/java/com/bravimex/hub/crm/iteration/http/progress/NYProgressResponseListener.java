/*
 * Callback that receives the bytes read so far, the total content length, and whether reading is
 * done.
 */
package com.bravimex.hub.crm.iteration.http.progress;

public interface NYProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
