/*
 * Opens the cache database at version 1 and creates its table on first use. On a version change it
 * drops every table except SQLite's internal ones and android_metadata, then recreates the schema,
 * so cached rows are discarded rather than migrated.
 */
package com.bravimex.pay.center.intf.network.netcache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 本地缓存数据库操作类
 *
 */
class NetCacheDatabaseHelper extends SQLiteOpenHelper {
	
	private static final String TAG = NetCacheDatabaseHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "net_cahce.db";
	private static final int INIT_VERSION = 1;

	private Context context;

	/**
	 * DBUtil.getDB creates helpers by reflection through this single-Context constructor.
	 */
	public NetCacheDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, INIT_VERSION);
		this.context = context;
	}

	public NetCacheDatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "开始创建数据库");
		db.execSQL(NetCacheDBConstants.TableNetCache.getCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The filter keeps SQLite's internal tables and Android's android_metadata out of the drop
		// list.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
		try {
			while (cursor.moveToNext()) {
				// Quoting the name lets tables whose names need quoting still be dropped.
				db.execSQL("DROP TABLE IF EXISTS \"" + cursor.getString(0) + "\"");
			}
		} finally {
			cursor.close();
		}
		// Recreates the table on the same connection after the old tables are dropped.
		onCreate(db);
	}

}
