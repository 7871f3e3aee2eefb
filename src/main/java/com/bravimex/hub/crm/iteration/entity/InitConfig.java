package com.bravimex.hub.crm.iteration.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 初始化配置表：服务器下发的客户自定义字段配置，每个字段一行（所属分组、排序、类型）。
 */
@DatabaseTable(tableName = "CRM_InitConfig")
public class InitConfig implements Serializable {

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(columnName = "filedId")
    public Integer filedId = 0;

    @DatabaseField(columnName = "name")
    public String name = "";

    @DatabaseField(columnName = "type")
    public Integer type = 0;

    /**
     * The column is named index, which is an SQL keyword, so hand-written SQL against it must
     * quote the name.
     */
    @DatabaseField(columnName = "index")
    public Integer index = 0;

    @DatabaseField(columnName = "groupName")
    public String groupName = "";

    @DatabaseField(columnName = "groupIndex")
    public Integer groupIndex = 0;
}
