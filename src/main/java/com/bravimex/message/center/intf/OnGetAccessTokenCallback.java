package com.bravimex.message.center.intf;

/**
 * 取得 AccessToken 后的回调
 */
public interface OnGetAccessTokenCallback {
    /**
     * Carries no token; it only signals that one was obtained.
     */
    void onSuccess();
}
