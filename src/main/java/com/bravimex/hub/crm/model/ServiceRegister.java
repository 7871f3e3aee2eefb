/*
 * A mutable record that is mapped twice by annotation. Every field except pkId carries a @Property
 * and a @Column of the same name, so one name serves both the table and the remote mapping. Values
 * go in through setters, and cName is the only field with a getter.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * 服务登记：顾客购买的机器（产品代码、机器号、安装日期、地址），与服务器同步。
 */
@Table(name = "CRM_ServiceRegister")
public class ServiceRegister implements Serializable {

    /**
     * Keeping this value fixed lets serialized copies stay readable after compatible field
     * changes; changing it makes older copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @Column(name = "pkId", isIncrement = true, isPrimaryKey = true)
    private int pkId;

    /**
     * Identifiers come in pairs: terminalId and serverId here, and customerTerminalId and
     * customerServerId further down. All are strings that stay null until set.
     */
    @Property(name = "terminalId")
    @Column(name = "terminalId")
    private String terminalId;

    @Property(name = "serverId")
    @Column(name = "serverId")
    private String serverId;

    @Property(name = "ownerAda")
    @Column(name = "ownerAda")
    private String ownerAda;

    /**
     * status is a primitive int, so an unset value reads as 0 rather than null.
     */
    @Property(name = "status")
    @Column(name = "status")
    private int status;

    /**
     * Dates are java.util.Date objects; how they are formatted for the table or the remote side is
     * left to the annotation-driven mapping.
     */
    @Property(name = "terminalCreateDate")
    @Column(name = "terminalCreateDate")
    private Date terminalCreateDate;

    @Property(name = "serverCreateDate")
    @Column(name = "serverCreateDate")
    private Date serverCreateDate;

    /**
     * The annotations repeat the field name as a literal, so renaming only the Java field leaves
     * the column and property names unchanged.
     */
    @Property(name = "cName")
    @Column(name = "cName")
    private String cName;

    @Property(name = "eName")
    @Column(name = "eName")
    private String eName;

    /**
     * Region data comes as code and name pairs for prov, city and town; nothing here keeps a code
     * and its name consistent, so a caller changing one must set the other too.
     */
    @Property(name = "provCode")
    @Column(name = "provCode")
    private String provCode;

    @Property(name = "cityCode")
    @Column(name = "cityCode")
    private String cityCode;

    @Property(name = "townCode")
    @Column(name = "townCode")
    private String townCode;

    @Property(name = "provName")
    @Column(name = "provName")
    private String provName;

    @Property(name = "cityName")
    @Column(name = "cityName")
    private String cityName;

    @Property(name = "townName")
    @Column(name = "townName")
    private String townName;

    @Property(name = "addr")
    @Column(name = "addr")
    private String addr;

    /**
     * Contact fields are free strings; this class checks no format.
     */
    @Property(name = "mobileNum")
    @Column(name = "mobileNum")
    private String mobileNum;

    @Property(name = "phoneNum")
    @Column(name = "phoneNum")
    private String phoneNum;

    @Property(name = "email")
    @Column(name = "email")
    private String email;

    @Property(name = "machineNum")
    @Column(name = "machineNum")
    private String machineNum;

    /**
     * registerChannel is an int that reads as 0 until set.
     */
    @Property(name = "registerChannel")
    @Column(name = "registerChannel")
    private int registerChannel;

    @Property(name = "installDate")
    @Column(name = "installDate")
    private Date installDate;

    @Property(name = "ada")
    @Column(name = "ada")
    private String ada;

    @Property(name = "productCode")
    @Column(name = "productCode")
    private String productCode;

    @Property(name = "customerServerId")
    @Column(name = "customerServerId")
    private String customerServerId;

    @Property(name = "customerTerminalId")
    @Column(name = "customerTerminalId")
    private String customerTerminalId;

    /**
     * isPubilc is spelled the same in the field, the column and the property name, so any rename
     * must change all three together.
     */
    @Property(name = "isPubilc")
    @Column(name = "isPubilc")
    private int isPubilc;

    /**
     * Setters store values as given, without validation.
     */
    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setOwnerAda(String ownerAda) {
        this.ownerAda = ownerAda;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The Date setters keep the caller's object, so mutating that Date later also changes this
     * record.
     */
    public void setTerminalCreateDate(Date terminalCreateDate) {
        this.terminalCreateDate = terminalCreateDate;
    }

    public void setServerCreateDate(Date serverCreateDate) {
        this.serverCreateDate = serverCreateDate;
    }

    /**
     * The lowercase letter after "set" keeps the method name ending in exactly the field name
     * cName.
     */
    public void setcName(String cName) {
        this.cName = cName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMachineNum(String machineNum) {
        this.machineNum = machineNum;
    }

    public void setRegisterChannel(int registerChannel) {
        this.registerChannel = registerChannel;
    }

    public void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCustomerServerId(String customerServerId) {
        this.customerServerId = customerServerId;
    }

    public void setCustomerTerminalId(String customerTerminalId) {
        this.customerTerminalId = customerTerminalId;
    }

    public void setIsPubilc(int isPubilc) {
        this.isPubilc = isPubilc;
    }

    /**
     * This is the only getter in the class; every other field can be written but not read through
     * plain Java accessors here.
     */
    public String getcName() {
        return cName;
    }
}
