/*
 * Tells whether the app only admits ABO users; a null user type gives false.
 */
package com.welnodor.logincenter.utils;

import com.welnodor.logincenter.data.AppModule;

/**
 * 接入应用允许登录的用户类型（取得访问令牌时返回）
 */
public class UserTypeUtil {

    // 是否只允许 ABO 登录
    public static boolean onlyAbo() {
        return "ABO".equals(AppModule.getInstance().userType);
    }
}
