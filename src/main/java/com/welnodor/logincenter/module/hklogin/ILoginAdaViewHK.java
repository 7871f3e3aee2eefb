/*
 * Callback for password login. loginData reports a member-number login with its LoginInfo;
 * loginByPhoneData reports a phone login with both a UserInfo and a LoginInfo.
 */
package com.welnodor.logincenter.module.hklogin;

import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * 会员号码/手机号 + 密码登录：LoginByAdaPresenterHK 的结果回调
 */
public interface ILoginAdaViewHK {

    void loginData(String code, String msg, LoginInfo loginInfo);

    void loginByPhoneData(String code, String msg, UserInfo userInfo, LoginInfo loginInfo);
}
