/*
 * Removes favorited products from the favorites table through FavoriteDao, either one item or a
 * batch. Each call opens its own writable database through DBUtil, deletes by item number, closes
 * the database and logs the outcome.
 */
package com.bravimex.mshop.modules.favorite.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.favorite.dao.FavoriteDao;

import java.util.ArrayList;

public class FavoriteBiz {

	private Context mContext;
	private static final String TAG = "FavoriteBiz";

	public FavoriteBiz(Context context) {
		mContext = context;
	}

	/**
	 * The entity carries only the item number, because the DAO's delete matches on nothing else.
	 */
	public boolean deleteItem(int itemNumber) {
		// 实例化商品对象实体
		ProductEntity entity = new ProductEntity();
		entity.itemNumber = itemNumber;
		// 实例化dao和数据库操作工具类
		FavoriteDao dao = new FavoriteDao();
		DBUtil dbUtil = new DBUtil();
		SQLiteDatabase db = dbUtil.getWritableDB(mContext);
		// 从产品收藏表中删除数据
		boolean isSuccess = dao.delete(entity, db);
		// 释放资源
		dbUtil.closeDB(db);
		LogUtil.i(TAG, "删除收藏表数据成功与否：" + isSuccess);
		return isSuccess;
	}

	public int deleteItems(ArrayList<Integer> delItemNumbers) {
		int count = 0;
		// 实例化商品对象实体
		ProductEntity entity = new ProductEntity();
		// 实例化dao和数据库操作工具类
		FavoriteDao dao = new FavoriteDao();
		DBUtil dbUtil = new DBUtil();
		SQLiteDatabase db = dbUtil.getWritableDB(mContext);
		// One entity is reused and only its item number is rewritten on each pass. The count grows
		// by one for each delete the DAO reports as done, so three numbers that are all reported
		// give 3.
		for (Integer itemNumber : delItemNumbers) {
			entity.itemNumber = itemNumber;
			// 从产品收藏表中删除数据
			if (dao.delete(entity, db)) {
				count++;
			}
		}
		// 释放资源
		dbUtil.closeDB(db);
		LogUtil.d(TAG, "共删除收藏表数据：" + count + "条");
		return count;
	}
}
