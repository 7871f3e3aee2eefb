/*
 * Checks local phone numbers with regular expressions that are compiled again on every call.
 */
package com.welnodor.logincenter.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PhoneUtil {

    public static boolean isHKPhoneLegal(String phone) throws PatternSyntaxException {
        // Eight digits starting with 5 to 9, with no prefix or spaces: 51234567 passes, while
        // 41234567 and +85251234567 fail.
        String regExp = "^(5|6|7|8|9)\\d{7}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
    public static boolean isMOPhoneLegal(String phone) throws PatternSyntaxException {
        // Eight digits starting with 6.
        String regExp = "^(6)\\d{7}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
