/*
 * Fetches a customer's purchase history from a remote service in two steps: the order heads for
 * one customer and month, then the lines of one chosen order. Each public request builds an
 * argument map and starts a RequestServiceTask. When the task completes, the returned map is
 * parsed into model objects and passed to the caller's listener, or the error text goes to onFail.
 * Both parsers share responseErrorHandler and the df formatter. The orderNum and orderPfx3 read
 * from each head are what a later requestOrderDetail call sends back.
 */
package com.bravimex.hub.crm.manager;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.OrderDetail;
import com.bravimex.hub.crm.model.OrderHead;
import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPurchaseRecordManager extends BaseComponent {

	/**
	 * Service names given to RequestServiceTask; the two requests differ only in this name, their
	 * arguments and their parser.
	 */
	private static final String ORDER_HEAD   = "mpayment.getroductList";
	private static final String ORDER_DETAIL = "mpayment.getProductDetail";

	public void requestOrderHead(Customer customer, String date,
			OnOrderHeadListener onOrderHeadListener) {
		// The customer's ada is sent as the queried account, while the detail request sends the
		// signed-in user's ada.
		Map<String, Object> args = getOrderHeadRequestMap(customer.getAda(),date);
		// The listener's type picks the requestService overload that parses order heads.
		requestService(ORDER_HEAD, args, onOrderHeadListener);
	}

	public void requestOrderDetail(OrderHead orderHead,
			OnOrderDetailListener onOrderDetailListener) {
		Map<String, Object> args = getOrderDetailRequestMap(orderHead);
		requestService(ORDER_DETAIL, args, onOrderDetailListener);
	}

	// hit service with different service name
	private void requestService(String serviceName,
			Map<String, Object> requestArgs,
			final OnOrderDetailListener onOrderDetailListener) {
		new RequestServiceTask(serviceName, requestArgs) {
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// onSuccess is called only after parsing has finished; an ApiException from
				// responseErrorHandler becomes an onFail call with its message.
				try {
					// parse service result.
					List<OrderDetail> orderDetails = parseOrderDetailResult(result);
					onOrderDetailListener.onSuccess(orderDetails);
				} catch (ApiException e) {
					e.printStackTrace();
					onOrderDetailListener.onFail(e.getMessage());
				}
			}
		}.execute();
	}

	public interface OnOrderDetailListener {
		public void onSuccess(List<OrderDetail> orderDetails);

		public void onFail(String msg);
	}

	/**
	 * Rejects an error response first, then turns each map in orderLine into an OrderDetail; a
	 * missing orderLine yields an empty list. Each line needs all six keys, and amount,
	 * unitDiscountPrice and unitBv pass through df, so an amount of 12.5 is stored as "12.50".
	 */
	protected List<OrderDetail> parseOrderDetailResult(
			Map<String, Object> result) throws ApiException {
		responseErrorHandler(result);
		List<Map> orderArray = (List<Map>) result.get("orderLine");
		List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
		if(orderArray != null) {
			for (Map line : orderArray) {
				OrderDetail orderDetail = new OrderDetail();
				double amount = Double.valueOf(line.get("amount").toString());
				orderDetail.setAmount(df.format(amount));
				orderDetail.setItemNum(Integer.valueOf(line.get("itemNum")
						.toString()));
				orderDetail.setItemName(line.get("itemName").toString());
				double unitDiscountPrice = Double.valueOf(line.get(
						"unitDiscountPrice").toString());
				orderDetail.setUnitDiscountPrice(df.format(unitDiscountPrice));
				orderDetail.setOrderQuantity(Integer.valueOf(line.get(
						"orderQuantity").toString()));
				double unitBv = Double.valueOf(line.get("unitBv").toString());
				orderDetail.setUnitBv(df.format(unitBv));
				orderDetails.add(orderDetail);
			}
		}
		return orderDetails;
	}
	
	public interface OnOrderHeadListener {
		public void onSuccess(List<OrderHead> orderHeads);

		public void onFail(String msg);
	}

	private void requestService(String serviceName,
			Map<String, Object> requestArgs, 
			final OnOrderHeadListener onOrderHeadListener) {
		new RequestServiceTask(serviceName, requestArgs) {
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Same flow as the detail overload, except that a failure reaches onFail without a
				// printed stack trace.
				try {
					// parse service result.
					List<OrderHead> orderHeads = parseOrHeadResult(result);
					onOrderHeadListener.onSuccess(orderHeads);
				} catch (ApiException e) {
					onOrderHeadListener.onFail(e.getMessage());
				}
			}
		}.execute();
	}

	/**
	 * Same shape as the detail parser, but it reads orderList; orderNum and orderPfx3 are kept as
	 * integers, and orderBv and orderOriginalPrice become two-decimal text, e.g. 7 becomes "7.00".
	 */
	protected List<OrderHead> parseOrHeadResult(Map<String, Object> result)
			throws ApiException {
		responseErrorHandler(result);
		List<Map> orderArray = (List<Map>) result.get("orderList");
		List<OrderHead> orderHeads = new ArrayList<OrderHead>();
		if (orderArray != null) {
			for (Map order : orderArray) {
				OrderHead orderHead = new OrderHead();
				double orderBv = Double.valueOf(order.get("orderBv").toString());
				orderHead.setOrderBv(df.format(orderBv));
				orderHead.setOrderNum(Integer.valueOf(order.get("orderNum")
						.toString()));
				double orderOriginalPrice = Double.valueOf(order.get(
						"orderOriginalPrice").toString());
				orderHead.setOrderOriginalPrice(df.format(orderOriginalPrice));
				// processStartsTime is read as epoch milliseconds and stored as a date.
				long time = Long.valueOf(order.get("processStartsTime").toString());
				java.util.Date dateStr = TimeHelper.millisecondsToDate(time);
				orderHead.setProcessStartsTime(dateStr);
				orderHead.setOrderPfx3(Integer.valueOf(order.get("orderPfx3")
						.toString()));
				orderHeads.add(orderHead);
			}
		}
		return orderHeads;
	}
	
	private Map<String, Object> getOrderHeadRequestMap(String ada,String date) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("queryada", ada);// for查询客户ada
        paramsMap.put("month", date);// 查询月份
		return paramsMap;
	}
	
	
	private Map<String, Object> getOrderDetailRequestMap(OrderHead orderHead){
		// The order is identified by the number and prefix that parseOrHeadResult stored on its
		// head.
		String currentAda = ShellSDK.getInstance().getCurrentAda();  
        Map<String, Object> paramsMap = new HashMap<String, Object>();
    	paramsMap.put("ada", currentAda); // from user info.
		Object num = orderHead.getOrderNum();
		paramsMap.put("orderNumber", num); // orderNumber. from OrderHead object.
		paramsMap.put("orderPfx", orderHead.getOrderPfx3()); // from OrderHead object.
		return paramsMap;
	}
	
	/**
	 * At least one integer digit, exactly two decimals and no grouping, so 0.456 gives "0.46" and
	 * 1234567.891 gives "1234567.89".
	 */
	private DecimalFormat df = new DecimalFormat("#####0.00");

	/**
	 * Throws an ApiException with the errm text unless StringHelper.isEmpty reports it empty. If
	 * resMap is null or has no errm, toString fails, the catch drops that failure, and the check
	 * runs on the initial value.
	 */
	protected void responseErrorHandler(Map<String, Object> resMap) throws ApiException {
		String errorMsg = "";
		try {
			errorMsg = resMap.get("errm").toString();
		} catch (Exception e) {
		}
		if (!StringHelper.isEmpty(errorMsg)) {
			throw new ApiException("Error", errorMsg);
		}
	}

}
