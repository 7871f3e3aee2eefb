/*
 * Holds one purchase row that the annotation-driven database layer maps to table
 * CRM_PurchaseRecord. The row records a product name and number, a purchase date and a remark, and
 * links to a customer through a server id and a terminal id. All fields except pkId and isUpdate
 * carry matching @Property and @Column names, so renaming a field means changing both annotations.
 * Accessors only read and write fields, with no checks. pkId, the auto-increment primary key, has
 * no accessor, so nothing in this class reads or sets it.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * 购买记录信息.
 * getProductName()         : 产品名称
 * getProductNo()           : 产品型号
 * getPurchaseDate()        : 购买日期
 * getCustomerServerId()    : 客户服务器ID
 * getCustomerTerminalId()  : 客户终端ID
 * getRemark()              : 备注字段
 * getTerminalId()          : 本地生成的id
 * getServerId()            : 服务器能够,含义同terminalId
 * getOwnerAda()            : 创建者ada
 * getStatus()              : 购买的商品的状态
 * getServerCreateDate()    : 服务器创建日期
 * getTerminalCreateDate()  : 创建日期
 */
@Table(name = "CRM_PurchaseRecord")
public class PurchaseRecord  implements Serializable{
    /**
     * Fixed at 1, so field changes keep the same serialized version id; Java rejects
     * deserialization when this value differs.
     */
    private static final long serialVersionUID = 1L;
    
    /** Pk id */
    @Table.Column(name = "pkId", isIncrement=true, isPrimaryKey = true)
    private int pkId;

    /** 产品名字 */
    @Property(name = "productName")
    @Column(name = "productName")
    private String productName;

    /** 产品型号 */
    @Property(name = "productNo")
    @Column(name = "productNo")
    private int productNo;

    /** 购买日期 */
    @Property(name = "purchaseDate")
    @Column(name = "purchaseDate")
    private Date purchaseDate;

    /** 客户ID */
    @Property(name = "customerServerId")
    @Column(name = "customerServerId")
    private String customerServerId;

    /** 客户Terminal ID */
    @Property(name = "customerTerminalId")
    @Column(name = "customerTerminalId")
    private String customerTerminalId;

    /** 备注字段 */
    @Property(name = "remark")
    @Column(name = "remark")
    private String remark;

    /** 是否是从服务器读取的数据 */
    @Column(name = "isUpdate")
    private int isUpdate;

    /** 本地生成的id */
    @Property(name = "terminalId")
    @Column(name = "terminalId")
    private String terminalId;

    /** 服务器能够,含义同terminalId */
    @Property(name = "serverId")
    @Column(name = "serverId")
    private String serverId;

    /** 创建者ada */
    @Property(name = "ownerAda")
    @Column(name = "ownerAda")
    private String ownerAda;

    /** 客户的状态 */
    @Property(name = "status")
    @Column(name = "status")
    private int status;

    /** 服务器创建日期 */
    @Property(name = "serverCreateDate")
    @Column(name = "serverCreateDate")
    private Date serverCreateDate;

    /** 创建日期 */
    @Property(name = "terminalCreateDate")
    @Column(name = "terminalCreateDate")
    private Date terminalCreateDate;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * productNo is an int, so an unset value reads as 0, and leading zeros in a product number
     * cannot be kept.
     */
    public int getProductNo() {
        return productNo;
    }

    public void setProductNo(int productNo) {
        this.productNo = productNo;
    }

    /**
     * Returns the stored Date reference, not a copy, so a caller mutating it changes this record;
     * the setters likewise keep the caller's instance.
     */
    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getCustomerServerId() {
        return customerServerId;
    }

    /**
     * The parameter is named customerId but is stored as the customer's server id; the
     * terminal-side setter below reuses the same parameter name for the other id.
     */
    public void setCustomerServerId(String customerId) {
        this.customerServerId = customerId;
    }

    public String getCustomerTerminalId() {
        return customerTerminalId;
    }

    public void setCustomerTerminalId(String customerId) {
        this.customerTerminalId = customerId;
    }

    /**
     * The remark is stored as given, with no length or null check.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * terminalId and serverId are this row's own ids, separate from the customer ids above; either
     * may be null.
     */
    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOwnerAda() {
        return ownerAda;
    }

    public void setOwnerAda(String ownerAda) {
        this.ownerAda = ownerAda;
    }

    /**
     * status is an int that defaults to 0 when never set; this class does not define what each
     * value means.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getServerCreateDate() {
        return serverCreateDate;
    }

    public void setServerCreateDate(Date serverCreateDate) {
        this.serverCreateDate = serverCreateDate;
    }

    public Date getTerminalCreateDate() {
        return terminalCreateDate;
    }

    public void setTerminalCreateDate(Date terminalCreateDate) {
        this.terminalCreateDate = terminalCreateDate;
    }

}
