/*
 * Holds an electronic-card customer record in MSTB_CRM_E_CARD_CUSTOMER_INFO. It does not extend
 * BaseEntity, so it declares its own businessId, ownerada, status and time columns beside the
 * authorization, points and coupon fields. The id is generated by the database. syncToCrm starts
 * at UNSYNC_TO_CRM (0) and takes SYNCED_TO_CRM (1) once the record has been pushed to the CRM
 * side. getContentValues is the only method, and the md5 column is stored as given, because
 * nothing in the class computes it.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 电子名片客户信息
 */
@DatabaseTable(tableName = "MSTB_CRM_E_CARD_CUSTOMER_INFO")
public class MstbCrmEcardCustomerInfo implements Serializable {

    /**
     * ID
     */
    @DatabaseField(generatedId = true)
    public Integer id = 0;
    /**
     * 未同步到CRM
     */
    public static final int UNSYNC_TO_CRM = 0;
    /**
     * 已同步到CRM
     */
    public static final int SYNCED_TO_CRM = 1;

    /**
     * 业务id
     */
    @DatabaseField(columnName = "businessId")
    public String businessId;
    /**
     * 客户姓名
     */
    @DatabaseField(columnName = "name")
    public String name;
    /**
     * 姓名首字母
     */
    @DatabaseField(columnName = "nameFirstLetter")
    public String nameFirstLetter;
    /**
     * 姓名拼音
     */
    @DatabaseField(columnName = "namePinyin")
    public String namePinyin;
    /**
     * 所属ada
     */
    @DatabaseField(columnName = "ownerada")
    public String ownerada;
    /**
     * 客户ada
     */
    @DatabaseField(columnName = "ada")
    public String ada;
    /**
     * 状态
     */
    @DatabaseField(columnName = "status")
    public Integer status;
    /**
     * 过期时间
     */
    @DatabaseField(columnName = "expireDate")
    public String expireDate;
    /**
     * 创建时间
     */
    @DatabaseField(columnName = "createTime")
    public String createTime;
    /**
     * 修改时间
     */
    @DatabaseField(columnName = "updateTime")
    public String updateTime;
    /**
     * 授权过期时间
     */
    @DatabaseField(columnName = "authExpireDate")
    public String authExpireDate;
    /**
     * 是否授权成amplus用户
     */
    @DatabaseField(columnName = "isAuthAmplus")
    public Integer isAuthAmplus;
    /**
     * amplus积分
     */
    @DatabaseField(columnName = "amplusPoint")
    public Integer amplusPoint;
    /**
     * 是否授权成SIX用户
     */
    @DatabaseField(columnName = "isAuthSix")
    public Integer isAuthSix;
    /**
     * 同步CRM状态 [0:未同步到CRM 1:已同步到CRM]
     */
    @DatabaseField(columnName = "syncToCrm")
    public Integer syncToCrm = UNSYNC_TO_CRM;
    /**
     * 信息的md5
     */
    @DatabaseField(columnName = "md5")
    public String md5;
    /**
     * 是否授权其他
     */
    @DatabaseField(columnName = "isAuthOther")
    public Integer isAuthOther;
    /**
     * 客户上的优惠券状态
     */
    @DatabaseField(columnName = "couponStatus")
    public Integer couponStatus;

    /**
     * 客户上的优惠券
     */
    public List<Coupon> couponArray;

    /**
     * Builds the row map by hand with no sync-id flag; id is left out so the generated key is not
     * overwritten, and couponArray has no column, so the coupon list is not written.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("businessId", this.businessId);
        contentValues.put("name", this.name);
        contentValues.put("nameFirstLetter", this.nameFirstLetter);
        contentValues.put("namePinYin", this.namePinyin);
        contentValues.put("ownerada", this.ownerada);
        contentValues.put("ada", this.ada);
        contentValues.put("status", this.status);
        contentValues.put("expireDate", this.expireDate);
        contentValues.put("createTime", this.createTime);
        contentValues.put("updateTime", this.updateTime);
        contentValues.put("authExpireDate", this.authExpireDate);
        contentValues.put("isAuthAmplus", this.isAuthAmplus);
        contentValues.put("amplusPoint", this.amplusPoint);
        contentValues.put("isAuthSix", this.isAuthSix);
        // Only the coupon status is stored as a column; the coupon list itself stays in memory.
        contentValues.put("couponStatus", this.couponStatus);
        // Copies whatever fingerprint has been assigned, which may be null; it is not derived from
        // the other fields here.
        contentValues.put("md5", this.md5);
        contentValues.put("isAuthOther", this.isAuthOther);
        // A new instance sends 0 (UNSYNC_TO_CRM) unless the caller has set it to 1.
        contentValues.put("syncToCrm", this.syncToCrm);
        return contentValues;
    }

}
