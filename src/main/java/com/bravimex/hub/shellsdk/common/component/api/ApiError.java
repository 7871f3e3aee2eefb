/*
 * Read-only pair of error code and message taken from the server's JSON error body; nothing
 * changes the fields after construction.
 */
package com.bravimex.hub.shellsdk.common.component.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 服务端返回的明文错误：{"code": "...", "message": "..."}
 */
public class ApiError {

    private String code;
    private String message;

    @JsonCreator
    public ApiError(@JsonProperty(value = "code", required = true) String code,
                    @JsonProperty(value = "message", required = true) String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
