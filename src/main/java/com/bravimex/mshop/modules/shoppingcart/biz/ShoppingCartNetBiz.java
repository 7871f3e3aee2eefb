/*
 * Sends cart and order requests to the server without blocking the caller. Every method does the
 * same steps: it builds an AsyncConsumingTask whose DefaultAsyncHandler gets the caller's
 * UICallBack and the expected response class, builds a JSON body with RequestParamsFactory, wraps
 * it in RequestParams with a URL key, and executes the task. The class holds no state, so calls
 * don't affect one another, and results reach the caller only through the callback.
 */
package com.bravimex.mshop.modules.shoppingcart.biz;

import android.content.Context;

import com.bravimex.mshop.common.intf.task.AsyncConsumingTask;
import com.bravimex.mshop.common.intf.task.DefaultAsyncHandler;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.entity.PdaGroupOrderDTO;
import com.bravimex.mshop.netbiz.RequestParamsFactory;
import com.bravimex.mshop.netbiz.request.OrderInfoRequest;
import com.bravimex.mshop.netbiz.request.PromotionRequest;
import com.bravimex.mshop.netbiz.response.DlyFeeInfoResponse;
import com.bravimex.mshop.netbiz.response.InvoiceResponse;
import com.bravimex.mshop.netbiz.response.PayOrderResponse;
import com.bravimex.mshop.netbiz.response.SaveOrderResponse;
import com.google.gson.JsonObject;

/**
 * <购物车网络请求业务逻辑类>
 */
public class ShoppingCartNetBiz {
	
	/**
	 * 保存订单信息
	 * @param pdaGroupOrderDTO
	 * @param callBack
	 */
	public void saveOrder(Context context, long ada, PdaGroupOrderDTO pdaGroupOrderDTO, UICallBack<SaveOrderResponse> callBack){
		// The task is not returned or kept, so the callback is the only way the caller learns the
		// outcome of saving the order.
		AsyncConsumingTask<RequestParams, SaveOrderResponse, Integer> task = new AsyncConsumingTask<RequestParams, SaveOrderResponse, Integer>(
				new DefaultAsyncHandler<SaveOrderResponse>(callBack, SaveOrderResponse.class));
		JsonObject requestBody = RequestParamsFactory.createSaveOrderMessage(context, ada, pdaGroupOrderDTO);
		RequestParams requestParams = new RequestParams("url.mshop.saveOrder", requestBody);
		task.execute(requestParams);
		
	}
	
	/**
	 * 获取发票信息
	 * @param ada 用户id
	 * @param tranId 交易id
	 * @param callBack
	 */
	public void getInvoice(long ada, String tranId, UICallBack<InvoiceResponse> callBack){
		// The invoice request carries just the user's ada and the transaction id.
		AsyncConsumingTask<RequestParams, InvoiceResponse, Integer> task = new AsyncConsumingTask<RequestParams, InvoiceResponse, Integer>(
				new DefaultAsyncHandler<InvoiceResponse>(callBack, InvoiceResponse.class));
		JsonObject requestBody = RequestParamsFactory.createGetInvoiceMessage(ada, tranId);
		RequestParams requestParams = new RequestParams("url.mshop.getInvoice", requestBody);
		task.execute(requestParams);
		
	}
	
	
	/**
	 * 更新优惠码
	 * @param promotionRequest
	 * @param callBack
	 */
	public void updatePromotion(PromotionRequest promotionRequest, UICallBack<SaveOrderResponse> callBack){
		// The reply is typed as SaveOrderResponse, so the callback gets the same response type as
		// saveOrder.
		AsyncConsumingTask<RequestParams, SaveOrderResponse, Integer> task = new AsyncConsumingTask<RequestParams, SaveOrderResponse, Integer>(
				new DefaultAsyncHandler<SaveOrderResponse>(callBack, SaveOrderResponse.class));
		JsonObject requestBody = RequestParamsFactory.createUpdatePromotionMessage(promotionRequest);
		RequestParams requestParams = new RequestParams("url.mshop.usePromotion", requestBody);
		task.execute(requestParams);
		
	}
	
	/**
	 * All transaction ids in the array go in a single request for the delivery fee, not one
	 * request per id.
	 */
	public void calculateDlyFeeInfo(long ada, String[] tranId, UICallBack<DlyFeeInfoResponse> callBack){
		AsyncConsumingTask<RequestParams, DlyFeeInfoResponse, Integer> task = new AsyncConsumingTask<RequestParams, DlyFeeInfoResponse, Integer>(
				new DefaultAsyncHandler<DlyFeeInfoResponse>(callBack, DlyFeeInfoResponse.class));
		JsonObject requestBody = RequestParamsFactory.createCalculateDlyFeeInfoMessage(ada, tranId);
		RequestParams requestParams = new RequestParams("url.mshop.calculateDlyFeeInfo", requestBody);
		task.execute(requestParams);
	}
	
	/**
	 * Every order detail comes from the OrderInfoRequest; the reply is a PayOrderResponse.
	 */
	public void payOrder(OrderInfoRequest orderInfoRequest,UICallBack<PayOrderResponse> callBack){
		AsyncConsumingTask<RequestParams, PayOrderResponse, Integer>  task = new AsyncConsumingTask<RequestParams, PayOrderResponse, Integer>(
				new DefaultAsyncHandler<PayOrderResponse>(callBack, PayOrderResponse.class));
		JsonObject requestBody = RequestParamsFactory.createPayOrderMessage(orderInfoRequest);
		RequestParams requestParams = new RequestParams("url.mshop.payOrder", requestBody);
		task.execute(requestParams);
	}


	/**
	 * Unlike payOrder, the order is named by grppfx and grpnum together with a payment method, but
	 * the same PayOrderResponse type comes back.
	 */
	public void repayOrder(long ada, String payMethod, String grppfx, String grpnum, UICallBack<PayOrderResponse> callBack) {
		AsyncConsumingTask<RequestParams, PayOrderResponse, Integer> task = new AsyncConsumingTask<RequestParams, PayOrderResponse, Integer>(
				new DefaultAsyncHandler<PayOrderResponse>(callBack, PayOrderResponse.class));
		JsonObject requestBody = RequestParamsFactory.createRepayOrderMessage(ada, payMethod, grppfx, grpnum);
		RequestParams requestParams = new RequestParams("url.mshop.repayOrder", requestBody);
		task.execute(requestParams);
	}
}
