/*
 * Encrypts a value with an expiry time appended, picking the QA or production key by the isQA
 * flag.
 */
package com.welnodor.logincenter.utils;

import java.util.Date;

public class LoginAesUtil {
    private static final String QA_KEY = "QA_KEY_PLACEHOLD";
    private static final String PD_KEY = "PD_KEY_PLACEHOLD";

    public static String enCode(String value, boolean isQA) {
        // Appends || and a millisecond time five minutes ahead; for example, abc at time 1000
        // becomes abc||301000.
        value = value + "||" + (new Date().getTime() + 5 * 60 * 1000);
        String enCodeStr = "";
        try {
            enCodeStr = AesUtil.encrypt(value, isQA ? QA_KEY : PD_KEY);
        } catch (Exception e) {
            // If encryption fails, the empty string is returned.
            e.printStackTrace();
        }
        return enCodeStr;
    }

}
