package com.bravimex.mshop.common.intf.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {

    /**
     * 列表查询
     *
     * @param db            SQLiteDatabase
     * @param table         表名
     * @param columns       查询列
     * @param selection     筛选择
     * @param selectionArgs 筛选条件中 ？内容
     * @return Cursor
     */
    public Cursor queryList(SQLiteDatabase db, String table,
                            String[] columns, String selection,
                            String[] selectionArgs) {
        // Passes null ordering, so row order is whatever SQLite returns.
        return queryList(db, table, columns, selection, selectionArgs, null);
    }

    /**
     * 带排序的列表查询
     *
     * @param db            SQLiteDatabase
     * @param table         表名
     * @param columns       查询列
     * @param selection     筛选择
     * @param selectionArgs 筛选条件中 ？内容
     * @param orderBy       排序方式
     * @return Cursor
     */
    public Cursor queryList(SQLiteDatabase db, String table,
                            String[] columns, String selection,
                            String[] selectionArgs, String orderBy) {
        // Null groupBy and having mean no grouping and no post-group filtering.
        return queryList(db, table, columns, selection, selectionArgs, null,
                null, orderBy);
    }

    /**
     * 查询列表
     *
     * @param db            SQLiteDatabase
     * @param table         表名
     * @param columns       查询列
     * @param selection     筛选择
     * @param selectionArgs 筛选条件中 ？内容
     * @param groupBy       分组
     * @param having        查询后结果集的筛选条件
     * @param orderBy       排序方式
     * @return Cursor
     */
    public Cursor queryList(SQLiteDatabase db, String table,
                            String[] columns, String selection,
                            String[] selectionArgs, String groupBy,
                            String having, String orderBy) {

        // Every "?" in selection must have a matching entry in selectionArgs, in order. The caller
        // owns the returned Cursor and must close it.
        return db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
    }

}
