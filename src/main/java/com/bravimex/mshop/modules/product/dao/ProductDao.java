/*
 * Keeps the local SQLite copy of products, the per-user stock rows and their sync times, and the
 * XmlDB timestamps that drive product sync. Bulk writers delete the old rows and insert the new
 * ones inside one transaction. Stock writes are scoped by ada and deliveryType, and each stock
 * insert also trims stock and sync-time rows for ada values outside a window of t_customer.
 * Readers answer keyword searches, stock and cart-quantity checks, and build joined product
 * cursors. Methods taking a Context open their own connection through dbUtil; methods taking a
 * SQLiteDatabase work on the caller's connection and do not close it.
 */
package com.bravimex.mshop.modules.product.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mshop.common.constants.AppConstants;
import com.bravimex.mshop.common.intf.dao.BaseDao;
import com.bravimex.mshop.common.intf.dao.IBaseDao;
import com.bravimex.mshop.common.utils.DateUtils;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.db.XmlDB;
import com.bravimex.mshop.entity.ProductEntity;

import java.util.ArrayList;
import java.util.Date;

public class ProductDao extends BaseDao implements IBaseDao<ProductEntity>{

	private static final String TAG = "ProductDao";

	/**
	 * Shared by every method that opens its own connection; getDBUtil exposes it to callers.
	 */
	private DBUtil dbUtil = new DBUtil();
	
	/**
	 * Keeps stock rows only for the given ada and for ada values of the first N t_customer rows in
	 * ascending updatetime order. The first argument is N and the second is the ada to keep.
	 */
	private static final String CLEANSTOCK_SQL="delete from t_stock where ada not in (select ada from  t_customer order by updatetime limit ?) and ada!=?";

	/**
	 * Same filter as CLEANSTOCK_SQL, applied to the stock sync-time table.
	 */
	private static final String CLEANSTOCK_UPDATETIME_SQL="delete from t_lastUpdateTime where ada not in (select ada from  t_customer order by updatetime limit ?) and ada!=?";	
	
 
	public DBUtil getDBUtil() {
		return dbUtil;
	}

	/**
	 * 批量更新产品数据
	 * 
	 * @param context
	 * @param products
	 * @return
	 */
	public boolean updateProducts(Context context, ArrayList<ProductEntity> products) {
		// isSuccess is overwritten at each step, so the returned value reflects the last insert,
		// or the delete when products is empty.
		boolean isSuccess = false;
		SQLiteDatabase db = dbUtil.getWritableDB(context);
		db.beginTransaction();
		// 1.清空产品里列表
		isSuccess = delete(null, db);
		LogUtil.d(TAG, "updateProducts() 清空产品数据完成");
		// 2.更新产品想列表
		for (ProductEntity product : products) {
			isSuccess = insert(product, db);
		}
		LogUtil.d(TAG, "updateProducts() 批量添加产品数据完成");
		// Marked successful without checking isSuccess, so the clear and every insert that did
		// succeed are committed together.
		db.setTransactionSuccessful();
		db.endTransaction();
		dbUtil.closeDB(db);
		return isSuccess;
	}

	/**
	 * 批量更新产品库存数
	 * 
	 * @param context
	 * @param products
	 * @return 操作是否成功
	 */
	public boolean updateStocks(Context context, int[] products, long ada, String deliveryType) {
		boolean isSuccess = false;
		SQLiteDatabase db = dbUtil.getWritableDB(context);
		db.beginTransaction();
		// 1.清空产品库存列表
		isSuccess = deleteStocks(db, ada, deliveryType);
		LogUtil.d(TAG, "updateStocks() 清空产品库存数据完成");
		// 2.更新产品库存列表
		for (int itemNumber : products) {
			// deliveryType is parsed to int here, so it must be a decimal integer string such as
			// "1".
			isSuccess = insertStock(db, itemNumber, ada, Integer.parseInt(deliveryType));

		}
		LogUtil.d(TAG, "updateProductsStock() 批量更新产品库存数据完成");
		db.setTransactionSuccessful();
		db.endTransaction();
		dbUtil.closeDB(db);
		return isSuccess;

	}

	/**
	 * 插入或更新库存的同步时间，如果存在则更新，否则插入
	 * 
	 * @param context
	 * @param ada
	 *            用户ID
	 * @param deliveryType
	 *            收货方式
	 * @return 操作是否成功
	 */
	public boolean insertOrUpdateStocksSyncTime(Context context, long ada, String deliveryType) {
		boolean isSuccess = false;
		ContentValues values = new ContentValues();
		values.put("ada", ada);
		values.put("deliveryType", deliveryType);
		values.put("updateTime", new Date().getTime());
		SQLiteDatabase db = dbUtil.getWritableDB(context);
		// Deciding between update and insert keeps one sync-time row per ada and deliveryType
		// pair.
		boolean isExists = isStockSyncTimeExists(db, ada, deliveryType);
		long count = 0;
		if (isExists) {
			// 更新
			String whereClause = "ada = ? AND deliveryType = ?";
			String[] whereArgs = new String[] { String.valueOf(ada), String.valueOf(deliveryType) };
			count = db.update("t_lastUpdateTime", values, whereClause, whereArgs);
		} else {
			// 插入
			count = db.insert("t_lastUpdateTime", "_id", values);
		}
		// insert returns -1 on failure, while update returns the affected row count, so -1 can
		// only come from the insert branch.
		if (-1 != count) {
			isSuccess = true;
		}
		dbUtil.closeDB(db);
		return isSuccess;
	}

	/**
	 * 查询商品的同步时间
	 * 
	 * @param db
	 * @param ada
	 * @param deliveryType
	 *            --0:自取,1:送货,2:体验
	 * @return
	 */
	private Cursor querySyncTime(SQLiteDatabase db, long ada, String deliveryType) {
		// Returns an open cursor that the caller must close, as isStockSyncTimeExists and
		// getStocksSyncTime both do.
		String[] columns = new String[] { "updateTime" };
		String selection = "ada = ? AND deliveryType = ?";
		String[] selectionArgs = new String[] { String.valueOf(ada), deliveryType };
		return db.query("t_lastUpdateTime", columns, selection, selectionArgs, null, null, null);
	}

	/**
	 * 判断用户的库存同步数据是否存在
	 * 
	 * @param db
	 * @param ada
	 * @param deliveryType
	 * @return 库存的同步信息是否存在
	 */
	public boolean isStockSyncTimeExists(SQLiteDatabase db, long ada, String deliveryType) {
		boolean isExists = false;
		Cursor cursor = querySyncTime(db, ada, deliveryType);
		// Any matching row counts, so duplicates for one pair still report true.
		if (cursor != null && cursor.getCount() > 0) {
			isExists = true;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return isExists;
	}

	/**
	 * 获取用户的库存最后一次更新数据的时间
	 * 
	 * @param db
	 * @param ada
	 * @param deliveryType
	 * @return 库存的同步时间，如果未查询到返回-1
	 */
	public long getStocksSyncTime(SQLiteDatabase db, long ada, String deliveryType) {
		// Stays -1 when no row matches; the sync-interval check in ProductNetBiz then treats the
		// pair as never synced.
		long updateTime = -1;
		Cursor cursor = querySyncTime(db, ada, deliveryType);
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return updateTime;
	}

	/**
	 * 插入产品的库存数据
	 * 
	 * @param db
	 * @param itemNumber
	 *            产品ID
	 * @param ada
	 *            用户ID
	 * @param deliveryType
	 *            收货方式
	 * @return 操作是否成功
	 */
	private boolean insertStock(SQLiteDatabase db, int itemNumber, long ada, int deliveryType) {
		boolean isSuccess = false;
		ContentValues values = new ContentValues();
		values.put("ada", ada);
		values.put("deliveryType", deliveryType);
		values.put("itemNumber", itemNumber);

		// The "_id" column is only the null-column hack for an empty ContentValues; all three
		// values are always set here.
		long count = db.insert("t_stock", "_id", values);
		if (-1 != count) {
			isSuccess = true;
			//清除无效的收货地址的库存和同步时间
			String[] params=new String[]{String.valueOf(AppConstants.PAGER_SIZE_VALUE),
					ObjectPool.mApplication.getUserDto().getAda()};
			// Runs after every successful insert inside the caller's transaction. For example,
			// with a page size of 10, stock and sync-time rows survive only for those first 10
			// customers' ada values and the logged-in user's ada. The sync-time rows are trimmed
			// before the stock rows.
			db.execSQL(CLEANSTOCK_UPDATETIME_SQL, params);
			db.execSQL(CLEANSTOCK_SQL, params);
		}
		return isSuccess;
	}

	/**
	 * 删除产品的库存数据
	 * 
	 * @param db
	 * @param ada
	 *            用户ID
	 * @param deliveryType
	 *            收货方式
	 * @return 操作是否成功
	 */
	public boolean deleteStocks(SQLiteDatabase db, long ada, String deliveryType) {
		// delete returns the number of rows removed, so finding nothing (0) still counts as
		// success.
		int count = db.delete("t_stock", "ada = ? AND deliveryType = ?", new String[] { String.valueOf(ada), deliveryType });
		return -1 != count;
	}

	/**
	 * 模糊查询商品
	 * 
	 * @param context
	 * @param keyworks
	 * @return
	 */
	public ArrayList<ProductEntity> searchProducts(Context context, String keyworks) {
		ArrayList<ProductEntity> products = null;
		SQLiteDatabase db = dbUtil.getReadableDB(context);
		// 获取商品Cursor
		String table = "t_product";
		// The LIMIT clause rides on orderBy, capping results at PAGER_SIZE_VALUE rows from offset
		// 0 whether or not a keyword is given.
		String orderBy = "itemNumber ASC LIMIT 0," + AppConstants.PAGER_SIZE_VALUE;
		String[] columns = new String[] { "itemNumber", "itemName" };
		String selection = null;
		String[] selectionArgs = null;

		// 判断搜索关键字是商品ID还是商品名称
		if (keyworks != null && !"".equals(keyworks)) {
			// Classifies by the keyword's second character, or by its only character when it has
			// just one.
			String firstCode = keyworks.length() > 1 ? keyworks.substring(1, 2) : keyworks;
			// The keyword is bound as given, so LIKE matches the whole value unless the caller
			// includes % or _ wildcards.
			selectionArgs = new String[] { keyworks };
			// For example, "A123" gives firstCode "1", which is a digit, so the search runs on
			// itemNumber; any other second character searches itemName.
			if (firstCode.matches("^[0-9]*")) {
				// 根据商品ID匹配
				selection = "itemNumber LIKE ? ";
			} else if (firstCode.matches("[\u4E00-\u9FA5]")) {
				// 根据产品名称模糊匹配
				selection = "itemName LIKE ? ";
			} else {
				selection = "itemName LIKE ? ";
			}
		}

		Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
		if (cursor != null) {
			products = new ArrayList<ProductEntity>();
			// Each row yields an entity with only itemName and itemNumber filled; an empty cursor
			// gives an empty list rather than null.
			while (cursor.getCount() > 0 && cursor.moveToNext()) {
				// 遍历商品
				ProductEntity product = new ProductEntity();
				product.itemName = cursor.getString(cursor.getColumnIndex("itemName"));
				String itemNumber = cursor.getString(cursor.getColumnIndex("itemNumber"));
				// A null itemNumber column maps to -1 instead of throwing in parseInt.
				product.itemNumber = itemNumber == null ? -1 : Integer.parseInt(itemNumber);
				products.add(product);
			}
			// The connection is closed only inside this branch, that is, when the query returned a
			// cursor.
			cursor.close();
			dbUtil.closeDB(db);
		}
		return products;
	}

	/**
	 * 判断是否有库存
	 * 
	 * @param context
	 * @param itemNumber
	 *            商品ID
	 * @param ada
	 *            用户ID
	 * @param deliveryType
	 *            收货方式
	 * @return
	 */
	public boolean hasStock(Context context, int itemNumber, long ada, int deliveryType) {
		// Defaults to true; any row in t_stock for this item, user and delivery type is treated as
		// an out-of-stock marker.
		boolean hasStock = true;
		SQLiteDatabase db = dbUtil.getReadableDB(context);
		String selection = "itemNumber = ? AND ada = ? AND deliveryType = ?";
		String[] selectionArgs = new String[] { String.valueOf(itemNumber), String.valueOf(ada), String.valueOf(deliveryType) };
		Cursor cursor = db.query("t_stock", null, selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// 存在缺货记录
			hasStock = false;
			cursor.close();
		}
		dbUtil.closeDB(db);
		return hasStock;
	}

	/**
	 * 获取商品在购物车中的数量
	 * 
	 * @param productList
	 *            商品列表
	 * @param context
	 * @param ada
	 *            用户ID
	 * @param deliveryType
	 *            收货方式
	 * 
	 * @return SparseIntArray Map<ProductItemNumber,QuantInCount>
	 */
	public SparseIntArray getInCartQuantity(ArrayList<ProductEntity> productList, Context context, long ada, int deliveryType) {
		// Runs one v_cartItem query per product. Products with no cart row are left out of the
		// map, and SparseIntArray.get returns 0 for them by default.
		SparseIntArray map = new SparseIntArray();
		SQLiteDatabase db = dbUtil.getReadableDB(context);
		if (productList != null) {
			for (ProductEntity entity : productList) {
				int itemNumber = entity.itemNumber;
				String[] columns = new String[] { "quantity" };
				String selection = "itemNumber = ? AND ada = ? AND deliveryType = ?";
				String[] selectionArgs = new String[] { String.valueOf(itemNumber), String.valueOf(ada), String.valueOf(deliveryType) };
				Cursor cursor = db.query("v_cartItem", columns, selection, selectionArgs, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String quantityStr = cursor.getString(cursor.getColumnIndex("quantity"));
					try {
						// A null or non-numeric quantity raises an exception that is caught,
						// recording 0 for that item.
						int quantityInt = Integer.parseInt(quantityStr.trim());
						map.put(itemNumber, quantityInt);
					} catch (Exception e) {
						map.put(itemNumber, 0);
					}
					cursor.close();
				}
			}
		}
		dbUtil.closeDB(db);
		return map;
	}

	/**
	 * 判断购物车中商品数量是否已满（99）
	 * 
	 * @param context
	 * @param itemNumber
	 *            商品ID
	 * @param newQuantity
	 *            新添加数量
	 * @param ada
	 *            用户ID
	 * @param deliveryType
	 *            收货方式
	 * @return
	 */
	public boolean isQuantityFull(Context context, int itemNumber, int newQuantity, long ada, int deliveryType) {
		// Returns false when the item has no cart row, so a first add is never reported as full.
		boolean isQuantityFull = false;
		SQLiteDatabase db = dbUtil.getReadableDB(context);
		String[] columns = new String[] { "quantity" };
		String selection = "itemNumber = ? AND ada = ? AND deliveryType = ?";
		String[] selectionArgs = new String[] { String.valueOf(itemNumber), String.valueOf(ada), String.valueOf(deliveryType) };
		Cursor cursor = db.query("v_cartItem", columns, selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			String quantity = cursor.getString(cursor.getColumnIndex("quantity"));
			// Full when the stored quantity is exactly "99" or when adding pushes the sum past 99.
			// For example, 95 + 5 = 100 is full, while 95 + 4 = 99 is allowed.
			if (quantity.equals(String.valueOf(99))) {
				isQuantityFull = true;
			} else if (newQuantity + Integer.parseInt(quantity) > 99) {
				isQuantityFull = true;
			}
			cursor.close();
		}
		dbUtil.closeDB(db);
		return isQuantityFull;
	}

	/**
	 * 判断产品是否存在
	 * 
	 * @param itemNumber
	 * @param db
	 * @return
	 */
	public boolean isProductExist(int itemNumber, SQLiteDatabase db) {
		String selection = "itemNumber =? ";
		String[] selectionArgs = new String[] { String.valueOf(itemNumber) };
		boolean isExist = false;
		// All columns are fetched only to count matching rows.
		Cursor cursor = db.query("t_product", null, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			isExist = count > 0 ? true : false;
		}

		return isExist;
	}

	/**
	 * 获取产品详情数据
	 * 
	 * @param entity
	 */
	public Cursor getProductDetail(ProductEntity entity, SQLiteDatabase db) {
		// LEFT JOINs keep the product row even without matches. stock_itemNumber is non-null when
		// t_stock has a row for stockAda and deliveryType, cart_itemNumber when v_cartItem has one
		// for ada and deliveryType, and fav_itemNumber when t_favorite has the item, with no user
		// condition on that join.
		String sql = " SELECT t1.*,t2.ada AS stock_ada,t2.deliveryType AS stock_deliveryType,t2.itemNumber AS stock_itemNumber,"
				+ "v1.itemNumber AS cart_itemNumber,t3.itemNumber AS fav_itemNumber " + " FROM " + "(select * from  t_product "
				+ " where itemNumber=? ) t1 LEFT JOIN t_stock t2 ON t1.itemNumber=t2.itemNumber and t2.ada=? and t2.deliveryType=? "
				+ "left join v_cartItem v1 on  v1.itemNumber=t1.itemNumber and v1.ada=? and v1.deliveryType=?  " +
				"left join t_favorite t3 on t1.itemNumber=t3.itemNumber  ";

		// Order matches the placeholders: itemNumber, stock ada, deliveryType, cart ada,
		// deliveryType.
		String[] selectsArgs = new String[] { String.valueOf(entity.itemNumber), String.valueOf(entity.stockAda),
				String.valueOf(entity.deliveryType), String.valueOf(entity.ada),
				String.valueOf(entity.deliveryType)
		};

		return db.rawQuery(sql, selectsArgs);
	}

	/**
	 * 查询商品
	 * 
	 * @param entity
	 * @param db
	 * @return
	 */
	@Override
	public Cursor query(ProductEntity entity, SQLiteDatabase db) {
		Cursor cursor = null;
		if (entity != null) {
			// Returns null for a null entity. DISTINCT collapses identical rows that the joins
			// would otherwise repeat.
			String sql = " select distinct * from "
					+ "(SELECT t1.*,t2.ada AS stock_ada,t2.deliveryType AS stock_deliveryType,t2.itemNumber AS stock_itemNumber,"
					+ "v1.itemNumber AS cart_itemNumber"
					+ " FROM "
					+ "t_product t1 LEFT JOIN t_stock t2 ON t1.itemNumber=t2.itemNumber and t2.ada=? and t2.deliveryType=? "
					+ "left join v_cartItem v1 on  v1.itemNumber=t1.itemNumber and v1.ada=? and v1.deliveryType=? ) ";

			// When neither itemClass nor isSearchHot is set, no WHERE clause is added and only
			// the four join arguments are bound.
			String[] selectionArgs = new String[] { String.valueOf(entity.stockAda), String.valueOf(entity.deliveryType),
					String.valueOf(entity.ada), String.valueOf(entity.deliveryType) };

			// itemClass takes precedence over isSearchHot, and its filter adds a fifth bound
			// argument after the four join arguments.
			if (entity.itemClass != null && !"".equals(entity.itemClass)) {
				// 根据大类过滤
				sql += " where itemClass=?  order by hotFlag desc, itemNumber asc";
				selectionArgs = new String[] { String.valueOf(entity.stockAda), String.valueOf(entity.deliveryType),
						String.valueOf(entity.ada), String.valueOf(entity.deliveryType), entity.itemClass };
			} else if (entity.isSearchHot) {
				// 获取热销商品
				sql += " where hotFlag>0" + "  order by hotFlag desc, itemNumber asc";
				// The hot filter is a literal condition, so only the four join arguments are
				// bound.
				selectionArgs = new String[] { String.valueOf(entity.stockAda), String.valueOf(entity.deliveryType),
						String.valueOf(entity.ada), String.valueOf(entity.deliveryType) };
			}

			cursor = db.rawQuery(sql, selectionArgs);
		}

		return cursor;
	}

	/**
	 * 跟新本地商品同步时间
	 * 
	 * @param context
	 */
	public void updateLocalProductSyncTime(Context context) {
		// Stores the current time in milliseconds; getLocalProductUpdateTime reads the same key.
		XmlDB.getInstance(context).saveKeyLongValue("local_sync_product_time", new Date().getTime());
	}

	/**
	 * 获取服务端商品最后同步时间
	 * 
	 * @param context
	 */
	public String getRemoteProductUpdateTime(Context context) {
		// When nothing is stored, the epoch is returned in "yyyy-MM-dd HH:mm:ss" form, so the
		// first product sync sends that date.
		String lastsyncTime = XmlDB.getInstance(context).getKeyStringValue("remote_lastest_sync_product_time",
				DateUtils.getDateFormatString(new Date(0), "yyyy-MM-dd HH:mm:ss"));
		return lastsyncTime;
	}

	/**
	 * 获取本地商品同步时间
	 * 
	 * @param context
	 */
	public long getLocalProductUpdateTime(Context context) {
		// Defaults to 0 when nothing is stored, which makes the interval check in ProductNetBiz
		// pass.
		long lastsyncTime = XmlDB.getInstance(context).getKeyLongValue("local_sync_product_time", 0);
		return lastsyncTime;
	}

	/**
	 * 插入产品
	 */
	@Override
	public boolean insert(ProductEntity entity, SQLiteDatabase db) {
		// Copies each entity field into the t_product column of the same name. Returns false for a
		// null entity or a failed insert.
		boolean isSuccess = false;
		if (entity != null) {
			ContentValues values = new ContentValues();
			values.put("imageUpdateTime", entity.imageUpdateTime);
			values.put("imageUrl", entity.imageUrl);
			values.put("itemNumber", entity.itemNumber);
			values.put("itemName", entity.itemName);
			values.put("price", entity.price);
			values.put("pv", entity.pv);

			values.put("authNo", entity.authNo);
			values.put("bv", entity.bv);
			values.put("component", entity.component);
			values.put("content", entity.content);
			values.put("effect", entity.effect);

			values.put("guarantee", entity.guarantee);
			values.put("healthFunc", entity.healthFunc);
			values.put("honor", entity.honor);
			values.put("hotFlag", entity.hotFlag);
			values.put("hygieneNo", entity.hygieneNo);

			values.put("inclusion", entity.inclusion);
			values.put("itemClass", entity.itemClass);
			values.put("method", entity.method);
			values.put("notice", entity.notice);
			values.put("nutrition", entity.nutrition);

			values.put("other", entity.other);
			values.put("prodDesc", entity.prodDesc);
			values.put("prodEndDate", entity.prodEndDate);
			values.put("prodPubDate", entity.prodPubDate);
			values.put("pubTime", entity.pubTime);

			values.put("range", entity.range);
			values.put("spec", entity.spec);
			values.put("standard", entity.standard);
			values.put("store", entity.store);
			values.put("suit", entity.suit);

			values.put("summary", entity.summary);
			values.put("unsuit", entity.unsuit);
			values.put("volume", entity.volume);

			long count = db.insert("t_product", "_id", values);
			if (-1 != count) {
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * 更新产品数据
	 */
	@Override
	public boolean update(ProductEntity entity, SQLiteDatabase db) {
		return false;
	}

	/**
	 * 删除产品数据
	 */
	@Override
	public boolean delete(ProductEntity entity, SQLiteDatabase db) {
		// Only a null entity is handled, and it clears every product row; an already empty table
		// still returns true because the count is 0, not -1.
		boolean isSuccess = false;
		if (entity == null) {
			// 删除所有产品
			int count = db.delete("t_product", null, null);
			if (-1 != count) {
				isSuccess = true;
			}
		}
		return isSuccess;
	}
}
