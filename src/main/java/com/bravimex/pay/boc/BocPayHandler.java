/*
 * Turns a JSON payment reply carried in a Message into one onCompleted call: null on success, an
 * ApiError in every other case. Subclasses supply onCompleted, which runs on the thread of this
 * handler's Looper.
 */
package com.bravimex.pay.boc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bravimex.pay.center.component.ApiError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public abstract class BocPayHandler extends Handler{

	@Override
	public void handleMessage(Message msg) {
		// obj must be a String or null; an empty message leaves obj null, which is reported as
		// failure.
		String json = (String)msg.obj;
        processResult(json);
	}
	
	private void processResult(String json) {
		
		if(TextUtils.isEmpty(json)){
			onCompleted(new ApiError("88888888","支付失败"));
			return;
		}
		
		Type type = new TypeToken<BocPayResult>(){}.getType();

        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        BocPayResult payBackResult  = null;
        try {
        	payBackResult = gson.fromJson(json, type);
        } catch (JsonParseException e) {
        	// left null; treated as failure below
        }
        String errorCode = "";
        String orderStatus = "";
        // A parse error, or JSON that Gson reads as null, leaves both codes empty, so the check
        // below fails.
        if(payBackResult != null){
        	errorCode = payBackResult.errorCode;
        	orderStatus = payBackResult.orderStatus;
        }
		
		// Both fields must match exactly; errorCode "00" with orderStatus "2" still reports
		// failure.
		if("00".equals(errorCode) && "1".equals(orderStatus)){
			onCompleted(null);
		}else{
			onCompleted(new ApiError("88888888","支付失败"));
		}
	}
	
	protected abstract void onCompleted(ApiError result);
	
	/**
	 * Gson fills these by matching JSON keys of the same names; absent keys leave them null.
	 */
	public class BocPayResult implements Serializable{
		public String errorCode;
		public String orderStatus;//1: 交易成功
	}
	
}
