/*
 * Stores and looks up customers in SQLite in two ways. The lowercase "t_customer" methods (query,
 * insert, update, insertOrUpdate, insertOrUpdateOrderCustomer) keep recent customers keyed by ada,
 * with delivery type, update time and order details, and open the database through DBUtil. The
 * uppercase "T_CUSTOMER" methods (searchCustomers, insertOrUpdateCustomer) open it through
 * DBHelper and work on the fuller record with NAME, DELETE_FLAG and a generated id. Methods taking
 * a Context open their own handles, while the IBaseDao methods use a handle owned by the caller
 * and do not close it. One shared instance is reached through getInstance.
 */
package com.bravimex.mshop.modules.customer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.db.DBHelper;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.webclient.CnToSpell;
import com.bravimex.mshop.common.constants.AppConstants;
import com.bravimex.mshop.common.intf.dao.BaseDao;
import com.bravimex.mshop.common.intf.dao.IBaseDao;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.CustomerEntity;

import java.util.ArrayList;
import java.util.Date;

public class CustomerDao extends BaseDao implements IBaseDao<CustomerEntity> {

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static CustomerDao getInstance() {
        if (instance == null) {
            instance = new CustomerDao();
        }
        return instance;
    }

    /**
     * Only a null entity selects anything: it returns the PAGER_SIZE_VALUE most recently updated
     * rows (ada, name, delivery type), newest first. Any non-null entity gets null. The caller
     * owns the returned cursor and must close it.
     */
    @Override
    public Cursor query(CustomerEntity entity, SQLiteDatabase db) {
        Cursor c = null;
        if (entity == null) {
            // 查询最近的客户信息
            String[] projection = new String[] {"ada",
                    "customer_name", "deliveryType" };
            // The limit is appended to the ORDER BY text because this query() overload has no
            // separate limit argument; a page size of 20 gives "updatetime DESC LIMIT 0,20".
            String sortOrder = "updatetime" + " DESC LIMIT 0,"
                    + AppConstants.PAGER_SIZE_VALUE;
            c = db.query("t_customer", projection, null, null,
                    null, null, sortOrder);
        }
        return c;
    }

    /**
     * Stores the current time in milliseconds as updatetime, so the new row comes first in
     * query(). Returns true unless SQLite reports -1 for a failed insert, and returns false for a
     * null entity without touching the database.
     */
    @Override
    public boolean insert(CustomerEntity entity, SQLiteDatabase db) {
        boolean result = false;
        if (entity == null) {
            return result;
        } else {
            ContentValues values = new ContentValues();
            values.put("ada", entity.ada);
            values.put("customer_name", entity.customerName);
            values.put("deliveryType", entity.deliveryType);
            values.put("updatetime", new Date().getTime());
            long newRowId = db.insert("t_customer",
                    "_id", values);
            if (-1 != newRowId) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Changes only deliveryType and updatetime on the rows matching ada, leaving the stored name
     * as it is. The result is true whenever update() returns a count, including 0 when no row
     * matched.
     */
    @Override
    public boolean update(CustomerEntity entity, SQLiteDatabase db) {
        boolean result = false;
        if (entity == null) {
            return result;
        } else {
            ContentValues values = new ContentValues();
            values.put("deliveryType", entity.deliveryType);
            values.put("updatetime", new Date().getTime());
            String whereClause = "ada" + " = ?";
            String[] whereArgs = { String.valueOf(entity.ada) };
            int count = db.update("t_customer", values,
                    whereClause, whereArgs);
            if (-1 != count) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Deletes nothing and always reports false.
     */
    @Override
    public boolean delete(CustomerEntity entity, SQLiteDatabase db) {
        return false;
    }

    /**
     * 客户的信息修改
     * 该处理只更新客户的交付方式
     *
     * @param context
     *            上下文环境
     * @param customer
     *            客户实体
     * @return 处理结果
     */
    public boolean insertOrUpdate(Context context, CustomerEntity customer) {
        boolean result = false;
        if (customer == null) {
            return result;
        }
        // The existence check runs through a separate readable handle opened inside isExists. The
        // write then goes through this writable handle, which is closed after either branch
        // finishes.
        DBUtil dbUtil = new DBUtil();
        SQLiteDatabase db = dbUtil.getWritableDB(context);
        boolean isExists = isExists(context, customer);
        if (isExists) {
            // 更新
            result = update(customer, db);

        } else {
            // 插入
            result = insert(customer, db);
        }
        dbUtil.closeDB(db);
        return result;
    }

    /**
     * 检测是否在数据库中是否存在
     *
     * @param context
     *            上下文环境
     * @param customer
     *            客户实体
     * @return true or false
     */
    private boolean isExists(Context context, CustomerEntity customer) {
        boolean isExist = false;
        if (customer == null) {
            return isExist;
        }
        DBUtil dbUtil = new DBUtil();
        SQLiteDatabase db = dbUtil.getReadableDB(context);
        String whereClause = "ada" + " = ?";
        String[] whereArgs = { String.valueOf(customer.ada) };
        Cursor mCursor = db.query("t_customer", null, whereClause,
                whereArgs, null, null, null);
        if (mCursor == null) {
            return isExist;
        }
        // ada is compared as text through String.valueOf, so 12345L is matched as "12345". Any
        // matching row counts as existing.
        if (mCursor.getCount() > 0) {
            isExist = true;
        }
        dbUtil.closeDB(db);
        return isExist;
    }

    /**
     * Get the custom infomation
     *
     * @param context
     * @param keywords
     *            Ada 编号或姓名
     * @return ArrayList<CustomerEntity>
     */
    public ArrayList<CustomerEntity> searchCustomers(Context context,
            String keywords) {
        // Stays null only when the query yields no cursor. Otherwise an empty list means nothing
        // matched.
        ArrayList<CustomerEntity> result = null;
        DBHelper mDbHelper = new DBHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = "T_CUSTOMER";
        String sortOrder = "ADA" + " ASC LIMIT 0,"
                + AppConstants.PAGER_SIZE_VALUE;
        String[] projection = new String[] { "NAME",
                "ADA" };
        String selection = null;
        String[] selectionArgs = null;
        // With no keyword, all customers whose DELETE_FLAG is 0 are listed, ordered by ADA and
        // capped at the page size.
        if (null == keywords || "".equals(keywords)) {
            selection = "DELETE_FLAG" + " = 0";
        } else {
            // The keyword is bound as the LIKE pattern unchanged, so any % wildcards must come
            // from the caller. For example, "%12%" becomes "12%", its first character "1" is a
            // digit, and ADA is searched.
            selectionArgs = new String[] { keywords };
            // Only the first character after a leading % wildcard picks the column: a digit
            // searches ADA, anything else searches NAME. "^[0-9]*" also matches an empty string,
            // but an empty keyword never reaches here.
            String oneword = keywords.replaceFirst("^%", "").substring(0, 1);
            if (oneword.matches("^[0-9]*")) {
                selection = "ADA" + " LIKE ?";
            } else if (oneword.matches("[\u4e00-\u9fa5]")) {
                selection = "NAME" + " LIKE ?";
            } else {
                selection = "NAME" + " LIKE ?";
            }
            // Rows whose DELETE_FLAG is not 0 are also excluded from keyword searches.
            selection = selection + " AND " + "DELETE_FLAG"
                    + " = 0";
        }
        Cursor c = db.query(table, projection, selection, selectionArgs, null,
                null, sortOrder);
        if (c != null) {
            result = new ArrayList<CustomerEntity>();
            while (c.getCount() > 0 && c.moveToNext()) {
                CustomerEntity customer = new CustomerEntity();
                String ada = c.getString(c
                        .getColumnIndex("ADA"));
                // A null ADA value maps to 0. A non-numeric one makes parseLong throw
                // NumberFormatException.
                customer.ada = (null == ada ? 0L : Long.parseLong(ada));
                customer.customerName = c.getString(c
                        .getColumnIndex("NAME"));
                result.add(customer);
            }
            c.close();
            db.close();
        }
        return result;
    }

    /**
     * [方法描述] 插入/更新客户
     *
     * @param context
     * @param customer
     *            客户信息对象
     * @return 处理结果
     */
    public boolean insertOrUpdateCustomer(Context context,
            CustomerEntity customer) {
        // Only ever inserts. A new ada is inserted. An existing row whose delete flag is not 0 is
        // deleted by ada and inserted again. An existing row whose flag is 0 is left untouched,
        // and false is returned.
        boolean result = false;
        // 查询客户表，如无此客户信息，则插入
        CustomerModel cm = queryCustomerByAda(context, customer);
        if (null == cm) {
            result = insertCustomer(context, customer);
        } else {
            // 若为软删除。则先删除。然后重新插入
            if (cm.getIsDelete() != 0) {
                DBHelper mDbHelper = new DBHelper(context);
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                String whereClause = "ada" + " = ?";
                String[] whereArgs = { String.valueOf(customer.ada) };
                // Removes every row with this ada, so the insert that follows does not add a
                // second row for it.
                db.delete("T_CUSTOMER", whereClause, whereArgs);
                db.close();
                result = insertCustomer(context, customer);
            }
        }
        return result;
    }

    /**
     * [方法描述] 向客户表插入数据
     *
     * @param context
     * @param customer
     * @return 处理结果
     */
    private boolean insertCustomer(Context context, CustomerEntity customer) {
        boolean result = false;
        if (customer == null) {
            return result;
        }
        DBHelper mDbHelper = new DBHelper(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        String subName = "";
        // "Name,Mate" is split into NAME and MATE_NAME. Only the first two parts are kept, and a
        // trailing comma such as "Name," gives an empty MATE_NAME.
        if (-1 != customer.customerName.indexOf(",")) {
            subName = customer.customerName.split(",")[0];
            String mateName = customer.customerName.split(",", -1)[1];
            values.put("NAME", subName);
            values.put("MATE_NAME", mateName);
        } else {
            subName = customer.customerName;
            values.put("NAME", subName);
        }

        Date now = new Date();
        long millis = now.getTime();

        // Folds the current time in milliseconds into the range 1000000000 to 1999999999. For
        // example, millis 5000000042 gives 42 + 1000000000 = 1000000042.
        long id = millis % 1000000000L + 1000000000L;
        values.put("id", id);

        values.put("JOB_ID", 0);
        values.put("CUST_TYPE_ID", 0);
        values.put("ADA", customer.ada);
        values.put("DELETE_FLAG", 0);
        values.put("SR_CODE", StringPool.mAdaNum);
        // The initial letter comes from the main name only, never from the mate name.
        values.put("INITLETTER", CnToSpell.String2Alpha(subName));
        values.put("MOBILEPHONE_1", "13800138000");
        values.put("SYNC_FLAG", Constants.NeedSyncFlag);
        // ContentValues keeps the last value for each key, so DELETE_FLAG is stored as
        // Constants.NeedDelteFlag rather than the 0 put earlier.
        values.put("DELETE_FLAG", Constants.NeedDelteFlag);
        values.put("HOME_ADDR", "");
        values.put("BIRTHDAY_REMINDER", "2");
        values.put("OCCUPATION", "");
        // Returns true only when SQLite reports a new row id instead of -1. The handle is closed
        // in both cases.
        long newRowId = db.insert("T_CUSTOMER", "id", values);

        if (-1 != newRowId) {
            result = true;
        }
        db.close();
        return result;
    }

    /**
     * 插入或更新订单相关的客户信息
     *
     * @param context
     * @param customer
     */
    public void insertOrUpdateOrderCustomer(Context context,
            CustomerEntity customer) {
        // Uses the same existence check as insertOrUpdate but writes the order fields. The
        // outcomes of the insert and the update are not reported to the caller.
        DBUtil dbUtil = new DBUtil();
        SQLiteDatabase db = dbUtil.getWritableDB(context);
        boolean isExists = isExists(context, customer);
        if (isExists) {
            updateOrderCustomer(customer, db);
        } else {
            insertOrderCustomer(customer, db);
        }
        dbUtil.closeDB(db);
    }

    /**
     * Unlike insert(), updatetime is taken from the entity instead of the clock. A non-empty
     * spouse name is stored as "name,spouse", for example "A" and "B" give "A,B".
     */
    private void insertOrderCustomer(CustomerEntity customer, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("deliveryType", customer.deliveryType);
        values.put("updatetime", customer.updateTime);
        values.put("ada", customer.ada);
        if (TextUtils.isEmpty(customer.spouseName)) {
            values.put("customer_name", customer.customerName);
        } else {
            values.put("customer_name", customer.customerName + ","
                    + customer.spouseName);
        }
        values.put("cntCode", customer.cntCode);
        values.put("warehouse", customer.warehouse);
        values.put("shopName", customer.shopName);
        db.insert("t_customer", null, values);
    }

    /**
     * Changes only the order details. cntCode and warehouse are always written, while shopName is
     * written only when non-empty, so a blank value keeps the stored one. Name, delivery type and
     * updatetime are left unchanged.
     */
    private void updateOrderCustomer(CustomerEntity customer, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("cntCode", customer.cntCode);
        values.put("warehouse", customer.warehouse);
        if (!TextUtils.isEmpty(customer.shopName)) {
            values.put("shopName", customer.shopName);
        }
        if (!TextUtils.isEmpty(customer.cntCode)) {
            values.put("cntCode", customer.cntCode);
        }
        if (!TextUtils.isEmpty(customer.warehouse)) {
            values.put("warehouse", customer.warehouse);
        }
        String whereClause = "ada" + " = ?";
        String[] whereArgs = { String.valueOf(customer.ada) };
        db.update("t_customer", values, whereClause, whereArgs);
    }

    /**
     * [方法描述] 根据adaNo.查询客户信息
     *
     * @param context
     * @param customer
     * @return 查询结果
     */
    private CustomerModel queryCustomerByAda(Context context,
            CustomerEntity customer) {
        // Returns null when no row has this ada. When several rows match, the last one read is
        // returned. Only name, phone, mate name and delete flag are filled in.
        DBHelper mDbHelper = new DBHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        CustomerModel cModel = null;
        String selection = "ADA" + " = ? ";
        String[] selectionArgs = { String.valueOf(customer.ada) };
        Cursor c = db.query("T_CUSTOMER", null, selection,
                selectionArgs, null, null, null);
        while (c.getCount() > 0 && c.moveToNext()) {
            cModel = new CustomerModel();
            cModel.setName(c.getString(c
                    .getColumnIndex("NAME")));
            cModel.setMobilePhone1(c.getString(c
                    .getColumnIndex("MOBILEPHONE_1")));
            cModel.setMateName(c.getString(c
                    .getColumnIndex("MATE_NAME")));
            cModel.setIsDelete(c.getInt(c
                    .getColumnIndex("DELETE_FLAG")));
        }
        c.close();
        db.close();
        return cModel;
    }

    /**
     * Instantiates a new customer dao
     */
    private CustomerDao() {

    }

    /**
     * Holds the shared instance; it stays null until getInstance is first called.
     */
    private static CustomerDao instance = null;
}
