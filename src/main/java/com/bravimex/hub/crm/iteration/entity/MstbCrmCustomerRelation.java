/*
 * Stores a link between a customer and another object in MSTB_CRM_CUSTOMER_RELATION, using the
 * type value to classify the link. Only three columns are added to those BaseEntity supplies, and
 * getContentValues writes exactly those three after the base columns. createMd5 hashes every field
 * this class adds together with the shared identity, status and time fields, so any change to the
 * link gives a new fingerprint.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户关联信息表<br>
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_RELATION")
public class MstbCrmCustomerRelation extends BaseEntity {

    /**
     * 关联类型
     */
    @DatabaseField(columnName = "type")
    public Integer type = 0;

    /**
     * 客户busId
     */
    @DatabaseField(columnName = "customerBusId")
    public String customerBusId = "";

    /**
     * 关联对象busId
     */
    @DatabaseField(columnName = "relateObjId")
    public String relateObjId = "";

    @Override
    public ContentValues getContentValues(boolean containSyncId) {
        ContentValues contentValues = new ContentValues();
        // The base columns come first; type, customerBusId and relateObjId are then added under
        // their column names.
        super.getContentValues(contentValues, containSyncId);
        contentValues.put("type", type);
        contentValues.put("customerBusId", customerBusId);
        contentValues.put("relateObjId", relateObjId);
        return contentValues;
    }

    @Override
    public String createMd5() {
        // The append order differs from the picture entity: the three link fields come between
        // status and the timestamps. The order is part of the hashed text, so changing it changes
        // every hash. Null values become empty, so a null field and an empty one hash alike.
        StringBuilder md5Str = new StringBuilder("");
        md5Str.append("businessId").append(businessId == null ? "" : businessId);
        md5Str.append("ownerada").append(ownerada == null ? "" : ownerada);
        md5Str.append("status").append(status == null ? "" : status);
        md5Str.append("type").append(type == null ? "" : type);
        md5Str.append("customerBusId").append(customerBusId == null ? "" : customerBusId);
        md5Str.append("relateObjId").append(relateObjId == null ? "" : relateObjId);
        md5Str.append("createTime").append(createTime == null ? "" : createTime);
        md5Str.append("updateTime").append(updateTime == null ? "" : updateTime);

        String md5 = "";
        try {
            // Upper-cased hex digest; if hashing throws, the trace is printed and "" is returned.
            md5 = MD5Utils.generateMD5(md5Str.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCustomerBusId() {
        return customerBusId;
    }

    public void setCustomerBusId(String customerBusId) {
        this.customerBusId = customerBusId;
    }

    public String getRelateObjId() {
        return relateObjId;
    }

    public void setRelateObjId(String relateObjId) {
        this.relateObjId = relateObjId;
    }

    @Override
    public String toString() {
        // Appends the three link fields to the base class's text.
        return "{" + super.toString() +
                "type=" + type +
                ", customerBusId='" + customerBusId + '\'' +
                ", relateObjId='" + relateObjId + '\'' +
                '}';
    }

}
