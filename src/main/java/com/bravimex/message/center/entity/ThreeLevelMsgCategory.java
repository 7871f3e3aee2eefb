/*
 * OrmLite entity for the THREE_LEVEL_MESSAGE_CATEGORY table. Each row has its own code, an
 * optional parentCode, a level, a sort value and a userId.
 */
package com.bravimex.message.center.entity;

import com.bravimex.message.center.base.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 三级消息分类：一级分类的 parentCode 为空
 */
@DatabaseTable(tableName = "THREE_LEVEL_MESSAGE_CATEGORY")
public class ThreeLevelMsgCategory extends BaseEntity {
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "categoryCode")
    public String categoryCode;
    @DatabaseField(columnName = "parentCode")
    public String parentCode;
    @DatabaseField(columnName = "name")
    public String name;
    /**
     * 分类层级 1、2、3
     */
    @DatabaseField(columnName = "level")
    public int level;
    @DatabaseField(columnName = "sort")
    public int sort;
    @DatabaseField(columnName = "userId")
    public String userId;
    /**
     * 未读数，查询时计算
     */
    public int unreadCount;

    public String getCategoryCode() {
        return categoryCode;
    }
}
