/*
 * Runs the two database steps of customer sync and submit through NetSyncCustomerTransactionDao,
 * taking the owner from SysConstantUtil.getOwnerada() at call time instead of from the caller.
 * Both methods are static synchronized, so they share the class lock, and a sync write and a
 * submit write from different threads run one after the other. Only a successful submit goes on to
 * NetBusiness.uploadPictureBus.
 */
package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.transaction.NetSyncCustomerTransactionDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.http.response.SyncCustomerResponse;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.List;

public class NetSyncCustomerTransactionBusiness {

    /**
     * Applies a server SyncCustomerResponse to the local database and returns the DAO's boolean
     * with no follow-up network call.
     */
    public static synchronized boolean syncCustomerDbHandler(Context context, SyncCustomerResponse response) {
        NetSyncCustomerTransactionDao dao = new NetSyncCustomerTransactionDao(context);
        return dao.syncCustomerDbHandler(SysConstantUtil.getOwnerada(), response);
    }

    public static synchronized boolean submitDbHandler(Context context, MstbCrmCustomerInfo info, List<MstbCrmCustomerField> fields, List<MstbCrmCustomerGroup> groups
            , List<MstbCrmCustomerRelation> relations, List<MstbCrmCustomerTag> tags, List<MstbCrmCustomerTimeline> timelines
            , List<MstbCrmPurchaseRecord> orders, List<MstbCrmWorkRecord> works, List<MstbCrmCustomerPic> pictures
            , List<MstbCoupon> coupons

    ) {
        NetSyncCustomerTransactionDao dao = new NetSyncCustomerTransactionDao(context);
        // The customer and its nine lists go to one DAO call, so the whole submit reports a single
        // success flag.
        boolean res = dao.submitDbHandler(SysConstantUtil.getOwnerada(), info, fields, groups, relations, tags
                , timelines, orders, works, pictures, coupons);
        // The picture upload starts only after the submit has been stored, and the method returns
        // res whatever the upload does.
        if (res) {
            //直接进行上传图片
            NetBusiness.uploadPictureBus(context);
        }
        return res;
    }
}
