package com.bravimex.hub.crm.iteration.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 产品表：购买记录可选择的产品，由服务器同步下来。
 */
@DatabaseTable(tableName = "CRM_PurchaseProduct")
public class PurchaseProduct implements Serializable {

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(columnName = "productNo")
    public String productNo = "";

    @DatabaseField(columnName = "productName")
    public String productName = "";

    @DatabaseField(columnName = "fullName")
    public String fullName = "";

    /**
     * A primitive double defaulting to 0, so price is never null. DatabaseUtil adds it as REAL.
     */
    @DatabaseField(columnName = "price")
    public double price = 0.00;

    public double getPrice() {
        return price;
    }
}
