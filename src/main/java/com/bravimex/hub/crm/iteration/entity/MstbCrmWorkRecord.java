/*
 * ORMLite row for one work event logged against a customer, stored in MSTB_CRM_WORK_RECORD on top
 * of BaseEntity's shared columns. getContentValues adds title, date, content and customer id after
 * the inherited columns. createMd5 fingerprints the same data as a labelled string hashed to
 * upper-case hex. The attached picture list travels with the object but is not persisted or hashed
 * here.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "MSTB_CRM_WORK_RECORD")
public class MstbCrmWorkRecord extends BaseEntity {

    /**
     * 客户业务Id
     */
    @DatabaseField(columnName = "customerBusId")
    public String customerBusId = "";
    /**
     * 事件标题
     */
    @DatabaseField(columnName = "title")
    public String title = "";
    /**
     * 事件时间
     */
    @DatabaseField(columnName = "workDate")
    public String workDate = "";
    /**
     * 事件描述
     */
    @DatabaseField(columnName = "content")
    public String content = "";

    public List<MstbCrmCustomerPic> pics = new ArrayList<>();

    public List<MstbCrmCustomerPic> getPics() {
        return pics;
    }

    public void setPics(List<MstbCrmCustomerPic> pics) {
        this.pics = pics;
    }

    /**
     * Base columns are written first through the inherited overload, then the four own columns
     * under keys that match their columnName values.
     */
    public ContentValues getContentValues(boolean isInsert) {
        ContentValues cv = new ContentValues();

        getContentValues(cv, isInsert);

        cv.put("customerBusId", customerBusId);
        cv.put("title", title);
        cv.put("workDate", workDate);
        cv.put("content", content);

        return cv;
    }

    /**
     * Label/value pairs in a fixed order, with each null turned into "", so a null title and an
     * empty title hash the same. Pictures are not included.
     */
    public String createMd5() {
        StringBuilder sb = new StringBuilder("")
                .append("businessId").append(businessId == null ? "" : businessId)
                .append("customerBusId").append(customerBusId == null ? "" : customerBusId)
                .append("ownerada").append(ownerada == null ? "" : ownerada)
                .append("status").append(status == null ? "" : status)
                .append("title").append(title == null ? "" : title)
                .append("workDate").append(workDate == null ? "" : workDate)
                .append("content").append(content == null ? "" : content)
                .append("createTime").append(createTime == null ? "" : createTime)
                .append("updateTime").append(updateTime == null ? "" : updateTime);

        try {
            return MD5Utils.generateMD5(sb.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string if hashing throws, instead of propagating the error.
            return "";
        }
    }

    public String getCustomerBusId() {
        return customerBusId;
    }

    public void setCustomerBusId(String customerBusId) {
        this.customerBusId = customerBusId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "{" +
                super.toString() +
                "customerBusId='" + customerBusId + '\'' +
                ", title='" + title + '\'' +
                ", workDate='" + workDate + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
