/*
 * Holds a single sign-on token, which is readable only through its getter.
 */
package com.welnodor.logincenter.model;

/**
 * 单点登录令牌
 */
public class SSOInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
