/*
 * Routes payment requests from the host app. A PayDetail opens a phone or tablet payment screen. A
 * PayInfo is validated, then either handed to ICBCActivity when its method is "AGD" or passed to
 * the PayManager component on the main thread. The shared singleton holds the Context and
 * callbacks, so initPay or setContext must run before any pay call, and each pay call replaces the
 * stored completion callback.
 */
package com.bravimex.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravimex.pay.center.Utils.util;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayDetail;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.icbc.ICBCActivity;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.bravimex.pay.manager.PayManager;
import com.bravimex.pay.manager.PayResponseCallback;

public class PayCenter {
	private static PayCenter payCenter;
	private PayManager payManager;
	private Context context;
	/**
	 * 支付完成的回调
	 */
	private PayCompleteCallback completeCallback;
	/**
	 * 支付url 响应码的回调
	 */
	private PayResponseCallback responseCallback;
	
	public static PayCenter getInstance(){
		// Created on first call; later calls return the same instance along with its stored
		// context and callbacks.
		if(null == payCenter){  
			payCenter  = new PayCenter();
        }
		return payCenter;
	}
	/**
	 * 互联网支付中初始化 支付
	 */
	public void initPay(Context context){
		this.context = context;
	}
	
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * @param payDetail 支付详情对象， 
	 * @param compCallback
	 * @param	responseCallback
	 * Return:void 
	 */
	public void pay(final PayDetail payDetail,PayCompleteCallback compCallback,PayResponseCallback responseCallback){
		this.completeCallback = compCallback;
		this.responseCallback = responseCallback;
		redirectMainPage(payDetail);
	}
	/**
	 * 
	 * 支付方调用
	 * @param payInfo
	 * Return:void 
	 */
	public void pay(final PayInfo payInfo,PayCompleteCallback compCallback){
		completeCallback = compCallback;
		ApiError error = checkPayInfo(payInfo);
		if(null == error){
			// getMethod is non-empty here because checkPayInfo already rejected empty methods.
			// "AGD" payloads skip PayManager and reach ICBCActivity as the "para" extra, so
			// completeCallback is stored but not invoked on this path.
			if(payInfo.getMethod().equals("AGD")){
				Intent intent = new Intent(context,ICBCActivity.class);
				intent.putExtra("para", payInfo.getPayload());
				context.startActivity(intent);
				return;
			}
			postToUIThread(new paymentAction(payInfo));
		}else{
			// A validation failure is reported synchronously with the order number, which may
			// itself be empty when that was the failing field.
			onCompete(payInfo.getOrderNumber(), error);
		}
	}
	
	/**
	 * 根据设备类型打开支付主页面
	 */
	private void redirectMainPage(PayDetail payDetail) {
		Intent intent =null;
		// Both activities receive the PayDetail under the "payDetail" key, so it must be
		// Parcelable or Serializable for putExtra.
		if(util.isPad(context)){
			intent = new Intent(context,PadPayActivity.class);
		}else{
			intent = new Intent(context,PhonePayActivity.class);
		}
		intent.putExtra("payDetail", payDetail);
		context.startActivity(intent);
	}

	private void onCompete(String tradeDist,ApiError errorCode) {
		PayResult payResult = new PayResult(tradeDist, errorCode);
		completeCallback.onPayCompleted(payResult);
	}
	
	/**
	 * Checks method, payload, then order number and returns the first failure. All three share
	 * code "88888888", so only the message tells them apart; null means valid.
	 */
	private ApiError checkPayInfo(PayInfo info){
		if(TextUtils.isEmpty(info.getMethod())){
			return new ApiError("88888888", "支付方法不能为空！");
		}
		if(TextUtils.isEmpty(info.getPayload())){
			return new ApiError("88888888","支付报文不能为空！");
		}
		if(TextUtils.isEmpty(info.getOrderNumber())){
			return new ApiError("88888888", "订单号不能为空！");
		}
		return null;
	}
	class paymentAction implements Runnable {
		private PayInfo payRequest;

		paymentAction(PayInfo payRequest) {
			this.payRequest = payRequest;
		}

		@Override
		public void run() {
			payManager = ComponentEngine.getInstance().getComponent(
					PayManager.class);
			// The context is cast to Activity, so initPay must have been given an Activity for
			// this path.
			payManager.pay((Activity) context, payRequest, completeCallback);
		}
	}
	public PayCompleteCallback getCompleteCallback(){
		return completeCallback;
	}
	
	public PayResponseCallback getResponseCallback() {
		return responseCallback;
	}
	/**
	 * The runnable runs later on the main thread, after pay has already returned.
	 */
	protected void postToUIThread(Runnable runnable) {
		Looper looper = Looper.getMainLooper();
		Handler handler = new Handler(looper);
		handler.post(runnable);
	}
}
