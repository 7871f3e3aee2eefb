/*
 * Manages stored PC contact records through a new MstbCrmPcDao for each call, and builds the
 * ordered lists a contact picker shows. save stamps new rows with owner, unread and not-imported
 * flags plus pinyin name keys, which the keyword filter and the ordering steps later read. The
 * ordered list is built in three steps: keep contacts with no customer info for their ada, move
 * the leading run of "#" contacts to the end sorted by name, then move names starting with a digit
 * behind that.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.HanZiToPinYinUtils;
import com.bravimex.common.lib.utils.RegExpUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmPcDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.utils.FirstPinyinIndexUtil;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MstbCrmPcBusiness {

    /**
     * 更改
     *
     * @param ctx
     * @param list
     * @return
     */
    public static int updateByIsImportCustomerList(Context ctx, List<MstbCrmPc> list) {
        // A null or empty list returns 1 without opening the DAO; otherwise the DAO's result is
        // returned.
        if (null == list || list.size() <= 0) {
            return 1;
        }
        return new MstbCrmPcDao(ctx)
                .updateByIsImportCustomerList(list);
    }

    public static int updateByIsImportCustomer(Context ctx, MstbCrmPc pc) {
        return new MstbCrmPcDao(ctx)
                .updateByIsImportCustomer(pc);
    }

    /**
     * PC保存
     *
     * @param ctx
     * @param list
     * @return
     */
    public static int save(Context ctx, List<MstbCrmPc> list) {
        // Returns the DAO's save result, or 0 for null or empty input. Null entries and entries
        // whose ada already has a stored row are skipped, so repeating a call adds nothing. The
        // check sees only stored rows, so two entries sharing an ada in one call both reach
        // addlist.
        int count = 0;
        if (null != list && list.size() > 0) {
            MstbCrmPcDao dao = new MstbCrmPcDao(ctx);
            List<MstbCrmPc> addlist = new ArrayList<MstbCrmPc>();
            for (MstbCrmPc dto : list) {
                if (dto != null) {
                    MstbCrmPc itemT = dao.getByAda(dto.ada);
                    if (itemT != null) {// 已存在，跳过
                        continue;
                    }
                    /** 新增 **/
                    String owerAda = SysConstantUtil.getOwnerada();
                    dto.ownerada = owerAda;
                    dto.isRead = 0;// PC联系人默认都是新联系人
                    dto.isImportCustomerList = 0;// 默认为未导入
                    dto.expiryDte = dto.getExpiryDte2yyyy_MM_dd();

                    // namePinyin holds the pinyin head characters and nameFirstLetter is derived
                    // from it. The keyword filter matches both against the uppercased key, and the
                    // ordering step looks for "#" in nameFirstLetter.
                    String namePinyin = HanZiToPinYinUtils
                            .getPinYinHeadChar(dto.mstName);
                    dto.namePinyin = namePinyin;
                    String nameFirstLetter = HanZiToPinYinUtils
                            .getFirstCharByPinyin(namePinyin);
                    dto.nameFirstLetter = nameFirstLetter;
                    dto.createTime = DateUtil.formatCurrentDate();
                    addlist.add(dto);
                }
            }
            count = dao.save(addlist);
        }
        return count;
    }

    /**
     * Acts as a flag, not a count: it returns 1 as soon as any record from getByIsRead has no
     * customer info for its ada, and 0 otherwise, including when there are no records.
     */
    public static int getByIsRead(Context ctx) {
        MstbCrmPcDao dao = new MstbCrmPcDao(ctx);
        List<MstbCrmPc> list = dao.getByIsRead();
        if (list != null && list.size() > 0) {
            for (MstbCrmPc mstbCrmPc : list) {
                List<MstbCrmCustomerInfo> crminfos = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(ctx, mstbCrmPc.ada);
                if (crminfos == null || crminfos.size() == 0) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public static int updateByIsRead(Context ctx) {
        return new MstbCrmPcDao(ctx).updateByIsRead();
    }

    /**
     * IsImportCustomerValue过滤
     *
     * @param sourse
     * @param key
     * @return
     */
    public static List<MstbCrmPc> getListOfIsImportCustomerValue(
            List<MstbCrmPc> sourse, String key) {
        // A null or empty key returns the same list instance unfiltered. Otherwise an entry is
        // kept when ada or mstName contains the key as typed, or nameFirstLetter or namePinyin
        // contains the uppercased key; "zs" keeps a contact whose namePinyin is "ZS".
        if (key == null || key.length() == 0) {
            return sourse;
        } else if (null == sourse || sourse.size() <= 0) {
            return new ArrayList<MstbCrmPc>();
        } else {
            List<MstbCrmPc> dtos = new ArrayList<MstbCrmPc>();
            for (MstbCrmPc dto : sourse) {
                if (dto.ada.contains(key)
                        || dto.nameFirstLetter.contains(key.toUpperCase())
                        || dto.namePinyin.contains(key.toUpperCase())
                        || dto.mstName.contains(key)) {
                    dtos.add(dto);
                }
            }
            return dtos;
        }
    }

    public static List<MstbCrmPc> getListOfIsImportCustomerSortNotLetter2Last(
            Context ctx) {
        List<MstbCrmPc> list = getListOfIsImportCustomer(ctx);
        // The "#" step only looks at the front of the list, so it depends on the order the DAO
        // returns. number2LastDto then reorders the same list in place, which is why its result is
        // not used.
        list = getListOfMstbCrmPcSortNotLetter2Last(list);
        number2LastDto(list);
        return list;
    }

    /**
     * ImportCustomer过滤
     *
     * @param ctx
     * @return
     */
    private static List<MstbCrmPc> getListOfIsImportCustomer(Context ctx) {
        // Drops contacts that already have customer info for their ada, running one query per
        // contact. A null or empty DAO result gives a new empty list.
        MstbCrmPcDao dao = new MstbCrmPcDao(ctx);
        List<MstbCrmPc> sourse = dao.getListOfIsImportCustomer();
        // 排除已经有转过的
        if (null != sourse && sourse.size() > 0) {
            List<MstbCrmPc> laters = new ArrayList<MstbCrmPc>();
            for (MstbCrmPc one : sourse) {
                /** 去除已有客户资料的 **/
                List<MstbCrmCustomerInfo> crminfos = MstbCrmCustomerInfoBusiness
                        .getListOfMstbCrmCustomerInfoByAda(ctx, one.ada);
                if (null == crminfos || crminfos.size() == 0) {
                    laters.add(one);
                }
            }
            return laters;
        } else {
            return new ArrayList<MstbCrmPc>();
        }

    }

    /**
     * 数字放在最后
     *
     * @param dtos
     */
    private static List<MstbCrmPc> number2LastDto(List<MstbCrmPc> dtos) {
        // Collects first and moves afterwards, so the list is not changed while it is being
        // iterated. Each remove-then-add keeps relative order, so ["1x", "A", "2y"] becomes ["A",
        // "1x", "2y"]. Null or empty names stay where they are.
        List<MstbCrmPc> number2LastDtos = new ArrayList<MstbCrmPc>();
        for (MstbCrmPc dto : dtos) {
            if (dto.mstName != null && dto.mstName.length() > 0) {
                if (RegExpUtil.isNumber(dto.mstName.substring(0, 1))) {
                    number2LastDtos.add(dto);
                }
            }
        }
        if (number2LastDtos.size() > 0) {
            for (MstbCrmPc number2LastDto : number2LastDtos) {
                dtos.remove(number2LastDto);
                dtos.add(number2LastDto);
            }
        }
        return dtos;
    }

    /**
     * 非#的排前面
     *
     * @param dtos
     */
    private static List<MstbCrmPc> getListOfMstbCrmPcSortNotLetter2Last(
            List<MstbCrmPc> dtos) {
        // Only the unbroken run of "#" entries at the start moves. count = i + 1 equals that run's
        // length because the loop breaks at the first other entry. [#b, #a, A] becomes [A, #a,
        // #b], with the moved run sorted by mstName, and the input list itself is modified.
        List<MstbCrmPc> sharpDto = new ArrayList<MstbCrmPc>();
        if (null != dtos && dtos.size() > 0) {
            int count = 0;
            for (int i = 0; i < dtos.size(); i++) {
                MstbCrmPc listIndex = dtos.get(i);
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
                Collections.sort(sharpDto, new Comparator<MstbCrmPc>() {

                    @Override
                    public int compare(MstbCrmPc o1, MstbCrmPc o2) {
                        return o1.mstName.compareTo(o2.mstName);
                    }
                });
                dtos.addAll(sharpDto);
            }
        }
        return dtos;
    }

    public static List<FirstPinyinIndexDto> getListOfFirstPinyinIndexDto(
            List<MstbCrmPc> dtos) {
        // Null or empty input gives an empty list without calling FirstPinyinIndexUtil.
        if (null != dtos && dtos.size() > 0) {
            return FirstPinyinIndexUtil.getPinyinIndexMstbCrmPc(dtos);
        } else {
            return new ArrayList<FirstPinyinIndexDto>();
        }
    }

    public static List<MstbCrmPc> queryForAll(Context act) {
        return new MstbCrmPcDao(act).queryForAll();
    }
}
