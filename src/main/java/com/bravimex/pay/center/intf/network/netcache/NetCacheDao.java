/*
 * Runs the cache table's queries, inserts, updates and deletes on a database handle that the
 * caller opens and closes, and maps cursor rows into NetCacheVO objects. query builds an equality
 * filter from whichever of id, url and req are non-null, and always orders by respTime descending,
 * so the first row is the newest response. getEntityById and NetCacheManager both build on query.
 * A null field in NetCacheVO means "not set", which is why its fields are boxed.
 */
package com.bravimex.pay.center.intf.network.netcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravimex.pay.center.intf.network.netcache.NetCacheDBConstants.TableNetCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存数据校验类
 *
 */
class NetCacheDao {
	
	private static final String TAG = NetCacheDao.class.getSimpleName();
	
    public Cursor query(NetCacheVO item, SQLiteDatabase database) {
        String selections = null;
        String[] selectionArgs = null;
        // A null item, or one whose id, url and req are all null, leaves the selection null, so
        // every row is returned. NetCacheManager uses this to count rows and evict.
        if (null != item) {
            StringBuilder selectionSB = new StringBuilder();
            List<String> selectionArgsTemps = new ArrayList<String>();
            if (null != item.id) {
                selectionSB.append(TableNetCache._ID);
                selectionSB.append(" = ?");
                selectionSB.append(" and ");
                selectionArgsTemps.add(item.id.toString());
            }
            if (null != item.url) {
                selectionSB.append(TableNetCache.COLUMN_URL);
                selectionSB.append(" = ?");
                selectionSB.append(" and ");
                selectionArgsTemps.add(item.url);
            }
            if (null != item.req) {
                selectionSB.append(TableNetCache.COLUMN_REQ);
                selectionSB.append(" = ?");
                selectionSB.append(" and ");
                selectionArgsTemps.add(item.req);
            }
            if (selectionArgsTemps.size() > 0) {
                // Strips the trailing " and ". For example, with url and req set, the text becomes
                // "url = ? and req = ?" with args [url, req].
                selections = selectionSB.delete(selectionSB.length() - " and ".length(), selectionSB.length()).toString();
                selectionArgs = selectionArgsTemps.toArray(new String[selectionArgsTemps.size()]);
            }
        }
        // A null projection returns all columns in table order, which getEntityFromCursor relies
        // on.
        return database.query(TableNetCache.TABLE_NAME
                , null
                , selections
                , selectionArgs
                , null
                , null
                , TableNetCache.COLUMN_RESPTIME + " desc"
                , null);
    }

    public long insert(final NetCacheVO item, SQLiteDatabase database) {
        // -1 is returned both when the insert throws and when SQLiteDatabase.insert itself reports
        // failure with -1.
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            // No id is put here; the database assigns it.
            values.put(TableNetCache.COLUMN_URL, item.url);
            values.put(TableNetCache.COLUMN_REQ, item.req);
            values.put(TableNetCache.COLUMN_REQTIME, item.reqTime);
            values.put(TableNetCache.COLUMN_RESP, item.resp);
            values.put(TableNetCache.COLUMN_RESPTIME, item.respTime);
            id = database.insert(TableNetCache.TABLE_NAME, null, values);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return id;
    }

    public boolean update(final NetCacheVO item, SQLiteDatabase database) {
        // True only means the update ran for a non-null id; zero affected rows still returns true.
        boolean updated = false;
        try {
            // Without an id nothing is updated, and false is returned.
            if (null != item.id) {
                String whereClause = TableNetCache._ID + "=?";
                String[] whereArgs = new String[] { item.id.toString() };
                ContentValues newValues = new ContentValues();
                // url and req are never written, since the row was matched on them. A null time or
                // resp leaves that column unchanged.
                if (null != item.reqTime) {
                    newValues.put(TableNetCache.COLUMN_REQTIME, item.reqTime);
                }
                if (null != item.resp) {
                    newValues.put(TableNetCache.COLUMN_RESP, item.resp);
                }
                if (null != item.respTime) {
                    newValues.put(TableNetCache.COLUMN_RESPTIME, item.respTime);
                }
                database.update(TableNetCache.TABLE_NAME, newValues, whereClause, whereArgs);
                updated = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return updated;
    }

    public boolean delete(final NetCacheVO item, SQLiteDatabase database) {
        boolean deleted = false;
        try {
            String whereClause = null;
            String[] whereArgs = null;
            // With a null id the where clause stays null, and SQLiteDatabase.delete then removes
            // every row.
            if (null != item.id) {
                whereClause = TableNetCache._ID + "=?";
                whereArgs = new String[] { item.id.toString() };
            }
            database.delete(TableNetCache.TABLE_NAME, whereClause, whereArgs);
            // True means the statement ran without throwing, even if no row matched.
            deleted = true;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return deleted;
    }

    /**
     * 用cursor对象构造对应的对象
     *
     * @param cursor
     * @return
     */
    public NetCacheVO getEntityFromCursor(Cursor cursor) {
        NetCacheVO item = new NetCacheVO();
        // Indexes follow the column order of getCreateSQL. _id at index 0 is the primary key and
        // cannot be null, so it is read without a null check.
        item.id = cursor.getLong(0);
        if (!cursor.isNull(1)) {
            item.url = cursor.getString(1);
        }
        if (!cursor.isNull(2)) {
            item.req = cursor.getString(2);
        }
        if (!cursor.isNull(3)) {
            item.reqTime = cursor.getLong(3);
        }
        if (!cursor.isNull(4)) {
            item.resp = cursor.getString(4);
        }
        if (!cursor.isNull(5)) {
            item.respTime = cursor.getLong(5);
        }
        return item;
    }

    /**
     * 根据主键，获取对应的对象
     *
     * @param id
     * @return
     */
    public NetCacheVO getEntityById(final long id, SQLiteDatabase database) {
        // Reuses query with only id set, so the filter is "_id = ?". It returns null when no row
        // matches and closes the cursor itself.
        NetCacheVO item = new NetCacheVO();
        item.id = id;
        NetCacheVO result = null;
        Cursor cursor = query(item, database);
        if (cursor.moveToFirst()) {
            result = getEntityFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

}
