/*
 * Keeps delivery-area rows (province, city, zone, postcode, convertArea) in the t_deliverarea
 * SQLite table and reads or writes a customer's store address. That address lives in XmlDB
 * key-value storage for the logged-in user and in the t_customer table, keyed by ada, for anyone
 * else. updateDeliverWarehouses replaces the whole area table in one transaction by calling delete
 * with null and then insert once per item. getCitys and getZoneAndPostcode use a database the
 * caller opens and closes, while the Context-taking methods open and close their own through
 * dbUtil. The last area sync time is kept in XmlDB as epoch milliseconds.
 */
package com.bravimex.mshop.modules.shippingaddress.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.bravimex.mshop.common.intf.dao.BaseDao;
import com.bravimex.mshop.common.intf.dao.IBaseDao;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.db.XmlDB;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.entity.DeliverWarehouseDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ShippingAddressDao extends BaseDao implements IBaseDao<DeliverWarehouseDTO> {

    /**
     * Shared helper that every Context-taking method uses to open a database and to close it
     * before returning.
     */
    private DBUtil dbUtil = new DBUtil();

    @Override
    public Cursor query(DeliverWarehouseDTO entity, SQLiteDatabase db) {
        return null;
    }

    @Override
    public boolean insert(DeliverWarehouseDTO entity, SQLiteDatabase db) {
        ContentValues values;
        values = new ContentValues();
        values.put("city", entity.city);
        values.put("convertArea", entity.convertArea);
        values.put("postcode", entity.postcode);
        values.put("province", entity.province);
        values.put("zone", entity.zone);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only -1 counts as a
        // failed insert.
        long count = db.insert("t_deliverarea", BaseColumns._ID, values);
        return -1 != count;
    }

    @Override
    public boolean update(DeliverWarehouseDTO entity, SQLiteDatabase db) {
        return false;
    }

    @Override
    public boolean delete(DeliverWarehouseDTO entity, SQLiteDatabase db) {

        boolean isSuccess = false;
        // Only a null entity does anything, and it empties the whole table; a non-null entity
        // returns false and leaves every row in place. Passing a null where clause makes delete
        // remove all rows and return how many it removed.
        if (entity == null) {
            int count = db.delete("t_deliverarea", null, null);
            if (-1 != count) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    public boolean isProvinceExist(Context context, String province) {
        boolean isExists = false;
        String[] columns = null;
        SQLiteDatabase db = dbUtil.getReadableDB(context);

        String selection = "province" + " = ?";
        String[] selectionArgs = {province};

        // Columns are null, so every column is selected, but only the row count is read.
        Cursor cursor = db.query("t_deliverarea", columns, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                isExists = true;
            }
            cursor.close();
        }
        dbUtil.closeDB(db);
        return isExists;
    }

    public ArrayList<String> getCitys(String province, SQLiteDatabase db) {


        ArrayList<String> cityList = new ArrayList<String>();

        StringBuilder sqlStr = new StringBuilder();
        // DISTINCT returns each city once, even though the table may hold several rows for a city,
        // one per zone or postcode.
        sqlStr.append("select distinct ").append("city").append(" from ").append("t_deliverarea").append(" where ");
        sqlStr.append("province").append(" = ?");

        // The caller owns db and this method does not close it; a province with no rows gives an
        // empty list.
        Cursor cursor = db.rawQuery(sqlStr.toString(), new String[]{province});
        while (cursor.moveToNext()) {
            cityList.add(cursor.getString(cursor.getColumnIndex("city")));
        }
        cursor.close();

        return cityList;
    }

    public HashMap<String, DeliverWarehouseDTO> getZoneAndPostcode(String province, String city, SQLiteDatabase db) {

        HashMap<String, DeliverWarehouseDTO> map = new HashMap<String, DeliverWarehouseDTO>();
        String selection = "province" + " =? AND " + "city" + " =? ";
        String[] selectionArgs = {province, city};
        // The map is keyed by zone, so a later row with the same zone replaces an earlier one; for
        // example, rows with zones A, A and B give two entries. province and city are not copied
        // into the DTOs.
        Cursor cursor = db.query(true, "t_deliverarea", null,
                selection, selectionArgs, null, null, null, null);
        while (cursor.moveToNext()) {
            DeliverWarehouseDTO dto = new DeliverWarehouseDTO();
            dto.postcode = cursor.getString(cursor.getColumnIndex("postcode"));
            dto.zone = cursor.getString(cursor.getColumnIndex("zone"));
            dto.convertArea = cursor.getString(cursor.getColumnIndex("convertArea"));
            map.put(dto.zone, dto);
        }
        cursor.close();
        return map;
    }

    public boolean updateDeliverWarehouses(Context context, ArrayList<DeliverWarehouseDTO> deliverWarehouses) {

        SQLiteDatabase db = dbUtil.getWritableDB(context);

        boolean isSuccess;

        // The clear and all inserts commit together, so readers never see the table half rebuilt.
        db.beginTransaction();

        isSuccess = this.delete(null, db);   //清空表

        for (DeliverWarehouseDTO entity : deliverWarehouses) {
            // The flag is reassigned on each pass, so it holds the result of the last insert, or
            // of the delete when the list is empty.
            isSuccess = this.insert(entity, db);
        }

        // Marking the transaction successful before endTransaction makes it commit; without this
        // call endTransaction rolls everything back.
        db.setTransactionSuccessful();
        db.endTransaction();

        dbUtil.closeDB(db);

        return isSuccess;
    }

    public void updateLocalDeliverWarehouseSyncTime(Context context) {


        // Stores the current time in milliseconds since the epoch.
        XmlDB.getInstance(context).saveKeyLongValue("local_sync_deliver_varehouse_time", new Date().getTime());

    }

    public long getLocalDeliverWarehouseSyncTime(Context context) {
        // Returns 0 when no sync time has been saved yet.
        return XmlDB.getInstance(context).getKeyLongValue("local_sync_deliver_varehouse_time", 0L);
    }

    /**
     * 商店地址信息
     */

    public CustomerEntity getStoreAddressInfo(Context context, long ada, int deliveryType, boolean isLoginUser) {

        // deliveryType and ada are used only on the database path; the logged-in user's address
        // always comes from XmlDB.
        if (isLoginUser) {
            return getStoreAddressInfoFromXml(context);
        } else {
            return getStoreAddressInfoFromDb(context, ada, deliveryType);
        }
    }

    private CustomerEntity getStoreAddressInfoFromXml(Context context) {
        CustomerEntity entity = new CustomerEntity();
        XmlDB xmlDB = XmlDB.getInstance(context);

        // Missing keys fall back to 0 or an empty string, and customerName is never filled on this
        // path.
        entity.ada = xmlDB.getKeyLongValue("ada_of_login_user", 0L);
        entity.cntCode = xmlDB.getKeyStringValue("cntcode_of_login_user", "");
        entity.hasRight = xmlDB.getKeyIntValue("hasright_of_login_user", 0);
        entity.warehouse = xmlDB.getKeyStringValue("warehouse_of_login_user", "");
        entity.shopName = xmlDB.getKeyStringValue("shopping_name_of_login_user", "");

        return entity;
    }

    private CustomerEntity getStoreAddressInfoFromDb(Context context, long ada, int deliveryType) {

        // Stays null when no t_customer row matches ada.
        CustomerEntity entity = null;
        SQLiteDatabase db = dbUtil.getReadableDB(context);
        String[] columns = {
                "customer_name",
                "cntCode",
                "hasRight",
                "warehouse",
                "shopName"};

        String selection = "ada" + " = ?";
        String[] selectionArgs = {String.valueOf(ada)};

        Cursor cursor = db.query("t_customer", columns, selection,
                selectionArgs, null, null, null);

        if (cursor != null) {
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                entity = new CustomerEntity();
                entity.customerName = cursor.getString(cursor
                        .getColumnIndex("customer_name"));
                entity.cntCode = cursor.getString(cursor
                        .getColumnIndex("cntCode"));
                entity.hasRight = cursor
                        .getInt(cursor
                                .getColumnIndex("hasRight"));
                entity.warehouse = cursor.getString(cursor
                        .getColumnIndex("warehouse"));
                entity.shopName = cursor.getString(cursor
                        .getColumnIndex("shopName"));
            }
            cursor.close();
        }

        // 配送类型为2时，仓库和网点代码取登录用户的
        if (null != entity && deliveryType == 2) {
            // Only warehouse and cntCode are replaced; shopName, hasRight and customerName keep
            // their database values.
            CustomerEntity customer = getStoreAddressInfoFromXml(context);
            entity.warehouse = customer.warehouse;
            entity.cntCode = customer.cntCode;
        }

        dbUtil.closeDB(db);
        return entity;
    }

    public void updateStoreAddressInfo(Context context, boolean isLoginUser, String shopName, long ada) {

        if (isLoginUser) {
            // On the logged-in path only the shop name key is written and ada is ignored.
            XmlDB.getInstance(context).saveKeyStringValue("shopping_name_of_login_user", shopName);
        } else {
            SQLiteDatabase db = dbUtil.getWritableDB(context);
            ContentValues values;
            values = new ContentValues();
            values.put("shopName", shopName);
            String whereClause = "ada" + " = ? ";
            String[] whereArgs = {String.valueOf(ada)};

            // When no row matches ada, nothing changes; the count that update returns is not
            // checked.
            db.update("t_customer", values, whereClause, whereArgs);

            dbUtil.closeDB(db);
        }
    }


    public void saveStoreAddressInfo(Context context, CustomerEntity customer, boolean isLoginUser, boolean isSaveShopName) {
        // A null customer is ignored on both paths.
        if (customer != null) {
            if (isLoginUser) {
                saveAddressInfoToXml(context, customer, isSaveShopName);
            } else {
                saveAddressInfoToDb(context, customer);
            }
        }
    }

    private void saveAddressInfoToXml(Context context, CustomerEntity customer, boolean isSaveShopName) {
        XmlDB xmlDB = XmlDB.getInstance(context);
        // ada is not stored here, and the shop name is written only when isSaveShopName is true.
        xmlDB.saveKeyStringValue("cntcode_of_login_user", customer.cntCode);
        xmlDB.saveKeyIntValue("hasright_of_login_user", customer.hasRight);
        xmlDB.saveKeyStringValue("warehouse_of_login_user", customer.warehouse);
        if (isSaveShopName) {
            xmlDB.saveKeyStringValue("shopping_name_of_login_user", customer.shopName);
        }
    }

    private void saveAddressInfoToDb(Context context, CustomerEntity customer) {
        SQLiteDatabase db = dbUtil.getWritableDB(context);
        ContentValues values;
        values = new ContentValues();
        values.put("cntCode", customer.cntCode);
        values.put("hasRight", customer.hasRight);
        values.put("shopName", customer.shopName);
        values.put("warehouse", customer.warehouse);
        String whereClause = "ada" + " = ? ";
        // The row is matched by customer.ada; customerName is not written.
        String[] whereArgs = {String.valueOf(customer.ada)};

        db.update("t_customer", values, whereClause, whereArgs);

        dbUtil.closeDB(db);
    }
}
