package com.bravimex.hub.crm.iteration.utils;

/**
 * 拼音首字母工具。
 */
public class PinyinUtil {

    /**
     * 取拼音串的第一个字母（大写）；不是字母开头时归到 "#"。
     */
    public static String getFirstPinyin(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
