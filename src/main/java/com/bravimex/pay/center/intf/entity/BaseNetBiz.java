/*
 * Base for business objects that talk to the server. postRequest serializes an entity to JSON,
 * posts it and parses the reply into the given type. cancel aborts whichever client postRequest
 * last created.
 */
package com.bravimex.pay.center.intf.entity;

import android.content.Context;
import android.util.Log;

import com.bravimex.pay.center.Utils.json.JsonParser;
import com.bravimex.pay.center.intf.network.HttpClientComponent;

import java.lang.reflect.Type;

public abstract class BaseNetBiz<E extends Entity> implements BaseBiz<E> {
	private static final String TAG = BaseNetBiz.class.getSimpleName();
	protected HttpClientComponent httpClient;
	
	@Override
	public void cancel() {
		try {
			// Before any postRequest, httpClient is null; the resulting exception is caught and
			// logged like any other.
			httpClient.abort();
		}catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * 发送POST请求并解析响应；出错时返回标记为失败的实体
	 *
	 * @param context
	 * @param netEntity
	 * @param url
	 * @param type
	 * @throws Exception
	 */
	protected <T extends NetEntity> T postRequest(Context context,T netEntity, String url, Type type) throws Exception {
		if (context == null)
			throw new Exception("Context caused none point exception!");
		else if (netEntity == null)
			throw new Exception("NetEntity caused none point exception!");

		try {
			// A fresh client per request replaces the field, so cancel always targets the latest
			// one.
			httpClient = new HttpClientComponent();
			String json = JsonParser.object2Json(netEntity);
			json = httpClient.post(url, json,null);
			netEntity = JsonParser.json2Object(json, type);
			if (netEntity.success.equals("Y")) {
			}

		} catch (Exception ex) {
			// 一般情况下，网络超时会走此处
			Log.e(TAG,ex.getMessage());
			// If the post or the parse fails, netEntity is still the caller's request object, now
			// returned marked N with a network-error message.
			netEntity.success = "N";
			netEntity.message = "网络错误";

		}
		return netEntity;
	}
}
