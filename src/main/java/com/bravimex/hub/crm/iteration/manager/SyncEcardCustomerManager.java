/*
 * Pulls e-card customer changes made since the last stored sync time and writes them locally.
 * syncEcardCustomer reads that time from SharePrefHelper and posts it with the request's identity
 * fields. It hands a successful response with a non-empty customer list to
 * MstbEcardCustomerInfoTransationDao, and saves the server's time only when that write reports
 * success, so the next call continues from there.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.transaction.MstbEcardCustomerInfoTransationDao;
import com.bravimex.hub.crm.iteration.http.request.SyncEcardCustomerRequest;
import com.bravimex.hub.crm.iteration.http.response.SyncEcardCustomerResp;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用eCard同步接口
 */

public class SyncEcardCustomerManager {
	
	public static void syncEcardCustomer(final Context context,final SyncedEcardCustomerCallback callback){
		// With neither Wi-Fi nor mobile data, the method returns without calling the callback, so
		// a caller waiting on onComplete gets no signal.
		if(!NetworkUtil.isWifiConnected(context) && !NetworkUtil.isMobileConnected(context)){
			return;
		}
		
		SyncEcardCustomerRequest syncEcardRequest = new SyncEcardCustomerRequest();
		syncEcardRequest.lastSyncTime = SharePrefHelper.getSyncEcardTime(context);
		
		Map<String, Object> params = new HashMap<>();
		params.put("uuid", syncEcardRequest.uuid);
		params.put("languages", syncEcardRequest.languages);
		params.put("ownerAda", syncEcardRequest.ownerAda);
		params.put("app", syncEcardRequest.app);
		params.put("businessType", syncEcardRequest.businessType);
		params.put("lastSyncTime", syncEcardRequest.lastSyncTime);
		
		CrmApi2.getInstance().request(ManagerUtil.sync_ecard_customer, params, new CrmApi2.IHandler() {
			
			@Override
			public void onResponse(final String response) {
				try {
					if(!TextUtils.isEmpty(response)){
						Type type = new TypeToken<SyncEcardCustomerResp>(){}.getType();
						SyncEcardCustomerResp resp = (SyncEcardCustomerResp) NYGsonParser.json2Object(response, type);
						
						if(resp != null && resp.success && resp.ecardAuthCustomerArray != null && resp.ecardAuthCustomerArray.size() > 0){
							MstbEcardCustomerInfoTransationDao handler = new MstbEcardCustomerInfoTransationDao(context);
							// The stored time moves forward only after a successful database
							// write. An empty customer list or a failed write leaves it unchanged,
							// so the same window is requested again next time.
							if(handler.dealWithResponse(resp)){
								SharePrefHelper.saveSyncEcardTime(context, resp.serverTime);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// onComplete fires after every response and every failure and carries no result,
				// so callers cannot tell success from failure through it.
				if(callback != null){
					callback.onComplete();
				}
			}
			
			@Override
			public void onFailure(IOException exception) {
				if(callback != null){
					callback.onComplete();
				}
			}
		});
		
	}
	
	
	/**
	 * 同步完成的回调接口
	 */
	public interface SyncedEcardCustomerCallback{
		void onComplete();
	}
}
