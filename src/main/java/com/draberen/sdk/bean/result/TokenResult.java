/*
 * Result that carries a token alongside the inherited code and reason. No constructor takes a
 * token, so it is only filled through setToken.
 */
package com.draberen.sdk.bean.result;

/**
 * 获取 Token 的返回结果
 */
public class TokenResult extends UPSResult {

    private String token;

    public TokenResult() {
    }

    public TokenResult(final int resultCode, final String reason) {
        super(resultCode, reason);
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(final String token) {
        this.token = token;
    }
}
