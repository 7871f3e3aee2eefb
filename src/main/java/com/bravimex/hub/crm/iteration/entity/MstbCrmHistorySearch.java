/*
 * Keeps one search-history entry for an owner in MSTB_CRM_HISTORY_SEARCH, with a generated id and
 * a text column. It has plain accessors and a toString only, with no row map or hash.
 */
package com.bravimex.hub.crm.iteration.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 历史搜索记录表<br>
 */
@DatabaseTable(tableName = "MSTB_CRM_HISTORY_SEARCH")
public class MstbCrmHistorySearch implements Serializable {

    /**
     * 主键Id
     */
    @DatabaseField(generatedId = true)
    public Integer id = 0;

    /**
     * 所属ada
     */
    @DatabaseField(columnName = "ownerada")
    public String ownerada = "";

    /**
     * The entry text; it defaults to empty, never null, on a new instance.
     */
    @DatabaseField(columnName = "content")
    public String content = "";


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOwnerada() {
        return ownerada;
    }

    public void setOwnerada(String ownerada) {
        this.ownerada = ownerada;
    }

    @Override
    public String toString() {
        // Prints all three stored fields.
        return "{" +
                "id=" + id +
                ", ownerada='" + ownerada + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

}
