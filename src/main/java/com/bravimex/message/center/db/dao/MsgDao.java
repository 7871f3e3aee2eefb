/*
 * Wraps an OrmLite Dao for one entity class together with the helper's writable database, both
 * taken from the OrmDatabaseHelper singleton in the constructor. Each write method prints the
 * stack trace of any SQLException and converts it to -1; otherwise it returns OrmLite's count of
 * affected rows.
 */
package com.bravimex.message.center.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.message.center.db.OrmDatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO 基类：持有实体类对应的 OrmLite Dao 和消息中心数据库，提供增删改.
 * 失败时返回 -1.
 */
public class MsgDao {
    protected Context context;
    protected Dao dao;
    public SQLiteDatabase database;
    private OrmDatabaseHelper helper;

    public MsgDao(Context context, Class clazz) {
        this.context = context;
        this.helper = OrmDatabaseHelper.getInstance(context);
        // The Dao is raw, so passing an object of a class other than clazz is not caught at
        // compile time.
        this.dao = helper.getDao(clazz);
        this.database = helper.getWritableDatabase();
    }

    public SQLiteDatabase getDb() {
        return database;
    }

    @SuppressWarnings("unchecked")
    public int create(Object entity) {
        try {
            return dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @SuppressWarnings("unchecked")
    public int update(Object entity) {
        try {
            return dao.update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Updates one entity at a time and stops at the first failure with -1; earlier updates are not
     * rolled back. Three entities returning 1, 1 and 1 give 3, and an empty list gives 0.
     */
    public int update(List<?> entities) {
        int count = 0;
        for (Object entity : entities) {
            int ret = update(entity);
            if (ret < 0) {
                return -1;
            }
            count += ret;
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    public int delete(Object entity) {
        try {
            return dao.delete(entity);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @SuppressWarnings("unchecked")
    public int delete(List<?> entities) {
        // Deletes the whole collection in a single OrmLite call, unlike the list update above.
        try {
            return dao.delete(entities);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
