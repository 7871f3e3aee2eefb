/*
 * Wraps DBHelper with small read and write helpers, mostly for c_synchro, which keeps one row per
 * table name with the time of its last sync. It also writes c_log entries and runs caller-supplied
 * SQL. Most methods fetch the helper's database, do one operation and close it, so they need no
 * prior open(). open() instead stores the writable database in the db field, and close() shuts the
 * helper's database. The usual order for a table is saveC_syc once, updateC_syc on later syncs,
 * and findAll to read the record back.
 */
package com.bravimex.mcommerce.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.Logg;
import com.bravimex.mcommerce.model.Synchro;

import java.util.ArrayList;
import java.util.List;

public class SyncService {

	SQLiteDatabase db;
	private DBHelper dbOpenHelper;

	public SyncService(Context context) {
		dbOpenHelper = new DBHelper(context);
	}

	public SyncService(Context ctx, String base_name, int version) {
		dbOpenHelper = new DBHelper(ctx, base_name, null, version);
	}

	/**
	 * 打开数据库，返回可写的SQLiteDatabase对象
	 * 
	 * @return
	 * @throws SQLException
	 */
	public SyncService open() throws SQLException {
		db = dbOpenHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		dbOpenHelper.close();
	}

	public void save_first(CustomerModel custModel) {
		this.open();
		ContentValues values = new ContentValues();
		db.close();
	}

	/**
	 * 插入同步记录
	 */
	public void saveC_syc(String name, String lastTime) {
		// 得到一个可写的SQLiteDatabase对象
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 生成ContentValues对象
		ContentValues values = new ContentValues();
		// 往ContentValues对象存放数据，键-值对模式
		values.put("table_name", name);
		// latest_id is left unset, so the row stores null there. Each call adds a new row even
		// when the same name already has one.
		values.put("latest_time", lastTime);
		// 插入数据库中
		db.insert("c_synchro", null, values);
		// 关闭数据库
		db.close();
	}
	
	/**
	 * 更新同步记录
	 */
	public void updateC_syc(String name, String lastTime) {
		// 得到一个可写的SQLiteDatabase对象
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 生成ContentValues对象
		ContentValues values = new ContentValues();
		// 往ContentValues对象存放数据，键-值对模式
		values.put("table_name", name);
		// Changes every row whose table_name matches. If no row matches, nothing is inserted, so
		// saveC_syc must already have run for that name.
		values.put("latest_time", lastTime);
		// 更新数据库中的记录
		db.update("c_synchro", values, "table_name=?",
				new String[] { name });
		// 关闭数据库
		db.close();
	}

	/**
	 * @param sql
	 *            按照sql语句进行查询，check查询条件
	 * @return
	 */
	public Cursor find(String sql, Integer id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// The sql must contain exactly one ? placeholder, which is bound to id as text; a null id
		// throws a NullPointerException. The database stays open so the returned cursor remains
		// readable, and the caller must finish and close the cursor before another method here
		// closes the database.
		Cursor cursor = db.rawQuery(sql, new String[] { id.toString() });
		return cursor;
	}

	/**
	 * 更新操作
	 * 
	 * @param sql
	 *            sql语句
	 * @param values
	 *            sql语句对应的参数
	 */
	public void update(String sql, Object[] values) {
		// 得到一个可写的SQLiteDatabase对象
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 调用execSQL(String,Object[])，执行数据添加
		db.execSQL(sql, values);
		// 关闭数据库
		db.close();
	}

	public void saveTable(String sql, String wenhao,Object[] values) {
		// 得到一个可写的SQLiteDatabase对象
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 调用execSQL(String,Object[])，执行数据添加
		db.execSQL(sql, values);
		// 关闭数据库
		db.close();
	}
	
	public void save(Logg logg) {
		// 得到一个可写的SQLiteDatabase对象
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 生成ContentValues对象
		ContentValues values = new ContentValues();
		// 往ContentValues对象存放数据，键-值对模式
		values.put("createDate", logg.getCreateDate());
		// _id is copied from the Logg because c_log declares it as a plain integer column with no
		// autoincrement.
		values.put("_id", logg.getId());
		values.put("request", logg.getRequest());
		values.put("target", logg.getTarget());
		// 插入数据库中
		db.insert("c_log", null, values);
		// 关闭数据库
		db.close();
	}

	public void delete() {
		// 得到一个可写的SQLiteDatabase对象
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// A null where clause removes every row, so every table loses its recorded sync time.
		db.delete("c_synchro", null, null);
		db.close();
	}

	/**
	 * 返回同步记录集合（只读取第一条记录）
	 * 
	 */
	public List<Synchro> findAll() {
		List<Synchro> synchros = new ArrayList<Synchro>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("c_synchro", new String[] { "_id","table_name","latest_time" }, null,
				null, null, null, null);
		// Only the first row is converted. An empty table yields an empty list, and any further
		// rows are ignored.
		if (cursor.moveToFirst()) {// 读取第一条数据
			Synchro synchro = new Synchro();
			synchro.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			synchro.setTable_name(cursor.getString(cursor.getColumnIndex("table_name")));
			synchro.setLatest_time(cursor.getString(cursor.getColumnIndex("latest_time")));

			synchros.add(synchro);
		}
		if (cursor != null){// 通过cursor对象来判断
			// 关闭
			cursor.close();
		}
		db.close();
		return synchros;
	}
}
