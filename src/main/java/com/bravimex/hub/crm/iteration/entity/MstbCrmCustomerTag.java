/*
 * Maps a customer tag (a name plus an isSystem flag) onto MSTB_CRM_CUSTOMER_TAG, extending
 * BaseEntity for the shared columns. getContentValues and createMd5 both cover the two tag columns
 * along with the base data. isDeleteable lives only in memory.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户标签<br>
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_TAG")
public class MstbCrmCustomerTag extends BaseEntity {

    /**
     * 当前标签是否系统标签
     */
    @DatabaseField(columnName = "isSystem")
    public Integer isSystem = 0;

    /**
     * 标签名
     */
    @DatabaseField(columnName = "name")
    public String name = "";

    /**
     * Carries no DatabaseField, so it is not stored, not written by getContentValues and not part
     * of the hash; every new instance starts as true.
     */
    public boolean isDeleteable = true;

    @Override
    public ContentValues getContentValues(boolean containSyncId) {
        ContentValues contentValues = new ContentValues();
        super.getContentValues(contentValues, containSyncId);
        contentValues.put("isSystem", isSystem);
        contentValues.put("name", name);
        return contentValues;
    }

    @Override
    public String createMd5() {
        // Hashes both tag columns between status and the timestamps; null becomes empty, and the
        // append order is part of the hash.
        StringBuilder md5Str = new StringBuilder("");
        md5Str.append("businessId").append(businessId == null ? "" : businessId);
        md5Str.append("ownerada").append(ownerada == null ? "" : ownerada);
        md5Str.append("status").append(status == null ? "" : status);
        md5Str.append("isSystem").append(isSystem == null ? "" : isSystem);
        md5Str.append("name").append(name == null ? "" : name);
        md5Str.append("createTime").append(createTime == null ? "" : createTime);
        md5Str.append("updateTime").append(updateTime == null ? "" : updateTime);

        String md5 = "";
        try {
            // Returns the upper-cased digest, or "" after printing the trace if hashing fails.
            md5 = MD5Utils.generateMD5(md5Str.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    public Integer getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(Integer isSystem) {
        this.isSystem = isSystem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Shows the base text followed by isSystem and name; isDeleteable is left out.
        return "{" + super.toString() +
                "isSystem=" + isSystem +
                ", name='" + name + '\'' +
                '}';
    }

}
