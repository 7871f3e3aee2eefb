/*
 * Result callback for a network request: success with data, or failure with an error code and a
 * message.
 */
package com.bravimex.message.center.intf;

/**
 * 网络请求结果回调
 */
public interface NetRequestCallback<T> {
    void success(T data);

    void failed(String errcode, String msg);
}
