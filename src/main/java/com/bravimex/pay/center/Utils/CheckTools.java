package com.bravimex.pay.center.Utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CheckTools {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /** 11 位、以 1 开头的手机号码 */
    public static boolean isValidMobileNo(String mobile) {
        // Null returns false instead of throwing, and leading or trailing spaces make the match
        // fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
