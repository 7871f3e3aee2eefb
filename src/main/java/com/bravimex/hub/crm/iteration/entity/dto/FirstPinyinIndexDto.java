/*
 * Pairs a name's first pinyin letter with the index where it first appears, defaulting to "" and
 * 0.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

public class FirstPinyinIndexDto {

    /**
     * 姓名首字母拼音
     */
    public String firstPinyin = "";

    /**
     * 首次出现的index
     */
    public Integer firstIndex = 0;

    /**
     * Prints both fields for logging.
     */
    @Override
    public String toString() {
        return "{" +
                "firstPinyin='" + firstPinyin + '\'' +
                ", firstIndex=" + firstIndex +
                '}';
    }
}
