package com.bravimex.hub.crm.iteration.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.field.FieldType;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * 数据库升级：按实体的字段补齐表中缺少的列。
 */
public class DatabaseUtil {

    public enum OPERATION_TYPE {
        ADD
    }

    /**
     * ADD：实体中有而表中没有的列逐个 alter table add，已有的列与数据不动。
     */
    public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<T> clazz,
                                        OPERATION_TYPE type) throws SQLException {
        DatabaseTableConfig<T> config = DatabaseTableConfig.fromClass(connectionSource, clazz);
        String table = config.getTableName();
        Set<String> columns = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        if (columns.isEmpty()) {
            return;
        }
        for (FieldType field : config.getFieldTypes(connectionSource.getDatabaseType())) {
            if (type == OPERATION_TYPE.ADD && !columns.contains(field.getColumnName())) {
                Class<?> c = field.getType();
                // Maps Java types to SQLite storage classes: String to TEXT, float and double
                // types to REAL, and everything else, including booleans and dates, to INTEGER.
                // The added column has no default, so existing rows get null.
                String sqlType = (c == String.class) ? "TEXT"
                        : (c == double.class || c == Double.class || c == float.class || c == Float.class) ? "REAL"
                        : "INTEGER";
                db.execSQL("alter table `" + table + "` add `" + field.getColumnName() + "` " + sqlType);
            }
        }
    }
}
