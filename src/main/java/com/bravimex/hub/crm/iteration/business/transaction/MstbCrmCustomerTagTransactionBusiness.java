/*
 * Wraps tag deletes in MstbCrmCustomerTagTransactionDao, building a new DAO from the Context for
 * each call. The delete overloads return the DAO result without any network work. The
 * deleteOfStatus3 overloads start NetBusiness.sync on a true result, using a handler that sets the
 * shared NetBusiness.toSyncRun to true on either outcome. No method here is synchronized, so
 * concurrent calls are not serialized by this class.
 */
package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.transaction.MstbCrmCustomerTagTransactionDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.List;

/**
 * Describe:hub_crm_prospecting流程:客户标签业务类
 */
public class MstbCrmCustomerTagTransactionBusiness {

    /**
     * 删除状态不为3的数据
     *
     * @param context
     * @param userId
     * @param tag
     * @return
     */
    public static boolean delete(Context context, String userId, MstbCrmCustomerTag tag) {
        // Calls deleteByStatus3ToTag and returns its result directly. Nothing is synced, so this
        // suits callers that trigger a sync themselves or need none.
        boolean result = new MstbCrmCustomerTagTransactionDao(context).deleteByStatus3ToTag(userId, tag);
        return result;
    }

    /**
     * 删除状态不为3的数据
     *
     * @param context
     * @param userId
     * @param tagList
     * @return
     */
    public static boolean delete(Context context, String userId, List<MstbCrmCustomerTag> tagList) {
        // Deletes the whole list in one DAO call and returns one boolean for all of it, again
        // without syncing.
        boolean result = new MstbCrmCustomerTagTransactionDao(context).deleteByStatus3ToList(userId, tagList);
        return result;
    }

    /**
     * 删除状态不为3的数据
     *
     * @param context
     * @param userId
     * @param tag
     * @return
     */
    public static boolean deleteOfStatus3(Context context, String userId, MstbCrmCustomerTag tag) {
        // Uses deleteOfStatus3ToTag, a different DAO method from delete(). A sync follows only
        // when it returns true.
        boolean result = new MstbCrmCustomerTagTransactionDao(context).deleteOfStatus3ToTag(userId, tag);
        if (result) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    // Success and failure both leave the flag true, so its value does not record
                    // whether this sync worked.
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return result;
    }

    /**
     * 删除状态不为3的数据
     *
     * @param context
     * @param userId
     * @param tagList
     * @return
     */
    public static boolean deleteOfStatus3(Context context, String userId, List<MstbCrmCustomerTag> tagList) {
        // List form: one DAO call, one boolean, and at most one sync for the whole list.
        boolean result = new MstbCrmCustomerTagTransactionDao(context).deleteOfStatus3ToList(userId, tagList);
        if (result) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return result;
    }
}
