/*
 * Integer codes from 1 to 5 naming each login method, shared through this interface as implicitly
 * public, static and final constants.
 */
package com.welnodor.logincenter.model;

public interface LoginType {

    /** 手机号码+密码 */
    public static final int PHONE_PASSWORD = 1;

    /** 安利号码 */
    public static final int ADA_PASSWORD = 2;

    /** 手机号码+短信代码 */
    public static final int PHONE_SMS_CODE = 3;

    /** 微信 */
    public static final int WECHAT = 4;

    /** 注册 */
    public static final int REGISTER = 5;
}
