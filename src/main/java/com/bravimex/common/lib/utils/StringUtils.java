/*
 * Small string helpers: reading a resource string, null and blank checks, null-to-empty
 * conversion, concatenation, and full-width to half-width conversion.
 */
package com.bravimex.common.lib.utils;

import android.content.Context;

/**
 * 字符串工具
 */
public class StringUtils {

    public static String getStringRes(Context context, int resId) {
        return context.getString(resId);
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only strings count as empty. For example, "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /** null转为空串 */
    public static String getString(String str) {
        return str == null ? "" : str;
    }

    public static String getNotNullStr(String str) {
        return getString(str);
    }

    /**
     * Null parts are skipped and no separator is added. For example, ("a", null, "b") gives "ab".
     */
    public static String stringJoin(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** 全角转半角 */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The full-width space becomes a plain space. Other full-width forms in the range
            // shift down by 65248, so 65281 becomes 33 ('!'). All other characters are left
            // unchanged.
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
