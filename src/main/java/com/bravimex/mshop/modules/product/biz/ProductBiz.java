/*
 * Product business layer over the local database and the network. initProductsInfo seeds the
 * database once from the products.txt asset, parsed as JSON with Gson, and records that in XmlDB
 * so the seeding is not repeated. The sync methods hand their work to the ProductNetBiz singleton,
 * using the context given to the constructor. getProductDetail reads one product row from a
 * ProductDao cursor into a ProductEntity and closes the database before returning.
 */
package com.bravimex.mshop.modules.product.biz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.db.XmlDB;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.netbiz.response.ProductResponse;
import com.bravimex.mshop.netbiz.response.ProductStockResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 功能：产品Biz;
 */
public class ProductBiz {

	/**
	 * Log tag for the seeding messages.
	 */
	private static final String TAG = "ProductBiz";
	/**
	 * Context used by the sync methods and getProductDetail; initProductsInfo uses the context
	 * passed to it instead.
	 */
	private Context mContext;
	
	public ProductBiz(Context context) {
		mContext = context;
	}
	
	/**
	 * 初始化产品数据;
	 * 
	 * @param context
	 */
	public void initProductsInfo(Context context) {
		/*
		 * 如果程序没有初始化过product信息，则去插入;
		 */
		if (isNeedInitProductsInfo(context)) {
			// 进行初始化数据库数据,只在安装启动应用时调用一次
			LogUtil.i(TAG, "数据初始化开始");
			InputStream in;
			String result = null;
			try {
				in = context.getResources().getAssets().open("products.txt");
				// The buffer is sized from available() and filled by a single read before being
				// decoded as UTF-8.
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				result = EncodingUtils.getString(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "数据初始化失败");
			}
			// If the asset could not be read, result stays null and the flag is not set, so the
			// next call tries again.
			if (result != null) {
				ProductResponse productResponse = (ProductResponse) doParseResponse(
						result, ProductResponse.class);
				// The parsed products are written through ProductDao before the flag is saved, so
				// the flag is set only after updateProducts returns.
				ProductDao productDao = new ProductDao();
				productDao.updateProducts(context, productResponse.products);
				// 设置已经用products.txt文件初始化过数据库
				XmlDB.getInstance(context).saveKeyIntValue(
						"flag_need_init_product", 1);
				LogUtil.i(TAG, "数据初始化成功");
			}
		}
	}

	/**
	 * Gson builds an object of the given class, which must be a ResponseResult subtype, or the
	 * cast throws ClassCastException.
	 */
	private ResponseResult doParseResponse(String response, Class clazz) {
		Gson gson = new Gson();
		ResponseResult result = (ResponseResult) gson.fromJson(response, clazz);
		return result;
	}

	/**
	 * 是否需要初始化product数据;
	 * 
	 * @param context
	 * @return
	 */
	private boolean isNeedInitProductsInfo(Context context) {
		// A missing key reads as 0, so a fresh install counts as needing initialisation until the
		// flag is saved as 1.
		int flag = XmlDB.getInstance(context).getKeyIntValue(
				"flag_need_init_product", 0);
		return flag == 0;
	}

	/**
	 * 同步产品信息;
	 * 
	 * @param lastSyncTimes
	 * @param callback
	 */
	public void syncProductInfo(long lastSyncTimes,
			UICallBack<ProductResponse> callback, boolean isRefresh) {
		// Only forwards the call; the callback and the stored context go first in ProductNetBiz's
		// argument order.
		ProductNetBiz.getInstance().syncProductInfo(callback, mContext,
				lastSyncTimes, isRefresh);
	}

	/**
	 * 同步产品库存信息;
	 * 
	 * @param lastSyncTimes
	 * @param callback
	 */
	public void syncProductStock(String ada, long lastSyncTimes,
			UICallBack<ProductStockResponse> callback, boolean isRefresh) {
		// Forwards ada together with the stored context, the sync time and the refresh flag.
		ProductNetBiz.getInstance().syncProductStock(mContext, lastSyncTimes,
				ada, callback, isRefresh);
	}

	/**
	 * 获取产品详情;
	 * 
	 * @param itemNumber
	 * @param deliveryType
	 * @param ada
	 * @return
	 */
	public ProductEntity getProductDetail(int itemNumber, long ada,
			long loginAda, int deliveryType) {
		// The entity is filled first with the keys that ProductDao uses to build its query.
		ProductEntity productEntity = new ProductEntity();
		productEntity.itemNumber = itemNumber;
		productEntity.ada = ada;
		// Stock is looked up under the login ada only for deliveryType 2. For example, ada 100,
		// loginAda 200 and deliveryType 2 give stockAda 200, while any other deliveryType gives
		// 100.
		productEntity.stockAda = deliveryType == 2 ? loginAda
				: ada;// 需要获取库存的ada;
		productEntity.deliveryType = deliveryType;

		DBUtil dbUtil = new DBUtil();
		SQLiteDatabase db = dbUtil.getReadableDB(mContext);
		ProductDao productDao = new ProductDao();
		Cursor c = productDao.getProductDetail(productEntity, db);
		// Only the first row is read. A null cursor or an empty result makes the method return
		// null.
		if (c != null && c.moveToFirst()) {

			// Every column read here must be in the DAO's result, since getColumnIndex returns -1
			// for a missing column and getString(-1) throws.
			productEntity.bv = c.getString(c
					.getColumnIndex("bv"));
			productEntity.hotFlag = c.getString(c
					.getColumnIndex("hotFlag"));
			productEntity.itemClass = c.getString(c
					.getColumnIndex("itemClass"));
			productEntity.itemNumber = itemNumber;

			productEntity.inclusion = c.getString(c
					.getColumnIndex("inclusion"));
			productEntity.content = c.getString(c
					.getColumnIndex("content"));
			productEntity.guarantee = c.getString(c
					.getColumnIndex("guarantee"));
			productEntity.store = c.getString(c
					.getColumnIndex("store"));
			productEntity.authNo = c.getString(c
					.getColumnIndex("authNo"));
			productEntity.hygieneNo = c.getString(c
					.getColumnIndex("hygieneNo"));
			productEntity.standard = c.getString(c
					.getColumnIndex("standard"));
			productEntity.healthFunc = c.getString(c
					.getColumnIndex("healthFunc"));
			productEntity.effect = c.getString(c
					.getColumnIndex("effect"));
			productEntity.suit = c.getString(c
					.getColumnIndex("suit"));
			productEntity.unsuit = c.getString(c
					.getColumnIndex("unsuit"));
			productEntity.component = c.getString(c
					.getColumnIndex("component"));
			productEntity.nutrition = c.getString(c
					.getColumnIndex("nutrition"));
			productEntity.volume = c.getString(c
					.getColumnIndex("volume"));
			productEntity.method = c.getString(c
					.getColumnIndex("method"));
			productEntity.honor = c.getString(c
					.getColumnIndex("honor"));
			productEntity.notice = c.getString(c
					.getColumnIndex("notice"));
			productEntity.other = c.getString(c
					.getColumnIndex("other"));
			productEntity.summary = c.getString(c
					.getColumnIndex("summary"));
			productEntity.pubTime = c.getString(c
					.getColumnIndex("pubTime"));
			productEntity.range = c.getString(c
					.getColumnIndex("range"));
			productEntity.itemName = c.getString(c
					.getColumnIndex("itemName"));
			productEntity.spec = c.getString(c
					.getColumnIndex("spec"));
			// isFavorite is true when the row holds a non-null fav_itemNumber.
			productEntity.isFavorite = c.getString(c
					.getColumnIndex("fav_itemNumber")) != null;
			productEntity.price = c.getString(c
					.getColumnIndex("price"));
			
			
			productEntity.imageUpdateTime = c.getString(c
					.getColumnIndex("imageUpdateTime"));
			productEntity.imageUrl = c.getString(c
					.getColumnIndex("imageUrl"));
			
			
			productEntity.prodPubDate = c.getString(c
					.getColumnIndex("prodPubDate"));
			productEntity.prodEndDate = c.getString(c
					.getColumnIndex("prodEndDate"));
			productEntity.prodDesc = c.getString(c
					.getColumnIndex("prodDesc"));
			
			String stockItemNumber = c.getString(c
					.getColumnIndex("stock_ada"));
			// hasStocks is set to true when stock_ada is null and to false when it holds a value.
			productEntity.hasStocks = stockItemNumber == null;

			String isPutInCart = c.getString(c
					.getColumnIndex("cart_itemNumber"));
			// isPutInCart is true when the row holds a non-null cart_itemNumber.
			productEntity.isPutInCart = isPutInCart == null ? false : true;

			if (!c.isClosed()) {
				c.close();
			}
		} else {
			productEntity = null;
		}
		// The database is closed on both branches, after the cursor values have been copied into
		// the entity.
		dbUtil.closeDB(db);
		return productEntity;
	}
}
