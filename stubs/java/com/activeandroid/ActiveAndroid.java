// Stand-in for ActiveAndroid (no served artifact): opens the SQLite database and creates a table
// for every registered class that carries @Table, with a column per @Column field.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        initialize(new Configuration.Builder(context).create());
    }

    public static synchronized void initialize(final Configuration configuration) {
        // The version is fixed at 1 and onUpgrade does nothing, so no migrations run.
        // ActiveAndroid instead takes the version from the manifest and runs the SQL scripts in
        // assets/migrations on upgrade.
        helper = new SQLiteOpenHelper(configuration.getContext(), configuration.getDatabaseName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<?> type : configuration.getModelClasses()) {
            Table table = type.getAnnotation(Table.class);
            if (table != null) {
                db.execSQL(createTableSql(type, table.name()));
            }
        }
    }

    public static SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return helper.getWritableDatabase();
    }

    static String createTableSql(Class<?> type, String tableName) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columnFields(type)) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(Model.columnName(field)).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(")").toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}
