/*
 * Extends the main login callbacks with a single sign-on token result that carries code, ada and
 * token.
 */
package com.welnodor.logincenter.module.twlogin;

import com.welnodor.logincenter.module.login.ILoginView;

/**
 * 台湾登录页：TWLoginPresenter 的结果回调，另有单点登录令牌
 */
public interface TWILoginView extends ILoginView {

    void getSSOTokenBack(String code, String ada, String token);
}
