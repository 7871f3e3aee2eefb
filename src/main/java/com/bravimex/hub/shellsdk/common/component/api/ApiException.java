/*
 * Checked exception that keeps an error code next to the message, so callers can branch on
 * getCode().
 */
package com.bravimex.hub.shellsdk.common.component.api;

/**
 * API调用异常，携带服务端或本地的错误码
 */
public class ApiException extends Exception {

    private String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
