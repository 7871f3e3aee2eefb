/*
 * Stand-in for com.welnodor.afinal.FinalDb (an afinal-style object store): keeps plain objects in
 * SQLite, one table per class (named by its simple class name), one column per non-static field,
 * "id" as the auto-increment key. Members the login centre calls only.
 */
package com.welnodor.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private Context context;
        private String dbName = "afinal.db";
        private boolean debug;
        private int dbVersion = 1;
        private DbUpdateListener dbUpdateListener;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        /**
         * Stored but never read, so no SQL is logged; afinal logs its statements when debug is on.
         */
        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpdateListener(DbUpdateListener dbUpdateListener) {
            this.dbUpdateListener = dbUpdateListener;
        }
    }

    private final SQLiteDatabase db;

    private FinalDb(final DaoConfig config) {
        db = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no listener, an upgrade leaves the tables as they are; afinal drops every
                // table instead.
                if (config.dbUpdateListener != null) {
                    config.dbUpdateListener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    // 同名数据库共用一个连接
    private static final Map<String, FinalDb> DBS = new HashMap<>();

    public static synchronized FinalDb create(DaoConfig config) {
        FinalDb finalDb = DBS.get(config.dbName);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(config);
            DBS.put(config.dbName, finalDb);
        }
        return finalDb;
    }

    /**
     * Writes the new row id back into the entity's id field, which afinal's plain save leaves
     * unset (its saveBindId does that).
     */
    public void save(Object entity) {
        checkTable(entity.getClass());
        ContentValues values = values(entity);
        values.remove("id");
        long id = db.insert(entity.getClass().getSimpleName(), null, values);
        try {
            Field idField = entity.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            idField.set(entity, idField.getType() == long.class || idField.getType() == Long.class ? (Object) id : (Object) (int) id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(Object entity) {
        checkTable(entity.getClass());
        ContentValues values = values(entity);
        db.update(entity.getClass().getSimpleName(), values, "id=?", new String[]{values.getAsString("id")});
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null);
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
        checkTable(clazz);
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(clazz.getSimpleName(), null, where, null, null, null, orderBy)) {
            while (c.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    Object v = t == String.class ? c.getString(i)
                            : t == int.class || t == Integer.class ? (Object) c.getInt(i)
                            : t == long.class || t == Long.class ? (Object) c.getLong(i)
                            : t == boolean.class || t == Boolean.class ? (Object) (c.getInt(i) != 0)
                            : t == Date.class ? new Date(c.getLong(i))
                            : t == double.class || t == Double.class ? (Object) c.getDouble(i) : null;
                    f.set(entity, v);
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private void checkTable(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(clazz)) {
            if (!f.getName().equals("id")) {
                sql.append(", ").append(f.getName());
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Date) {
                    values.put(f.getName(), ((Date) v).getTime());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), String.valueOf(v));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
