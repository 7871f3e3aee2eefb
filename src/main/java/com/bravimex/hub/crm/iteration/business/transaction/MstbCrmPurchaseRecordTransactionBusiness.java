/*
 * Gives the purchase-record code one static call per local database change, each backed by a new
 * MstbCrmPurchaseRecordTransactionDao built from the caller's Context. The DAO result is returned
 * as it stands. saveOfNotMd5, saveUpdateOfNotMd5, both deleteOfStatus3 overloads, update and
 * updateStatus2 request NetBusiness.sync with SysConstantUtil.languages only after the DAO returns
 * true. batchSaveOfNotMd5 and the two delete overloads write locally without syncing. Every sync
 * callback, success or fail, sets the static flag NetBusiness.toSyncRun to true.
 */
package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.transaction.MstbCrmPurchaseRecordTransactionDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.List;

/**
 * No instance fields; the static methods differ only in which DAO call they make and whether a
 * sync follows it.
 */
public class MstbCrmPurchaseRecordTransactionBusiness {

    /**
     * 新增数据，没有MD5
     */
    public static boolean saveOfNotMd5(Context context, String ownerada, MstbCrmPurchaseRecord order) {
        // Single-record insert: dao.saveOfNotMd5 runs first, and only a true result lets the sync
        // below start, so a record the DAO refused is not pushed by this call.
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        boolean res = dao.saveOfNotMd5(ownerada, order);
        if (res) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                @Override
                public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse resp) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    // Set in both callbacks, so after either outcome toSyncRun holds true; the
                    // printed value is the one from before the assignment.
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String error, MstbCrmCustomerInfo customerInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return res;
    }

    /**
     * Batch insert tied to one businessId; unlike saveOfNotMd5 it returns without calling
     * NetBusiness.sync, so a true result means the rows were written locally and nothing more.
     */
    public static boolean batchSaveOfNotMd5(Context context, String ownerada, String businessId, List<MstbCrmPurchaseRecord> orders) {
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        return dao.saveOfNotMd5List(ownerada, businessId, orders);
    }

    /**
     * Sends the list to saveUpdateOfNotMd5ToList in one call; for example, a list of three orders
     * gives one DAO result and, if true, one sync request, not three.
     */
    public static boolean saveUpdateOfNotMd5(Context context, String ownerada, List<MstbCrmPurchaseRecord> orders) {
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        boolean res = dao.saveUpdateOfNotMd5ToList(ownerada, orders);
        if (res) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                @Override
                public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse resp) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String error, MstbCrmCustomerInfo customerInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return res;
    }

    /**
     * Single-record delete through deleteByStatus3ToPurchaseRecord, returned without a sync.
     */
    public static boolean delete(Context context, String ownerada, MstbCrmPurchaseRecord order) {
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        return dao.deleteByStatus3ToPurchaseRecord(ownerada, order);
    }

    /**
     * List delete through deleteByStatus3ToList; no sync follows, whatever the result.
     */
    public static boolean delete(Context context, String ownerada, List<MstbCrmPurchaseRecord> orders) {
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        return dao.deleteByStatus3ToList(ownerada, orders);
    }

    /**
     * Differs from delete above in the DAO method used, deleteOfStatus3ToPurchaseRecord, and in
     * starting a sync when that method returns true.
     */
    public static boolean deleteOfStatus3(Context context, String ownerada, MstbCrmPurchaseRecord order) {
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        boolean res = dao.deleteOfStatus3ToPurchaseRecord(ownerada, order);
        if (res) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                @Override
                public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse resp) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String error, MstbCrmCustomerInfo customerInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return res;
    }

    /**
     * Batch form of deleteOfStatus3; this method adds no check of its own, so whatever the DAO
     * returns for an empty list decides whether a sync is requested.
     */
    public static boolean deleteOfStatus3(Context context, String ownerada, List<MstbCrmPurchaseRecord> orders) {
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        boolean res = dao.deleteOfStatus3ToList(ownerada, orders);
        if (res) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                @Override
                public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse resp) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String error, MstbCrmCustomerInfo customerInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return res;
    }

    /**
     * Passes the order to updateByBusinessId; no id argument is taken, so the key can only come
     * from the order itself.
     */
    public static boolean update(Context context, String ownerada, MstbCrmPurchaseRecord order) {
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        boolean res = dao.updateByBusinessId(ownerada, order);
        if (res) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                @Override
                public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse resp) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String error, MstbCrmCustomerInfo customerInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return res;
    }

    /**
     * 修改状态值为2
     */
    public static boolean updateStatus2(Context context, String ownerada, MstbCrmPurchaseRecord order) {
        // The status change goes through dao.updateStatus2; the sync request and the toSyncRun
        // handling match update above.
        MstbCrmPurchaseRecordTransactionDao dao = new MstbCrmPurchaseRecordTransactionDao(context);
        boolean res = dao.updateStatus2(ownerada, order);
        if (res) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                @Override
                public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse resp) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String error, MstbCrmCustomerInfo customerInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        // The returned value reports the DAO step alone, not the sync.
        return res;
    }
}
