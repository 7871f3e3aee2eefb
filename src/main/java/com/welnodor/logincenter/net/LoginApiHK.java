/*
 * Holds the relative request paths of the HK login calls: account or phone with password, phone
 * with SMS code, sending that code, and saving the reminder time.
 */
package com.welnodor.logincenter.net;

public class LoginApiHK {
    // 使用ada号,密码登陆
    public static String URL_ADA_PWD = "hk/login/api/adaAndPwd";

    // 手机号 + 密码登陆
    public static String URL_PHONE_PWD = "hk/login/api/pnAndPwd";

    // 手机号 + 短信验证登陆
    public static String URL_PHONE_SMS = "hk/login/api/pnAndSms";

    // 手机号 + 短信获取验证码
    public static String URL_PHONE_SMS_LOGIN = "hk/mobileValidationBySMS/api/sendSmsCode";

    // 保存续约提醒时间
    public static String URL_SAVE_REMIND_TIME = "hk/login/api/saveRemindTime";
}
