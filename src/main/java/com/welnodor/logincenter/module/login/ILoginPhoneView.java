/*
 * Callback for SMS login: getAuthCode reports sending the verification code, and loginData reports
 * the login made with it.
 */
package com.welnodor.logincenter.module.login;

import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * 手机号 + 短信验证码登录：LoginByPhonePresenter 的结果回调
 */
public interface ILoginPhoneView {

    void getAuthCode(String code, String msg, SmsInfo smsInfo);

    void loginData(String code, String msg, UserInfo userInfo);
}
