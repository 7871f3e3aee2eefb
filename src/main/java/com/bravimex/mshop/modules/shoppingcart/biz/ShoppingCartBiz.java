/*
 * Keeps a local SQLite shopping cart: one cart row per ada and delivery type in t_cartItem, and
 * product rows in t_cartItem_product_relationship linked to it by cartItemId. Most methods open a
 * writable database, find the cart's _id through ShoppingCartDao.queryCartItem, then update,
 * delete or insert product rows under that id and close the database. addProduct2Cart creates the
 * cart row when it is missing and hands off to add2Cart, which merges with a stored quantity and
 * refuses totals above 99. batchInsertToCart does the same merge for a whole list inside one
 * transaction, writing the two tables directly. getTotalPrice adds up per-child-order totals taken
 * from the DAO.
 */
package com.bravimex.mshop.modules.shoppingcart.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.entity.PdaItemDTO;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.shoppingcart.dao.ShoppingCartDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * <购物车业务逻辑>
 */

public class ShoppingCartBiz {

	private static final String TAG = "ShoppingCartBiz";
	private ShoppingCartDao shoppingCartDao;
	/**
	 * 添加成功
	 */
	public static final int ADD_SUCCESS = 0;

	/**
	 * 添加购物车数量>99
	 */
	public static final int FAILED_ADD_QUANTITY_ERR = 1;

	/**
	 * 添加购物车失败
	 */
	public static final int FAILED_ADD_CART = 2;

	/**
	 * 添加商品失败
	 */
	public static final int FAILED_ADD_IN_CART = 3;
	
	private Context mContext;
	/**
	 * Shared helper used only by batchInsertToCart and getCartID; the other methods create a fresh
	 * DBUtil on each call.
	 */
	private DBUtil mDBUtil;
	
	
	/**
	 * The stored context is what the methods without a context parameter use to open the database.
	 */
	public ShoppingCartBiz(Context context) {
		mContext = context;
		shoppingCartDao = new ShoppingCartDao();
		mDBUtil = new DBUtil();
	}

	/**
	 * <修改购物车中的商品数量>
	 * @param productsQuantity
	 * @param ada 
	 * @param deliverType 
	 */
	public void modifyProductsInCart(
					HashMap<Long, PdaItemDTO> productsQuantity,long ada, int deliverType) {

		DBUtil dbUtil = new DBUtil();
		SQLiteDatabase db = dbUtil.getWritableDB(mContext);
		
		ProductEntity mCartEntity = new ProductEntity();
		mCartEntity.ada = ada;
		mCartEntity.deliveryType = deliverType;
		Cursor mCartCursor = shoppingCartDao.queryCartItem(mCartEntity, db);
		// When no cart exists for this ada and delivery type there is nothing to update, so the
		// method returns before touching any product row.
		if (mCartCursor.getCount() <= 0) {
			return;
		}

		if (mCartCursor.moveToFirst()) {
			// Only the first matching cart is used, since addProduct2Cart keeps one cart per ada
			// and delivery type.
			int cartId = mCartCursor.getInt(mCartCursor
							.getColumnIndex("_id"));
			
			Set<Long> keys = productsQuantity.keySet();
			// Only the map values are written; each gives an item number and the quantity to
			// store. itemNum is narrowed to int to fit ProductEntity.itemNumber.
			for (Long key : keys) {
				PdaItemDTO itemDTO = productsQuantity.get(key);
				ProductEntity mProductEntity = new ProductEntity();
				mProductEntity.cartItemId = cartId;
				mProductEntity.itemNumber = (int) itemDTO.itemNum;
				mProductEntity.quantity = itemDTO.quantity;
				// The quantity passed in is written as given, with no 99 check of the kind
				// add2Cart makes.
				shoppingCartDao.updateProductInCart(mProductEntity, db);
			}

			dbUtil.closeDB(db);
			
		} 

	}

	/**
	 * <批量删除购物车中的商品>
	 * @param productsEntity
	 * @param ada 
	 * @param deliverType 
	 */
	public void delProductsInCart(
					java.util.ArrayList<ProductEntity> productsEntity,long ada, int deliverType) {
		DBUtil dbUtil = new DBUtil();
		SQLiteDatabase db = dbUtil.getWritableDB(mContext);
		ProductEntity mCartEntity = new ProductEntity();
		mCartEntity.ada = ada;
		mCartEntity.deliveryType = deliverType;
		Cursor mCursor = shoppingCartDao.queryCartItem(mCartEntity, db);
		if (mCursor.getCount() <= 0) {
			return;
		}

		if (mCursor.moveToFirst()) {
			int cartId = mCursor.getInt(mCursor.getColumnIndex("_id"));
			// The caller's entities are changed in place: each gets this cart's id as cartItemId
			// before its row is deleted.
			for(ProductEntity entity: productsEntity){
				entity.cartItemId = cartId;
				shoppingCartDao.delProductInCart(entity, db);
			}
			
			dbUtil.closeDB(db);
		} 
	}
	
	/**
	 * <批量删除购物车中的商品>
	 */
	public void delOrderProductsInCart(
					java.util.ArrayList<PdaItemDTO> productsEntity,long ada, int deliverType) {
		DBUtil dbUtil = new DBUtil();
		SQLiteDatabase db = dbUtil.getWritableDB(mContext);
		ProductEntity mCartEntity = new ProductEntity();
		mCartEntity.ada = ada;
		mCartEntity.deliveryType = deliverType;
		Cursor mCursor = shoppingCartDao.queryCartItem(mCartEntity, db);
		if (mCursor.getCount() <= 0) {
			return;
		}

		if (mCursor.moveToFirst()) {
			int cartId = mCursor.getInt(mCursor.getColumnIndex("_id"));
			for(PdaItemDTO entity: productsEntity){
				// A fresh entity holding only the cart id and item number is enough to name the
				// row to delete.
				ProductEntity productEntity = new ProductEntity();
				productEntity.cartItemId = cartId;
				productEntity.itemNumber = (int) entity.itemNum;
				shoppingCartDao.delProductInCart(productEntity, db);
			}
			dbUtil.closeDB(db);
		} 
	}

	/**
	 * <添加商品到购物车>
	 * @param ada 用户id
	 * @param deliveryType 配送方式
	 * @param itemNumber 商品编号
	 * @param quantity 数量
	 * @param price 价格
	 * @param itemName 商品名字
	 * @param imageUpdateTime 图片更新时间
	 * @param imageUrl 商品的图片
	 * @return 0：成功；1：数量错误；2：添加购物车失败；3：添加商品失败
	 */
	public int addProduct2Cart(long ada, int deliveryType, int itemNumber,
					int quantity, String price, String itemName, String imageUpdateTime,
					String imageUrl) {
		
		// Rejected before any database work, for example quantity 0 returns 1
		// (FAILED_ADD_QUANTITY_ERR).
		if (quantity < 1) {
			return FAILED_ADD_QUANTITY_ERR;
		}
		
		DBUtil dbUtil = new DBUtil();
		SQLiteDatabase db = dbUtil.getWritableDB(mContext);
		int result = ADD_SUCCESS;
		
		ProductEntity entity = new ProductEntity();
		entity.ada = ada;
		entity.deliveryType = deliveryType;
		entity.itemNumber = itemNumber;
		entity.quantity = quantity;
		entity.price = price;
		entity.itemName = itemName;
		entity.imageUrl = imageUrl;
		entity.imageUpdateTime = imageUpdateTime;
		// 通过用户Id，获取该用户的购物车cartid。 PS:ada deliveryType确定了一个用户的一种配送方式下只有一个购物车，目的是：添加商品<包括重复>需要获取到cartid
		// 如果没有该配送类型的购物车，则直接添加一个。
		int cartId;
		// The cart lookup matches on the entity's ada and deliveryType; the other fields are
		// carried on for the product row.
		Cursor mCartCursor = shoppingCartDao.queryCartItem(entity, db);
		if (mCartCursor != null) {
			int count = mCartCursor.getCount();
			LogUtil.d(TAG, "--->购物车数量" + count);
			if (count > 0) {
				LogUtil.d(TAG, "存在该购物车，直接添加到购物车");
				mCartCursor.moveToFirst();// 移到第一个
				cartId = mCartCursor.getInt(mCartCursor
								.getColumnIndex("_id"));
				entity.cartItemId = cartId;
				result = add2Cart(entity, db);
				
			} else {
				LogUtil.d(TAG, "不存在该购物车，需先添加购物车");
				
				// insert reports only success, so the cart is queried again at the next step to
				// learn the _id of the new row.
				boolean insert = shoppingCartDao.insert(entity, db);
				if (insert) {
					LogUtil.d(TAG, "当前用户无购物车，添加购物车" + "ada:" + ada
									+ ",deliveryType:" + deliveryType + "成功");
					mCartCursor = shoppingCartDao.queryCartItem(entity, db);
					mCartCursor.moveToFirst();
					cartId = mCartCursor.getInt(mCartCursor
									.getColumnIndex("_id"));
					entity.cartItemId = cartId;
					result = add2Cart(entity, db);
					
				} else {
					LogUtil.e(TAG, "当前用户无购物车，添加购物车" + "ada:" + ada
									+ ",deliveryType:" + deliveryType + "失败");
					result = FAILED_ADD_CART;
				}
			}
		}
		// This closes whichever cursor is held last; when a cart was created, the first cursor was
		// replaced by the second query's cursor.
		if (mCartCursor != null && !mCartCursor.isClosed()) {
			mCartCursor.close();
		}
		dbUtil.closeDB(db);
		return result;
	}
	
	/**
	 * 
	 * <添加商品到购物车>
	 */
	public void batchInsertToCart(Context context, long loginAda,long stockAda, int deliveryType, ArrayList<ProductEntity> productList) {
		// 获取购物车ID
		if (productList == null) {
			return;
		}
		// getCartID opens and closes its own readable database, so this runs before the write
		// transaction begins.
		int cartId = getCartID(context, stockAda, deliveryType);
		// 当前购物车存在，购物车内数据修改，更新商品明细
		if (-1 != cartId) {
			ProductEntity entity = new ProductEntity();
			entity.ada = stockAda;
			// For delivery type 2 the stored products are looked up with the logged-in user's ada
			// as stockAda; for every other type the stock ada is used.
			entity.stockAda = deliveryType == 2 ? loginAda : stockAda;
			entity.deliveryType = deliveryType;
			// 获取本地已存在商品
			ArrayList<ProductEntity> oldList = shoppingCartDao
					.getProductsOfCart(context, entity);
			SQLiteDatabase db = mDBUtil.getWritableDB(context);
			// Every product write runs in this transaction, and each early return ends it without
			// setTransactionSuccessful, so the whole batch is rolled back.
			db.beginTransaction();
			for (ProductEntity productEntity : productList) {
				boolean isExists = false;
				// 存在该商品
				for (ProductEntity oldProduct : oldList) {
					// Items are matched by itemNumber and the stored quantity is added to the
					// caller's entity. Example: incoming 60 plus stored 50 gives 110, which is
					// above 99, so the batch stops and nothing is committed.
					if (oldProduct.itemNumber == productEntity.itemNumber) {
						isExists = true;
						productEntity.quantity += oldProduct.quantity;
						if (99 < productEntity.quantity) {
							db.endTransaction();
							mDBUtil.closeDB(db);
							return;
						}
					}
				}
				// 存在该商品，修改数量
				if (isExists) {
					ContentValues cv = new ContentValues();
					cv.put("quantity", productEntity.quantity);
					// The argument order must follow the placeholders: cart id first, then item
					// number.
					String[] args = { String.valueOf(cartId), String.valueOf(productEntity.itemNumber) };// 以wheres中顺序为准
					int updaterows = db.update(
							"t_cartItem_product_relationship", cv,
							"cartItemId = ? AND itemNumber = ?", args);
					if (-1 == updaterows) {
						db.endTransaction();
						mDBUtil.closeDB(db);
						return;
					}
				} else {
					// 当前购物车中无该商品
					// 增加商品
					ContentValues cv = new ContentValues();
					cv.put("cartItemId", cartId);
					cv.put("imageUpdateTime", productEntity.imageUpdateTime);
					cv.put("imageUrl", productEntity.imageUrl);
					cv.put("itemName", productEntity.itemName);
					cv.put("itemNumber", productEntity.itemNumber);
					cv.put("price", productEntity.price);
					cv.put("quantity", productEntity.quantity);
					// insert returns -1 on failure, which rolls back every row written so far in
					// this batch.
					long newRowId = db.insert(
							"t_cartItem_product_relationship", "_id", cv);
					if (-1 == newRowId) {
						db.endTransaction();
						mDBUtil.closeDB(db);
						return;
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			mDBUtil.closeDB(db);
		} else {
			// 数据库插入
			SQLiteDatabase db = mDBUtil.getWritableDB(context);
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("ada", stockAda);
			cv.put("deliveryType", deliveryType);
			long newRowId = db.insert("t_cartItem", "_id", cv);
			// If the cart row cannot be inserted, no products are written and the empty
			// transaction is still committed.
			if (-1 != newRowId) {
				for (ProductEntity productEntity : productList) {
					// With no stored products only the incoming quantity is checked; above 99 the
					// new cart row is rolled back as well.
					if (99 < productEntity.quantity) {
						db.endTransaction();
						mDBUtil.closeDB(db);
						return;
					}
					ContentValues pcv = new ContentValues();
					pcv.put("cartItemId", newRowId);
					pcv.put("imageUpdateTime", productEntity.imageUpdateTime);
					pcv.put("imageUrl", productEntity.imageUrl);
					pcv.put("itemName", productEntity.itemName);
					pcv.put("itemNumber", productEntity.itemNumber);
					pcv.put("price", productEntity.price);
					pcv.put("quantity", productEntity.quantity);
					long productRowId = db.insert(
							"t_cartItem_product_relationship", "_id",
							pcv);
					if (-1 == productRowId) {
						db.endTransaction();
						mDBUtil.closeDB(db);
						return;
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			mDBUtil.closeDB(db);
		}
	}
	
	/**
	 * <根据用户ID和配送方式获取购物车ID>
	 * @param context 上下文
	 * @param stockAda 用户ID
	 * @param deliveryType 配送方式
	 * @return 购物车ID 或 -1(表示获取购物车ID失败)
	 */
	public int getCartID(Context context, long stockAda, int deliveryType) {
		// Stays -1 when no cart row matches.
		int Cartid = -1;
		SQLiteDatabase db = mDBUtil.getReadableDB(context);
		// 购物车ID
		String[] columns = { "_id" };
		String selection = "ada = ? AND deliveryType = ?";
		String[] selectionArgs = { String.valueOf(stockAda),
				String.valueOf(deliveryType) };
		Cursor Cursor = db.query("t_cartItem", columns, selection,
				selectionArgs, null, null, null);
		if (null != Cursor) {
			// Only the first matching row is read.
			if (Cursor.moveToFirst()) {
				Cartid = Cursor.getInt(Cursor
						.getColumnIndex("_id"));
			}
			Cursor.close();
		}
		mDBUtil.closeDB(db);
		return Cartid;
	}

	/**
	 * <向购物车中添加商品>
	 *             增加判断：商品数量大于99提示：您的商品数量已超出购物车最大容量
	 * @param productEntity
	 * @param db
	 * @return 0：成功；1：数量大于99；3：添加商品失败
	 */
	private int add2Cart(ProductEntity productEntity,SQLiteDatabase db) {
		// Expects cartItemId to be set already. It uses the caller's database and leaves it open
		// for the caller to close.
		int flag = ADD_SUCCESS;
		Cursor mCursor = shoppingCartDao.queryProductInCart(
						productEntity, db);
		int productCount = mCursor.getCount();
		if (productCount > 0 && mCursor.moveToFirst()) {
			LogUtil.d(TAG, "-->购物车有该产品");
			// 查询该商品的quantity，并原值相加
			// 如果原值+quantity大于99，则提示{您的商品数量已超出购物车最大容量}
			// 否则，修改商品数量

			int productQuantity = mCursor.getInt(mCursor
							.getColumnIndex("quantity"));
			// Example: stored 40 plus adding 70 gives 110, so code 1 is returned and the row is
			// left as it was; 40 plus 50 gives 90, which is written.
			productEntity.quantity += productQuantity;
			if (productEntity.quantity > 99) {
				flag = FAILED_ADD_QUANTITY_ERR;
				LogUtil.e(TAG, "购物车中该产品数目将超过99，无法添加。");
			} else {
				boolean isSuccess = shoppingCartDao.updateProductInCart(productEntity, db);
				if (!isSuccess) {
					flag = FAILED_ADD_IN_CART;
				}
			}
		} else {
			LogUtil.d(TAG, "-->购物车无该产品");
			// No row for this item in the cart, so a new product row is inserted with the
			// requested quantity.
			boolean isSuccess = shoppingCartDao.addProductIntoCart(productEntity, db);
			if (!isSuccess) {
				flag = FAILED_ADD_IN_CART;
			}
		}
		return flag;
	}

	/**
	 * <获取购物车中商品总价>
	 * @param context
	 * @param childOrderDTOs
	 */
	public double getTotalPrice(Context context,
					ArrayList<PdaChildOrderDTO> childOrderDTOs) {
		// A null list yields 0.
		double totalPrice = 0;
		if(childOrderDTOs != null){
			for(PdaChildOrderDTO childOrderDTO : childOrderDTOs){
				// Each child order's total comes from the DAO and is added in double arithmetic.
				totalPrice += shoppingCartDao.getTotalPrice(context, childOrderDTO);
			}
			return totalPrice;
		}
		return totalPrice;
	}


}
