/*
 * OrmLite entity for the MESSAGE_CATEGORY table, with one row per category and the userId stored
 * in each row.
 */
package com.bravimex.message.center.entity;

import com.bravimex.message.center.base.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息分类
 */
@DatabaseTable(tableName = "MESSAGE_CATEGORY")
public class MsgCategory extends BaseEntity {
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    /**
     * 分类id，与消息的 templateTypeId 对应
     */
    @DatabaseField(columnName = "templateTypeId")
    public String templateTypeId;
    /**
     * 分类名称
     */
    @DatabaseField(columnName = "type")
    public String type;
    /**
     * The default applies to rows inserted without an ename value.
     */
    @DatabaseField(columnName = "ename", defaultValue = "")
    public String ename;
    @DatabaseField(columnName = "url")
    public String url;
    @DatabaseField(columnName = "status")
    public int status;
    @DatabaseField(columnName = "createTime")
    public long createTime;
    @DatabaseField(columnName = "updateTime")
    public long updateTime;
    @DatabaseField(columnName = "userId")
    public String userId;

    public String getTemplateTypeId() {
        return templateTypeId;
    }

    public void setTemplateTypeId(String templateTypeId) {
        this.templateTypeId = templateTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only some fields have accessors; id, ename and userId are read and written through the
     * public fields.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
