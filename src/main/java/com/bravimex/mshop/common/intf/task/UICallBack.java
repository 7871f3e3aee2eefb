package com.bravimex.mshop.common.intf.task;

import com.bravimex.mshop.common.net.ResponseResult;

/**
 * UI callback function executed by main thread
 *
 * @param <E> Msg class
 */
public interface UICallBack<E extends ResponseResult> {
    /**
     * Receives the base type, so implementations cast to E themselves after checking returnCode.
     */
    void callInMain(ResponseResult result);
}
