/*
 * Runs the SQL for the favorites table t_favorite: a query joined with product, stock and cart
 * data, a plain listing, inserts and deletes. Every method takes an open SQLiteDatabase from its
 * caller and neither opens nor closes it. Results come back as a Cursor, which the caller must
 * close, or as a boolean.
 */
package com.bravimex.mshop.modules.favorite.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.common.intf.dao.BaseDao;
import com.bravimex.mshop.common.intf.dao.IBaseDao;
import com.bravimex.mshop.entity.ProductEntity;

public class FavoriteDao extends BaseDao implements IBaseDao<ProductEntity> {

	/**
	 * Left joins keep every favorite row even when no product, stock or cart row matches. The four
	 * arguments bind in placeholder order: stockAda to the stock ada, deliveryType to both
	 * delivery filters, and ada to the cart ada.
	 */
	@Override
	public Cursor query(ProductEntity entity, SQLiteDatabase db) {
		// 需要查询的字段
		String sql = "" 
			+ "select distinct * from (" 
			+ "select  t1.itemNumber as product_itemNumber, " 
			+ " t2.ada as stock_ada,t2.deliveryType as stock_deliveryType,t2.itemNumber as "
			+ " stock_itemNumber,v1.itemNumber as cart_itemNumber,v1.quantity as cart_quantity,v1.deliveryType as cart_deliveryType ,v1.ada as cart_ada, "
			// 收藏表的全部字段
			+ " t3.* " 
			// 需要联查的表
			+ " from t_favorite t3 "
			+ " left join t_product t1 on t1.itemNumber = t3. itemNumber "
			+ " left join t_stock t2 on t1.itemNumber=t2.itemNumber and t2.ada=? and t2.deliveryType=? "
			+ " left join v_cartItem v1 on t1.itemNumber=v1.itemNumber and v1.ada=? and v1.deliveryType=? "
			+ ") "
			// 按收藏时间和商品编号降序排列
			+ "order by favoriteTime desc , itemNumber desc";
		String[] selectArgs = new String[] { String.valueOf(entity.stockAda),String.valueOf(entity.deliveryType),String.valueOf(entity.ada),String.valueOf(entity.deliveryType)};
		return db.rawQuery(sql, selectArgs);
	}

	/**
	 * 查询收藏表中【所有收藏商品】的信息
	 * 
	 * @param db
	 * @return
	 */
	public Cursor queryFavoriteTable(SQLiteDatabase db) {
		return db.query("t_favorite",
				null, 
				null,
				null, 
				null, 
				null,
				// 按收藏时间降序排列
				"favoriteTime desc");
	}

	@Override
	public boolean insert(ProductEntity product, SQLiteDatabase db) {
		// A null product inserts nothing and returns false; otherwise true means SQLite returned a
		// row id other than -1.
		if (product != null) {
			// 对字段数据进行封装
			ContentValues values = new ContentValues();
			values.put("ada", product.ada);
			values.put("favoriteTime", product.favoriteTime);
			values.put("imageUpdateTime", product.imageUpdateTime);
			values.put("imageUrl", product.imageUrl);
			values.put("itemNumber", product.itemNumber);
			values.put("itemName", product.itemName);
			values.put("price", product.price);
			// 保存数据
			if (db.insert("t_favorite",
					"_id", values) != -1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean update(ProductEntity entity, SQLiteDatabase db) {
		// Always reports false; no favorite row is changed in place here.
		return false;
	}

	@Override
	public boolean delete(ProductEntity entity, SQLiteDatabase db) {
		// A null entity empties the whole table; otherwise every row with the entity's item number
		// is removed. Success is judged only by the return value not being -1.
		if (entity == null) {
			// 清空收藏表
			if (-1 != db.delete("t_favorite", null, null)) {
				return true;
			}
		} else {
			// 查询条件
			String selection = "itemNumber = ? ";
			// 根据商品编号删除收藏表上一条数据
			if (-1 != db.delete("t_favorite", selection,
					new String[] { String.valueOf(entity.itemNumber) })) {
				return true;
			}
		}
		return false;
	}
}
