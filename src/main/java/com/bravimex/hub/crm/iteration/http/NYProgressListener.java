/*
 * Receives a progress value; NYRequest.download reports percentages capped at 100 through it.
 */
package com.bravimex.hub.crm.iteration.http;

/**
 * 进度监听接口
 */
public interface NYProgressListener {

    void progress(int progress);

}
