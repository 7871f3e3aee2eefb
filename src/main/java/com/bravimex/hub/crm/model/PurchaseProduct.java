/*
 * A product row mapped to the local database by annotations. pkId is marked as an
 * auto-incrementing primary key and has no accessor, so it is set only through the mapping.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;

/**
 * 可购买的产品（产品编号与名称），由服务器同步。
 */
@Table(name = "CRM_PurchaseProduct")
public class PurchaseProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "pkId", isIncrement = true, isPrimaryKey = true)
    private int pkId;

    /**
     * productNo is a boxed Integer, so it reads as null until set.
     */
    @Column(name = "productNo")
    private Integer productNo;

    @Column(name = "productName")
    private String productName;

    public Integer getProductNo() {
        return productNo;
    }

    public void setProductNo(Integer productNo) {
        this.productNo = productNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
