/*
 * Callback that receives the bytes written so far, the total content length, and whether writing
 * is done.
 */
package com.bravimex.hub.crm.iteration.http.progress;

public interface NYProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
