/*
 * Read-only holder for an access token and its refresh token; the class has no setters.
 */
package com.bravimex.message.center.entity;

import com.bravimex.message.center.base.BaseEntity;

/**
 * 授权接口返回的 token
 */
public class AccessTokenResp extends BaseEntity {
    private String token;
    private String refresh_token;

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
