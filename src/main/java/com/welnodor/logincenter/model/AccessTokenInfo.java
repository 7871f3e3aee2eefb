/*
 * Holds a login center application access token with its expiry time and refresh token. The
 * three-argument constructor fills only those three fields, so userType stays null after either
 * constructor shown here and can only be read, not set.
 */
package com.welnodor.logincenter.model;

/**
 * 登录中心的应用访问令牌
 */
public class AccessTokenInfo {

    private String accessToken;
    private String expireTime;
    private String refreshToken;
    private String userType;

    public AccessTokenInfo() {
    }

    public AccessTokenInfo(String accessToken, String expireTime, String refreshToken) {
        this.accessToken = accessToken;
        this.expireTime = expireTime;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserType() {
        return userType;
    }
}
