/*
 * Groups the multi-table writes for CRM customers into transactions on the inherited db, so that a
 * customer row commits or rolls back together with its custom fields, group relations (type 1),
 * tag relations (type 2), picture and coupons. Public methods set status, timestamps and md5 on
 * the entities, open a transaction and call private helpers that each report success as a boolean.
 * They commit only when every helper and row count passes. Deletion is mostly soft (status 3 with
 * a fresh updateTime and md5); one method hard-deletes rows already at status 3. Bulk imports from
 * phone contacts, PC records and e-card customers run one transaction per item or per batch and
 * report counts.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmPcBusiness;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.db.CouponDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerFieldDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerGroupDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerPicDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTimelineDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmEcardCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmPurchaseRecordDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmWorkRecordDao;
import com.bravimex.hub.crm.iteration.entity.Coupon;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.ContactNamePhoneResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>客户信息相关的事务操作DAO</h1>
 */
public class MstbCrmCustomerInfoTransactionDao extends Dao {

    /**
     * The context goes to Dao; methods below read it back through the inherited context field to
     * build helper DAOs such as the relation, group, picture and coupon DAOs on demand.
     */
    public MstbCrmCustomerInfoTransactionDao(final Context context) {
        super(context);
    }

//    -----------------------------------------[ C ] 保存

    /**
     * <br>保存
     * <br>
     * <br>parameter
     * <br>@param ownerada
     * <br>@param mci
     * <br>@param fields
     * <br>@param groups
     * <br>@param tags
     * <br>@param mcpic
     * <br>@param coupons
     * <br>@return 是否成功
     */
    public boolean saveOfNotMd5(String ownerada, MstbCrmCustomerInfo mci,
                                List<MstbCrmCustomerField> fields, List<MstbCrmCustomerGroup> groups,
                                List<MstbCrmCustomerTag> tags, MstbCrmCustomerPic mcpic,
                                List<MstbCoupon> coupons) {

        // Stays false unless the transaction is marked successful, so a null mci returns false
        // without touching the database.
        boolean isTranOk = false;
        if (mci != null) {

            // The new customer is set to status 1, and createTime and updateTime share one
            // timestamp. md5 is computed only after these values are assigned, the same order used
            // by every write in this class.
            mci.status = 1;
            mci.createTime = DateUtil.formatCurrentDate();
            mci.updateTime = mci.createTime;
            mci.md5 = mci.createMd5();

            // Everything up to endTransaction is one transaction. If any helper returns false,
            // setTransactionSuccessful is never called, so endTransaction rolls back the customer
            // row and every child row inserted so far.
            db.beginTransaction();
            // SQLiteDatabase.insert returns -1 on failure, which the i >= 0 check below catches;
            // getContentValues(false) is the variant used for inserts throughout this class.
            long i = db.insert("MSTB_CRM_CUSTOMER_INFO", null,
                    mci.getContentValues(false));
            // Children are keyed by mci.businessId, so the caller must set it before this call. A
            // null fields, groups or tags list, a null picture or a null coupon list makes the
            // matching helper return true, so a bare customer still saves.
            boolean is2UpOk = saveMstbCrmCustomerFieldOfNotMd5(ownerada,
                    mci.businessId, fields);

            boolean is3UpOk = saveAndAddMstbCrmmCustomerGroupOfNotMd5(context,
                    ownerada, mci.businessId, groups);
            boolean is4UpOk = saveAndAddMstbCustomerTagOfNotMd5(context,
                    ownerada, mci.businessId, tags);
            boolean is5UpOk = saveAndAddMstbCrmCustomerPicOfNotMd5(context,
                    ownerada, mci.businessId, mcpic);
            // Coupons go through saveOrUpdateCoupon, which chooses insert, update or delete from
            // each coupon's own status rather than always inserting.
            boolean is6UpOk = saveOrUpdateCoupon(coupons);

            // All six results must pass. For example, a group already linked to this businessId
            // makes is3UpOk false, and the customer row is rolled back with everything else.
            if (i >= 0 && is2UpOk && is3UpOk && is4UpOk && is5UpOk && is6UpOk) {
                db.setTransactionSuccessful();
                isTranOk = true;
            }
            db.endTransaction();
        }
        return isTranOk;
    }

    /**
     * <br>保存
     */
    private boolean saveAndAddMstbCrmmCustomerGroupOfNotMd5(final Context context,
                                                            String ownerada, String customerBusId,
                                                            List<MstbCrmCustomerGroup> groups) {
        // Inserts one type 1 relation per group, linking customerBusId to the group's businessId.
        // Unlike the update variant, an existing relation for the same pair is an error: the loop
        // stops and false is returned, which makes callers roll back. A null or empty list returns
        // true.
        boolean isTransactionOk = true;

        if (groups != null) {
            MstbCrmCustomerRelationDao mstbCrmCustomerRelationDao =
                    new MstbCrmCustomerRelationDao(context);
            // The loop index matters: it feeds the relation's businessId below, so groups are
            // processed in list order.
            for (int i = 0; i < groups.size(); i++) {

                MstbCrmCustomerGroup item = groups.get(i);
                // The lookup goes through a separate relation DAO. Its last argument, 1, selects
                // group relations and matches fItem.type below.
                MstbCrmCustomerRelation oldItem = mstbCrmCustomerRelationDao
                        .getByCustomerBusIdAndRelateObjId(
                                ownerada, customerBusId, item.businessId, 1);
                if (oldItem != null) {
                    isTransactionOk = false;
                    break;
                }

                MstbCrmCustomerRelation fItem = new MstbCrmCustomerRelation();
                fItem.type = 1;
                fItem.customerBusId = customerBusId;
                fItem.relateObjId = item.businessId;
                // The 1-based position i + 1 is passed with ownerada when building the relation's
                // businessId, so each group in one call gets a different index (1, 2, 3, ...).
                fItem.businessId =
                        fItem.createBuziness_idOfIndex(ownerada, i + 1);
                fItem.status = 1;
                fItem.createTime = DateUtil.formatCurrentDate();
                fItem.updateTime = fItem.createTime;
                fItem.md5 = fItem.createMd5();
                long r = db.insert("MSTB_CRM_CUSTOMER_RELATION", null,
                        fItem.getContentValues(false));
                // A negative r means the insert failed. The loop breaks so later groups are not
                // attempted, and the false result lets the caller roll back the ones already
                // inserted.
                if (r < 0) {
                    isTransactionOk = false;
                    break;
                }
            }

        }

        return isTransactionOk;
    }

    /**
     * <br>保存
     */
    private boolean saveAndAddMstbCustomerTagOfNotMd5(final Context context,
                                                      String ownerada, String customerBusId,
                                                      List<MstbCrmCustomerTag> tags) {

        // Follows the same flow as the group helper but for tags, using relation type 2 both in
        // the duplicate lookup and in the new row. A tag already linked to this customer aborts
        // with false.
        boolean isTransactionOk = true;

        if (tags != null) {
            MstbCrmCustomerRelationDao mstbCrmCustomerRelationDao =
                    new MstbCrmCustomerRelationDao(context);
            // As with groups, i + 1 is the index passed when building each new relation's
            // businessId.
            for (int i = 0; i < tags.size(); i++) {

                MstbCrmCustomerTag item = tags.get(i);
                MstbCrmCustomerRelation oldItem = mstbCrmCustomerRelationDao
                        .getByCustomerBusIdAndRelateObjId(
                                ownerada, customerBusId, item.businessId, 2);
                if (oldItem != null) {
                    isTransactionOk = false;
                    break;
                }
                MstbCrmCustomerRelation fItem = new MstbCrmCustomerRelation();
                fItem.type = 2;
                fItem.customerBusId = customerBusId;
                fItem.relateObjId = item.businessId;
                fItem.businessId =
                        fItem.createBuziness_idOfIndex(ownerada, i + 1);
                fItem.status = 1;
                fItem.createTime = DateUtil.formatCurrentDate();
                fItem.updateTime = fItem.createTime;
                fItem.md5 = fItem.createMd5();
                long r = db.insert("MSTB_CRM_CUSTOMER_RELATION", null,
                        fItem.getContentValues(false));
                if (r < 0) {
                    isTransactionOk = false;
                    break;
                }
            }
        }

        return isTransactionOk;
    }

    /**
     * <br>保存
     */
    private boolean saveAndAddMstbCrmCustomerPicOfNotMd5(final Context context,
                                                         String ownerada, String relateBusId,
                                                         MstbCrmCustomerPic mcpic) {

        // Returns true when mcpic is null, so a customer without a picture still saves.
        boolean isTransactionOk = true;

        if (mcpic != null) {
            // The picture is stored as unsynced (isSync 0) with type 1 and linked through
            // relateBusId. That is the column deleteByStatus3ToInfo and the picture DAO use to
            // find a customer's pictures.
            mcpic.isSync = 0;//---默认
            mcpic.type = 1;
            // picUrl is always rebuilt here from SysConstantUtil.imgUrlBase, the picture name and
            // SysConstantUtil.temp_token, replacing any value the caller set. Java string
            // concatenation turns a null name into the text "null" inside the URL.
            mcpic.picUrl = SysConstantUtil.imgUrlBase
                    + mcpic.name + SysConstantUtil.temp_token;
            mcpic.relateBusId = relateBusId;
            mcpic.status = 1;
            mcpic.createTime = DateUtil.formatCurrentDate();
            mcpic.updateTime = mcpic.createTime;
            mcpic.md5 = mcpic.createMd5();
            long r = db.insert("MSTB_CRM_CUSTOMER_PIC", null,
                    mcpic.getContentValues(false));
            if (r < 0) {
                isTransactionOk = false;
            }
        }

        return isTransactionOk;
    }

    /**
     * <br>保存自定义字段表
     */
    private boolean saveMstbCrmCustomerFieldOfNotMd5(String ownerada,
                                                     String customerBusId, List<MstbCrmCustomerField> fields) {

        // Inserts every custom field as a new row owned by customerBusId with status 1. The passed
        // objects are modified in place. The first failed insert stops the loop and returns false.
        boolean isTransactionOk = true;

        if (fields != null) {

            for (int i = 0; i < fields.size(); i++) {
                MstbCrmCustomerField item = fields.get(i);
                item.customerBusId = customerBusId;
                item.status = 1;
                item.createTime = DateUtil.formatCurrentDate();
                item.updateTime = item.createTime;
                // Type 4 fields lose their first and last characters before saving; for example
                // "[a,b]" (length 5) becomes "a,b". Content of length 2 or less, such as "[]", is
                // left as it is, and so is a null value.
                if (item.type == 4 && item.fieldContent != null
                        && item.fieldContent.length() > 2) {
                    item.fieldContent = item.fieldContent.substring(1, item.fieldContent.length() - 1);
                }
                item.md5 = item.createMd5();
                long r = db.insert("MSTB_CRM_CUSTOMER_FIELD", null,
                        item.getContentValues(false));
                if (r < 0) {
                    isTransactionOk = false;
                    break;
                }
            }
        }

        return isTransactionOk;
    }

//    -----------------------------------------[ D ] 删除

    /**
     * <br>删除
     * <br>
     * <br>parameter
     * <br>@param ownerada
     * <br>@param mci
     * <br>@return
     */
    public boolean deleteByStatus3ToInfo(String ownerada, MstbCrmCustomerInfo mci) {

        // Hard-deletes a customer and its rows in eight tables, but only when the passed mci
        // already has status 3. Any other status, or a null mci, returns false without opening a
        // transaction.
        boolean isTransactionOk = false;
        if (mci != null && mci.status == 3) {
            db.beginTransaction();
            // Child tables are matched on ownerada plus customerBusId. The customer row itself is
            // matched on businessId, and pictures on relateBusId.
            int step01 = db.delete("MSTB_CRM_CUSTOMER_FIELD", "ownerada = ? and customerBusId=?",
                    new String[]{ownerada, mci.businessId});
            int step02 = db.delete("MSTB_CRM_CUSTOMER_RELATION", "ownerada = ? and customerBusId=?",
                    new String[]{ownerada, mci.businessId});
            int step03 = db.delete("MSTB_CRM_CUSTOMER_TIMELINE", "ownerada = ? and customerBusId=?",
                    new String[]{ownerada, mci.businessId});
            int step04 = db.delete("MSTB_CRM_PURCHASE_RECORD", "ownerada = ? and customerBusId=?",
                    new String[]{ownerada, mci.businessId});
            int step05 = db.delete("MSTB_CRM_WORK_RECORD", "ownerada = ? and customerBusId=?",
                    new String[]{ownerada, mci.businessId});
            int step06 = db.delete("MSTB_CRM_CUSTOMER_INFO", "ownerada = ? and businessId=?",
                    new String[]{ownerada, mci.businessId});
            int step07 = db.delete("MSTB_CRM_CUSTOMER_PIC", "ownerada = ? and relateBusId=?",
                    new String[]{ownerada, mci.businessId});
            int step08 = db.delete("MSTB_CRM_CUSTOMER_COUPON_INFO", "ownerada = ? and customerBusId=?",
                    new String[]{ownerada, mci.businessId});

            // delete returns the number of rows removed, so each check passes even when a table
            // holds no rows for this customer. A customer with no children still commits.
            if (step01 > -1 && step02 > -1 && step03 > -1 && step04 > -1 &&
                    step05 > -1 && step06 > -1
                    && step07 > -1
                    && step08 > -1) {
                db.setTransactionSuccessful();
                isTransactionOk = true;
            }
            db.endTransaction();
        }
        return isTransactionOk;
    }

    /**
     * <br>删除
     * <br>
     * <br>parameter
     * <br>@param ownerada
     * <br>@param mci
     * <br>@return
     */
    public boolean deleteOfStatus3ToInfo(String ownerada, MstbCrmCustomerInfo mci) {

        // Soft-deletes one customer. The children are read through separate DAOs first; then, in
        // one transaction, each child list and finally the customer row are set to status 3.
        boolean isTransactionOk = false;

        if (mci != null) {

            // These reads happen before beginTransaction, so the lists show the rows as they were
            // before this delete started.
            List<MstbCrmCustomerField> fields = (new MstbCrmCustomerFieldDao(context))
                    .getListByCustomerBusId(ownerada, mci.businessId);

            // The third argument separates group relations (1) from tag relations (2). Both lists
            // are later marked deleted by the same relation helper.
            List<MstbCrmCustomerRelation> customerGroupRelations =
                    (new MstbCrmCustomerRelationDao(context))
                            .getListByCustomerBusId(ownerada, mci.businessId, 1);//---type 1

            List<MstbCrmCustomerRelation> customerTagRelations =
                    (new MstbCrmCustomerRelationDao(context))
                            .getListByCustomerBusId(ownerada, mci.businessId, 2);//---type 2

            List<MstbCrmCustomerTimeline> customerTimelines =
                    (new MstbCrmCustomerTimelineDao(context))
                            .getListByCustomerBusId(ownerada, mci.businessId);

            List<MstbCrmPurchaseRecord> customerPurchaseRecords =
                    (new MstbCrmPurchaseRecordDao(context))
                            .getListByCustomerBusId(ownerada, mci.businessId);

            List<MstbCrmWorkRecord> customerWorkRecords =
                    (new MstbCrmWorkRecordDao(context))
                            .getListByCustomerBusId(ownerada, mci.businessId);

            // Pictures are looked up by relateBusId alone, with no ownerada filter, while the
            // other child queries also pass ownerada.
            List<MstbCrmCustomerPic> customerPics = (new MstbCrmCustomerPicDao(context))
                    .getListByRelateBusId(mci.businessId);

            // Coupons are found by the customer's businessId through the coupon DAO and then
            // marked status 3 one row at a time.
            List<MstbCoupon> customerCoupons = new MstbCrmCouponDao(context).findByCustomerBusinessId(mci.businessId);


            db.beginTransaction();

            boolean isUpOfStatus1_1 = deleteOfStatus3MstbCrmCustomerField(ownerada, fields);

            boolean is5Up =
                    deleteOfStatus3MstbCrmCustomerRelation(ownerada, customerGroupRelations);
            boolean is6Up =
                    deleteOfStatus3MstbCrmCustomerRelation(ownerada, customerTagRelations);
            boolean is7Up =
                    deleteOfStatus3MstbCrmCustomerTimeline(ownerada, customerTimelines);

            boolean isUpOfStatus3_2 = deleteOfStatus3MstbCrmPurchaseRecord(ownerada, customerPurchaseRecords);

            boolean isUpOfStatus3_3 = deleteOfStatus3MstbCrmWorkRecord(ownerada, customerWorkRecords);

            boolean isUpOfStatus10 = deleteOfStatus3MstbCrmCustomerPic(ownerada, customerPics);

            boolean is10Up = deleteOfStatus3MstbCrmCustomerCoupon(ownerada, customerCoupons);

            // Only customers with syncFromEcard 1 reset the synced status of the e-card record for
            // mci.ada to 0. This call is not part of the success check below.
            if (mci.syncFromEcard == 1) {//----原先是从电子名片同步过来的
                MstbCrmEcardCustomerInfoDao mstbCrmEcardCustomerInfoDao =
                        new MstbCrmEcardCustomerInfoDao(context);
                mstbCrmEcardCustomerInfoDao.updateSyncedStatus(mci.ada, 0);
            }

            // mci is changed in place, so the caller's object holds status 3 and the new
            // updateTime and md5 even if the transaction later rolls back.
            mci.status = 3;//---删除
            mci.updateTime = DateUtil.formatCurrentDate();
            mci.md5 = mci.createMd5();

            // getContentValues(true) is the update variant. The row is matched on ownerada and
            // businessId, and isUp0 > 0 requires that it exists.
            int isUp0 = db.update("MSTB_CRM_CUSTOMER_INFO",
                    mci.getContentValues(true), "ownerada = ? and businessId=?",
                    new String[]{ownerada, mci.businessId});

            // Every child helper returns true for a null or empty list. Only an update that
            // matches no row blocks the commit.
            if (isUp0 > 0 && isUpOfStatus1_1 && is5Up && is6Up && is7Up && isUpOfStatus3_2
                    && isUpOfStatus3_3 && isUpOfStatus10 && is10Up) {
                db.setTransactionSuccessful();
                isTransactionOk = true;
            }
            db.endTransaction();
        }

        return isTransactionOk;

    }

    /**
     * <br>删除
     * <br>
     * <br>parameter
     * <br>@param customers
     * <br>@return
     */
    public boolean deleteOfStatus3ToList(String ownerada,
                                         List<MstbCrmCustomerInfo> customers) {

        // Starts true, so a null or empty list returns true without opening a transaction.
        boolean isTransactionOk = true;


        if (customers != null && customers.size() > 0) {

            // One transaction spans all customers, so the first failing customer rolls back every
            // customer already processed in this call.
            db.beginTransaction();

            for (MstbCrmCustomerInfo mci : customers) {

                // Child lists are read inside the open transaction for each customer, using the
                // same per-table queries as deleteOfStatus3ToInfo.
                List<MstbCrmCustomerField> fields = (new MstbCrmCustomerFieldDao(context))
                        .getListByCustomerBusId(ownerada, mci.businessId);

                List<MstbCrmCustomerRelation> customerGroupRelations =
                        (new MstbCrmCustomerRelationDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId, 1);//---type 1

                List<MstbCrmCustomerRelation> customerTagRelations =
                        (new MstbCrmCustomerRelationDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId, 2);//---type 2

                List<MstbCrmCustomerTimeline> customerTimelines =
                        (new MstbCrmCustomerTimelineDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId);

                List<MstbCrmPurchaseRecord> customerPurchaseRecords =
                        (new MstbCrmPurchaseRecordDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId);

                List<MstbCrmWorkRecord> customerWorkRecords =
                        (new MstbCrmWorkRecordDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId);
                List<MstbCrmCustomerPic> customerPics = (new MstbCrmCustomerPicDao(context))
                        .getListByRelateBusId(mci.businessId);

                List<MstbCoupon> customerCoupons = new MstbCrmCouponDao(context).findByCustomerBusinessId(mci.businessId);

                //-----------------------------------------------------------------------------------------------------

                boolean isUpOfStatus1_1 = deleteOfStatus3MstbCrmCustomerField(ownerada, fields);

                boolean is5Up =
                        deleteOfStatus3MstbCrmCustomerRelation(ownerada, customerGroupRelations);
                boolean is6Up =
                        deleteOfStatus3MstbCrmCustomerRelation(ownerada, customerTagRelations);
                boolean is7Up =
                        deleteOfStatus3MstbCrmCustomerTimeline(ownerada, customerTimelines);

                boolean isUpOfStatus3_2 =
                        deleteOfStatus3MstbCrmPurchaseRecord(ownerada, customerPurchaseRecords);

                boolean isUpOfStatus3_3 =
                        deleteOfStatus3MstbCrmWorkRecord(ownerada, customerWorkRecords);

                boolean isUpOfStatus10 = deleteOfStatus3MstbCrmCustomerPic(ownerada, customerPics);

                boolean is10Up = deleteOfStatus3MstbCrmCustomerCoupon(ownerada, customerCoupons);

                // As in the single-customer delete, the e-card reset runs only for customers with
                // syncFromEcard 1 and is not checked.
                if (mci.syncFromEcard == 1) {//----原先是从电子名片同步过来的
                    MstbCrmEcardCustomerInfoDao mstbCrmEcardCustomerInfoDao =
                            new MstbCrmEcardCustomerInfoDao(this.context);
                    mstbCrmEcardCustomerInfoDao.updateSyncedStatus(mci.ada, 0);
                }

                mci.status = 3;//---删除
                mci.updateTime = DateUtil.formatCurrentDate();
                mci.md5 = mci.createMd5();

                int isUp0 = db.update("MSTB_CRM_CUSTOMER_INFO",
                        mci.getContentValues(true), "ownerada = ? and businessId=?",
                        new String[]{ownerada, mci.businessId});

                //----------------------------------------------------------------------------------------------------
                if (isUp0 >= 1 && isUpOfStatus1_1 && is5Up && is6Up
                        && is7Up && isUpOfStatus3_2
                        && isUpOfStatus3_3 && isUpOfStatus10
                        && is10Up) {
                    // A successful customer moves the loop on. Only after the whole list passes is
                    // the transaction marked successful.
                    continue;
                }
                // On failure the transaction ends without setTransactionSuccessful. That rolls
                // back all earlier customers as well, and false is returned at once.
                isTransactionOk = false;

                db.endTransaction();

                return isTransactionOk;
            }
            db.setTransactionSuccessful();

            db.endTransaction();
        }

        return isTransactionOk;
    }


    //--------------------------------------[ D ]

    /**
     * <br>删除
     * <br>
     * <br>parameter
     * <br>@param customers
     * <br>@return
     */
    public boolean deleteOfStatus3ToListDto(String ownerada,
                                            List<MstbCrmCustomerInfoDto> customers) {

        // Gives the same all-or-nothing soft delete as deleteOfStatus3ToList, but takes DTOs. The
        // loop variable is typed MstbCrmCustomerInfo, which the DTO type must extend for this to
        // compile, so only base fields are used.
        boolean isTransactionOk = true;
        if (customers != null && customers.size() > 0) {
            db.beginTransaction();

            // A null or empty list skips the loop and returns true, with no transaction opened.
            for (MstbCrmCustomerInfo mci : customers) {

                List<MstbCrmCustomerField> fields = (new MstbCrmCustomerFieldDao(context))
                        .getListByCustomerBusId(ownerada, mci.businessId);

                List<MstbCrmCustomerRelation> customerGroupRelations =
                        (new MstbCrmCustomerRelationDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId, 1);//---type 1

                List<MstbCrmCustomerRelation> customerTagRelations =
                        (new MstbCrmCustomerRelationDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId, 2);//---type 2

                List<MstbCrmCustomerTimeline> customerTimelines =
                        (new MstbCrmCustomerTimelineDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId);

                List<MstbCrmPurchaseRecord> customerPurchaseRecords =
                        (new MstbCrmPurchaseRecordDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId);

                List<MstbCrmWorkRecord> customerWorkRecords =
                        (new MstbCrmWorkRecordDao(context))
                                .getListByCustomerBusId(ownerada, mci.businessId);

                List<MstbCrmCustomerPic> customerPics = (new MstbCrmCustomerPicDao(context))
                        .getListByRelateBusId(mci.businessId);

                List<MstbCoupon> customerCoupons = new MstbCrmCouponDao(context).findByCustomerBusinessId(mci.businessId);

                //                -----------------------------------------------------------------------------------------------------

                boolean isUpOfStatus1_1 = deleteOfStatus3MstbCrmCustomerField(ownerada, fields);

                boolean is5Up =
                        deleteOfStatus3MstbCrmCustomerRelation(ownerada, customerGroupRelations);
                boolean is6Up =
                        deleteOfStatus3MstbCrmCustomerRelation(ownerada, customerTagRelations);
                boolean is7Up =
                        deleteOfStatus3MstbCrmCustomerTimeline(ownerada, customerTimelines);

                boolean isUpOfStatus3_2 =
                        deleteOfStatus3MstbCrmPurchaseRecord(ownerada, customerPurchaseRecords);

                boolean isUpOfStatus3_3 =
                        deleteOfStatus3MstbCrmWorkRecord(ownerada, customerWorkRecords);

                boolean isUpOfStatus10 = deleteOfStatus3MstbCrmCustomerPic(ownerada, customerPics);

                boolean is10Up = deleteOfStatus3MstbCrmCustomerCoupon(ownerada, customerCoupons);

                if (mci.syncFromEcard == 1) {//----原先是从电子名片同步过来的
                    MstbCrmEcardCustomerInfoDao mstbCrmEcardCustomerInfoDao =
                            new MstbCrmEcardCustomerInfoDao(this.context);
                    mstbCrmEcardCustomerInfoDao.updateSyncedStatus(mci.ada, 0);
                }

                mci.status = 3;//---删除
                mci.updateTime = DateUtil.formatCurrentDate();
                mci.md5 = mci.createMd5();

                int isUp0 = db.update("MSTB_CRM_CUSTOMER_INFO",
                        mci.getContentValues(true), "ownerada = ? and businessId=?",
                        new String[]{ownerada, mci.businessId});

                //                ----------------------------------------------------------------------------------------------------
                if (isUp0 >= 1 && isUpOfStatus1_1 && is5Up && is6Up
                        && is7Up && isUpOfStatus3_2
                        && isUpOfStatus3_3
                        && isUpOfStatus10
                        && is10Up) {
                    continue;
                }
                isTransactionOk = false;
                // Ending without success rolls back the whole batch, including customers updated
                // in earlier iterations.
                db.endTransaction();
                return isTransactionOk;

            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return isTransactionOk;
    }
    //----------------------------内部操作------------------开始-----

    /**
     * <br>删除
     */
    private boolean deleteOfStatus3MstbCrmCustomerField(String ownerada,
                                                        List<MstbCrmCustomerField> fields) {

        // Marks each field status 3 and updates it by ownerada and businessId. An update that
        // matches no row counts as a failure and stops the loop; the remaining fields stay as they
        // were.
        boolean isTransactionOk = true;
        if (fields != null && fields.size() > 0) {
            for (MstbCrmCustomerField item : fields) {
                item.status = 3;
                item.updateTime = DateUtil.formatCurrentDate();
                // The type 4 trim also runs here, so a value such as "[x]" is saved as "x" when
                // the field is marked deleted.
                if (item.type == 4 && item.fieldContent != null
                        && item.fieldContent.length() > 2) {
                    item.fieldContent = item.fieldContent.substring(1, item.fieldContent.length() - 1);
                }
                item.md5 = item.createMd5();
                int ir = db.update("MSTB_CRM_CUSTOMER_FIELD",
                        item.getContentValues(true),
                        "ownerada = ? and businessId=?",
                        new String[]{ownerada, item.businessId});
                if (ir < 1) {
                    isTransactionOk = false;
                    break;
                }
            }
        }
        return isTransactionOk;
    }

    /**
     * <br>删除
     */
    private boolean deleteOfStatus3MstbCrmCustomerRelation(String ownerada,
                                                           List<MstbCrmCustomerRelation> relations) {

        // Serves both the group and the tag relation lists. Only status, updateTime and md5
        // change; type and the linked ids are kept.
        boolean isTransactionOk = true;
        if (relations != null && relations.size() > 0) {
            for (MstbCrmCustomerRelation item : relations) {
                item.status = 3;
                item.updateTime = DateUtil.formatCurrentDate();
                item.md5 = item.createMd5();
                int ir = db.update("MSTB_CRM_CUSTOMER_RELATION",
                        item.getContentValues(true), "ownerada = ? and businessId=?",
                        new String[]{ownerada, item.businessId});
                if (ir < 1) {
                    isTransactionOk = false;
                    break;
                }
            }
        }
        return isTransactionOk;
    }


    /**
     * <br>删除
     */
    private boolean deleteOfStatus3MstbCrmCustomerTimeline(String ownerada,
                                                           List<MstbCrmCustomerTimeline> items) {

        // The timeline, purchase record, work record and picture helpers share one pattern: status
        // 3, a fresh updateTime and md5, an update by ownerada and businessId, and a stop at the
        // first row that matches nothing.
        boolean isTransactionOk = true;
        if (items != null && items.size() > 0) {
            for (MstbCrmCustomerTimeline item : items) {
                item.status = 3;
                item.updateTime = DateUtil.formatCurrentDate();
                item.md5 = item.createMd5();
                int ir = db.update("MSTB_CRM_CUSTOMER_TIMELINE",
                        item.getContentValues(true), "ownerada = ? and businessId=?",
                        new String[]{ownerada, item.businessId});
                if (ir < 1) {
                    isTransactionOk = false;
                    break;
                }
            }
        }
        return isTransactionOk;
    }

    /**
     * <br>删除
     */
    private boolean deleteOfStatus3MstbCrmPurchaseRecord(String ownerada,
                                                         List<MstbCrmPurchaseRecord> items) {

        // Purchase records receive the same status 3 soft delete; a null or empty list returns
        // true.
        boolean isTransactionOk = true;
        if (items != null && items.size() > 0) {
            for (MstbCrmPurchaseRecord item : items) {
                item.status = 3;
                item.updateTime = DateUtil.formatCurrentDate();
                item.md5 = item.createMd5();
                int ir = db.update("MSTB_CRM_PURCHASE_RECORD",
                        item.getContentValues(true), "ownerada = ? and businessId=?",
                        new String[]{ownerada, item.businessId});
                if (ir < 1) {
                    isTransactionOk = false;
                    break;
                }
            }
        }
        return isTransactionOk;
    }

    /**
     * <br>删除
     */
    private boolean deleteOfStatus3MstbCrmWorkRecord(String ownerada,
                                                     List<MstbCrmWorkRecord> items) {

        // Work records receive the same status 3 soft delete; a null or empty list returns true.
        boolean isTransactionOk = true;
        if (items != null && items.size() > 0) {
            for (MstbCrmWorkRecord item : items) {
                item.status = 3;
                item.updateTime = DateUtil.formatCurrentDate();
                item.md5 = item.createMd5();
                int ir = db.update("MSTB_CRM_WORK_RECORD",
                        item.getContentValues(true), "ownerada = ? and businessId=?",
                        new String[]{ownerada, item.businessId});
                if (ir < 1) {
                    isTransactionOk = false;
                    break;
                }
            }
        }
        return isTransactionOk;
    }

    /**
     * Pictures are updated by ownerada and businessId, even though the list passed in was read by
     * relateBusId alone.
     */
    private boolean deleteOfStatus3MstbCrmCustomerPic(String ownerada,
                                                      List<MstbCrmCustomerPic> items) {

        boolean isTransactionOk = true;
        if (items != null && items.size() > 0) {
            for (MstbCrmCustomerPic item : items) {
                item.status = 3;
                item.updateTime = DateUtil.formatCurrentDate();
                item.md5 = item.createMd5();
                int ir = db.update("MSTB_CRM_CUSTOMER_PIC",
                        item.getContentValues(true), "ownerada = ? and businessId=?",
                        new String[]{ownerada, item.businessId});
                if (ir < 1) {
                    isTransactionOk = false;
                    break;
                }
            }
        }
        return isTransactionOk;
    }

    /**
     * Coupons use createMD5 and a getContentValues without an insert/update flag, the coupon
     * entity's own API. Otherwise the flow matches the other soft-delete helpers.
     */
    private boolean deleteOfStatus3MstbCrmCustomerCoupon(String ownerada,
                                                         List<MstbCoupon> items) {

        boolean isTransactionOk = true;
        if (items != null && items.size() > 0) {
            for (MstbCoupon item : items) {
                item.status = 3;
                item.updateTime = DateUtil.formatCurrentDate();
                item.md5 = item.createMD5();
                int ir = db.update("MSTB_CRM_CUSTOMER_COUPON_INFO",
                        item.getContentValues(), "ownerada = ? and businessId=?",
                        new String[]{ownerada, item.businessId});
                if (ir < 1) {
                    isTransactionOk = false;
                    break;
                }
            }
        }
        return isTransactionOk;
    }
    //----------------------------内部操作------------------结束----

//    -----------------------------------------[ U ] 更新

    /**
     * <br>更新
     * <br>
     * <br>parameter
     * <br>@param ownerada
     * <br>@param mci
     * <br>@param fields
     * <br>@param groups
     * <br>@param tags
     * <br>@param picImageUrl
     * <br>@param coupons
     * <br>@param deleteFields
     * <br>@param deleteGroups
     * <br>@param deleteTags
     * <br>@param deleteCoupons
     * <br>@return
     */
    public boolean updateStatus2(String ownerada,
                                 MstbCrmCustomerInfo mci,
                                 List<MstbCrmCustomerField> fields,
                                 List<MstbCrmCustomerGroup> groups,
                                 List<MstbCrmCustomerTag> tags,
                                 MstbCrmCustomerPic picImageUrl,
                                 List<MstbCoupon> coupons,
                                 List<MstbCrmCustomerField> deleteFields,
                                 List<MstbCrmCustomerGroup> deleteGroups,
                                 List<MstbCrmCustomerTag> deleteTags,
                                 List<MstbCoupon> deleteCoupons) {

        // Stays false unless every step succeeds; a null mci returns false without a transaction.
        boolean isTranOk = false;

        if (mci != null) {

            // An edited customer is set to status 2 and its md5 recomputed before the update.
            // createTime is not touched here.
            mci.status = 2;
            mci.updateTime = DateUtil.formatCurrentDate();
            mci.md5 = mci.createMd5();

            db.beginTransaction();

            ContentValues cva0 = mci.getContentValues(true);
            // The update must match an existing row (ita > 0) on ownerada and businessId.
            int ita = db.update("MSTB_CRM_CUSTOMER_INFO",
                    cva0, "ownerada = ? and businessId= ? ",
                    new String[]{ownerada, mci.businessId});

            //---删除的条目
            boolean chittyets1 =
                update2deleteOfStatus3MstbCrmCustomerField(ownerada, deleteFields);

            // Group and tag removals touch only relations that already exist for this customer;
            // entries without a stored relation are skipped and do not fail.
            boolean chittyets4 =
                update2deleteOfStatus3MstbCrmCustomerGroup(ownerada, mci.businessId, deleteGroups);

            boolean chittyets5 =
                update2deleteOfStatus3MstbCrmCustomerTag(ownerada, mci.businessId, deleteTags);

            // Fields with id > 0 are updated in place and the others are inserted; deleteFields
            // were handled just above, and only those with id > 0.
            boolean chittyets2 =
                updateAndAddMstbCrmCustomerFieldOfNotMd5(mci.businessId, fields);

            boolean chittyets6 =
                updateAndAddMstbCrmmCustomerGroupOfNotMd5(context,
                    ownerada, mci.businessId, groups);

            boolean chittyets7 =
                updateAndAddMstbCustomerTagOfNotMd5(context, ownerada,
                    mci.businessId, tags);

            // A picture with id > 0 is updated only while still unsynced. A picture without an id
            // replaces every existing picture of the customer.
            boolean chittyets8 =
                updateAndAddMstbCrmCustomerPicOfNotMd5(
                    mci.businessId, picImageUrl);

            // Both lists go through saveOrUpdateCoupon. Entries in deleteCoupons are removed only
            // if their status is already 3; entries there with status 1 or 2 are created or
            // updated instead.
            boolean isToCoupon = saveOrUpdateCoupon(coupons);
            boolean isToCouponDelete = saveOrUpdateCoupon(deleteCoupons);

            // If the customer has no relations of any type after the edits, it is given the
            // relation with relateObjId ownerada + "grouptype2", so it always belongs to at least one group.
            List<MstbCrmCustomerRelation> customerRelations = new MstbCrmCustomerRelationDao(context)
                    .getListByCustomerBusId(ownerada, mci.businessId);
            boolean group2isInsert;
            if (customerRelations == null || customerRelations.size() == 0){
                group2isInsert = saveGroupType2Relation(ownerada, mci.businessId, ownerada + "grouptype2");
            }else {
                group2isInsert = true;
            }

            // All eleven results must pass for the commit. group2isInsert is true whenever the
            // customer still had relations after the edits.
            if (ita > 0 && chittyets2 && chittyets6 && chittyets7 &&
                chittyets8 && chittyets1 && chittyets4 && chittyets5 && group2isInsert && isToCoupon && isToCouponDelete) {
                db.setTransactionSuccessful();
                isTranOk = true;
            }
            db.endTransaction();
        }
        return isTranOk;
    }

    /**
     * Applies each coupon according to its status: 1 inserts unless a coupon with that businessId
     * already exists, 2 updates, and 3 marks it deleted through the coupon DAO. A null or empty
     * list returns true. The first negative DAO result returns false, leaving later coupons
     * untouched.
     */
    private boolean saveOrUpdateCoupon(List<MstbCoupon> coupons) {
        if (coupons == null || coupons.size() == 0) {
            return true;
        }
        // For a status other than 1, 2 or 3, feekBack keeps the value from the previous iteration
        // (0 at the start), so such coupons are skipped without failing.
        int feekBack = 0;
        MstbCrmCouponDao couponDao = new MstbCrmCouponDao(context);

        for (MstbCoupon coupon : coupons) {
            if (coupon.status == 1) {
                // An existing businessId is skipped and counts as success, so sending a status 1
                // coupon that is already stored does not fail the transaction.
                if (couponDao.findByBusinessId(coupon.businessId) != null) {
                    continue;
                }
                coupon.updateTime = DateUtil.formatCurrentDate();
                coupon.md5 = coupon.createMD5();
                feekBack = couponDao.create(coupon);
            } else if (coupon.status == 2) {
                coupon.updateTime = DateUtil.formatCurrentDate();
                coupon.md5 = coupon.createMD5();
                feekBack = couponDao.updateT(coupon);
            } else if (coupon.status == 3) {
                feekBack = couponDao.updateDeleteStatus(coupon);
            }

            if (feekBack < 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a type 1 (group) relation from the customer to customerTag; updateStatus2 passes
     * ownerada + "grouptype2" here. The businessId comes from createBuziness_id without an index,
     * unlike the loop helpers, and the method returns whether the insert succeeded.
     */
    private boolean saveGroupType2Relation(String ownerada, String mciBusinessId, String customerTag) {
        MstbCrmCustomerRelation fItem = new MstbCrmCustomerRelation();
        fItem.type = 1;
        fItem.customerBusId = mciBusinessId;
        fItem.relateObjId = customerTag;
        fItem.businessId = fItem.createBuziness_id(ownerada);
        fItem.status = 1;
        fItem.createTime = DateUtil.formatCurrentDate();
        fItem.updateTime = fItem.createTime;
        fItem.md5 = fItem.createMd5();
        long r = db.insert("MSTB_CRM_CUSTOMER_RELATION", null,
                fItem.getContentValues(false));
        if (r < 0) {
            return false;
        }
        return true;
    }

    //--------------------------------------[ U ]

    /**
     * <br>进行更新
     */
    private boolean updateAndAddMstbCrmmCustomerGroupOfNotMd5(final Context context,
                                                              String ownerada, String customerBusId,
                                                              List<MstbCrmCustomerGroup> groups) {

        // Upserts group relations. A missing relation is inserted with status 1; an existing one
        // is rewritten with status 2 and a new updateTime and md5. Existing relations therefore
        // succeed here, while the save helper rejects them.
        boolean isTransactionOk = true;

        if (groups != null) {

            MstbCrmCustomerRelationDao mstbCrmCustomerRelationDao =
                    new MstbCrmCustomerRelationDao(context);

            for (int i = 0; i < groups.size(); i++) {

                MstbCrmCustomerGroup item = groups.get(i);


                MstbCrmCustomerRelation oldItem = mstbCrmCustomerRelationDao
                        .getByCustomerBusIdAndRelateObjId(
                                ownerada, customerBusId, item.businessId, 1);

                // Only new relations take the i + 1 index; an existing relation keeps its stored
                // businessId.
                if (oldItem == null) {

                    MstbCrmCustomerRelation fItem = new MstbCrmCustomerRelation();
                    fItem.type = 1;
                    fItem.customerBusId = customerBusId;
                    fItem.relateObjId = item.businessId;
                    fItem.businessId =
                            fItem.createBuziness_idOfIndex(ownerada, i + 1);
                    fItem.status = 1;
                    fItem.createTime = DateUtil.formatCurrentDate();
                    fItem.updateTime = fItem.createTime;
                    fItem.md5 = fItem.createMd5();

                    long r = db.insert("MSTB_CRM_CUSTOMER_RELATION", null,
                            fItem.getContentValues(false));
                    if (r < 0) {
                        isTransactionOk = false;
                        break;
                    }
                } else {
                    oldItem.status = 2;
                    oldItem.updateTime = DateUtil.formatCurrentDate();
                    oldItem.md5 = oldItem.createMd5();

                    // This update is keyed on businessId alone, without ownerada, unlike the
                    // soft-delete helpers, and it must match at least one row.
                    long r =
                            db.update("MSTB_CRM_CUSTOMER_RELATION",
                                    oldItem.getContentValues(true), "businessId = ?",
                                    new String[]{
                                            oldItem.businessId
                                    });
                    if (r < 1) {
                        isTransactionOk = false;
                        break;
                    }

                }

            }
        }

        return isTransactionOk;
    }

    /**
     * <br>进行更新
     */
    private boolean updateAndAddMstbCustomerTagOfNotMd5(final Context context,
                                                        String ownerada, String customerBusId,
                                                        List<MstbCrmCustomerTag> tags) {


        // Tag counterpart of the group upsert, using relation type 2 for both the lookup and the
        // insert.
        boolean isTransactionOk = true;

        if (tags != null) {

            MstbCrmCustomerRelationDao mstbCrmCustomerRelationDao =
                    new MstbCrmCustomerRelationDao(context);

            for (int i = 0; i < tags.size(); i++) {

                MstbCrmCustomerTag item = tags.get(i);

                MstbCrmCustomerRelation oldItem = mstbCrmCustomerRelationDao
                        .getByCustomerBusIdAndRelateObjId(
                                ownerada, customerBusId, item.businessId, 2);
                if (oldItem == null) {

                    MstbCrmCustomerRelation fItem = new MstbCrmCustomerRelation();
                    fItem.businessId =
                            fItem.createBuziness_idOfIndex(ownerada, i + 1);
                    fItem.type = 2;
                    fItem.customerBusId = customerBusId;
                    fItem.relateObjId = item.businessId;
                    fItem.status = 1;
                    fItem.createTime = DateUtil.formatCurrentDate();
                    fItem.updateTime = fItem.createTime;
                    fItem.md5 = fItem.createMd5();

                    long r = db.insert("MSTB_CRM_CUSTOMER_RELATION", null,
                            fItem.getContentValues(false));
                    if (r < 0) {
                        isTransactionOk = false;
                        break;
                    }
                } else {
                    oldItem.status = 2;
                    oldItem.updateTime = DateUtil.formatCurrentDate();
                    oldItem.md5 = oldItem.createMd5();

                    long r =
                            db.update("MSTB_CRM_CUSTOMER_RELATION",
                                    oldItem.getContentValues(true), "businessId = ?",
                                    new String[]{
                                            oldItem.businessId
                                    });
                    if (r < 1) {
                        isTransactionOk = false;
                        break;
                    }
                }
            }
        }

        return isTransactionOk;
    }

    /**
     * <br>更新自定义字段表
     */
    private boolean updateAndAddMstbCrmCustomerFieldOfNotMd5(
        String customerBusId, List<MstbCrmCustomerField> fields) {

        // For each field, item.id chooses between update and insert: a positive id takes the
        // update branch, anything else the insert branch.
        boolean isTransactionOk = true;

        if (fields != null) {

            for (int i = 0; i < fields.size(); i++) {

                MstbCrmCustomerField item = fields.get(i);
                // For example, a field with id 12 is updated by businessId and set to status 2. A
                // field with id 0 is inserted with status 1 and linked to customerBusId.
                if (item.id > 0) {
                    //                    update

                    item.status = 2;
                    item.updateTime = DateUtil.formatCurrentDate();
                    if (item.type == 4 && item.fieldContent != null
                            && item.fieldContent.length() > 2) {
                        item.fieldContent = item.fieldContent.substring(1, item.fieldContent.length() - 1);
                    }
                    item.md5 = item.createMd5();

                    // Updated rows keep their stored customerBusId; only the insert branch assigns
                    // it.
                    long r =
                            db.update("MSTB_CRM_CUSTOMER_FIELD",
                                    item.getContentValues(true),
                                    "businessId = ?", new String[]{
                                            item.businessId
                                    });
                    if (r < 1) {
                        isTransactionOk = false;
                        break;
                    }
                } else {
                    //                    add

                    item.customerBusId = customerBusId;
                    item.status = 1;
                    item.createTime = DateUtil.formatCurrentDate();
                    item.updateTime = item.createTime;
                    if (item.type == 4 && item.fieldContent != null
                            && item.fieldContent.length() > 2) {
                        item.fieldContent = item.fieldContent.substring(1, item.fieldContent.length() - 1);
                    }
                    item.md5 = item.createMd5();

                    long r = db.insert("MSTB_CRM_CUSTOMER_FIELD", null,
                            item.getContentValues(false));
                    if (r < 0) {
                        isTransactionOk = false;
                        break;
                    }

                }
            }

        }

        return isTransactionOk;
    }

    /**
     * <br>更新客户图片
     */
    private boolean updateAndAddMstbCrmCustomerPicOfNotMd5(String relateBusId,
                                                           MstbCrmCustomerPic mcpic) {

        boolean isTransactionOk = true;

        // No picture means nothing to change, which counts as success.
        if (mcpic == null)
            return isTransactionOk;

        // With an id, the picture is rewritten only while isSync is 0. A picture with any other
        // isSync value is left alone and the method still returns true.
        if (mcpic.id > 0) {

            //            update

            if (mcpic.isSync == 0) {

                mcpic.relateBusId = relateBusId;
                mcpic.status = 2;
                mcpic.type = 1;
                mcpic.isSync = 0;
                mcpic.updateTime = DateUtil.formatCurrentDate();
                mcpic.md5 = mcpic.createMd5();


                long r =
                        db.update("MSTB_CRM_CUSTOMER_PIC",
                                mcpic.getContentValues(true), "businessId = ?",
                                new String[]{
                                        mcpic.businessId
                                });
                if (r < 1) {
                    isTransactionOk = false;
                }
            }
        } else {

            //            add

            List<MstbCrmCustomerPic> mcps =
                    (new MstbCrmCustomerPicDao(context)).getListByRelateBusId(relateBusId);
            // Before a new picture is added, every picture listed for this customer is marked
            // status 3, so the new one replaces them.
            for (MstbCrmCustomerPic item : mcps) {
                item.status = 3;//---delete
                item.type = 1;
                item.updateTime = DateUtil.formatCurrentDate();
                item.md5 = item.createMd5();

                // ownerada here comes from SysConstantUtil.getOwnerada(), not from a parameter. A
                // row that matches nothing returns false at once, before the new picture is
                // inserted.
                int ir = db.update("MSTB_CRM_CUSTOMER_PIC",
                        item.getContentValues(true), "ownerada = ? and businessId=?",
                        new String[]{SysConstantUtil.getOwnerada(), item.businessId});
                if (ir < 1) {
                    return false;
                }
            }

            mcpic.relateBusId = relateBusId;
            mcpic.status = 1;
            mcpic.type = 1;
            mcpic.isSync = 0;
            mcpic.createTime = DateUtil.formatCurrentDate();
            mcpic.updateTime = mcpic.createTime;
            // Unlike the save helper, a non-empty picUrl from the caller is kept. Only a null or
            // empty one is rebuilt from the base URL, the name and the token.
            if (mcpic.picUrl == null || mcpic.picUrl.length() == 0) {
                mcpic.picUrl = SysConstantUtil.imgUrlBase
                        + mcpic.name + SysConstantUtil.temp_token;
            }
            mcpic.md5 = mcpic.createMd5();
            long r = db.insert("MSTB_CRM_CUSTOMER_PIC", null,
                    mcpic.getContentValues(false));
            if (r < 0) {
                isTransactionOk = false;
            }
        }

        return isTransactionOk;
    }

    /**
     * <br>更新所属分组
     */
    private boolean update2deleteOfStatus3MstbCrmCustomerGroup(String ownerada,
                                                               String customerBusId,
                                                               List<MstbCrmCustomerGroup> groups) {

        // Soft-deletes the stored group relations for the listed groups. Groups without a relation
        // for this customer are skipped and do not fail.
        boolean isTransactionOk = true;
        if (groups != null && groups.size() > 0) {
            MstbCrmCustomerRelationDao mstbCrmCustomerRelationDao =
                    new MstbCrmCustomerRelationDao(context);
            // Each group costs one lookup by customer, group businessId and type 1 before any
            // update.
            for (MstbCrmCustomerGroup item : groups) {
                MstbCrmCustomerRelation oldItem = mstbCrmCustomerRelationDao
                        .getByCustomerBusIdAndRelateObjId(
                                ownerada, customerBusId, item.businessId, 1);
                if (oldItem != null) {
                    oldItem.status = 3;
                    oldItem.updateTime = DateUtil.formatCurrentDate();
                    oldItem.md5 = oldItem.createMd5();
                    int r =
                            db.update("MSTB_CRM_CUSTOMER_RELATION",
                                    oldItem.getContentValues(true),
                                    "ownerada = ? and businessId=?",
                                    new String[]{ownerada, oldItem.businessId});
                    if (r < 1) {
                        isTransactionOk = false;
                        break;
                    }
                }
            }
        }
        return isTransactionOk;
    }

    /**
     * <br>更新所属标签
     */
    private boolean update2deleteOfStatus3MstbCrmCustomerTag(String ownerada,
                                                             String customerBusId,
                                                             List<MstbCrmCustomerTag> tags) {

        // Tag version of the same removal, looking up relations of type 2.
        boolean isTransactionOk = true;
        if (tags != null && tags.size() > 0) {
            MstbCrmCustomerRelationDao mstbCrmCustomerRelationDao =
                    new MstbCrmCustomerRelationDao(context);
            for (MstbCrmCustomerTag item : tags) {
                MstbCrmCustomerRelation oldItem = mstbCrmCustomerRelationDao
                        .getByCustomerBusIdAndRelateObjId(
                                ownerada, customerBusId, item.businessId, 2);
                if (oldItem != null) {
                    oldItem.status = 3;
                    oldItem.updateTime = DateUtil.formatCurrentDate();
                    oldItem.md5 = oldItem.createMd5();
                    int r =
                            db.update("MSTB_CRM_CUSTOMER_RELATION",
                                    oldItem.getContentValues(true),
                                    "ownerada = ? and businessId=?",
                                    new String[]{ownerada, oldItem.businessId});
                    if (r < 1) {
                        isTransactionOk = false;
                        break;
                    }
                }
            }
        }
        return isTransactionOk;
    }

    /**
     * <br>更新自定义字段表
     */
    private boolean update2deleteOfStatus3MstbCrmCustomerField(String ownerada,
                                                               List<MstbCrmCustomerField> fields) {

        // Only fields with id > 0 are marked deleted; fields without a positive id are ignored.
        boolean isTransactionOk = true;

        if (fields != null && fields.size() > 0) {

            for (MstbCrmCustomerField item : fields) {
                if (item.id > 0) {
                    item.status = 3;
                    item.updateTime = DateUtil.formatCurrentDate();
                    if (item.type == 4 && item.fieldContent != null
                            && item.fieldContent.length() > 2) {
                        item.fieldContent = item.fieldContent.substring(1, item.fieldContent.length() - 1);
                    }
                    item.md5 = item.createMd5();
                    int ir = db.update("MSTB_CRM_CUSTOMER_FIELD",
                            item.getContentValues(true),
                            "ownerada = ? and businessId=?",
                            new String[]{ownerada, item.businessId});
                    if (ir < 1) {
                        isTransactionOk = false;
                        break;
                    }
                }
            }
        }

        return isTransactionOk;
    }


    //-----------------------------------------------------
//    其他

    /**
     * <br>保存联系人，返回 {成功数, 失败数}
     */
    public int[] saveOfNotMd5(Context context, String ownerada,
                              List<ContactNamePhoneBean> contacts) {

        // r[0] counts imported contacts and r[1] rejected ones. Each contact adds exactly one to
        // one of them, so r[0] + r[1] equals contacts.size().
        int[] r = new int[]{0, 0};
        MstbCrmCustomerInfoDao mstbCrmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);
        for (int i = 0; i < contacts.size(); i++) {
            ContactNamePhoneBean item = contacts.get(i);
            // number is copied from numberTEMP before validation, overwriting any earlier value on
            // the bean.
            item.number = item.numberTEMP;
            // Rejection rules, checked in order: a number longer than 20 characters, a displayName
            // longer than 50, or an existing customer with that phone number under ownerada. For
            // example, a 21-digit number is counted as failed without any database lookup.
            if (item.number != null && item.number.length() > 20) {
                r[1] = r[1] + 1;
            } else if (item.displayName != null && item.displayName.length() > 50) {
                r[1] = r[1] + 1;
            } else if (mstbCrmCustomerInfoDao.getByPhoneNum(ownerada, item.number) != null) {
                r[1] = r[1] + 1;
            } else {
                MstbCrmCustomerGroupDao mstbCrmCustomerGroupDao = new MstbCrmCustomerGroupDao(context);
                // The default group with businessId ownerada + "grouptype2" must exist. Without it
                // the contact fails and no customer is written.
                MstbCrmCustomerGroup customerGroup = mstbCrmCustomerGroupDao.getByBusinessId(ownerada, ownerada + "grouptype2");
                if (customerGroup == null) {
                    r[1] = r[1] + 1;
                    continue;
                }
                List<MstbCrmCustomerGroup> customerGroups = new ArrayList<>();
                customerGroups.add(customerGroup);
                MstbCrmCustomerInfo newItem = new MstbCrmCustomerInfo();
                // The contact's 1-based position in the list goes into the businessId, as in the
                // other bulk imports.
                newItem.businessId =
                    newItem.createBuziness_idOfIndex(ownerada, i + 1);
                newItem.ownerada = ownerada;
                newItem.status = 1;
                newItem.createTime = DateUtil.formatCurrentDate();
                newItem.updateTime = newItem.createTime;
                newItem.name = item.displayName;
                newItem.nameFirstLetter = item.pinyinFirst;
                newItem.namePinyin = item.pinyinInitial;
                newItem.phoneNum = item.number;
                // Contacts are saved with dstTypeCde 2, PC imports with 1 and e-card copies with
                // 4.
                newItem.dstTypeCde = 2;
                newItem.md5 = newItem.createMd5();

                // Each contact has its own transaction, so one failure does not undo contacts
                // already imported.
                db.beginTransaction();
                long i_customer = db.insert("MSTB_CRM_CUSTOMER_INFO", null, newItem.getContentValues(false));
                boolean i_group = saveAndAddMstbCrmmCustomerGroupOfNotMd5(context, ownerada, newItem.businessId, customerGroups);
                if (i_customer >= 0 && i_group) {
                    db.setTransactionSuccessful();
                    r[0] = r[0] + 1;
                } else {
                    r[1] = r[1] + 1;
                }
                db.endTransaction();
            }
        }
        return r;
    }

    /**
     * PC列表保存为客户信息
     *
     * @param context
     * @param pcs
     * @return {成功数, 失败数}
     */
    public int[] saveOfNotMd5ByMstbCrmPcList(Context context, List<MstbCrmPc> pcs) {
        // Same {success, failure} counting as the contact import: every PC record adds one to
        // exactly one slot.
        int[] r = new int[]{0, 0};
        MstbCrmCustomerInfoDao mstbCrmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);

        for (int i = 0; i < pcs.size(); i++) {
            MstbCrmPc item = pcs.get(i);

            // A PC record is refused when any customer already carries its ada.
            List<MstbCrmCustomerInfo> mstbCrmCustomerInfos = mstbCrmCustomerInfoDao.getListOfMstbCrmCustomerInfoByAda(item.ada);

            if (mstbCrmCustomerInfos != null && mstbCrmCustomerInfos.size() > 0) {
                // 表示此PC客户重复
                r[1] = r[1] + 1;

            } else {

                MstbCrmCustomerGroupDao mstbCrmCustomerGroupDao = new MstbCrmCustomerGroupDao(context);
                // ownerada is read from SysConstantUtil rather than passed in, both for the group
                // lookup and for the new customer.
                MstbCrmCustomerGroup customerGroup = mstbCrmCustomerGroupDao.getByBusinessId(SysConstantUtil.getOwnerada(), SysConstantUtil.getOwnerada() + "grouptype2");
                if (customerGroup == null) {
                    r[1] = r[1] + 1;
                    continue;
                }

                List<MstbCrmCustomerGroup> customerGroups = new ArrayList<>();
                customerGroups.add(customerGroup);
                MstbCrmCustomerInfo item2 = new MstbCrmCustomerInfo();
                item2.ownerada = SysConstantUtil.getOwnerada();
                item2.businessId = item2.createBuziness_idOfIndex(SysConstantUtil.getOwnerada(), i + 1);
                item2.status = 1;
                item2.createTime = DateUtil.formatCurrentDate();
                item2.updateTime = item2.createTime;
                item2.name = item.mstName;

                // The spouse name is appended after a space and the result cut to 50 characters.
                // For example, a 30-character mstName plus a 25-character spouseName gives 56
                // characters, trimmed to the first 50. Without a spouse, mstName is kept unchanged
                // whatever its length.
                if (item.spouseName != null && item.spouseName.length() > 0) {
                    item2.name += " " + item.spouseName;
                    if (item2.name.length() > 50) {
                        item2.name = item2.name.substring(0, 50);
                    }
                }

                item2.ada = item.ada;
                item2.expireDate = item.getExpiryDte2yyyy_MM_dd();
                item2.namePinyin = item.namePinyin;
                item2.nameFirstLetter = item.nameFirstLetter;
                item2.dstTypeCde = 1;
                item2.md5 = item2.createMd5();

                db.beginTransaction();
                long i_customer = db.insert("MSTB_CRM_CUSTOMER_INFO", null, item2.getContentValues(false));
                boolean i_group = saveAndAddMstbCrmmCustomerGroupOfNotMd5(context, SysConstantUtil.getOwnerada(), item2.businessId, customerGroups);
                if (i_customer >= 0 && i_group) {
                    db.setTransactionSuccessful();
                    r[0] = r[0] + 1;
                    // The PC record is flagged as imported only after both the customer and the
                    // group relation succeed; this call runs before endTransaction.
                    MstbCrmPcBusiness.updateByIsImportCustomer(context, item);
                } else {
                    r[1] = r[1] + 1;
                }
                db.endTransaction();
            }
        }

        return r;
    }

    /**
     * <br>保存联系人，并返回第一条导入的数据
     */
    public ContactNamePhoneResultDto saveOfNotMd5ByContactNamePhoneBeanList(Context context, String ownerada,
                                                                            List<ContactNamePhoneBean> contacts) {
        // Applies the same rules and counting as the contact import above, but the result also
        // carries the first customer imported, with its database id.
        ContactNamePhoneResultDto resultDto = new ContactNamePhoneResultDto();

        MstbCrmCustomerInfoDao mstbCrmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);
        for (int i = 0; i < contacts.size(); i++) {
            ContactNamePhoneBean bean = contacts.get(i);
            bean.number = bean.numberTEMP;
            if (bean.number != null && bean.number.length() > 20) {
                resultDto.failNum = resultDto.failNum + 1;
            } else if (bean.displayName != null && bean.displayName.length() > 50) {
                resultDto.failNum = resultDto.failNum + 1;
            } else if (mstbCrmCustomerInfoDao.getByPhoneNum(ownerada, bean.number) != null) {
                resultDto.failNum = resultDto.failNum + 1;
            } else {
                MstbCrmCustomerGroupDao mstbCrmCustomerGroupDao = new MstbCrmCustomerGroupDao(context);
                MstbCrmCustomerGroup customerGroup = mstbCrmCustomerGroupDao.getByBusinessId(ownerada, ownerada + "grouptype2");
                if (customerGroup == null) {
                    resultDto.failNum = resultDto.failNum + 1;
                    continue;
                }
                List<MstbCrmCustomerGroup> customerGroups = new ArrayList<>();
                customerGroups.add(customerGroup);
                MstbCrmCustomerInfo newItem = new MstbCrmCustomerInfo();
                newItem.businessId =
                    newItem.createBuziness_idOfIndex(ownerada, i + 1);
                newItem.ownerada = ownerada;
                newItem.status = 1;
                newItem.createTime = DateUtil.formatCurrentDate();
                newItem.updateTime = newItem.createTime;
                newItem.name = bean.displayName;
                newItem.nameFirstLetter = bean.pinyinFirst;
                newItem.namePinyin = bean.pinyinInitial;
                newItem.phoneNum = bean.number;
                newItem.dstTypeCde = 2;
                newItem.md5 = newItem.createMd5();


                db.beginTransaction();
                long i_customer = db.insert("MSTB_CRM_CUSTOMER_INFO", null, newItem.getContentValues(false));
                boolean i_group = saveAndAddMstbCrmmCustomerGroupOfNotMd5(context, ownerada, newItem.businessId, customerGroups);
                if (i_customer >= 0 && i_group) {
                    db.setTransactionSuccessful();
                    // The transaction ends before getCurrentInsertId, so the id is read after the
                    // commit.
                    db.endTransaction();

                    // Only the first success is stored in the result; later successes only raise
                    // successNum.
                    if (resultDto.successNum == 0) {
                        resultDto.mstbCrmCustomerInfo = newItem;
                        int id = getCurrentInsertId(resultDto.mstbCrmCustomerInfo);
                        resultDto.mstbCrmCustomerInfo.id = id;
                    }
                    resultDto.successNum = resultDto.successNum + 1;
                } else {
                    db.endTransaction();
                    resultDto.failNum = resultDto.failNum + 1;
                }
            }
            }
        return resultDto;
    }

    /**
     * <br>保存客户信息，成功时返回带有插入ID的客户信息，失败返回null
     */
    public MstbCrmCustomerInfo saveOfNotMd5ByMstbCrmCustomerInfoToId(String ownerada,
                                                                     MstbCrmCustomerInfo mci, List<MstbCrmCustomerField> fields,
                                                                     List<MstbCrmCustomerGroup> groups, List<MstbCrmCustomerTag> tags,
                                                                     MstbCrmCustomerPic mcpic, List<MstbCoupon> coupons) {
        // Follows the same steps as the first saveOfNotMd5, except that coupons are added through
        // MstbCrmCouponDao.batchAdd instead of being dispatched by status, and the saved customer
        // is returned instead of a flag.
        if (mci != null) {

            mci.status = 1;
            mci.createTime = DateUtil.formatCurrentDate();
            mci.updateTime = mci.createTime;
            mci.md5 = mci.createMd5();

            db.beginTransaction();
            long i = db.insert("MSTB_CRM_CUSTOMER_INFO", null,
                    mci.getContentValues(false));
            boolean is2UpOk = saveMstbCrmCustomerFieldOfNotMd5(ownerada,
                    mci.businessId, fields);

            boolean is3UpOk = saveAndAddMstbCrmmCustomerGroupOfNotMd5(context,
                    ownerada, mci.businessId, groups);
            boolean is4UpOk = saveAndAddMstbCustomerTagOfNotMd5(context,
                    ownerada, mci.businessId, tags);
            boolean is5UpOk = saveAndAddMstbCrmCustomerPicOfNotMd5(context,
                    ownerada, mci.businessId, mcpic);
            boolean is6UpOk = new MstbCrmCouponDao(context).batchAdd(coupons);

            if (i >= 0 && is2UpOk && is3UpOk && is4UpOk && is5UpOk && is6UpOk) {
                db.setTransactionSuccessful();

                db.endTransaction();
                // The id is looked up by businessId after the commit; getCurrentInsertId gives 0
                // when no row matches.
                mci.id = getCurrentInsertId(mci);
                return mci;
            }
            db.endTransaction();
            return null;
        }
        return null;
    }

    //批量从电子名片同步过来

    /**
     * 电子名片客户复制到客户列表，并把电子名片客户标记为已同步；
     * 创建日期和更新日期重置为当前日期
     *
     * @param ownerada         ada 库代
     * @param ecardInfos       电子名片客户
     * @param crmCustomerInfos 已存在的客户
     * @return
     */
    public BatchInsertRecordResultDto batchAddCrmCustomerInfoFromEcard(String ownerada,
                                                                       List<MstbCrmEcardCustomerInfo> ecardInfos,
                                                                       List<MstbCrmCustomerInfo> crmCustomerInfos) {
        // totalCount is the sum of both list sizes. It is written to successCount on commit, or to
        // failedCount when the group is missing or any exception is thrown.
        BatchInsertRecordResultDto resultDto = new BatchInsertRecordResultDto();
        MstbCrmEcardCustomerInfoDao ecardDao = new MstbCrmEcardCustomerInfoDao(context);

        CouponDao couponDao = new CouponDao(context);

        MstbCrmCouponDao mstbCrmCouponDao = new MstbCrmCouponDao(context);

        MstbCrmCustomerInfoDao customerInfoDao = new MstbCrmCustomerInfoDao(context);

        // One transaction covers both loops. The catch leaves it unmarked, so an exception rolls
        // back every copy and update made so far in this call.
        db.beginTransaction();

        int ecardSize = ecardInfos == null ? 0 : ecardInfos.size();
        int crmCustomerSize = crmCustomerInfos == null ? 0 : crmCustomerInfos.size();
        int totalCount = ecardSize + crmCustomerSize;

        try {
            List<MstbCrmCustomerGroup> customerGroups = new ArrayList<>();
            if (ecardInfos != null) {
                for (MstbCrmEcardCustomerInfo ecardInfo : ecardInfos) {
                    // The shared list is cleared for each e-card, so each nested save receives
                    // just the one group found below.
                    customerGroups.clear();
                    // An e-card whose businessId already exists as a customer under the e-card's
                    // ownerada is skipped and counted in failedCount.
                    if (customerInfoDao.getByBusinessId(ecardInfo.ownerada, ecardInfo.businessId) != null) {
                        resultDto.failedCount++;
                        continue;
                    }
                    //                转换为mstbCrmCustomerInfo
                    MstbCrmCustomerInfo customerInfo =
                            getCustomerInfo(ecardInfo, false, null);
                    // The target group is looked up by type 1 and the name "授权顾客". If it is
                    // missing, the method returns with failedCount set to totalCount.
                    MstbCrmCustomerGroup group = new MstbCrmCustomerGroupDao(context)
                            .getByNameAndType(1, "授权顾客");
                    if (group == null) {
                        resultDto.failedCount = totalCount;
                        return resultDto;
                    }
                    customerGroups.add(group);
                    // The nested saveOfNotMd5 opens its own transaction inside the outer one. Only
                    // the group list is passed, so it writes no fields, tags, picture or coupons.
                    if (saveOfNotMd5(ownerada, customerInfo, null, customerGroups, null, null,
                            null)) {
                        // Coupons of the e-card customer are copied into the customer coupon table
                        // as new rows (getMstbCoupon with isUpdate false), each keeping its own
                        // customerBusId.
                        List<Coupon> coupons = couponDao.findByCustomerBusinessId(ecardInfo.businessId);
                        if (coupons != null && coupons.size() > 0) {
                            for (Coupon coupon : coupons) {
                                MstbCoupon mstbCoupon = getMstbCoupon(coupon, false);
                                mstbCoupon.md5 = mstbCoupon.createMD5();
                                db.insert("MSTB_CRM_CUSTOMER_COUPON_INFO", null, mstbCoupon.getContentValues());
                            }
                        }
                        // syncToCrm 1 is written back to the e-card row, matched on the e-card's
                        // ownerada and businessId.
                        ecardInfo.syncToCrm = 1;
                        db.update("MSTB_CRM_E_CARD_CUSTOMER_INFO", ecardInfo.getContentValues(),
                                "ownerada = ? and businessId = ?",
                                new String[]{ecardInfo.ownerada, ecardInfo.businessId});
                    } else {
                        // The nested save left the outer transaction unable to commit.
                        throw new IllegalStateException("customer save failed: " + ecardInfo.businessId);
                    }
                }
            }
            if (crmCustomerInfos != null) {
                // Customers already matched to e-card records are updated in place with status 2,
                // syncFromEcard 1 and dstTypeCde 4, then linked to the same named group.
                for (MstbCrmCustomerInfo customerInfo : crmCustomerInfos) {
                    customerInfo.status = 2;
                    customerInfo.syncFromEcard = 1;
                    customerInfo.updateTime = DateUtil.formatCurrentDate();
                    customerInfo.dstTypeCde = 4;
                    customerInfo.md5 = customerInfo.createMd5();
                    db.update("MSTB_CRM_CUSTOMER_INFO", customerInfo.getContentValues(true),
                            "ownerada = ? and businessId = ?",
                            new String[]{ownerada, customerInfo.getBusinessId()});
                    MstbCrmCustomerGroup group = new MstbCrmCustomerGroupDao(context)
                            .getByNameAndType(1, "授权顾客");
                    if (group == null) {
                        resultDto.failedCount = totalCount;
                        return resultDto;
                    }
                    customerGroups.add(group);

                    saveAndAddMstbCrmmCustomerGroupOfNotMd5(context, ownerada, customerInfo.businessId, customerGroups);
                    new MstbCrmCustomerInfoDao(context).updateStatus2(customerInfo);


                    // Their current coupons are soft-deleted (status 3) and replaced by copies of
                    // the coupons found by the customer's ada, each pointed at this customer's
                    // businessId.
                    List<MstbCoupon> coupons = mstbCrmCouponDao.findByCustomerBusinessId(customerInfo.businessId);
                    if (coupons != null && coupons.size() > 0) {
                        for (MstbCoupon coupon : coupons) {
                            coupon.status = 3;
                            coupon.updateTime = DateUtil.formatCurrentDate();
                            coupon.md5 = coupon.createMD5();
                            db.update("MSTB_CRM_CUSTOMER_COUPON_INFO", coupon.getContentValues(), "ownerada = ? and businessId = ?",
                                    new String[]{coupon.ownerada, coupon.businessId});
                        }
                    }
                    List<Coupon> coupons_ = couponDao.findByCustomerAda(customerInfo.ada);
                    if (coupons_ != null && coupons_.size() > 0) {
                        for (Coupon coupon : coupons_) {
                            MstbCoupon mstbCoupon = getMstbCoupon(coupon, false);
                            mstbCoupon.customerBusId = customerInfo.businessId;
                            mstbCoupon.md5 = mstbCoupon.createMD5();
                            db.insert("MSTB_CRM_CUSTOMER_COUPON_INFO", null, mstbCoupon.getContentValues());
                        }
                    }
                    // The e-card record found by the customer's ada is then marked syncToCrm 1
                    // through the e-card DAO.
                    MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo = ecardDao.findByAda(customerInfo.ada);
                    mstbCrmEcardCustomerInfo.syncToCrm = 1;
                    ecardDao.updateT(mstbCrmEcardCustomerInfo);
                }
            }
            db.setTransactionSuccessful();
            resultDto.successCount = totalCount;
        } catch (Exception e) {
            e.printStackTrace();
            resultDto.failedCount = totalCount;
        }
        db.endTransaction();
        return resultDto;
    }

    /**
     * Points each coupon at businessId and saves it with updateT; null or empty input does
     * nothing.
     */
    private void dealCustomerCoupons(String businessId, List<MstbCoupon> coupons) {
        MstbCrmCouponDao couponDao = new MstbCrmCouponDao(context);
        if (coupons == null || coupons.size() == 0) {
            return;
        }
        for (MstbCoupon coupon : coupons) {
            coupon.customerBusId = businessId;
            couponDao.updateT(coupon);
        }
    }

    /**
     * Builds a customer from an e-card record and reuses the e-card's businessId, so the two share
     * it. With isUpdate false a new object is created and customerInfo may be null; with true the
     * passed object is filled in and must not be null.
     */
    private MstbCrmCustomerInfo getCustomerInfo(MstbCrmEcardCustomerInfo ecardInfo,
                                                boolean isUpdate,
                                                MstbCrmCustomerInfo customerInfo) {
        if (!isUpdate) {
            customerInfo = new MstbCrmCustomerInfo();
        }
        customerInfo.businessId = ecardInfo.businessId;
        customerInfo.name = ecardInfo.name;
        customerInfo.nameFirstLetter = ecardInfo.nameFirstLetter;
        customerInfo.expireDate = ecardInfo.expireDate;
        customerInfo.namePinyin = ecardInfo.namePinyin;
        customerInfo.authExpireDate = ecardInfo.authExpireDate;
        // Point data comes from the e-card: the type is fixed to 2, and the points' expiry is
        // taken from authExpireDate.
        customerInfo.amplusPointType = 2;
        customerInfo.amplusPointExpireDate = ecardInfo.authExpireDate;
        customerInfo.syncFromEcard = 1;
        customerInfo.amplusPoint = ecardInfo.amplusPoint;
        customerInfo.ownerada = ecardInfo.ownerada;
        customerInfo.isAuthAmplus = ecardInfo.isAuthAmplus;
        customerInfo.ada = ecardInfo.ada;
        // The copied createTime and updateTime are overwritten with the current date further down,
        // so both end as the time of conversion.
        customerInfo.createTime = ecardInfo.createTime;
        customerInfo.updateTime = ecardInfo.updateTime;
        // New copies get status 1 and dstTypeCde 4; updates get status 2 and keep their existing
        // dstTypeCde.
        if (isUpdate) {
            customerInfo.status = 2;
        } else {
            customerInfo.status = 1;
            customerInfo.dstTypeCde = 4;
        }
        customerInfo.createTime = DateUtil.formatCurrentDate();
        customerInfo.updateTime = customerInfo.createTime;
        customerInfo.md5 = customerInfo.createMd5();
        return customerInfo;
    }

    /**
     * Writes each coupon's values onto every row with the same ownerada and ada whose status is
     * not 3. Row counts are ignored and the method returns true.
     */
    private boolean saveCouponNotMd5(List<MstbCoupon> coupons) {
        if (coupons == null || coupons.size() == 0) {
            return true;
        } else {
            for (MstbCoupon coupon : coupons) {
                db.update("MSTB_CRM_CUSTOMER_COUPON_INFO", coupon.getContentValues(),
                        "ownerada = ? and ada = ? and status != 3",
                        new String[]{coupon.ownerada, coupon.ada});
            }
            return true;
        }
    }

    /**
     * 查找最新插入的记录的ID
     *
     * @param mstbCrmCustomerInfo
     * @return
     */
    public int getCurrentInsertId(MstbCrmCustomerInfo mstbCrmCustomerInfo) {
        // Reads ids for businessId with the highest id first and returns that first one, or 0 when
        // nothing matches; the id found is also printed to standard output.
        String sql = "businessId = ?";
        Cursor cursor = db.query("MSTB_CRM_CUSTOMER_INFO", new String[]{"id"}, sql,
                new String[]{String.valueOf(mstbCrmCustomerInfo.businessId)}, null, null, "id DESC");
        int i = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
                System.out.println("======" + i);
            }
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

        return i;
    }

    /**
     * PC列表保存为客户信息 并返回第一条导入的数据
     *
     * @param context
     * @param pcs
     * @return
     */
    public ContactNamePhoneResultDto saveOfNotMd5ByMstbCrmPcListToContactNamePhoneResultDto(
            Context context, List<MstbCrmPc> pcs) {
        // Mirrors saveOfNotMd5ByMstbCrmPcList with two differences: the group is found by type 1
        // and the name "优惠顾客" instead of the grouptype2 businessId, and the first imported
        // customer is returned with its id.
        ContactNamePhoneResultDto resultDto = new ContactNamePhoneResultDto();
        MstbCrmCustomerInfoDao mstbCrmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);

        for (int i = 0; i < pcs.size(); i++) {
            MstbCrmPc item = pcs.get(i);

            List<MstbCrmCustomerInfo> mstbCrmCustomerInfos = mstbCrmCustomerInfoDao.getListOfMstbCrmCustomerInfoByAda(item.ada);

            if (mstbCrmCustomerInfos != null && mstbCrmCustomerInfos.size() > 0) {
                // 表示此PC客户重复
                resultDto.failNum = resultDto.failNum + 1;

            } else {

                MstbCrmCustomerGroupDao mstbCrmCustomerGroupDao = new MstbCrmCustomerGroupDao(context);
                MstbCrmCustomerGroup customerGroup = mstbCrmCustomerGroupDao.getByNameAndType(1, "优惠顾客");
                if (customerGroup == null) {
                    resultDto.failNum = resultDto.failNum + 1;
                    continue;
                }

                List<MstbCrmCustomerGroup> customerGroups = new ArrayList<>();
                customerGroups.add(customerGroup);
                MstbCrmCustomerInfo item2 = new MstbCrmCustomerInfo();
                item2.ownerada = SysConstantUtil.getOwnerada();
                item2.businessId = item2.createBuziness_idOfIndex(SysConstantUtil.getOwnerada(), i + 1);
                item2.status = 1;
                item2.createTime = DateUtil.formatCurrentDate();
                item2.updateTime = item2.createTime;
                item2.name = item.mstName;

                if (item.spouseName != null && item.spouseName.length() > 0) {
                    item2.name += " " + item.spouseName;
                    if (item2.name.length() > 50) {
                        item2.name = item2.name.substring(0, 50);
                    }
                }

                item2.ada = item.ada;
                item2.expireDate = item.getExpiryDte2yyyy_MM_dd();
                item2.namePinyin = item.namePinyin;
                item2.nameFirstLetter = item.nameFirstLetter;
                item2.dstTypeCde = 1;
                item2.md5 = item2.createMd5();

                db.beginTransaction();
                long i_customer = db.insert("MSTB_CRM_CUSTOMER_INFO", null, item2.getContentValues(false));
                boolean i_group = saveAndAddMstbCrmmCustomerGroupOfNotMd5(context, SysConstantUtil.getOwnerada(), item2.businessId, customerGroups);
                if (i_customer >= 0 && i_group) {
                    db.setTransactionSuccessful();
                    // Ending the transaction before getCurrentInsertId lets the id query run after
                    // the commit; the PC record is flagged as imported after that.
                    db.endTransaction();

                    if (resultDto.successNum == 0) {
                        resultDto.mstbCrmCustomerInfo = item2;
                        int id = getCurrentInsertId(resultDto.mstbCrmCustomerInfo);
                        resultDto.mstbCrmCustomerInfo.id = id;
                    }

                    resultDto.successNum = resultDto.successNum + 1;
                    MstbCrmPcBusiness.updateByIsImportCustomer(context, item);

                } else {
                    db.endTransaction();
                    resultDto.failNum = resultDto.failNum + 1;
                }
            }
        }
        return resultDto;
    }

    /**
     * Converts a Coupon into the table entity. A new copy (isUpdate false) gets status 1, a
     * creation time and the source's customerBusId; an update copy gets status 2 and no
     * customerBusId. Both get optType 2 and the current updateTime, and md5 is left for the caller
     * to compute.
     */
    private MstbCoupon getMstbCoupon(Coupon coupon, boolean isUpdate) {
        MstbCoupon mstbCoupon = new MstbCoupon();
        if (isUpdate) {
            mstbCoupon.status = 2;
        } else {
            mstbCoupon.status = 1;
            mstbCoupon.createTime = DateUtil.formatCurrentDate();
            mstbCoupon.customerBusId = coupon.customerBusId;
        }
        mstbCoupon.ada = coupon.ada;
        mstbCoupon.businessId = coupon.businessId;
        mstbCoupon.couponId = coupon.couponId;
        mstbCoupon.couponName = coupon.couponName;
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
}
