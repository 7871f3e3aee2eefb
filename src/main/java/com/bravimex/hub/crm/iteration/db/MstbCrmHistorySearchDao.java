/*
 * Keeps a search history for each owner. save replaces any earlier row with the same content by a
 * new one. The getters read an ownerada's rows ordered by id descending, and the delete methods
 * first load the matching rows and then pass them to the inherited delete.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.crm.iteration.entity.MstbCrmHistorySearch;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MstbCrmHistorySearchDao extends CrmDao {
    private static Class clazz = MstbCrmHistorySearch.class;

    public MstbCrmHistorySearchDao(Context context) {
        super(context, clazz);
    }

    /**
     * Highest ids come first, capped at 10 rows from offset 0; on a query error the empty list is
     * returned.
     */
    public List<MstbCrmHistorySearch> getListTop10(String ada) {
        QueryBuilder builder = dao.queryBuilder();
        builder.orderBy("id", false);
        List<MstbCrmHistorySearch> list = new ArrayList<MstbCrmHistorySearch>();
        try {
            builder.offset(0l);
            builder.limit(10l);
            builder.where().eq("ownerada", ada);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same ordering as getListTop10 but with no cap, so every stored row for the owner is
     * returned.
     */
    public List<MstbCrmHistorySearch> getList(String ada) {
        QueryBuilder builder = dao.queryBuilder();
        builder.orderBy("id", false);
        List<MstbCrmHistorySearch> list = new ArrayList<MstbCrmHistorySearch>();
        try {
            builder.where().eq("ownerada", ada);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<MstbCrmHistorySearch> getListByContent(String ada,
                                                       String content) {
        QueryBuilder builder = dao.queryBuilder();
        builder.orderBy("id", false);
        List<MstbCrmHistorySearch> list = new ArrayList<MstbCrmHistorySearch>();
        try {
            builder.where().eq("ownerada", ada).and()
                    .eq("content", content);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Loads the owner's history rows through getList before deleting; returns the delete count, or 0
     * when nothing is stored.
     */
    public int deleteAll(String ada) {
        int ret = 0;
        List<MstbCrmHistorySearch> list = getList(ada);
        if (null != list && list.size() > 0) {
            ret = delete(list);
        }
        return ret;
    }

    /**
     * Removes every row of this owner whose content equals the argument exactly; returns 0 when
     * none match.
     */
    public int deleteByContent(String ada, String content) {
        int ret = 0;
        List<MstbCrmHistorySearch> list = getListByContent(ada, content);
        if (null != list && list.size() > 0) {
            ret = delete(list);
        }
        return ret;
    }

    public int save(String ada, String content) {
        int ret = 0;
        // Null or empty content returns 0 and writes nothing.
        if (TextUtils.isEmpty(content)) {
            //无效的要搜索内容
            return ret;
        }
        QueryBuilder builder = dao.queryBuilder();
        try {
            // 之前已经搜索过的要删除
            builder.where().eq("ownerada", ada).and().eq("content", content);
            // Deleting earlier rows with the same content before the insert keeps one row per
            // term, so a repeated search gets a fresh row instead of a duplicate. If this lookup
            // fails, the insert still happens.
            List<MstbCrmHistorySearch> temp = builder.query();
            delete(temp);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 保存搜索历史
        MstbCrmHistorySearch item = new MstbCrmHistorySearch();
        item.ownerada = ada;
        item.content = content;
        // Returns create's result for the new row.
        ret = create(item);
        return ret;
    }

}
