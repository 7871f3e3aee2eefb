/*
 * Holds one purchase-detail row that the annotation-driven database layer maps to table
 * CRM_PurchaseDetailRecord, with each persisted field naming its column through @Column. Every
 * field except pkId and isUpdate also carries a @Property with the same name as its column, so
 * renaming a field means changing both annotations together. The row points to its parent purchase
 * record through a server-side id and a terminal-side id, and it has its own terminalId and
 * serverId pair. Accessors only read and write fields, with no validation or derived state. pkId,
 * the auto-increment primary key, has no accessor, so nothing in this class reads or sets it.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * 购买明细信息.
 * getPurchaseDate()  : 购买日期
 * getSupplyDate()    : 供货时间
 * getPurchaseCount() : 购买产品数量
 * getEmployStatus()  : 是否死亡,退休,离职
 * getPurchaseRecordServerId()   : 购买商品记录ID
 * getPurchaseRecordTerminalId() : 购买商品记录Terminal ID
 * getTerminalId()               : 本地生成的id
 * getServerId()                 : 服务器能够,含义同terminalId
 * getOwnerAda()                 : 创建者ada
 * getStatus()                   : 购买信息的状态
 * getServerCreateDate()         : 服务器创建日期
 * getTerminalCreateDate()       : 创建日期
 */
@Table(name = "CRM_PurchaseDetailRecord")
public class PurchaseDetailRecord  implements Serializable{
    /**
     * Fixed at 1, so adding or removing fields does not change the version id; Java compares this
     * value on deserialization and rejects a mismatch.
     */
    private static final long serialVersionUID = 1L;
    
    /** Pk id */
    @Table.Column(name = "pkId", isIncrement=true, isPrimaryKey = true)
    private int pkId;

    /** 购买日期，供货日期，购买数量 */
    // 购买日期
    @Property(name = "purchaseDate")
    @Column(name = "purchaseDate")
    private Date purchaseDate;

    // 供货时间
    @Property(name = "supplyDate")
    @Column(name = "supplyDate")
    private Date supplyDate;

    // 购买产品数量
    @Property(name = "purchaseCount")
    @Column(name = "purchaseCount")
    private int purchaseCount;

    /** 是否死亡,退休,离职 */
    @Property(name = "employStatus")
    @Column(name = "employStatus")
    private String employStatus;

    /** 购买商品记录ID */
    @Property(name = "purchaseRecordServerId")
    @Column(name = "purchaseRecordServerId")
    private String purchaseRecordServerId;

    /** 购买商品记录Terminal ID */
    @Property(name = "purchaseRecordTerminalId")
    @Column(name = "purchaseRecordTerminalId")
    private String purchaseRecordTerminalId;

    /** 是否已上传服务器 */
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

    /**
     * Returns the stored Date itself rather than a copy, and the setter keeps the caller's
     * instance, so mutating either one changes this record; the same holds for the other Date
     * accessors.
     */
    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public Date getSupplyDate() {
        return supplyDate;
    }

    public void setSupplyDate(Date supplyDate) {
        this.supplyDate = supplyDate;
    }

    /**
     * The count is an int, so an unset count reads as 0; no range is enforced, and a negative
     * value is stored as given.
     */
    public int getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(int purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    /**
     * Kept as free text with no set of allowed values checked here; it is null when never set.
     */
    public String getEmployStatus() {
        return employStatus;
    }

    public void setEmployStatus(String employStatus) {
        this.employStatus = employStatus;
    }

    /**
     * Together with getPurchaseRecordTerminalId this links the detail to its parent purchase
     * record; the two ids are set independently and nothing here keeps them consistent.
     */
    public String getPurchaseRecordServerId() {
        return purchaseRecordServerId;
    }

    public void setPurchaseRecordServerId(String purchaseRecordServerId) {
        this.purchaseRecordServerId = purchaseRecordServerId;
    }

    public String getPurchaseRecordTerminalId() {
        return purchaseRecordTerminalId;
    }

    public void setPurchaseRecordTerminalId(String purchaseRecordTerminalId) {
        this.purchaseRecordTerminalId = purchaseRecordTerminalId;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * terminalId and serverId are this row's own ids, separate from the parent ids above; both are
     * plain strings and may be null.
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
