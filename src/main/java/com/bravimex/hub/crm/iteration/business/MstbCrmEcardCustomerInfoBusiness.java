/*
 * Instance-based access to e-card customer records through one MstbCrmEcardCustomerInfoDao created
 * in the constructor together with the Context. Reads and writes go straight to that DAO. On top
 * of it sit grouping by first pinyin letter, a cancelled-authorization check, and a cross-lookup
 * of each record's ada against CRM customers through MstbCrmCustomerInfoBusiness. doRestoreData
 * runs the DAO's sync-status reset on a background thread and returns at once.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmEcardCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.utils.FirstPinyinIndexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MstbCrmEcardCustomerInfoBusiness {

    /**
     * Kept for the calls that build their own DAO or go through MstbCrmCustomerInfoBusiness.
     */
    private Context context;
    
    /**
     * One DAO shared by every instance method, including the background thread started in
     * doRestoreData.
     */
    private MstbCrmEcardCustomerInfoDao infoDao;

    public MstbCrmEcardCustomerInfoBusiness(Context context) {
        this.context = context;
        
        this.infoDao = new MstbCrmEcardCustomerInfoDao(context);
    }

    public List<MstbCrmEcardCustomerInfo> findAll() {
        return this.infoDao.findAll();
    }

    public List<MstbCrmEcardCustomerInfo> findAllOrderByFirstLetter(String firstLetter) {
        return this.infoDao.findAllOrderByFirstLetter(firstLetter);
    }

    public List<MstbCrmEcardCustomerInfo> findByValue(String fieldName, String fieldValue) {
        return this.infoDao.findByValue(fieldName, fieldValue);
    }

    public List<MstbCrmEcardCustomerInfo> findBySyncToCrm(int syncToCrm) {
        return this.infoDao.findBySyncToCrm(syncToCrm);
    }

    public int add(MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo) {
        // Returns the DAO's create result, an int, rather than the saved object.
        return this.infoDao.create(mstbCrmEcardCustomerInfo);
    }

    public boolean batchAdd(List<MstbCrmEcardCustomerInfo> mstbCrmEcardCustomerInfoes) {
        return this.infoDao.batchAdd(mstbCrmEcardCustomerInfoes);
    }

    public int update(MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo) {
        return this.infoDao.updateT(mstbCrmEcardCustomerInfo);
    }

    public boolean batchUpdate(List<MstbCrmEcardCustomerInfo> mstbCrmEcardCustomerInfoes) {
        return this.infoDao.batchUpdate(mstbCrmEcardCustomerInfoes);
    }

    /**
     * 获取侧边的字母.
     * 
     * @param mstbCrmEcardCustomerInfoes 数据
     * @return 返回侧边的字母
     */
    public static List<FirstPinyinIndexDto> getListOfFirstPinyinIndexDto(
            List<MstbCrmEcardCustomerInfo> mstbCrmEcardCustomerInfoes) {
        List<FirstPinyinIndexDto> firstPinyinIndexDtoList;
        // A null or empty input gives an empty list; only non-empty data reaches
        // FirstPinyinIndexUtil.
        if (mstbCrmEcardCustomerInfoes != null && mstbCrmEcardCustomerInfoes.size() > 0) {
            // 获取已有字母
            firstPinyinIndexDtoList = FirstPinyinIndexUtil.getPinyinIndexMstbCrmEcardCustomer(mstbCrmEcardCustomerInfoes);
        } else {
            firstPinyinIndexDtoList = new ArrayList<FirstPinyinIndexDto>();
        }
        return firstPinyinIndexDtoList;
    }

    /**
     * 获取所有字母.
     * 
     * @return 所有字母
     */
    public List<String> getFirstLetterList() {
        // Arrays.asList gives a fixed-size view backed by FirstPinyinIndexUtil.LETTERS, so add or
        // remove throws UnsupportedOperationException and set would change the shared array.
        List<String> firstLetterList = Arrays.asList(FirstPinyinIndexUtil.LETTERS);
        return firstLetterList;
    }

    /**
     * 获取字母对应的集合.
     * 
     * @return 字母对应的集合
     */
    public Map<String, List<MstbCrmEcardCustomerInfo>> getDataByFirstLetter() {
        List<MstbCrmEcardCustomerInfo> mstbCrmEcardCustomerInfoes = findAll();
        Map<String, List<MstbCrmEcardCustomerInfo>> map = 
                new HashMap<String, List<MstbCrmEcardCustomerInfo>>();
        List<String> firstLetterList = getFirstLetterList();
        List<MstbCrmEcardCustomerInfo> firstLetterCustomers = new ArrayList<MstbCrmEcardCustomerInfo>();
        // Every letter gets an entry, possibly an empty list, and all records are scanned once per
        // letter. A record whose nameFirstLetter is not in LETTERS appears under no key.
        for (String firstLetter : firstLetterList) {
            firstLetterCustomers = new ArrayList<MstbCrmEcardCustomerInfo>();
            for (MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo : mstbCrmEcardCustomerInfoes) {
                // equals is called on the record's field, so every record needs a non-null
                // nameFirstLetter.
                if (mstbCrmEcardCustomerInfo.nameFirstLetter.equals(firstLetter)) {
                    firstLetterCustomers.add(mstbCrmEcardCustomerInfo);
                }
            }
            map.put(firstLetter, firstLetterCustomers);
        }
        return map;
    }

    /**
     * 判断是否获取了取消授权.
     * 
     * @param ada ada编号
     * @return 是，返回true
     */
    public boolean isCancelOfAuthorize(String ada) {
        // A separate DAO is built here from the stored Context instead of using infoDao.
        MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo = new MstbCrmEcardCustomerInfoDao(context).findByAda(ada);
        if (mstbCrmEcardCustomerInfo == null) {
            return false;
        } else {
            // Only status 3 counts as cancelled authorization; a missing record and any other
            // status both give false.
            if (mstbCrmEcardCustomerInfo.status == 3) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 查找已经存在该ada的客户.
     * 
     * @param mstbCrmEcardCustomerInfoList mstbCrmEcardCustomerInfoList对象集合
     * @return 是，返回存在该ada的帐户
     */
    public Map<String, List<MstbCrmCustomerInfo>> findCrmExistList(List<MstbCrmEcardCustomerInfo> mstbCrmEcardCustomerInfoList) {
        // A null or empty input gives null, not an empty map, so callers must check for null.
        if (mstbCrmEcardCustomerInfoList != null && mstbCrmEcardCustomerInfoList.size() != 0) {
            Map<String, List<MstbCrmCustomerInfo>> crmExistMap = new HashMap<String, List<MstbCrmCustomerInfo>>();
            for (MstbCrmEcardCustomerInfo ecardCustomerInfo : mstbCrmEcardCustomerInfoList) {
                List<MstbCrmCustomerInfo> mstbCrmCustomerInfoes = MstbCrmCustomerInfoBusiness
                        .getListOfMstbCrmCustomerInfoByAda(context, ecardCustomerInfo.ada);
                // Only ada values that match at least one CRM customer get a key; if an ada
                // appears twice in the input, the same lookup runs again and replaces the earlier
                // entry.
                if (mstbCrmCustomerInfoes != null && mstbCrmCustomerInfoes.size() > 0) {
                    crmExistMap.put(ecardCustomerInfo.ada, mstbCrmCustomerInfoes);
                }
            }
            return crmExistMap;
        } else {
            return null;
        }
    }
    
    /**
     *  重置数据.
     */
    public void doRestoreData() {
        // The reset runs on a new thread, so this method returns before it finishes and gives the
        // caller no result or completion signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                infoDao.restoreEcardSyncStatus();
            }
        }).start();
    }
}
