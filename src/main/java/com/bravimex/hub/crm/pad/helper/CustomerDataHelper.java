/*
 * Groups contact and customer records into index maps keyed by name first letter, and splits
 * customer lists into bands by expire date. Each getCustomerIndexMap method puts its list into
 * HashMap buckets, skipping entries without a first letter. It then hands them to a matching sort
 * method, which copies the buckets into a TreeMap that orders keys alphabetically with "#" last.
 * getSortExportDateData puts customers into overdue, due-within-90-days and remaining groups, and
 * orders each group through sortCustomerByExportDate. It returns them in a LinkedHashMap under
 * resource labels that carry per-group counts. All methods are static and keep no state between
 * calls.
 */
package com.bravimex.hub.crm.pad.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.http.entity.MstbPc;
import com.bravimex.hub.crm.pad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @ClassName: CustomerDataHelper
 * @Description: 辅助处理类
 *
 */
public class CustomerDataHelper {

    /**
     * Passed to sortCustomerByExportDate: the positive type orders the earliest date first, the
     * negative type the latest date first, and equal dates fall back to pinyin order either way.
     */
    public static final int SORT_TYPE_POSITIVE = 1; // 顺序
    public static final int SORT_TYPE_NEGATIVE = 2; // 逆序
    /**
     * 90 days in milliseconds, 90 × 24 × 3600 × 1000 = 7,776,000,000; the 90L literal makes the
     * product long, because as an int it would pass 2,147,483,647 and wrap.
     */
    private static final long JUDGE_EXPORTED_TIME = 90L * 24 * 3600 * 1000; // 计算多久时间之内为即将导出时间

    /**
     * Buckets contacts by pinyinFirst and returns the buckets ordered by mapSortByKey; within a
     * bucket, contacts keep their input order.
     */
    public static Map<String, List<ContactNamePhoneBean>> getCustomerIndexMap(List<ContactNamePhoneBean> contactList) {
        // 按名字拼音首字母分组，相同首字母的数据放到同一个列表里面
        Map<String, List<ContactNamePhoneBean>> mFriends = null;
        mFriends = new HashMap<String, List<ContactNamePhoneBean>>();
        List<ContactNamePhoneBean> mList;
        for (ContactNamePhoneBean t : contactList) {
            // Contacts with a null pinyinFirst are dropped and appear in no bucket, which also
            // keeps null keys out of the comparator below.
            if (t.pinyinFirst != null) {
                if (mFriends.get(t.pinyinFirst) != null) {
                    mList = mFriends.get(t.pinyinFirst);
                } else {
                    mList = new ArrayList<ContactNamePhoneBean>();

                }
                mList.add(t);
                // For a new bucket this put stores the fresh list; for an existing one it stores
                // the same reference again.
                mFriends.put(t.pinyinFirst, mList);
            }

        }

        return mapSortByKey(mFriends);
    }

    /**
     * Returns a TreeMap-backed view whose keys run in String order with "#" after every other key,
     * e.g. {"#", "B", "A"} comes out as A, B, #; the list values are the same objects as in the
     * input map.
     */
    public static Map<String, List<ContactNamePhoneBean>> mapSortByKey(
            Map<String, List<ContactNamePhoneBean>> mFriends) {

        TreeMap<String, List<ContactNamePhoneBean>> sortMap = new TreeMap<String, List<ContactNamePhoneBean>>(
                new Comparator<String>() {
                    public int compare(String k1, String k2) {
                        boolean k1IsNotSign = !"#".equals(k1);
                        boolean k2IsNotSign = !"#".equals(k2);
                        boolean beth = k1IsNotSign && k2IsNotSign;
                        // True only when both keys are "#", so "#" compares equal to itself.
                        boolean bnoth = !(k1IsNotSign || k2IsNotSign);
                        if (beth || bnoth) {
                            return k1.compareTo(k2);

                        } else {
                            // Exactly one key is "#": the other key sorts first, which always
                            // pushes "#" to the end.
                            return k1IsNotSign ? -1 : 1;
                        }

                    }
                });
        // The TreeMap places each key with its own comparator on insertion, so the final key order
        // comes from that comparator and not from this array sort.
        Object[] keys = mFriends.keySet().toArray();
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            sortMap.put(keys[i].toString(), mFriends.get(keys[i]));
        }
        // firstKey throws NoSuchElementException on an empty TreeMap, so the empty case returns
        // the map itself; otherwise tailMap from the first key is a view covering every entry.
        if (sortMap.size() > 0) {
            return sortMap.tailMap(sortMap.firstKey());
        } else {
            return sortMap;
        }

    }

    // 顧客列表--依据名称首字母分类
    public static Map<String, List<MstbCrmCustomerInfoDto>> getCustomerIndexMap1(
            List<MstbCrmCustomerInfoDto> contactList) {
        // Groups customers exactly as getCustomerIndexMap groups contacts, keyed by
        // getNameFirstLetter.
        Map<String, List<MstbCrmCustomerInfoDto>> mFriends = null;
        mFriends = new HashMap<String, List<MstbCrmCustomerInfoDto>>();
        List<MstbCrmCustomerInfoDto> mList;
        for (MstbCrmCustomerInfoDto t : contactList) {
            // Customers whose first letter is null are left out of the returned map.
            if (t.getNameFirstLetter() != null) {
                if (mFriends.get(t.getNameFirstLetter()) != null) {
                    mList = mFriends.get(t.getNameFirstLetter());
                } else {
                    mList = new ArrayList<MstbCrmCustomerInfoDto>();
                }
                mList.add(t);
                mFriends.put(t.getNameFirstLetter(), mList);
            }

        }

        return mapSortByKey1(mFriends);
    }

    /**
     * Same key order as mapSortByKey: String order with "#" last, and an empty map for empty
     * input.
     */
    public static Map<String, List<MstbCrmCustomerInfoDto>> mapSortByKey1(
            Map<String, List<MstbCrmCustomerInfoDto>> mFriends) {

        TreeMap<String, List<MstbCrmCustomerInfoDto>> sortMap = new TreeMap<String, List<MstbCrmCustomerInfoDto>>(
                new Comparator<String>() {
                    public int compare(String k1, String k2) {
                        boolean k1IsNotSign = !"#".equals(k1);
                        boolean k2IsNotSign = !"#".equals(k2);
                        boolean beth = k1IsNotSign && k2IsNotSign;
                        boolean bnoth = !(k1IsNotSign || k2IsNotSign);
                        if (beth || bnoth) {
                            return k1.compareTo(k2);

                        } else {
                            return k1IsNotSign ? -1 : 1;
                        }

                    }
                });
        Object[] keys = mFriends.keySet().toArray();
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            sortMap.put(keys[i].toString(), mFriends.get(keys[i]));
        }
        if (sortMap.size() > 0) {
            return sortMap.tailMap(sortMap.firstKey());
        } else {
            return sortMap;
        }

    }

    // 联系人列表--依据名称首字母分类
    public static Map<String, List<MstbPc>> getCustomerIndexMapMstbPc2(
            List<MstbPc> contactList) {
        Map<String, List<MstbPc>> mFriends = null;
        mFriends = new HashMap<String, List<MstbPc>>();
        List<MstbPc> mList;
        for (MstbPc t : contactList) {
            // Reads the public nameFirstLetter field; a null value drops the contact from every
            // bucket.
            if (t.nameFirstLetter != null) {
                if (mFriends.get(t.nameFirstLetter) != null) {
                    mList = mFriends.get(t.nameFirstLetter);
                } else {
                    mList = new ArrayList<MstbPc>();
                }
                mList.add(t);
                mFriends.put(t.nameFirstLetter, mList);
            }

        }

        // Ordered by mapMstbPcSortByKey2, which applies the same "#"-last comparator to MstbPc
        // buckets.
        return mapMstbPcSortByKey2(mFriends);
    }

    // 联系人列表--依据名称首字母分类
    public static Map<String, List<MstbCrmPc>> getCustomerIndexMap2(
            List<MstbCrmPc> contactList) {
        Map<String, List<MstbCrmPc>> mFriends = null;
        mFriends = new HashMap<String, List<MstbCrmPc>>();
        List<MstbCrmPc> mList;
        for (MstbCrmPc t : contactList) {
            // Null first letters are skipped here too, so only lettered contacts are indexed.
            if (t.getNameFirstLetter() != null) {
                if (mFriends.get(t.getNameFirstLetter()) != null) {
                    mList = mFriends.get(t.getNameFirstLetter());
                } else {
                    mList = new ArrayList<MstbCrmPc>();
                }
                mList.add(t);
                mFriends.put(t.getNameFirstLetter(), mList);
            }

        }

        return mapSortByKey2(mFriends);
    }

    /**
     * Same "#"-last key ordering and empty-map handling as mapSortByKey, for MstbCrmPc buckets.
     */
    public static Map<String, List<MstbCrmPc>> mapSortByKey2(
            Map<String, List<MstbCrmPc>> mFriends) {

        TreeMap<String, List<MstbCrmPc>> sortMap = new TreeMap<String, List<MstbCrmPc>>(
                new Comparator<String>() {
                    public int compare(String k1, String k2) {
                        boolean k1IsNotSign = !"#".equals(k1);
                        boolean k2IsNotSign = !"#".equals(k2);
                        boolean beth = k1IsNotSign && k2IsNotSign;
                        boolean bnoth = !(k1IsNotSign || k2IsNotSign);
                        if (beth || bnoth) {
                            return k1.compareTo(k2);

                        } else {
                            return k1IsNotSign ? -1 : 1;
                        }

                    }
                });
        Object[] keys = mFriends.keySet().toArray();
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            sortMap.put(keys[i].toString(), mFriends.get(keys[i]));
        }
        if (sortMap.size() > 0) {
            return sortMap.tailMap(sortMap.firstKey());
        } else {
            return sortMap;
        }

    }

    /**
     * Same "#"-last key ordering and empty-map handling as mapSortByKey, for MstbPc buckets.
     */
    public static Map<String, List<MstbPc>> mapMstbPcSortByKey2(
            Map<String, List<MstbPc>> mFriends) {

        TreeMap<String, List<MstbPc>> sortMap = new TreeMap<String, List<MstbPc>>(
                new Comparator<String>() {
                    public int compare(String k1, String k2) {
                        boolean k1IsNotSign = !"#".equals(k1);
                        boolean k2IsNotSign = !"#".equals(k2);
                        boolean beth = k1IsNotSign && k2IsNotSign;
                        boolean bnoth = !(k1IsNotSign || k2IsNotSign);
                        if (beth || bnoth) {
                            return k1.compareTo(k2);

                        } else {
                            return k1IsNotSign ? -1 : 1;
                        }

                    }
                });
        Object[] keys = mFriends.keySet().toArray();
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            sortMap.put(keys[i].toString(), mFriends.get(keys[i]));
        }
        if (sortMap.size() > 0) {
            return sortMap.tailMap(sortMap.firstKey());
        } else {
            return sortMap;
        }

    }

    /**
     * @param context
     * @param list
     * @Description: 客户列表根据导出日分为已过期、三个月内即将导出和其他三组，组内按导出日排序
     * @return Map<String, List<MstbCrmCustomerInfoDto>>
     */
    public static LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> getSortExportDateData(Context context,
            List<MstbCrmCustomerInfoDto> list) {
        // Insertion order fixes the returned group order as overdue, due soon, then remaining,
        // even when a group is empty.
        LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> map = new LinkedHashMap<String, List<MstbCrmCustomerInfoDto>>();
        // A null list gives a total of 0, so all three groups come back empty, each labelled with
        // 0/0.
        int totalSize = list == null ? 0 : list.size();
        List<MstbCrmCustomerInfoDto> negativeList = new ArrayList<MstbCrmCustomerInfoDto>();
        List<MstbCrmCustomerInfoDto> positiveList = new ArrayList<MstbCrmCustomerInfoDto>();
        List<MstbCrmCustomerInfoDto> centralList = new ArrayList<MstbCrmCustomerInfoDto>();
        // Read once so every customer is measured against the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        Date dateOfExportDate;
        if (list != null) {
            for (MstbCrmCustomerInfoDto dto : list) {
                String exportDate = dto.getExpireDate();
                // Customers without an expire date go to the remaining group, where the sort
                // places them after the dated entries.
                if (TextUtils.isEmpty(exportDate)) { // 导出日为空，归为不用导出
                    centralList.add(dto);
                    continue;
                }

                dateOfExportDate = DateUtil.stringToDate(exportDate);

                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(new Date(currentTimeMillis));
                Calendar exportedCalendar = Calendar.getInstance();
                exportedCalendar.setTime(dateOfExportDate);
                // An expire time earlier than now marks the customer overdue; a time equal to now
                // is not before it, so it gives a difference of 0 and lands in the due-soon group.
                if (exportedCalendar.before(currentCalendar)) { // 过期时间,导出日早于当前时间，
                    // 归为过期时间
                    negativeList.add(dto);

                } else {
                    long timeDiff = exportedCalendar.getTimeInMillis()
                            - currentCalendar.getTimeInMillis();
                    // Only strictly less than 90 days ahead counts as due soon. Thirty days ahead
                    // is 2,592,000,000 ms, under 7,776,000,000, so it qualifies, while exactly 90
                    // days ahead goes to the remaining group.
                    if (timeDiff < JUDGE_EXPORTED_TIME) { // 即将导出时间
                        positiveList.add(dto);

                    } else { // 不用导出时间
                        centralList.add(dto);
                    }
                }

            }
        }

        // Overdue customers run latest date first, so the most recently expired lead; the other
        // two groups run earliest date first.
        sortCustomerByExportDate(negativeList, SORT_TYPE_NEGATIVE); // 排序
        sortCustomerByExportDate(positiveList, SORT_TYPE_POSITIVE);
        sortCustomerByExportDate(centralList, SORT_TYPE_POSITIVE);

        // Each label is read as a format string whose placeholder receives "count/total".
        String positiveListName = context.getString(R.string.crm_export_date_exporting_label);
        String negativeListName = context.getString(R.string.crm_export_date_label);
        String centralListName = context.getString(R.string.crm_export_date_normal_label);
        // With 3 overdue customers out of 10, the buffer holds "3/10" and String.format puts it
        // into the overdue label.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(negativeList.size());
        stringBuffer.append("/");
        stringBuffer.append(totalSize);
        negativeListName = String.format(negativeListName, stringBuffer.toString());
        map.put(negativeListName, negativeList);

        // Clears the buffer so the next count does not append to the previous group's text.
        stringBuffer.setLength(0);
        stringBuffer.append(positiveList.size());
        stringBuffer.append("/");
        stringBuffer.append(totalSize);
        positiveListName = String.format(positiveListName, stringBuffer.toString());
        map.put(positiveListName, positiveList);

        stringBuffer.setLength(0);
        stringBuffer.append(centralList.size());
        stringBuffer.append("/");
        stringBuffer.append(totalSize);
        centralListName = String.format(centralListName, stringBuffer.toString());
        map.put(centralListName, centralList);
        return map;
    }

    /**
     * @param list
     * @param sortType
     * @return void
     * @Description: 按导出日期排序，日期相同时按姓名拼音排序
     */
    private static void sortCustomerByExportDate(List<MstbCrmCustomerInfoDto> list,
            final int sortType) {
        // An empty list is returned untouched, without building a comparator.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<MstbCrmCustomerInfoDto>() {
            @Override
            public int compare(MstbCrmCustomerInfoDto lhs, MstbCrmCustomerInfoDto rhs) {
                String lhsDate = lhs.expireDate;
                String rhsDate = rhs.expireDate;
                // Both dates empty: order by name pinyin only.
                if (TextUtils.isEmpty(lhsDate) && TextUtils.isEmpty(rhsDate)) // 考虑如果两个都为空,按姓名拼音字序排列
                {
                    return lhs.getNamePinyin().compareTo(rhs.getNamePinyin());

                } else if (!TextUtils.isEmpty(lhsDate)
                        && !TextUtils.isEmpty(rhsDate)) { // 都不为空
                    Date lhDate = DateUtil.stringToDate(lhsDate);
                    Date rhDate = DateUtil.stringToDate(rhsDate);
                    // Ascending: the earlier date returns -1 and sorts first; dates equal to the
                    // millisecond fall through to pinyin.
                    if (sortType == SORT_TYPE_POSITIVE) {
                        if (lhDate.after(rhDate)) {
                            return 1;
                        } else if (lhDate.before(rhDate)) {
                            return -1;
                        } else {
                            return lhs.getNamePinyin().compareTo(rhs.getNamePinyin());
                        }
                    } else {
                        // Descending: the earlier date returns 1 and sorts later, while equal
                        // dates still compare by pinyin in ascending order.
                        if (lhDate.before(rhDate)) {
                            return 1;
                        } else if (lhDate.after(rhDate)) {
                            return -1;
                        } else {
                            return lhs.getNamePinyin().compareTo(rhs.getNamePinyin());
                        }
                    }
                } else if (TextUtils.isEmpty(lhsDate)
                        && !TextUtils.isEmpty(rhsDate)) { // 一个为空
                    // An empty date sorts after any set date, whichever direction the sort type
                    // asks for.
                    return 1;
                } else if (!TextUtils.isEmpty(lhsDate)
                        && TextUtils.isEmpty(rhsDate)) { // 一个为空
                    return -1;
                } else {
                    return 0;
                }

            }

        });
    }

}
