/*
 * Base class for entity DAOs built on OrmLite: the constructor fetches the shared helper and a Dao
 * for the given entity class, and each method forwards to that Dao. SQLExceptions are printed and
 * replaced with neutral results, namely zero counts, an all-false status or an empty list, so
 * callers see failure only through those values.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO 基类：持有 OrmDatabaseHelper 与实体对应的 OrmLite Dao，提供通用的增删改查。
 * 出错时只打印异常，返回 0 或空列表。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CrmDao {

    protected Context context;
    protected OrmDatabaseHelper helper;
    protected Dao dao;

    public CrmDao(Context context, Class clazz) {
        this.context = context;
        this.helper = OrmDatabaseHelper.getHelper(context);
        try {
            this.dao = helper.getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int create(Object object) {
        try {
            return dao.create(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Inserts one object at a time without a transaction, so a failure partway leaves earlier rows
    // written; the sum counts only successful inserts, so three objects with one failure give 2.
    public int create(List list) {
        int num = 0;
        if (list != null) {
            for (Object object : list) {
                num += create(object);
            }
        }
        return num;
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(Object object) {
        try {
            return dao.createOrUpdate(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The fallback status reports neither created nor updated, with zero changed rows.
        return new Dao.CreateOrUpdateStatus(false, false, 0);
    }

    public int updateT(Object object) {
        try {
            return dao.update(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int updateRaw(String sql, String... args) {
        try {
            return dao.updateRaw(sql, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int delete(Object object) {
        try {
            return dao.delete(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int delete(List list) {
        // Returns early for null or empty lists, so OrmLite is never asked to delete nothing.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        try {
            return dao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }
}
