/*
 * Decides when to fetch product details and stock lists from the server, and hands the responses
 * to ProductDao for local storage. syncProductInfo and syncProductStock each compare a saved
 * last-sync time with a configured interval in minutes. When the interval has not passed and
 * isRefresh is false, they skip the request and answer the caller at once. Otherwise they start an
 * AsyncConsumingTask whose handler writes the result. Product sync shares one ProductLoadHandler
 * and the isSyncProductInfo flag, so only one product request is in flight at a time, while stock
 * sync builds a new handler per call; callers reach everything through getInstance.
 */
package com.bravimex.mshop.modules.product.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.common.config.MShopConfigurations;
import com.bravimex.mshop.common.intf.task.AsyncConsumingTask;
import com.bravimex.mshop.common.intf.task.AsyncHttpHandler;
import com.bravimex.mshop.common.intf.task.DefaultAsyncHandler;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.netbiz.RequestParamsFactory;
import com.bravimex.mshop.netbiz.response.ProductResponse;
import com.bravimex.mshop.netbiz.response.ProductStockResponse;
import com.bravimex.mshop.netbiz.response.QRProductsListResponse;
import com.google.gson.JsonObject;

import java.util.Date;

public class ProductNetBiz {
	
	private static final String TAG = "ProductNetBiz";

	/**
	 * Lazily created single instance; getInstance is synchronized so two threads cannot each
	 * create one.
	 */
	private static ProductNetBiz productSyncBiz = null;

	/**
	 * Set when a product request is started and cleared by ProductLoadHandler.dealWithData, which
	 * blocks overlapping product syncs.
	 */
	private boolean isSyncProductInfo = false;

	/**
	 * One handler reused by every product sync; syncProductInfo swaps the caller's callback and
	 * context into it before each run.
	 */
	private ProductLoadHandler productLoadHandler = new ProductLoadHandler(null, null);

	private ProductDao productDao = new ProductDao();

	private ProductNetBiz() {

	}

	public synchronized static ProductNetBiz getInstance() {
		if (productSyncBiz == null) {
			productSyncBiz = new ProductNetBiz();
		}
		return productSyncBiz;
	}

	/**
	 * Starts a product download only when no product sync is running and either the interval has
	 * passed or isRefresh is true. While a sync is running, the call only replaces the shared
	 * handler's callback and does nothing else.
	 */
	protected void syncProductInfo(UICallBack<ProductResponse> callback, Context context,long ada,boolean isRefresh) {
		LogUtil.i(TAG, "BEGIN syncProductInfo");
		// Done before the busy check, so a call that arrives during a running sync still redirects
		// that handler to the latest callback.
		productLoadHandler.setCallBack(callback, context);
		if (!isSyncProductInfo) {// 当前没有正在进行的产品同步时才执行获取产品的操作
			if (isCanSyncProductInfo(context)||isRefresh) {// 需要执行产品信息的同步
				LogUtil.i(TAG,"需要同步产品");
				isSyncProductInfo = true;
				AsyncConsumingTask productLoadTask = new AsyncConsumingTask(productLoadHandler);
				// Sends the server's last product update time from ProductDao, so the request is
				// scoped to changes since then.
				productLoadTask.execute(new RequestParams("url.mshop.syncproduct",RequestParamsFactory.createSyncProductParam(ada,productDao.getRemoteProductUpdateTime(context))));
			} else{
				LogUtil.i(TAG,"不需要同步产品");
				callback.callInMain(new ResponseResult("Y",0));
			}
		} 
	}

	/**
	 * Has no busy flag: each call that passes the interval check, or has isRefresh set, starts its
	 * own request with its own ProductStockLoadHandler.
	 */
	protected void syncProductStock(Context context,long ada, String deliveryType, UICallBack<ProductStockResponse> callback,boolean isRefresh) {
		LogUtil.i(TAG, "BEGIN syncProductStock");
		if (isCanSyncProductStock(context, ada, deliveryType)||isRefresh) {
			LogUtil.i(TAG,"需要同步库存信息");
			// 执行同步产品库存的操作
			AsyncConsumingTask productLoadTask = new AsyncConsumingTask(new ProductStockLoadHandler(callback, context));
			productLoadTask.execute(new RequestParams("url.mshop.checkOrderProduct", RequestParamsFactory.createCheckProductParam(ada, deliveryType)));
		}else{
			LogUtil.i(TAG,"不需要同步库存信息");
			callback.callInMain(new ResponseResult("Y",0));
		}
	}
	
	public void getQrcodeSetProducts(long ada , String productId,UICallBack<QRProductsListResponse> callback){
		AsyncConsumingTask loadStoreTask = new AsyncConsumingTask(new DefaultAsyncHandler<QRProductsListResponse>(callback,QRProductsListResponse.class));
		JsonObject requestBody = RequestParamsFactory.createGetQrcodeSetProductsMessage(ada,productId);
		RequestParams request = new RequestParams("url.mshop.getQrcodeSetProducts",requestBody);
		loadStoreTask.execute(request);
	}

	private boolean isCanSyncProductInfo(Context context) {
		long localProductUpdateTime = productDao.getLocalProductUpdateTime(context);
		LogUtil.i(TAG, localProductUpdateTime+"");
		LogUtil.i(TAG, new Date().getTime()+"");
		// The config value is minutes, converted to milliseconds; for example "30" gives
		// 30*60*1000 = 1,800,000 ms. A stored time of 0 (never synced) makes the elapsed time the
		// whole epoch offset, so the check passes.
		return (((new Date().getTime()-localProductUpdateTime) > Integer.parseInt(MShopConfigurations.get("product.sync.interval.time"))*60*1000));
	}

	private boolean isCanSyncProductStock(Context context,long ada,String deliveryType) {
		DBUtil dbUtil = new DBUtil();
		SQLiteDatabase db = dbUtil.getWritableDB(context);
		// Returns -1 when no sync time is stored for this ada and deliveryType, so the
		// elapsed-time check below treats the pair as overdue.
		long updateTime =  productDao.getStocksSyncTime(db, ada, deliveryType);
		dbUtil.closeDB(db);
		return (((new Date().getTime()-updateTime) > Integer.parseInt(MShopConfigurations.get("productstock.sync.interval.time"))*60*1000));
	}

	/**
	 * 商品信息获取回调
	 * @ClassName: ProductLoadHandler 
	 */
	class ProductLoadHandler extends AsyncHttpHandler<ProductResponse> {
		Context context;

		public ProductLoadHandler(UICallBack<ProductResponse> callback, Context context) {
			super(callback);
			this.context = context;
		}
		public void setCallBack(UICallBack<ProductResponse> callback, Context context) {
			this.callback = callback;
			this.context=context;
		}
		@Override
		public void dealWithData(RequestParams requestParams, ResponseResult result) {
			// 如果能够获取到商品则，把商品存在数据库中，并更新上次同步时间
			if (result.isSuccess()) {
				// Safe to cast here because the task was built with this handler's ProductResponse
				// type.
				ProductResponse productResponse = (ProductResponse) result;
				// "Y" means the response carries a product list to store; "N" means nothing needs
				// replacing, so only the local sync time is refreshed.
				if(productResponse.syncState.equals("Y")){
					// The local sync time advances only if updateProducts reports success, so a
					// failed write leaves the next call eligible to sync again.
					if (productDao.updateProducts(context, productResponse.products)) {
						productDao.updateLocalProductSyncTime(context);
					}
				}else if(productResponse.syncState.equals("N")){
					//不需要同步，保存本地同步时间
					productDao.updateLocalProductSyncTime(context);
				}
			}
			LogUtil.i(TAG, "END syncProductInfo");
			// Cleared whatever the result, so a failed request does not block later product syncs.
			isSyncProductInfo = false;

		}
	}

	/**
	 * 商品库存获取回调
	 * @ClassName: ProductStockLoadHandler 
	 */
	class ProductStockLoadHandler extends AsyncHttpHandler<ProductStockResponse> {
		Context context;

		public ProductStockLoadHandler(UICallBack<ProductStockResponse> callback, Context context) {
			super(callback);
			this.context = context;
		}
		@Override
		public void dealWithData(RequestParams requestParams, ResponseResult result) {
			if (result.isSuccess()) {
				ProductStockResponse productResponse = (ProductStockResponse) result;
				if (productResponse.itemNumbers!=null) {
					// ada and deliveryType are read back from the request parameters, so stored
					// rows match the pair the request was made for. Stock rows are written before
					// the sync time, and a null itemNumbers list changes neither.
					productDao.updateStocks(context, productResponse.itemNumbers,requestParams.getLongValue("ada"), requestParams.getStringValue("deliveryType"));
					productDao.insertOrUpdateStocksSyncTime(context, requestParams.getLongValue("ada"), requestParams.getStringValue("deliveryType"));
				}
			}
			LogUtil.i(TAG, "END syncProductStock");

		}
	}

}
