/*
 * Relative endpoint paths under the same field names as LoginAcclApi. Here the password, SMS and
 * binding paths have no v6 segment, registration uses a different path, and two extra names,
 * URL_GET_JWT_BY_USER_TIKET and URL_SSO_TOKEN, are added.
 */
package com.welnodor.logincenter.net;

/**
 * URL_GET_JWT_BY_USER_TIKET and URL_GET_USER_TIKET_BY_ADA hold the same path,
 * "sso/api/userticket", so both names reach one endpoint.
 */
public class LoginApi {
    // 获取JWKS地址
    public static String URL_JWKS = "jwt/.well-known/jwks.json";


    // 使用微信openid、unionid、opendid登陆
    public static String URL_WECHAT_LOGIN = "wxBinder/api/wechatLoginUserticket";

    // 使用ada号,密码登陆
    public static String URL_ADA_PWD = "login/api/adaAndPwd";

    // 手机号 + 密码登陆
    public static String URL_PHONE_PWD = "login/api/pnAndPwd";

    // 手机号 + 短信验证登陆
    public static String URL_PHONE_SMS = "login/api/pnAndSms";

    // 根据userticket获取JWT
    public static String URL_GET_JWKS_BY_USERTICKET = "sso/api/jwt/";
    // 根据userticket获取JWT
    public static String URL_GET_JWT_BY_USER_TIKET = "sso/api/userticket";
    // 根据refresh token刷新JWT
    public static String URL_REFRESH_JWKS = "sso/api/jwt/refresh/";

    // 手机号 + 短信获取验证码
    public static String URL_PHONE_SMS_LOGIN = "mobileValidationBySMS/api/sendSmsCode";

    // 绑定微信
    public static String URL_BIND_WECHAT = "wxBinder/api/bindSocialId";

    // 使用ADA和密码获取userticket
    public static String URL_GET_USER_TIKET_BY_ADA = "sso/api/userticket";

    // 获取微信的用户信息
    public static String URL_GET_WECHAT_INFO = "wxBinder/api/getWechatUserInfo";

    // 手机号注册
    public static String URL_PHONE_REGISTER = "register/api/build/pfoaRegister";

    // 使用微信code获取userticket
    public static String URL_WECHAT_LOGIN_CODE_INFO = "wxBinder/api/wechatLoginUserticketByCode";

    /**
     * Defined only in this class; LoginAcclApi has no matching field.
     */
    public static String URL_SSO_TOKEN = "login/api/getSSOToken";

}
