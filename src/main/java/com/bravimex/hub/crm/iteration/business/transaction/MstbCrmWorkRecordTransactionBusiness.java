/*
 * Passes work-record changes, together with their customer pictures, to
 * MstbCrmWorkRecordTransactionDao and, after a successful local write, to NetBusiness.sync. Each
 * call builds a new DAO from the Context, makes one DAO call, and returns its boolean unchanged.
 * saveOfNotMd5, both deleteOfStatus3 overloads and updateStatus2 request a sync with
 * SysConstantUtil.languages when that boolean is true, while the delete overloads never sync. Each
 * sync callback sets the shared static NetBusiness.toSyncRun to true on success and on failure
 * alike.
 */
package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.transaction.MstbCrmWorkRecordTransactionDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.List;

/**
 * Stateless holder of static methods; nothing is kept between calls except what NetBusiness holds.
 */
public class MstbCrmWorkRecordTransactionBusiness {

    /**
     * Saves the work record and its picture list in one DAO call, so both are reported by a single
     * boolean, and only true triggers the sync.
     */
    public static boolean saveOfNotMd5(Context context, String ownerada, MstbCrmWorkRecord work, List<MstbCrmCustomerPic> picList) {
        MstbCrmWorkRecordTransactionDao dao = new MstbCrmWorkRecordTransactionDao(context);
        boolean res = dao.saveOfNotMd5(ownerada, work, picList);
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
     * Deletes through deleteByStatus3ToWorkRecord and returns without syncing.
     */
    public static boolean delete(Context context, String ownerada, MstbCrmWorkRecord work) {
        MstbCrmWorkRecordTransactionDao dao = new MstbCrmWorkRecordTransactionDao(context);
        return dao.deleteByStatus3ToWorkRecord(ownerada, work);
    }

    /**
     * List delete through deleteByStatus3ToList, also without a sync.
     */
    public static boolean delete(Context context, String ownerada, List<MstbCrmWorkRecord> works) {
        MstbCrmWorkRecordTransactionDao dao = new MstbCrmWorkRecordTransactionDao(context);
        return dao.deleteByStatus3ToList(ownerada, works);
    }

    /**
     * Uses deleteOfStatus3ToWorkRecord instead and, on a true result, requests a sync whose
     * callbacks set toSyncRun.
     */
    public static boolean deleteOfStatus3(Context context, String ownerada, MstbCrmWorkRecord work) {
        MstbCrmWorkRecordTransactionDao dao = new MstbCrmWorkRecordTransactionDao(context);
        boolean res = dao.deleteOfStatus3ToWorkRecord(ownerada, work);
        if (res) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                @Override
                public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse resp) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    // Written in both callbacks, so the flag is true after whichever one fires.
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
     * One DAO call and at most one sync request for the whole list of work records.
     */
    public static boolean deleteOfStatus3(Context context, String ownerada, List<MstbCrmWorkRecord> works) {
        MstbCrmWorkRecordTransactionDao dao = new MstbCrmWorkRecordTransactionDao(context);
        boolean res = dao.deleteOfStatus3ToList(ownerada, works);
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
     * 修改状态值为2，并保存和删除对应图片
     */
    public static boolean updateStatus2(Context context, MstbCrmWorkRecord work
            , List<MstbCrmCustomerPic> saveList, List<MstbCrmCustomerPic> delList) {
        // Unlike the other methods, this one takes no ownerada; the DAO receives only the work
        // record and the pictures to save and to delete, so any owner scoping is left to the DAO's
        // updateStatus2.
        MstbCrmWorkRecordTransactionDao dao = new MstbCrmWorkRecordTransactionDao(context);
        boolean res = dao.updateStatus2(work, saveList, delList);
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

}
