/*
 * Caches response text keyed by URL and request body in the SQLite table, for URLs whose
 * configured lifetime is non-zero. The process-wide singleton must receive an Application through
 * init; until then get and put return early and do nothing. Each call opens its own connection
 * through DBUtil and closes it in finally. put inserts or updates the entry, then trims the table
 * to NET_CACHE_MAX_NUM rows by dropping those with the oldest respTime.
 */
package com.bravimex.pay.center.intf.network.netcache;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravimex.pay.center.intf.network.db.DBUtil;

/**
 * 本地缓存，对上送报文做缓存处理
 *
 */
public class NetCacheManager {

	private static final String TAG = NetCacheManager.class.getSimpleName();
	/**
	 * 组件是否已经初始化
	 */
	private boolean init = false;

	private Application ctx;

	/**
	 * 单例进行初始化
	 */
	private static NetCacheManager instance;

	private NetCacheManager() {
	}

	public static synchronized NetCacheManager getInstance() {
		if (null == instance) {
			instance = new NetCacheManager();
		}
		return instance;
	}

	public synchronized void init(Application ctx) {
		// Only the first call stores the context; later calls with another Application are
		// ignored.
		if (!init) {
			this.ctx = ctx;
			init = true;
		}
	}

	/**
	 * 根据输入的URL和上送数据内容查询本地缓存
	 * @param url Url网址
	 * @param req 上送的数据内容
	 * @return
	 */
	public String get(String url, String req) {
		String resp = null;

		// do/while(false) lets each check break out to the single return. A break inside try still
		// runs finally, so the database is closed.
		do {
			if (!init) {
				Log.d(TAG, "网络缓存组件还未初始化，直接return");
				break;
			}

			if (NetCacheConfig.getCacheConfig(url) == 0) {
				Log.d(TAG, "url=" + url + ", 配置不需要缓存，直接return");
				break;
			}

			SQLiteDatabase db = null;
			try {
				db = DBUtil.getDB(NetCacheDatabaseHelper.class, ctx);
				NetCacheDao netCacheDao = new NetCacheDao();
				NetCacheVO itemObj = new NetCacheVO();
				itemObj.url = url;
				itemObj.req = req;
				Cursor c = netCacheDao.query(itemObj, db);
				NetCacheVO item = null;
				// query orders by respTime descending, so the first row is the newest entry for
				// this url and req.
				if (c.moveToFirst()) {
					item = netCacheDao.getEntityFromCursor(c);
				}
				c.close();
				if (null != item) {
					Log.d(TAG, "查询到缓存: " + item.toString());
					long now = System.currentTimeMillis();
					// An entry is fresh while its age is under the lifetime. With 30000 ms
					// configured, a response 29999 ms old is returned and one 30000 ms old is not.
					if ((now - item.respTime) >= NetCacheConfig.getCacheConfig(url)) {
						Log.d(TAG, "缓存已过期， 不再使用");
						break;
					}

					resp = item.resp;
				}

			} catch (Exception ex) {
				// Errors, including a null database from DBUtil, are logged and yield a null
				// result.
				Log.e(TAG, ex.getMessage());
			} finally {
				DBUtil.closeDB(db);
			}
		} while (false);

		return resp;
	}

	/**
	 * 存储缓存内容。
	 * 
	 * @param url
	 *            上送数据URL网址
	 * @param req
	 *            上送的数据内容
	 * @param reqTime
	 *            上送的数据时间
	 * @param resp
	 *            响应的数据内容
	 * @param respTime
	 *            响应的数据时间
	 */
	public synchronized void put(String url, String req, long reqTime, String resp, long respTime) {

		do {
			if (!init) {
				Log.d(TAG, "网络缓存组件还未初始化，直接return");
				break;
			}

			if (NetCacheConfig.getCacheConfig(url) == 0) {
				Log.d(TAG, "url = " + url + ", 配置不需要缓存，直接return");
				break;
			}

			SQLiteDatabase db = null;
			try {
				db = DBUtil.getDB(NetCacheDatabaseHelper.class, ctx);
				NetCacheDao netCacheDao = new NetCacheDao();
				NetCacheVO item = new NetCacheVO();
				item.url = url;
				item.req = req;
				item.reqTime = reqTime;
				item.resp = resp;
				item.respTime = respTime;

				// 校验是否存在
				Cursor c = netCacheDao.query(item, db);
				if (c.moveToFirst()) {
					// 更新操作
					NetCacheVO itemFromDB = netCacheDao.getEntityFromCursor(c);
					// Copying the id makes update target the existing row, replacing its times and
					// resp.
					item.id = itemFromDB.id;
					Log.d(TAG, "已经缓存过，做更新操作: " + item.toString());

					netCacheDao.update(item, db);
				} else {
					Log.d(TAG, "还未缓存过，做插入操作: " + item.toString());
					netCacheDao.insert(item, db);
				}

				c.close();

				// 校验是否超过最大缓存条数，超过则删除无效数据
				Cursor countCursor = netCacheDao.query(null, db);
				int count = countCursor.getCount();
				Log.d(TAG, "缓存条数为: " + count);
				if (count > NetCacheConfig.NET_CACHE_MAX_NUM) {
					Log.d(TAG, "缓存条数超过最大允许数：" + NetCacheConfig.NET_CACHE_MAX_NUM + "，需要做删除操作");
					// Rows at index NET_CACHE_MAX_NUM and beyond are the oldest by respTime. For
					// example, with 1003 rows, positions 1000 to 1002 are deleted, leaving 1000.
					if (countCursor.moveToPosition(NetCacheConfig.NET_CACHE_MAX_NUM)) {
						do {
							NetCacheVO itemToDelete = netCacheDao.getEntityFromCursor(countCursor);
							netCacheDao.delete(itemToDelete, db);
						} while (countCursor.moveToNext());
					}
				}

				countCursor.close();
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			} finally {
				DBUtil.closeDB(db);
			}
		} while (false);
	}

}
