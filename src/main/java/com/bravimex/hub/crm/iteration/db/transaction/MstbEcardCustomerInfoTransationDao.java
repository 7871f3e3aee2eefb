/*
 * Applies an e-card customer sync response to the local database and carries the result over to
 * the matching CRM customer records. dealWithResponse opens one transaction for the whole batch,
 * inserts or updates each e-card customer and its coupon rows, then calls autoUpdateSyncedCustomer
 * for that customer, which rewrites the CRM customer row, its group relations and its CRM coupons
 * through the same db handle. A false result from that call or any exception ends the transaction
 * without committing the batch. getMstbCoupon and getCouponName turn e-card coupons into CRM
 * coupon rows, and getCouponListFromCursor reads coupon rows back from a query result.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;
import android.database.Cursor;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmEcardCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.Coupon;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.http.response.SyncEcardCustomerResp;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子卡DAO
 */
public class MstbEcardCustomerInfoTransationDao extends Dao {
    /**
     * Kept so that each method can build the other DAOs and look up customer groups with the same
     * context.
     */
    private Context context;

    /**
     * The superclass receives the context and provides the db handle used by every write in this
     * class.
     */
    public MstbEcardCustomerInfoTransationDao(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 执行电子卡信息更新，添加等业务处理
     */
    public boolean dealWithResponse(SyncEcardCustomerResp response) {
        // Stays false when the response is null, unsuccessful or carries no customers, so those
        // cases return false without opening a transaction.
        boolean isSuccess = false;
        if (response != null && response.success) {
            List<MstbCrmEcardCustomerInfo> customers = response.ecardAuthCustomerArray;
            MstbCrmEcardCustomerInfoDao dao = new MstbCrmEcardCustomerInfoDao(context);
            if (customers != null && customers.size() > 0) {
                // One transaction covers every customer in the list, so a failure partway leaves
                // none of the batch's writes committed.
                db.beginTransaction();
                try {
                    for (MstbCrmEcardCustomerInfo customer : customers) {
                        // The stored e-card customer is looked up by ada to choose between insert
                        // and update.
                        MstbCrmEcardCustomerInfo findExistCustomer = dao.findByAda(customer.ada);
                        List<Coupon> coupons = customer.couponArray;
                        if (null == findExistCustomer) {
                            // A new customer gets both timestamps set to the current time and is
                            // inserted together with any coupons in its couponArray.
                            customer.createTime = DateUtil.formatCurrentDate();
                            customer.updateTime = DateUtil.formatCurrentDate();
                            db.insert("MSTB_CRM_E_CARD_CUSTOMER_INFO", null, customer.getContentValues());
                            if (coupons != null && coupons.size() > 0) {
                                for (Coupon coupon : coupons) {
                                    db.insert("MSTB_CRM_E_CARD_CUSTOMER_COUPON_INFO",
                                            null, coupon.getContentValues());
                                }
                            }
                        } else {
                            // The incoming record takes the stored syncToCrm flag and id, so the
                            // update does not reset the CRM sync marker or the row identity.
                            customer.syncToCrm = findExistCustomer.syncToCrm;
                            customer.id = findExistCustomer.id;
                            customer.updateTime = DateUtil.formatCurrentDate();
                            // The row is matched on the current owner from SysConstantUtil and the
                            // customer's ada.
                            db.update("MSTB_CRM_E_CARD_CUSTOMER_INFO", customer.getContentValues(),
                                    "ownerada = ? and ada = ?", new String[]{SysConstantUtil.getOwnerada(), customer.ada});

                            // Coupons are replaced only when couponStatus is 1: the stored rows
                            // for this owner and ada are deleted, then the incoming ones inserted.
                            // With any other value the stored coupons stay as they are; status 1
                            // with an empty couponArray leaves the customer with no coupon rows.
                            if (customer.couponStatus == 1) {
//                                删除旧优惠券
                                db.delete("MSTB_CRM_E_CARD_CUSTOMER_COUPON_INFO",
                                        "ownerada = ? and ada = ?", new String[]{customer.ownerada, customer.ada});
                                if (coupons != null && coupons.size() > 0) {
                                    for (Coupon coupon : coupons) {
                                        db.insert("MSTB_CRM_E_CARD_CUSTOMER_COUPON_INFO",
                                                null, coupon.getContentValues());
                                    }
                                }
                            }
                        }
                        // Runs after the e-card row is written; on false the transaction is ended
                        // without setTransactionSuccessful, so every write of the batch, including
                        // earlier customers, is not committed.
                        if(!autoUpdateSyncedCustomer(customer)){
                            db.endTransaction();
                            return false;
                        }
                    }
                    // Reached only after every customer succeeded; marking success here is what
                    // lets endTransaction below commit.
                    db.setTransactionSuccessful();
                    isSuccess = true;
                } catch (Exception e) {
                    // An exception skips setTransactionSuccessful, so endTransaction below does
                    // not commit the batch and false is returned.
                    e.printStackTrace();
                }
                db.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * 将已存在的进行过手工同步的客户自动更新至正常状态，并同步电子卡相关信息至主档、联系人分组、优惠券
     */
    public boolean autoUpdateSyncedCustomer(MstbCrmEcardCustomerInfo customerInfo) {
        boolean isSuccess = false;
        try {
            MstbCrmCustomerInfoDao customerInfoDao = new MstbCrmCustomerInfoDao(context);
            // Finds the CRM customer tied to this ada through its synced e-card state; when none
            // exists there is nothing to carry over and the method succeeds without writing.
            MstbCrmCustomerInfo crmCustomerInfo = customerInfoDao.findBySyncedEcardStatus(customerInfo.ada);
            if (null == crmCustomerInfo) {
                isSuccess = true;
            } else {
                MstbCrmEcardCustomerInfoDao eCardDao = new MstbCrmEcardCustomerInfoDao(context);
                MstbCrmCustomerRelationDao relationDao = new MstbCrmCustomerRelationDao(context);
                // Both groups are looked up by fixed names for the current user from ShellSDK; if
                // one is missing, dereferencing it in the status 3 branch throws, which is caught
                // below and turns into false.
                MstbCrmCustomerGroup authedCustomerGroup = MstbCrmCustomerGroupBusiness.getByName(context, ShellSDK.getInstance().getCurrentAda(),
                        "\u6388\u6743\u987e\u5ba2");
                MstbCrmCustomerGroup willDevCustomerGroup = MstbCrmCustomerGroupBusiness.getByName(context, ShellSDK.getInstance().getCurrentAda(),
                        "\u5f85\u8ddf\u8fdb\u987e\u5ba2");
                MstbCrmCouponDao couponDao = new MstbCrmCouponDao(context);
                // Status 2 copies the e-card profile onto the CRM customer; amplusPointExpireDate
                // is filled from authExpireDate as well.
                if (customerInfo.status == 2) {
                    crmCustomerInfo.ada = customerInfo.ada;
                    crmCustomerInfo.amplusPoint = customerInfo.amplusPoint;
                    crmCustomerInfo.amplusPointExpireDate = customerInfo.authExpireDate;
                    crmCustomerInfo.authExpireDate = customerInfo.authExpireDate;
                    crmCustomerInfo.expireDate = customerInfo.expireDate;
                    crmCustomerInfo.name = customerInfo.name;
                    crmCustomerInfo.nameFirstLetter = customerInfo.nameFirstLetter;
                    crmCustomerInfo.namePinyin = customerInfo.namePinyin;
                    crmCustomerInfo.isAuthAmplus = customerInfo.isAuthAmplus;
                    crmCustomerInfo.status = 2;
                    // Only a customer with dstTypeCde 4 that has not yet been synced is flagged on
                    // both sides, and the e-card row is saved again through updateT so its
                    // syncToCrm becomes 1.
                    if (crmCustomerInfo.dstTypeCde == 4 && crmCustomerInfo.syncFromEcard == 0) {
                        crmCustomerInfo.syncFromEcard = 1;//表示同步成功
                        customerInfo.syncToCrm = 1;//和crm同步成功
                        eCardDao.updateT(customerInfo);
                    }
                    crmCustomerInfo.updateTime = DateUtil.formatCurrentDate();

                    // The md5 is recomputed after every field change so the stored hash matches
                    // the final values; computing it earlier would store a stale hash.
                    crmCustomerInfo.md5 = crmCustomerInfo.createMd5();
                    db.update("MSTB_CRM_CUSTOMER_INFO",
                            crmCustomerInfo.getContentValues(true),
                            "ownerada = ? and businessId = ? ",
                            new String[]{crmCustomerInfo.ownerada, crmCustomerInfo.getBusinessId()});
                } else if (customerInfo.status == 3) {
                    // Status 3 loads the customer's relations of type 1 and sets those pointing at
                    // authedCustomerGroup to status 3.
                    List<MstbCrmCustomerRelation> customerRelations = relationDao.getListByCustomerBusId(
                            crmCustomerInfo.ownerada, crmCustomerInfo.businessId, 1);
                    for (MstbCrmCustomerRelation relation : customerRelations) {//修改授权联系人关系档为失效
                        if (relation.relateObjId.equals(authedCustomerGroup.businessId)) {
                            relation.updateTime = DateUtil.formatCurrentDate();
                            relation.status = 3;
                            relation.md5 = relation.createMd5();
                            db.update("MSTB_CRM_CUSTOMER_RELATION", relation.getContentValues(true),
                                    "ownerada = ? and businessId = ?", new String[]{relation.ownerada, relation.getBusinessId()});
                        }
                    }
                    // The check uses the count loaded above, before any were disabled. Example: a
                    // customer whose single relation pointed at authedCustomerGroup has it
                    // disabled and gains a new type 1, status 1 relation to willDevCustomerGroup;
                    // with two or more relations nothing is added.
                    if (customerRelations.size() == 1) {//关系表中只有此联系人关系，重新加入至待跟进顾客分组
                        MstbCrmCustomerRelation btCustomerRelation = new MstbCrmCustomerRelation();
                        btCustomerRelation.relateObjId = willDevCustomerGroup.businessId;
                        btCustomerRelation.customerBusId = crmCustomerInfo.businessId;
                        btCustomerRelation.type = 1;
                        btCustomerRelation.status = 1;
                        btCustomerRelation.businessId = btCustomerRelation.generateBusinessId();
                        btCustomerRelation.createTime = DateUtil.formatCurrentDate();
                        // updateTime reuses createTime so both carry the same instant.
                        btCustomerRelation.updateTime = btCustomerRelation.createTime;
                        btCustomerRelation.md5 = btCustomerRelation.createMd5();
                        db.insert("MSTB_CRM_CUSTOMER_RELATION", null, btCustomerRelation.getContentValues(false));
                    }
                    // The CRM customer returns to status 2 with syncFromEcard cleared to 0, so a
                    // later status 2 sync with dstTypeCde 4 flags it as synced again.
                    crmCustomerInfo.status = 2;
                    crmCustomerInfo.updateTime = DateUtil.formatCurrentDate();
                    crmCustomerInfo.isAuthAmplus = customerInfo.isAuthAmplus;
                    crmCustomerInfo.amplusPoint = customerInfo.amplusPoint;
                    crmCustomerInfo.amplusPointExpireDate = customerInfo.authExpireDate;
                    crmCustomerInfo.authExpireDate = customerInfo.authExpireDate;
                    crmCustomerInfo.syncFromEcard = 0;
                    crmCustomerInfo.md5 = crmCustomerInfo.createMd5();
                    db.update("MSTB_CRM_CUSTOMER_INFO",
                            crmCustomerInfo.getContentValues(true),
                            "ownerada = ? and businessId = ? ",
                            new String[]{crmCustomerInfo.ownerada, crmCustomerInfo.getBusinessId()});
                }
                // Runs for any status once a CRM customer was found, but only when couponStatus is
                // 1; statuses other than 2 and 3 reach here without touching the customer row.
                if (customerInfo.couponStatus == 1) {
//                    同步优惠券
                    List<Coupon> coupons = customerInfo.couponArray;
                    // Old CRM coupons are not deleted but set to status 3 with a fresh updateTime
                    // and md5, matched on owner and businessId.
                    List<MstbCoupon> oldCoupons = couponDao.findByCustomerBusinessId(crmCustomerInfo.businessId);
                    if (oldCoupons != null && oldCoupons.size() > 0) {
                        for (MstbCoupon mstbCoupon : oldCoupons) {
                            mstbCoupon.updateTime = DateUtil.formatCurrentDate();
                            mstbCoupon.status = 3;
                            mstbCoupon.md5 = mstbCoupon.createMD5();
                            db.update("MSTB_CRM_CUSTOMER_COUPON_INFO", mstbCoupon.getContentValues(),
                                    "ownerada = ? and businessId = ?",
                                    new String[]{mstbCoupon.ownerada, mstbCoupon.businessId});
                        }
                    }
                    if (coupons != null && coupons.size() > 0) {
//                        把新优惠券插入
                        for (Coupon coupon : coupons) {
                            // Each new coupon is converted with forCustomer false, giving status 1
                            // and a createTime, then linked to the CRM customer's businessId
                            // before its md5 is computed.
                            MstbCoupon mstbCoupon = getMstbCoupon(coupon, false);
                            mstbCoupon.customerBusId = crmCustomerInfo.businessId;
                            mstbCoupon.md5 = mstbCoupon.createMD5();
                            db.insert("MSTB_CRM_CUSTOMER_COUPON_INFO",
                                    null, mstbCoupon.getContentValues());
                        }
                    }
                }
                // Set only after every write in the branch ran without throwing; an exception
                // leaves it false for the caller.
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 将电子卡优惠券转换为MstbCoupon
     */
    private MstbCoupon getMstbCoupon(Coupon coupon, boolean forCustomer) {
        MstbCoupon mstbCoupon = new MstbCoupon();
        // forCustomer true yields status 2 and leaves createTime unset; false yields status 1 with
        // createTime set to now. optType is always 2 and updateTime always the current time.
        if (forCustomer) {
            mstbCoupon.status = 2;
        } else {
            mstbCoupon.status = 1;
            mstbCoupon.createTime = DateUtil.formatCurrentDate();
        }
        mstbCoupon.ada = coupon.ada;
        mstbCoupon.businessId = coupon.businessId;
        mstbCoupon.couponId = coupon.couponId;
        // The stored name is derived from the coupon code through getCouponName rather than
        // copied.
        mstbCoupon.couponName = getCouponName(coupon.couponName);
        mstbCoupon.couponType = coupon.couponType;
        mstbCoupon.effectiveDate = coupon.effectiveDate;
        mstbCoupon.expireDate = coupon.expireDate;
        mstbCoupon.modifiedTime = coupon.modifiedTime;
        mstbCoupon.remainDp = coupon.remainDp;
        mstbCoupon.optType = 2;
        mstbCoupon.updateTime = DateUtil.formatCurrentDate();
        mstbCoupon.originalDp = coupon.originalDp;
        mstbCoupon.ownerada = coupon.ownerada;
        return mstbCoupon;
    }

    /**
     * 根据优惠券代码获取优惠券名称
     */
    private String getCouponName(String couponName) {
        String name = "";
        // D4 maps to FIELDS_ECARD_INFO[1]; a code that occurs inside the comma list, such as DB,
        // maps to FIELDS_ECARD_INFO[2]; any other code, such as X9, gives an empty name. The
        // second test is a substring search on the whole list string.
        if (couponName.equals("D4")) {
            name = Constants.FIELDS_ECARD_INFO[1];
        } else if ("DA,DB,DC,DD,DE,DI".contains(couponName)) {
            name = Constants.FIELDS_ECARD_INFO[2];
        }
        return name;
    }


    /**
     * 从游标读取优惠券列表
     */
    public List<Coupon> getCouponListFromCursor(Cursor couponsCursor) {
        // An empty cursor yields an empty list.
        List<Coupon> coupons = new ArrayList<Coupon>();
        try {
            // Reads from the cursor's current position to its end, so rows before that position
            // are skipped; each column index is looked up by name on every row.
            while (couponsCursor.moveToNext()) {
                Coupon coupon = new Coupon();
                coupon.id = couponsCursor.getInt(couponsCursor.getColumnIndex("id"));
                coupon.ada = couponsCursor.getString(couponsCursor.getColumnIndex("ada"));
                coupon.businessId = couponsCursor.getString(couponsCursor.getColumnIndex("businessId"));
                coupon.couponName = couponsCursor.getString(couponsCursor.getColumnIndex("couponName"));
                coupon.couponId = couponsCursor.getInt(couponsCursor.getColumnIndex("couponId"));
                coupon.createTime = couponsCursor.getString(couponsCursor.getColumnIndex("createTime"));
                coupon.couponType = couponsCursor.getString(couponsCursor.getColumnIndex("couponType"));
                coupon.effectiveDate = couponsCursor.getString(couponsCursor.getColumnIndex("effectiveDate"));
                coupon.expireDate = couponsCursor.getString(couponsCursor.getColumnIndex("expireDate"));
                coupon.md5 = couponsCursor.getString(couponsCursor.getColumnIndex("md5"));
                coupon.modifiedTime = couponsCursor.getString(couponsCursor.getColumnIndex("modifiedTime"));
                coupon.originalDp = couponsCursor.getInt(couponsCursor.getColumnIndex("originalDp"));
                coupon.remainDp = couponsCursor.getInt(couponsCursor.getColumnIndex("remainDp"));
                coupon.ownerada = couponsCursor.getString(couponsCursor.getColumnIndex("ownerada"));
                coupon.status = couponsCursor.getInt(couponsCursor.getColumnIndex("status"));
                coupon.updateTime = couponsCursor.getString(couponsCursor.getColumnIndex("updateTime"));
                coupons.add(coupon);
            }
            // If a read throws, the exception is printed and the coupons read so far are still
            // returned.
            couponsCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return coupons;
    }

}
