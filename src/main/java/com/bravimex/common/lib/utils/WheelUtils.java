/*
 * Strips the trailing unit character from wheel labels.
 */
package com.bravimex.common.lib.utils;

/**
 * 滚轮文字处理
 */
public class WheelUtils {

    /** 去掉末尾的单位字，如 "2020年" -> "2020"，"03月" -> "03" */
    public static String subDataString(String data) {
        if (data == null || data.length() == 0) {
            return data;
        }
        // Removes exactly one character whatever it is. Null and empty strings are returned
        // unchanged.
        return data.substring(0, data.length() - 1);
    }
}
