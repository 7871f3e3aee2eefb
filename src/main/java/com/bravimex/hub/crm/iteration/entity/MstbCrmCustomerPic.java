/*
 * Holds one customer picture row for the MSTB_CRM_CUSTOMER_PIC table, adding picture fields to the
 * shared columns that BaseEntity supplies (businessId, ownerada, status, createTime, updateTime).
 * ORMLite reads the annotated public fields directly, while getContentValues builds the same row
 * by hand as a ContentValues map. createMd5 fingerprints only part of the record: the shared
 * identity and time columns plus relateBusId, name and type. Because the local fields isSync,
 * path, picUrl and effectiveTime stay out of the hash, changing them leaves the fingerprint
 * unchanged.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户图片对象<br>
 */
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_PIC")
public class MstbCrmCustomerPic extends BaseEntity {

    /**
     * 关联对象busId<br>
     */
    @DatabaseField(columnName = "relateBusId")
    public String relateBusId;

    /**
     * 图片名称<br>
     */
    @DatabaseField(columnName = "name")
    public String name = "";

    /**
     * 同步标志<br>
     */
    @DatabaseField(columnName = "isSync")
    public Integer isSync = 1;

    /**
     * 本地路径<br>
     */
    @DatabaseField(columnName = "path")
    public String path = "";

    /**
     * 图片地址<br>
     */
    @DatabaseField(columnName = "picUrl")
    public String picUrl = "";

    /**
     * 有效时间<br>
     */
    @DatabaseField(columnName = "effectiveTime")
    public Long effectiveTime = 0L;

    /**
     * 图片类型
     */
    @DatabaseField(columnName = "type")
    public Integer type = 1;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Takes a boxed Long and stores null as given; the primitive overload below is chosen instead
     * for a plain long argument.
     */
    public void setEffectiveTime(Long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    @Override
    public ContentValues getContentValues(boolean containSyncId) {
        ContentValues contentValues = new ContentValues();
        // The base class writes its shared columns into the same map first and receives
        // containSyncId unchanged; the seven puts that follow add this class's columns.
        super.getContentValues(contentValues, containSyncId);
        contentValues.put("relateBusId", relateBusId);
        contentValues.put("name", name);
        contentValues.put("isSync", isSync);
        contentValues.put("path", path);
        contentValues.put("picUrl", picUrl);
        contentValues.put("effectiveTime", effectiveTime);
        contentValues.put("type", type);
        return contentValues;
    }

    @Override
    public String createMd5() {
        // Each value follows its label, and null becomes empty, so a null field and an empty one
        // give the same hash. For example, businessId "B1", name "", type 1 and everything else
        // null give "businessIdB1owneradarelateBusIdnamestatuscreateTimeupdateTimetype1". The
        // order of the appends is part of the input, so reordering them changes every stored hash.
        StringBuilder md5Str = new StringBuilder("");
        md5Str.append("businessId").append(businessId == null ? "" : businessId);
        md5Str.append("ownerada").append(ownerada == null ? "" : ownerada);
        md5Str.append("relateBusId").append(relateBusId == null ? "" : relateBusId);
        md5Str.append("name").append(name == null ? "" : name);
        md5Str.append("status").append(status == null ? "" : status);
        md5Str.append("createTime").append(createTime == null ? "" : createTime);
        md5Str.append("updateTime").append(updateTime == null ? "" : updateTime);
        md5Str.append("type").append(type == null ? "" : type);

        String md5 = "";
        try {
            // The hex digest is upper-cased; on any exception the trace is printed and the empty
            // string is returned instead of a hash.
            md5 = MD5Utils.generateMD5(md5Str.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    public String getRelateBusId() {
        return relateBusId;
    }

    public void setRelateBusId(String relateBusId) {
        this.relateBusId = relateBusId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsSync() {
        return isSync;
    }

    public void setIsSync(Integer isSync) {
        this.isSync = isSync;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Unboxes the Long field into a primitive, so a null effectiveTime throws NullPointerException
     * here.
     */
    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    @Override
    public String toString() {
        // Prints the base fields plus only relateBusId, name, isSync and path; picUrl,
        // effectiveTime and type are not shown.
        return "{" + super.toString() +
                "relateBusId='" + relateBusId + '\'' +
                ", name='" + name + '\'' +
                ", isSync=" + isSync +
                ", path='" + path + '\'' +
                '}';
    }

    /**
     * A shorter dump with only businessId and the two timestamps, and without the base class's
     * toString.
     */
    public String toStr2() {
        return "{" +
                "  businessId='" + businessId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
