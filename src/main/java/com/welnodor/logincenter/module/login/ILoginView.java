/*
 * Callbacks for the main login page. They cover fetching the access token, WeChat code login,
 * account registration, login results with and without a WeChat-binding flag, the JWT exchange and
 * the JWT public key.
 */
package com.welnodor.logincenter.module.login;

import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * 登录页面：LoginPresenter 的结果回调
 */
public interface ILoginView {

    void getLoginToken(String code, AccessTokenInfo loginInfo);

    void doWechatLoginByCodeInfo(String code, String unionId, LoginInfo loginInfo);

    void regAcount(String code, String account, UserInfo userInfo);

    void loginData(String code, String msg, UserInfo loginDataBean);

    /**
     * The overload adds a flag telling whether the login involved binding WeChat.
     */
    void loginData(String code, String msg, UserInfo loginDataBean, boolean isBindWeChat);

    void getJWTBack(String code, String result, UserInfo info);

    void getJWTPublicKeyBack(String publicKey);
}
