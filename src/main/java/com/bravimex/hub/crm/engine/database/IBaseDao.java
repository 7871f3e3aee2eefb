/*
 * Declares the data access contract for one model type: table lifecycle, single and batch writes,
 * conditional queries and raw SQL. Conditions are SQL fragments whose ? placeholders are filled
 * from the trailing varargs.
 */
package com.bravimex.hub.crm.engine.database;

import java.util.List;

/**
 * 旧版CRM数据库的通用DAO接口，实现为 GenericDao。
 */
public interface IBaseDao<T> {

    void createTable();

    void dropTable();

    boolean insert(T model);

    boolean batchInsert(List<T> list);

    boolean update(T model, String whereClause, String... whereArgs);

    boolean delete(String whereClause, String... whereArgs);

    boolean deleteAll();

    List<T> queryByCondition(String whereClause, String... whereArgs);

    List<T> queryByCondition(String[] columns, String selection, String orderBy, String... selectionArgs);

    List<T> queryByCondition(String[] columns, String selection, String groupBy, String having, String orderBy,
                             String... selectionArgs);

    T queryByUniqueProperty(String whereClause, String... whereArgs);

    /**
     * Returns untyped rows for queries whose results do not map onto T, such as joins or
     * aggregates.
     */
    List<QueryResult> execQuerySQL(String sql, String... whereArgs);

    boolean execUpdateSQL(String sql, Object... args);

    boolean insertOrUpdate(T model, String... whereClauseColumns);

    boolean batchInsertOrUpdate(List<T> list, String... whereClauseColumns);
}
