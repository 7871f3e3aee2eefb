/*
 * Gives screens customer data from two sources: rows of the local customer table, read through
 * CustomerDao, and shop-start rights, handled through CustomerNetBiz. The rights cache lives in
 * CustomerNetBiz and is shared by every instance of it. Checks and searches run asynchronously and
 * report through a UICallBack, while reading or dropping a cached right happens at once.
 */
package com.bravimex.mshop.modules.customer.biz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.modules.customer.dao.CustomerDao;
import com.bravimex.mshop.netbiz.response.CustomerSearchResponse;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;

import java.util.ArrayList;

/**
 * 
 * CustomerBiz.
 *
 * @ClassName: CustomerBiz
 */
public class CustomerBiz {

    private Context mContext;

    private CustomerDao dao;

    private DBUtil dbUtil;

    public CustomerBiz(Context context) {
        this.mContext = context;
        this.dbUtil = new DBUtil();
        this.dao = CustomerDao.getInstance();
    }

    /**
     * 查询数据库中公户
     * @return
     */
    public ArrayList<CustomerEntity> query() {
        // Returns null only when the DAO gives no cursor; an empty table gives an empty list.
        ArrayList<CustomerEntity> customers = null;

        SQLiteDatabase db = dbUtil.getReadableDB(mContext);
        // The query is run with a null first argument on the readable database. The cursor and the
        // database are both closed after the loop.
        Cursor cursor = dao.query(null, db);
        if (cursor == null) {
            return null;
        }
        customers = new ArrayList<CustomerEntity>();

        while (cursor.getCount() > 0 && cursor.moveToNext()) {
            CustomerEntity customer = new CustomerEntity();
            String ada = cursor.getString(cursor.getColumnIndex("ada"));
            // Column strings become numbers: a null ada becomes 0, and a null deliveryType becomes
            // 2. Non-numeric text throws NumberFormatException.
            customer.ada = ada == null ? 0 : Long.parseLong(ada);

            customer.customerName = cursor.getString(cursor.getColumnIndex("customer_name"));
            
            String deliverType = cursor.getString(cursor.getColumnIndex("deliveryType"));
            customer.deliveryType = deliverType == null ? 2 : Integer.parseInt(deliverType);
            customers.add(customer);
        }
        cursor.close();
        dbUtil.closeDB(db);

        return customers;

    }

    /**
     * 获取公户权限.
     *
     * @param ada the ada
     * @return the customer right
     */
    public ShopStartResponse getCustomerRight(long ada) {
        // Answers from the shared static cache, so it returns null until a successful check or a
        // saveCustomerRight has stored a right for this ada.
        CustomerNetBiz customerNetBiz = new CustomerNetBiz();

        ShopStartResponse response = customerNetBiz.getCustomerRight(ada);
        return response;
    }

    /**
     * 权限验证
     * @param ada 公户
     * @param callback
     */
    public void checkShopStart(long ada, UICallBack<ShopStartResponse> callback) {
        // Asynchronous; a successful answer is also cached, so getCustomerRight can return it
        // later.
        new CustomerNetBiz().checkShopStart(ada, callback);
    }

    /**
     * 检索公户
     * @param ada 公户
     * @param callback
     */
    public void queryCustomer(long ada, UICallBack<CustomerSearchResponse> callback) {
        new CustomerNetBiz().queryCustomer(ada, callback);
    }

    /** 删除权限 */
    public void removeRight(long mAda) {
        CustomerNetBiz customerNetBiz = new CustomerNetBiz();
        // Drops the cached right, so getCustomerRight returns null for this ada until it is
        // checked again.
        customerNetBiz.removeCustomerRight(mAda);
    }

}
