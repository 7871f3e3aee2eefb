/*
 * Groups customers under one first pinyin letter, kept in lower and upper case, for an
 * alphabetical list.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import java.util.ArrayList;
import java.util.List;

public class MstbCrmCustomerInfoOfPinYinDto {
    /**
     * 姓名首字母拼音
     */
    public String nameFirstLetter = "";

    /**
     * 姓名首字母拼音大写
     */
    public String nameFirstLetterUpperCase = "";

    /**
     * 客户信息
     */
    public List<MstbCrmCustomerInfoDto> list = new ArrayList<>();
}
