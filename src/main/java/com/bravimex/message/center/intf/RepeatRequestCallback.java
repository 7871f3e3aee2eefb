/*
 * Invoked to resend a request; it takes no arguments.
 */
package com.bravimex.message.center.intf;

/**
 * token 刷新后重发请求
 */
public interface RepeatRequestCallback {
    void onRepeat();
}
