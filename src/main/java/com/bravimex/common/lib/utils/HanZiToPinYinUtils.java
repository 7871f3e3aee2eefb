/*
 * Turns Chinese characters into pinyin initials and sorts a pinyin string into an A–Z or "#" index
 * letter. It uses one lazily built ICU transliterator shared across all calls.
 */
package com.bravimex.common.lib.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（ICU的Han-Latin转写）
 */
public class HanZiToPinYinUtils {

    private static Transliterator transliterator;

    /**
     * Synchronized because the single transliterator is shared. The compound ID first converts Han
     * to Latin pinyin, then reduces it to plain ASCII, so tone marks are dropped before the first
     * letter is taken.
     */
    private static synchronized String toPinyin(String str) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(str);
    }

    /** 每个字的拼音首字母（小写），非汉字原样保留，如 "张三a" -> "zsa" */
    public static String getPinYinHeadChar(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each character is checked by its Unicode script. Only HAN characters are
            // transliterated, one at a time. Whitespace is dropped and every other character is
            // appended unchanged, keeping its case.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String py = toPinyin(String.valueOf(c)).trim();
                if (py.length() > 0) {
                    sb.append(Character.toLowerCase(py.charAt(0)));
                }
            } else if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 拼音的首字母（大写），非字母时返回 "#" */
    public static String getFirstCharByPinyin(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        // Only the first character counts. For example, "zhang" gives "Z", while "1abc" or an
        // accented letter outside A–Z gives "#".
        char c = Character.toUpperCase(pinyin.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
