// Stand-in for ActiveAndroid's query.From (no served artifact): runs the SELECT over SQLite and
// loads the rows into Model instances.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> table;
    private final List<String> args = new ArrayList<String>();
    private String where;
    private String orderBy;

    From(Class<T> table) {
        this.table = table;
    }

    public From<T> where(String clause, Object... values) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        for (Object value : values) {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        String sql = "SELECT * FROM " + table.getAnnotation(Table.class).name()
                + (where != null ? " WHERE " + where : "") + (orderBy != null ? " ORDER BY " + orderBy : "");
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args.toArray(new String[0]));
        List<T> result = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T item = table.newInstance();
                item.loadFromCursor(cursor);
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Runs the whole query and keeps the first row, where ActiveAndroid adds LIMIT 1 before
     * running it.
     */
    public T executeSingle() {
        List<T> result = execute();
        return result.isEmpty() ? null : result.get(0);
    }
}
