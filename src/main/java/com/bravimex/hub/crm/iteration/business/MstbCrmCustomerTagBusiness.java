/*
 * Static helpers for customer tags that join MstbCrmCustomerRelationDao and MstbCrmCustomerTagDao.
 * Tags for a customer are found in two steps: first the relations of type 2 are read, then the
 * tags are loaded from those relations and sorted. The save and status-2 methods persist through
 * the tag DAO and then start NetBusiness.sync, whose callbacks set the shared static
 * NetBusiness.toSyncRun flag to true on either outcome. Each call builds fresh DAOs from the
 * Context and keeps no state.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTagDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MstbCrmCustomerTagBusiness {

    /**
     * Returns all tag rows; getList below limits them to one owner.
     */
    public static List<MstbCrmCustomerTag> getAll(Context context) {
        return new MstbCrmCustomerTagDao(context).queryForAll();
    }

    public static List<MstbCrmCustomerTag> getList(Context context, String ownerId) {
        return new MstbCrmCustomerTagDao(context).getList(ownerId);
    }

    /**
     * 根据customerBusId关联对象类型获取数据.
     * 
     * @param context Context对象
     * @param customerBusId 关联客户ID
     * @param relateObjType 关联对象类型
     * @return 数据
     */
    public static List<MstbCrmCustomerTag> getListByCustomerBusId(Context context, String customerBusId,
            String relateObjType) {
        // 获取关联关系
        MstbCrmCustomerRelationDao mstbCrmCustomerRelationDao = new MstbCrmCustomerRelationDao(context);
        // Relation type 2 picks out the relations that point at tags; without any such relation
        // the method returns an empty list and never reads the tag table.
        List<MstbCrmCustomerRelation> mstbCrmCustomerRelationList = mstbCrmCustomerRelationDao
                .getListByCustomerBusId(customerBusId, relateObjType, 2);
        if (mstbCrmCustomerRelationList != null && mstbCrmCustomerRelationList.size() > 0) {
            // The relation list and customer id go to the tag DAO together, which resolves the
            // actual tag rows.
            List<MstbCrmCustomerTag> mstbCrmCustomerTagList = new MstbCrmCustomerTagDao(context).getListByRelation(
                    mstbCrmCustomerRelationList, customerBusId);
            // 排序
            Collections.sort(mstbCrmCustomerTagList, new Comparator<MstbCrmCustomerTag>() {

                @Override
                public int compare(MstbCrmCustomerTag o1, MstbCrmCustomerTag o2) {
                    // Tags are ordered ascending by the natural order of updateTime, so each tag
                    // must have a non-null updateTime for the sort to succeed.
                    return (o1.updateTime).compareTo(o2.updateTime);
                }
            });
            return mstbCrmCustomerTagList;
        }
        return new ArrayList<MstbCrmCustomerTag>();
    }

    /**
     * 根据名称获取对象.
     * 
     * @param context Context对象
     * @param ownerId 关联客户ID
     * @param tagName 标签名称
     * @return 标签对象
     */
    public static MstbCrmCustomerTag getByName(Context context, String ownerId, String tagName) {
        // Finds a tag by owner and name, for example to check whether a name is already in use.
        return new MstbCrmCustomerTagDao(context).getByName(ownerId, tagName);
    }

    /**
     * 原生保存.
     * 
     * @param context Context对象
     * @param mstbCrmCustomerTag 对象
     * @return 是否保存成功
     */
    public static int saveOfNotMd5(Context context, MstbCrmCustomerTag mstbCrmCustomerTag) {
        if (mstbCrmCustomerTag != null) {
            // The tag is passed on without an md5 being built here, as the method name says.
            int result = new MstbCrmCustomerTagDao(context).saveOfNotMd5(mstbCrmCustomerTag);
            // The sync starts for any non-negative result, including 0, so a save that reports no
            // rows still triggers it.
            if (result >= 0) {
                NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                    @Override
                    public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse response) {
                        System.out.println("success--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }

                    @Override
                    public void fail(String code, MstbCrmCustomerInfo mstbCrmCustomerInfo) {
                        // Success and failure both leave toSyncRun set to true; the value printed
                        // is the flag before it is set.
                        System.out.println("fail--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }
                });
            }
            return result;
        } else {
            return 0;
        }

    }

    /**
     * Passes the tag unchanged to the DAO, which handles the status-2 write; unlike the picture
     * version, no fields are set here.
     */
    public static int updateStatus2(Context context, MstbCrmCustomerTag mstbCrmCustomerTag) {
        if (mstbCrmCustomerTag != null) {
            int result = new MstbCrmCustomerTagDao(context).updateStatus2(mstbCrmCustomerTag);
            // The sync starts only when the DAO reports exactly one row; a result of 0 or 2
            // returns without syncing.
            if (result == 1) {
                NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                    @Override
                    public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse response) {
                        System.out.println("success--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }

                    @Override
                    public void fail(String code, MstbCrmCustomerInfo mstbCrmCustomerInfo) {
                        System.out.println("fail--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }
                });
            }
            return result;
        } else {
            return 0;
        }

    }

    /**
     * 获取需要同步的数据.
     * 
     * @param context context对象
     * @param relateCrmIds 客户ids
     * @return 返回数据
     */
    public static List<MstbCrmCustomerTag> getSyncData(Context context, String relateCrmIds) {
        // relateCrmIds is passed through as a single string for the DAO to match against.
        return new MstbCrmCustomerTagDao(context).getSyncData(relateCrmIds);
    }

    public static MstbCrmCustomerTag getByBusinessId(Context context, String ownerId, String businessId) {
        return new MstbCrmCustomerTagDao(context).getByBusinessId(ownerId, businessId);
    }

}
