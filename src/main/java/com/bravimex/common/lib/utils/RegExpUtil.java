/*
 * Adds a digits-only check to the inherited RegExpUtil.
 */
package com.bravimex.common.lib.utils;

import java.util.regex.Pattern;

/**
 * 正则校验；isCrmPhone沿用crm.pad.utils.RegExpUtil
 */
public class RegExpUtil extends com.bravimex.hub.crm.pad.utils.RegExpUtil {

    /**
     * Requires one or more ASCII digits and nothing else, so "" and "-1" both fail.
     */
    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }
}
