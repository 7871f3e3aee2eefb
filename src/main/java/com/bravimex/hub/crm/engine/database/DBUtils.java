/*
 * Wraps an SQLiteOpenHelper at schema version 1 whose create and upgrade hooks do nothing, so no
 * tables are created here. Write methods report success as a boolean instead of returning ids or
 * counts, and query methods copy each cursor row into a QueryResult list and close the cursor. The
 * transaction methods pass straight through to the writable database, so a caller brackets work as
 * begin, mark successful, then end.
 */
package com.bravimex.hub.crm.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版CRM数据库（crm.db）的访问：表由各DAO的 createTable 建立，这里只执行语句并把结果转成 QueryResult。
 */
public class DBUtils extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public DBUtils(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns false instead of throwing when SQLite rejects the statement; the error is only
     * printed.
     */
    public boolean execSQL(String sql) {
        try {
            getWritableDatabase().execSQL(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean execSQL(String sql, Object[] args) {
        try {
            getWritableDatabase().execSQL(sql, args == null ? new Object[0] : args);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean insert(String table, ContentValues values) {
        // SQLite insert returns -1 on failure, which maps to false; otherwise the new row id is
        // discarded.
        return getWritableDatabase().insert(table, null, values) != -1;
    }

    public boolean batchInsert(String table, List<ContentValues> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : list) {
                // Returning on the first failed row skips setTransactionSuccessful, so the finally
                // block rolls back every row of the batch; an empty list commits nothing and
                // returns true.
                if (db.insert(table, null, values) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // True only when at least one row changed, so a where clause matching no rows reads as
        // failure.
        return getWritableDatabase().update(table, values, whereClause, whereArgs) > 0;
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs) > 0;
    }

    public List<QueryResult> query(String table, String[] columns, String selection, String groupBy, String having,
                                   String orderBy, String[] selectionArgs) {
        return toResults(getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public List<QueryResult> execQuerySQL(String sql, String[] whereArgs) {
        return toResults(getReadableDatabase().rawQuery(sql, whereArgs));
    }

    /**
     * Call these in begin, success, end order on the same thread; ending without marking success
     * rolls the work back.
     */
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    /**
     * Builds one QueryResult per row, keyed by column name in cursor order, mapping SQLite
     * integers to Long, floats to Double, blobs to byte[], nulls to null and text to String. The
     * cursor is closed even if reading throws.
     */
    private static List<QueryResult> toResults(Cursor cursor) {
        List<QueryResult> list = new ArrayList<QueryResult>();
        try {
            while (cursor.moveToNext()) {
                QueryResult result = new QueryResult();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            result.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            result.put(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            result.put(cursor.getColumnName(i), cursor.getBlob(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            result.put(cursor.getColumnName(i), null);
                            break;
                        default:
                            result.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                list.add(result);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
