/*
 * Checks phone input: one to twenty characters, all digits or hyphens; "010-1234" passes, "+86 10"
 * fails.
 */
package com.bravimex.hub.crm.pad.utils;

import java.util.regex.Pattern;

public class RegExpUtil {
    public static boolean isCrmPhone(String pass) {
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("^[0-9-]{1,20}$");

        return pattern.matcher(pass).matches();
    }

}
