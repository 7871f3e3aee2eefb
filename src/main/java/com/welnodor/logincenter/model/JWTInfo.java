/*
 * Carries a JWT access token and its refresh token; both have getters only, and no constructor or
 * setter fills them.
 */
package com.welnodor.logincenter.model;

/**
 * 用户票据换取的 JWT 及其刷新令牌
 */
public class JWTInfo {

    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
