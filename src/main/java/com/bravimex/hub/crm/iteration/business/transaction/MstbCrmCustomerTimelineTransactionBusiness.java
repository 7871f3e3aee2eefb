/*
 * Wraps the timeline transaction DAO so that a local change to customer timeline rows can be
 * followed by a server sync. Every method builds a fresh MstbCrmCustomerTimelineTransactionDao
 * from the given Context, makes one DAO call scoped by ownerada, and returns that call's boolean
 * unchanged. The two delete overloads stop there. The deleteOfStatus3, updateIsRead, update and
 * updateStatus2 methods also call NetBusiness.sync with SysConstantUtil.languages, but only when
 * the DAO returned true. Their callbacks share one piece of static state, NetBusiness.toSyncRun,
 * which both success and fail set to true.
 */
package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.transaction.MstbCrmCustomerTimelineTransactionDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.List;

/**
 * Holds no state of its own; all methods are static, and the only shared value any of them writes
 * is NetBusiness.toSyncRun.
 */
public class MstbCrmCustomerTimelineTransactionBusiness {

    /**
     * Passes one timeline to deleteByStatus3ToTimeline and returns its result; no sync runs here,
     * even when the DAO reports success.
     */
    public static boolean delete(Context context, String ownerada, MstbCrmCustomerTimeline timeline) {
        MstbCrmCustomerTimelineTransactionDao dao = new MstbCrmCustomerTimelineTransactionDao(context);
        return dao.deleteByStatus3ToTimeline(ownerada, timeline);
    }

    /**
     * List form of the delete above; the whole list goes to one DAO call, so the single boolean
     * covers the batch rather than each item.
     */
    public static boolean delete(Context context, String ownerada, List<MstbCrmCustomerTimeline> timelines) {
        MstbCrmCustomerTimelineTransactionDao dao = new MstbCrmCustomerTimelineTransactionDao(context);
        return dao.deleteByStatus3ToList(ownerada, timelines);
    }

    /**
     * If deleteOfStatus3ToTimeline returns false, no sync is requested and false comes back; if it
     * returns true, a sync is requested and true comes back, so the returned value reflects only
     * the local DAO call, never the outcome of the sync.
     */
    public static boolean deleteOfStatus3(Context context, String ownerada, MstbCrmCustomerTimeline timeline) {
        MstbCrmCustomerTimelineTransactionDao dao = new MstbCrmCustomerTimelineTransactionDao(context);
        boolean res = dao.deleteOfStatus3ToTimeline(ownerada, timeline);
        if (res) {
            // The sync is gated on res so that a failed local write causes no sync request;
            // SysConstantUtil.languages is read at this point and passed as it stands.
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                @Override
                public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse resp) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    // Success and fail both end by setting toSyncRun to true, so the flag comes
                    // out the same whichever way the sync ends; the println above shows the value
                    // it had before this write.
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
     * List counterpart of the single-timeline deleteOfStatus3: one DAO call for the whole list,
     * then at most one sync request for it, not one per timeline.
     */
    public static boolean deleteOfStatus3(Context context, String ownerada, List<MstbCrmCustomerTimeline> timelines) {
        MstbCrmCustomerTimelineTransactionDao dao = new MstbCrmCustomerTimelineTransactionDao(context);
        boolean res = dao.deleteOfStatus3ToList(ownerada, timelines);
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
     * Calls dao.updateIsRead with ownerada and businessId, then requests a sync on a true result
     * in the same way as the deleteOfStatus3 methods above.
     */
    public static boolean updateIsRead(Context context, String ownerada, String businessId) {
        MstbCrmCustomerTimelineTransactionDao dao = new MstbCrmCustomerTimelineTransactionDao(context);
        boolean res = dao.updateIsRead(ownerada, businessId);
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
     * Overload without businessId: the DAO receives only ownerada, so which rows it touches is
     * decided inside updateIsRead(String) rather than by a single id.
     */
    public static boolean updateIsRead(Context context, String ownerada) {
        MstbCrmCustomerTimelineTransactionDao dao = new MstbCrmCustomerTimelineTransactionDao(context);
        boolean res = dao.updateIsRead(ownerada);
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
     * The DAO method named for the business id receives the whole timeline and no separate id
     * argument, so that id must come from the timeline object itself.
     */
    public static boolean update(Context context, String ownerada, MstbCrmCustomerTimeline timeline) {
        MstbCrmCustomerTimelineTransactionDao dao = new MstbCrmCustomerTimelineTransactionDao(context);
        boolean res = dao.updateByBusinessId(ownerada, timeline);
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
    public static boolean updateStatus2(Context context, String ownerada, MstbCrmCustomerTimeline timeline) {
        // Same DAO-then-sync shape as update, with the DAO's updateStatus2 doing the status change
        // for this ownerada and timeline.
        MstbCrmCustomerTimelineTransactionDao dao = new MstbCrmCustomerTimelineTransactionDao(context);
        boolean res = dao.updateStatus2(ownerada, timeline);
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
        // True here means the local write succeeded; a later sync failure does not change it and
        // only sets toSyncRun.
        return res;
    }

}
