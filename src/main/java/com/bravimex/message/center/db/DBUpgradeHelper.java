package com.bravimex.message.center.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.Arrays;

public class DBUpgradeHelper {
    public static final String TAG = "DatabaseUtil.java";

    public enum OPERATION_TYPE {
        ADD,
        DELETE,
    }

    /**
     * sqlite 的 alter table 语句不支持字段删除，如果需要删除或增加字段，必须使用此方法进行
     * 用于增加或删除表中的列
     * <p>
     * 此方法不支持外键和联合主键
     *
     * @param database
     * @param connectionSource
     * @param tableName
     * @param clazz
     * @param <T>
     */
    public static <T> void upgradeTable(SQLiteDatabase database,
                            ConnectionSource connectionSource,
                            String tableName, Class<T> clazz, OPERATION_TYPE opType) {
        // If any later step throws, endTransaction runs without setTransactionSuccessful, so the
        // rename is rolled back and the original table and its rows stay in place.
        database.beginTransaction();
        try {
            // 先将原表名称保存，创建新表后根据字段匹配返回对应的数据
            final String sql = "ALTER TABLE " + tableName + " RENAME TO " + tableName + "_temp";
            database.execSQL(sql);

            // 根据实体重新创建表
            String[] statements = new String[0];
            try {
                // Only the first generated statement is executed; any further statements in the
                // array are not run here.
                statements = TableUtils.getCreateTableStatements(connectionSource, clazz).toArray(statements);
                database.execSQL(statements[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // If building or running the statement fails, ORMLite creates the table itself, so
                // a new table exists before the copy.
                TableUtils.createTable(connectionSource, clazz);
            }

            // 原表和新表的列名匹配，完成原表数据到新表数据的转移
            String columns = null;
            // Example for ADD: the old table has id and title, and the entity now adds
            // coverImgUrl, so only "id, title" is copied and coverImgUrl takes its column default.
            if (opType == OPERATION_TYPE.ADD) {
                String[] columnNames = getColumnNames(database, tableName + "_temp");
                // Arrays.toString gives "[id, title]", and removing the brackets leaves "id,
                // title" for use in the SQL.
                columns = Arrays.toString(columnNames).replace("[", "").replace("]", "");
            } else if (opType == OPERATION_TYPE.DELETE) {
                String[] columnNames = getColumnNames(database, tableName);
                columns = Arrays.toString(columnNames).replace("[", "").replace("]", "");
            } else {
                // Reached only when opType is null. The catch below rethrows this exception and
                // the transaction rolls back.
                throw new IllegalArgumentException("OPERATION_TYPE error");
            }
            // INSERT ... SELECT matches columns by the listed names, so any column left out of the
            // list gets its default value or NULL in the rebuilt table.
            final String sql_2 = "INSERT INTO " + tableName + " (" + columns + ")  SELECT "
                    + columns + " FROM " + tableName + "_temp";
            database.execSQL(sql_2);

            final String sql_3 = "DROP TABLE IF EXISTS " + tableName + "_temp";
            database.execSQL(sql_3);
            database.setTransactionSuccessful();

        } catch (Exception e) {
            // Errors are logged and rethrown, so callers can tell that the upgrade did not
            // happen.
            e.printStackTrace();
            throw new RuntimeException(e);

        } finally {
            database.endTransaction();
        }
    }

    private static String[] getColumnNames(SQLiteDatabase database, String tableName) {
        Cursor cursor = null;
        String[] columnNames = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (null == cursor) {
                return null;
            }
            int columnIndex = cursor.getColumnIndex("name");
            if (-1 == columnIndex) {
                return null;
            }

            int index = 0;
            // The array is sized from the row count, so each loop pass fills exactly one slot.
            columnNames = new String[cursor.getCount()];
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                columnNames[index] = cursor.getString(columnIndex);
                index++;
            }
            return columnNames;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnNames;

    }

}
