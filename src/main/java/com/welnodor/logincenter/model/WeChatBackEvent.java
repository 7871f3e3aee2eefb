/*
 * Event-bus message carrying the authorization code returned by WeChat; the code is set once in
 * the constructor.
 */
package com.welnodor.logincenter.model;

/**
 * 微信授权返回的 code（事件总线）
 */
public class WeChatBackEvent {

    private String code;

    public WeChatBackEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
