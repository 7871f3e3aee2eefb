/*
 * Stores one entry on a customer's timeline in MSTB_CRM_CUSTOMER_TIMELINE. The entry is tied to a
 * customer through customerBusId and can carry a schedule, contact, product or coupon payload,
 * with type telling entries apart. Every added field is a String except isRead and type, so
 * lineTime and productCount are kept as text, not as parsed time or count values. getContentValues
 * writes all eleven added columns after the base columns. createMd5 hashes all eleven too,
 * together with the shared identity, status and time fields, so any stored change gives a new
 * fingerprint.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户时间线<br>
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_TIMELINE")
public class MstbCrmCustomerTimeline extends BaseEntity {

    /**
     * 关联的客户的busId
     */
    @DatabaseField(columnName = "customerBusId")
    public String customerBusId = "";

    /**
     * 当前日程是否已读
     */
    @DatabaseField(columnName = "isRead")
    public Integer isRead = 0;

    /**
     * 类型
     */
    @DatabaseField(columnName = "type")
    public Integer type = 0;

    /**
     * 日程的业务busId
     */
    @DatabaseField(columnName = "scheduleBusId")
    public String scheduleBusId = "";

    /**
     * 日程title
     */
    @DatabaseField(columnName = "scheduleTitle")
    public String scheduleTitle = "";

    /**
     * 时间线上的时间
     */
    @DatabaseField(columnName = "lineTime")
    public String lineTime = "";

    /**
     * 地址
     */
    @DatabaseField(columnName = "address")
    public String address = "";

    /**
     * 手机号
     */
    @DatabaseField(columnName = "phoneNum")
    public String phoneNum = "";

    /**
     * 产品名
     */
    @DatabaseField(columnName = "productName")
    public String productName = "";

    /**
     * 产品数量
     */
    @DatabaseField(columnName = "productCount")
    public String productCount = "";

    /**
     * 优惠券
     */
    @DatabaseField(columnName = "couponAda")
    public String couponAda = "";

    @Override
    public ContentValues getContentValues(boolean containSyncId) {
        ContentValues contentValues = new ContentValues();
        // The base columns go in first; the eleven puts that follow use keys that match the
        // declared column names exactly.
        super.getContentValues(contentValues, containSyncId);
        contentValues.put("customerBusId", customerBusId);
        contentValues.put("isRead", isRead);
        contentValues.put("type", type);
        contentValues.put("scheduleTitle", scheduleTitle);
        contentValues.put("scheduleBusId", scheduleBusId);
        contentValues.put("lineTime", lineTime);
        contentValues.put("address", address);
        contentValues.put("phoneNum", phoneNum);
        contentValues.put("productName", productName);
        contentValues.put("productCount", productCount);
        contentValues.put("couponAda", couponAda);
        return contentValues;
    }

    @Override
    public String createMd5() {
        // The append order does not follow the field order. customerBusId comes right after
        // businessId, ahead of ownerada, and address comes just before the timestamps. The hash
        // depends on this order, so a new field must be appended without reordering the existing
        // ones, or every stored hash changes. Nulls become empty text, so for example a null
        // phoneNum and "" give the same digest.
        StringBuilder md5Str = new StringBuilder("");
        md5Str.append("businessId").append(businessId == null ? "" : businessId);
        md5Str.append("customerBusId").append(customerBusId == null ? "" : customerBusId);
        md5Str.append("ownerada").append(ownerada == null ? "" : ownerada);
        md5Str.append("status").append(status == null ? "" : status);
        md5Str.append("isRead").append(isRead == null ? "" : isRead);
        md5Str.append("type").append(type == null ? "" : type);
        md5Str.append("scheduleBusId").append(scheduleBusId == null ? "" : scheduleBusId);
        md5Str.append("scheduleTitle").append(scheduleTitle == null ? "" : scheduleTitle);
        md5Str.append("lineTime").append(lineTime == null ? "" : lineTime);
        md5Str.append("phoneNum").append(phoneNum == null ? "" : phoneNum);
        md5Str.append("productName").append(productName == null ? "" : productName);
        md5Str.append("productCount").append(productCount == null ? "" : productCount);
        md5Str.append("couponAda").append(couponAda == null ? "" : couponAda);
        md5Str.append("address").append(address == null ? "" : address);
        md5Str.append("createTime").append(createTime == null ? "" : createTime);
        md5Str.append("updateTime").append(updateTime == null ? "" : updateTime);

        String md5 = "";
        try {
            // Upper-cased hex digest; any exception is printed and leaves the result as "".
            md5 = MD5Utils.generateMD5(md5Str.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCustomerBusId() {
        return customerBusId;
    }

    public void setCustomerBusId(String customerBusId) {
        this.customerBusId = customerBusId;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getScheduleBusId() {
        return scheduleBusId;
    }

    public void setScheduleBusId(String scheduleBusId) {
        this.scheduleBusId = scheduleBusId;
    }

    public String getScheduleTitle() {
        return scheduleTitle;
    }

    public void setScheduleTitle(String scheduleTitle) {
        this.scheduleTitle = scheduleTitle;
    }

    public String getLineTime() {
        return lineTime;
    }

    public void setLineTime(String lineTime) {
        this.lineTime = lineTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getCouponAda() {
        return couponAda;
    }

    public void setCouponAda(String couponAda) {
        this.couponAda = couponAda;
    }

    @Override
    public String toString() {
        // Lists every added field after the base class's text, in declaration order.
        return "{" + super.toString() +
                "customerBusId='" + customerBusId + '\'' +
                ", isRead=" + isRead +
                ", type=" + type +
                ", scheduleBusId='" + scheduleBusId + '\'' +
                ", scheduleTitle='" + scheduleTitle + '\'' +
                ", lineTime='" + lineTime + '\'' +
                ", address='" + address + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", productName='" + productName + '\'' +
                ", productCount='" + productCount + '\'' +
                ", couponAda='" + couponAda + '\'' +
                '}';
    }

}
