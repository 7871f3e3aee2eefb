/*
 * Sends home-address list, add, update and delete requests asynchronously, each handing its result
 * to the caller's UICallBack. It also syncs the deliver-warehouse table on demand. A sync starts
 * only when the stored sync time is older than the configured interval or the requested province
 * is missing locally, and isSyncDeliverWarehouse keeps a second request from starting while one is
 * in flight. The single DeliverWarehouseLoadHandler writes the returned warehouses through
 * ShippingAddressDao, records the sync time when that write succeeds, and clears the in-flight
 * flag.
 */
package com.bravimex.mshop.modules.shippingaddress.biz;

import android.content.Context;
import android.util.Log;

import com.bravimex.mshop.common.config.MShopConfigurations;
import com.bravimex.mshop.common.intf.task.AsyncConsumingTask;
import com.bravimex.mshop.common.intf.task.AsyncHttpHandler;
import com.bravimex.mshop.common.intf.task.DefaultAsyncHandler;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.entity.HomeAddressEntity;
import com.bravimex.mshop.modules.shippingaddress.dao.ShippingAddressDao;
import com.bravimex.mshop.netbiz.RequestParamsFactory;
import com.bravimex.mshop.netbiz.response.DeliverWarehouseListResponse;
import com.bravimex.mshop.netbiz.response.HomeAddressListResponse;
import com.google.gson.JsonObject;

import java.util.Date;

public class ShippingAddressNetBiz {
	private boolean isSyncDeliverWarehouse = false;
	/**
	 * Created without callback or context; queryDeliverWarehouse sets both before each use.
	 */
	private DeliverWarehouseLoadHandler deliverWarehouseLoadHandler = new DeliverWarehouseLoadHandler(null,null);
	private ShippingAddressDao shippingAddressDao = new ShippingAddressDao();
	private static final String TAG = "ShippingAddressNetBiz" ;
	
	public void getHomeAddressList(long ada, UICallBack<HomeAddressListResponse> callback) {
		DefaultAsyncHandler<HomeAddressListResponse> handler = new DefaultAsyncHandler<HomeAddressListResponse>(callback, HomeAddressListResponse.class);
		AsyncConsumingTask loadHomeAddressTask = new AsyncConsumingTask(handler);
		
		JsonObject requestBody = RequestParamsFactory.createGetHomeAddressMessage(ada);
		RequestParams request = new RequestParams("url.mshop.getHomeAddressFromPOSV2", requestBody);
		loadHomeAddressTask.execute(request);
	}
	
	/**
	 * Uses the same request-body builder as update and delete and differs only in the endpoint
	 * key.
	 */
	public void addHomeAddress(long ada,  HomeAddressEntity homeAddress, UICallBack<HomeAddressListResponse> callback) {
		AsyncConsumingTask addHomeAddressTask = new AsyncConsumingTask(new DefaultAsyncHandler<HomeAddressListResponse>(callback, HomeAddressListResponse.class));
		
		JsonObject requestBody = RequestParamsFactory.createDeleteOrAddHomeAddressMessage(ada, homeAddress);
		RequestParams request = new RequestParams("url.mshop.saveBackUpDeliveryInfoPOSV2", requestBody);
		addHomeAddressTask.execute(request);
	}
	
	public void updateHomeAddress(long ada, HomeAddressEntity homeAddress, UICallBack<HomeAddressListResponse> callback) {
		AsyncConsumingTask addHomeAddressTask = new AsyncConsumingTask(new DefaultAsyncHandler<HomeAddressListResponse>(callback, HomeAddressListResponse.class));
		
		JsonObject requestBody = RequestParamsFactory.createDeleteOrAddHomeAddressMessage(ada, homeAddress);
		RequestParams request = new RequestParams("url.mshop.updateDeliveryInfoPOSV2", requestBody);
		addHomeAddressTask.execute(request);
	}
	
	public void deleteNotDefaultHomeAddress(long ada, HomeAddressEntity homeAddress, UICallBack<ResponseResult> callback) {
		AsyncConsumingTask deleteHomeAddressTask = new AsyncConsumingTask(new DefaultAsyncHandler<ResponseResult>(callback, ResponseResult.class));
		
		JsonObject requestBody = RequestParamsFactory.createDeleteOrAddHomeAddressMessage(ada, homeAddress);
		RequestParams request = new RequestParams("url.mshop.deleteHistoryHomeDeliveryPOSV2", requestBody);
		deleteHomeAddressTask.execute(request);
	}
	
	
	public void queryDeliverWarehouse(Context context,long ada, String province, UICallBack<DeliverWarehouseListResponse> callback){
		LogUtil.i(TAG, "BEGIN syncDeliverWarehouse") ;
		// Runs before the in-flight check, so while a sync is pending a second call swaps in its
		// callback and makes no new request, and no reply is given from here.
		deliverWarehouseLoadHandler.setCallBack(callback,context);
		if (!isSyncDeliverWarehouse) {
		
			// A sync happens if the interval has elapsed or the province has no local data. Either
			// condition alone is enough.
			if(isCanSyncDeliverWarehouse(context) || !isProvinceExists(context, province)){
				Log.i(TAG, "需要同步配送地址");
				isSyncDeliverWarehouse = true;
				AsyncConsumingTask queryDeliverWarehouseTask = new AsyncConsumingTask(deliverWarehouseLoadHandler);
				JsonObject requestBody =RequestParamsFactory.createQueryDeliverWarehouseMessage(ada, province);
				 RequestParams request = new RequestParams("url.mshop.queryDeliverWarehousePOSV2",requestBody );
				 queryDeliverWarehouseTask.execute(request);
			}else{
				Log.i(TAG, "不需要同步配送地址");
				// When no sync is needed the callback gets a locally built result right away
				// instead of a server response.
				callback.callInMain(new ResponseResult("Y", 0));
			}
		} 
		
	}
	
	private boolean isProvinceExists(Context context,String province){
		boolean isExists = shippingAddressDao.isProvinceExist(context, province);
		
		return isExists;
	}
	
	private boolean isCanSyncDeliverWarehouse(Context context){
		ShippingAddressDao dao = new ShippingAddressDao();
		long syncTime = dao.getLocalDeliverWarehouseSyncTime(context);
		LogUtil.i(TAG, syncTime + "");
		LogUtil.i(TAG, (new Date().getTime()) + "");
		// The configured interval is in minutes and converted to milliseconds. For example, "30"
		// gives 30 × 60 × 1000 = 1,800,000 ms, so a sync is due only once more than half an hour
		// has passed since the stored sync time.
		if (( (new Date().getTime()) -syncTime) > (Integer.parseInt(MShopConfigurations.get("deliverwarehouse.sync.interval.time")) * 60 * 1000 ) ) {
			return true;
		}else{
			return false;
		}
		
	}
	class DeliverWarehouseLoadHandler extends AsyncHttpHandler<DeliverWarehouseListResponse>{
		Context context;
		public DeliverWarehouseLoadHandler(
				UICallBack<DeliverWarehouseListResponse> callback,Context context) {
			super(callback);
			this.context = context;
		}
		public void setCallBack(UICallBack<DeliverWarehouseListResponse> callback,Context context){
			this.callback = callback;
			this.context = context;
		}
		

		/**
		 * The sync time is saved only after the warehouse table updates successfully, so a failed
		 * write keeps the old time.
		 */
		@Override
		public void dealWithData(RequestParams requestParams,
				ResponseResult result) {
			
			if(result.isSuccess()){
				DeliverWarehouseListResponse warehouseListResponse = (DeliverWarehouseListResponse)result;
				if(warehouseListResponse.isSuccess()){
					boolean success = shippingAddressDao.updateDeliverWarehouses(context, warehouseListResponse.deliverWarehouse);
					if(success){
						shippingAddressDao.updateLocalDeliverWarehouseSyncTime(context);
					}
				}
			}
			
			LogUtil.i(TAG, "END syncDeliverWarehouse") ;
			// Cleared whatever the outcome, so a failed request does not block later syncs.
			isSyncDeliverWarehouse = false;
		}
	
	}
	
}
