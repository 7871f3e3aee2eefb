/*
 * Turns Chinese text into lowercase ASCII pinyin with spaces removed; a null input gives an empty
 * string.
 */
package com.bravimex.hub.crm.common;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（小写、无空格），用于按拼音排序和检索顾客，如 "张三" -> "zhangsan"。
 */
public class HzPyUtil {

    private static Transliterator transliterator;

    public static synchronized String toPinYin(String hanzi) {
        if (hanzi == null) {
            return "";
        }
        // Built once on the first call and then reused; the method-wide lock serializes both
        // creating and using it.
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(hanzi).replace(" ", "").toLowerCase();
    }
}
