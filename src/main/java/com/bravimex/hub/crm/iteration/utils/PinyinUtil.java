/*
 * Hands first-letter extraction to a shared library helper; no conversion logic lives here.
 */
package com.bravimex.hub.crm.iteration.utils;

import com.bravimex.common.lib.utils.HanZiToPinYinUtils;

/**
 * 拼音首字母工具。
 */
public class PinyinUtil {

    /**
     * 取拼音串的第一个字母（大写）；不是字母开头时归到 "#"。
     */
    public static String getFirstPinyin(String pinyin) {
        return HanZiToPinYinUtils.getFirstCharByPinyin(pinyin);
    }
}
