/*
 * Orders and filters an in-memory list of MstbPc contacts for a letter-indexed picker. The public
 * ordering method sorts by nameFirstLetter, moves the "#" group that the sort places first to the
 * end sorted by name, then moves names starting with a digit behind that. Every ordering step
 * reorders the caller's list in place, while the keyword filter and the pinyin index builder read
 * the list as given.
 */
package com.bravimex.hub.crm.iteration.business;

import com.bravimex.common.lib.utils.RegExpUtil;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.http.entity.MstbPc;
import com.bravimex.hub.crm.iteration.utils.FirstPinyinIndexUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MstbPcBusiness {

    public static List<MstbPc> getListOfIsImportCustomerSortNotLetter2Last(List<MstbPc> list) {
        // String.compareTo orders "#" (U+0023) before letters and digits, so after this sort every
        // "#" entry sits in the leading run that the next step expects.
        list = getListOfMstbPcPinYin(list);
        list = getListOfMstbCrmPcSortNotLetter2Last(list);
        // The list is reordered in place, so the return value is not needed.
        number2LastDto(list);
        return list;
    }

    private static List<MstbPc> getListOfMstbPcPinYin(
            List<MstbPc> dtos) {
        if (null != dtos && dtos.size() > 0) {
            Collections.sort(dtos, new Comparator<MstbPc>() {

                @Override
                public int compare(MstbPc o1, MstbPc o2) {
                    return o1.nameFirstLetter.compareTo(o2.nameFirstLetter);
                }
            });
        }
        return dtos;
    }

    /**
     * 非#的排前面
     *
     * @param dtos
     */
    private static List<MstbPc> getListOfMstbCrmPcSortNotLetter2Last(
            List<MstbPc> dtos) {
        // Moves the unbroken run of "#" entries at the front to the end, sorted by name; after the
        // prior sort, that run holds every "#" entry. count equals the run length because the loop
        // breaks at the first other entry, so [#b, #a, A] becomes [A, #a, #b].
        List<MstbPc> sharpDto = new ArrayList<MstbPc>();
        if (null != dtos && dtos.size() > 0) {
            int count = 0;
            for (int i = 0; i < dtos.size(); i++) {
                MstbPc listIndex = dtos.get(i);
                if (listIndex.nameFirstLetter.equals("#")) {
                    sharpDto.add(listIndex);
                    count = i + 1;// 开头是#的个数
                } else {
                    break;
                }
            }

            // 移除掉#
            for (int i = 0; i < count; i++) {
                dtos.remove(0);
            }
            if (sharpDto.size() > 0) {
                Collections.sort(sharpDto, new Comparator<MstbPc>() {

                    @Override
                    public int compare(MstbPc o1, MstbPc o2) {
                        return o1.name.compareTo(o2.name);
                    }
                });
                dtos.addAll(sharpDto);
            }
        }
        return dtos;
    }

    /**
     * 数字放在最后
     *
     * @param dtos
     */
    private static List<MstbPc> number2LastDto(List<MstbPc> dtos) {
        // Checks only the first character of name. Matches are collected first, then each is
        // removed and re-added at the end in its original relative order, so ["1x", "A", "2y"]
        // becomes ["A", "1x", "2y"].
        List<MstbPc> number2LastDtos = new ArrayList<MstbPc>();
        for (MstbPc dto : dtos) {
            if (dto.name != null && dto.name.length() > 0) {
                if (RegExpUtil.isNumber(dto.name.substring(0, 1))) {
                    number2LastDtos.add(dto);
                }
            }
        }
        if (number2LastDtos.size() > 0) {
            for (MstbPc number2LastDto : number2LastDtos) {
                dtos.remove(number2LastDto);
                dtos.add(number2LastDto);
            }
        }
        return dtos;
    }

    /**
     * IsImportCustomerValue过滤
     *
     * @param sourse
     * @param key
     * @return
     */
    public static List<MstbPc> getListOfIsImportCustomerValue(
            List<MstbPc> sourse, String key) {
        // A null or empty key returns the input list itself. ada and name are matched against the
        // key as typed, and nameFirstLetter and namePinyin against the uppercased key, so "zs"
        // matches namePinyin "ZS".
        if (key == null || key.length() == 0) {
            return sourse;
        } else if (null == sourse || sourse.size() <= 0) {
            return new ArrayList<MstbPc>();
        } else {
            List<MstbPc> dtos = new ArrayList<MstbPc>();
            for (MstbPc dto : sourse) {
                if (dto.ada.contains(key)
                        || dto.nameFirstLetter.contains(key.toUpperCase())
                        || dto.namePinyin.contains(key.toUpperCase())
                        || dto.name.contains(key)) {
                    dtos.add(dto);
                }
            }
            return dtos;
        }
    }

    public static List<FirstPinyinIndexDto> getListOfFirstPinyinIndexDto(
            List<MstbPc> dtos) {
        // Null or empty input gives an empty index list without calling FirstPinyinIndexUtil.
        if (null != dtos && dtos.size() > 0) {
            return FirstPinyinIndexUtil.getPinyinIndexMstbPc(dtos);
        } else {
            return new ArrayList<FirstPinyinIndexDto>();
        }
    }
}
