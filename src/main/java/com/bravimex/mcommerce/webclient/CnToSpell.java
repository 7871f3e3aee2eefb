/*
 * Takes the pinyin head characters of a name and reduces them to the single group key that the
 * library returns.
 */
package com.bravimex.mcommerce.webclient;

import com.bravimex.common.lib.utils.HanZiToPinYinUtils;

/**
 * 姓名的拼音首字母分组（A-Z，其他为 "#"）。
 */
public class CnToSpell {

    public static String String2Alpha(String name) {
        return HanZiToPinYinUtils.getFirstCharByPinyin(HanZiToPinYinUtils.getPinYinHeadChar(name));
    }
}
