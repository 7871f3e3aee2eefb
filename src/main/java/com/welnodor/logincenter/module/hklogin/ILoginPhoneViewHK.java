/*
 * Callback for SMS login: getAuthCode reports the result of sending a verification code, and
 * loginData reports the login made with it.
 */
package com.welnodor.logincenter.module.hklogin;

import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * 手机号 + 短信验证码登录：LoginByPhonePresenterHK 的结果回调
 */
public interface ILoginPhoneViewHK {

    void getAuthCode(String code, String msg, SmsInfo smsInfo);

    void loginData(String code, String msg, UserInfo userInfo);
}
