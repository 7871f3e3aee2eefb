/*
 * Base for DAOs that write several tables in one transaction, using the writable SQLiteDatabase of
 * the shared OrmDatabaseHelper directly rather than OrmLite Dao objects.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;

/**
 * 事务 DAO 基类：直接使用 OrmDatabaseHelper 的 SQLiteDatabase，在一个事务中写多张表。
 */
public class Dao {

    protected Context context;
    protected SQLiteDatabase db;

    public Dao(Context context) {
        this.context = context;
        this.db = OrmDatabaseHelper.getHelper(context).getWritableDatabase();
    }

    /**
     * 客户的子数据变化后，把客户标为已修改（status 2），刷新更新时间与md5，供下次同步上传。
     */
    protected boolean updateMstbCrmCustomerInfoOfStatus2(String ownerada, String customerBusId) {
        // Returns false when no customer matches the owner and business id. Otherwise status and
        // update time are set before the md5 is computed and the values are built, and the result
        // is true only if the update changed a row.
        MstbCrmCustomerInfo mci = new MstbCrmCustomerInfoDao(context).getByBusinessId(ownerada, customerBusId);
        if (mci == null) {
            return false;
        }
        mci.status = 2;
        mci.updateTime = DateUtil.formatCurrentDate();
        mci.md5 = mci.createMd5();
        ContentValues cv = mci.getContentValues(true);
        return db.update("MSTB_CRM_CUSTOMER_INFO", cv, "ownerada = ? and businessId = ? ",
                new String[]{ownerada, customerBusId}) > 0;
    }
}
