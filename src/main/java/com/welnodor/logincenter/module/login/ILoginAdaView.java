/*
 * Callback for password login: loginData reports a member-number login with its LoginInfo, and
 * loginByPhoneData reports a phone login with a UserInfo.
 */
package com.welnodor.logincenter.module.login;

import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * 会员号/手机号 + 密码登录：LoginByAdaPresenter 的结果回调
 */
public interface ILoginAdaView {

    void loginData(String code, String msg, LoginInfo loginInfo);

    void loginByPhoneData(String code, String msg, UserInfo userInfo);
}
