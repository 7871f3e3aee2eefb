/*
 * Imports a customer's orders from remote services into purchase records. getOrderList fetches the
 * order list through RequestServiceTask; the caller then passes chosen orders to
 * getOrderListDetails for their lines, and passes both lists to doBatchInsertRecords. Each request
 * shows a loading dialog before it runs and closes it when the reply arrives, and its result goes
 * to onResponseHandler on the task's post-execute callback. A reply holding "errm" means failure.
 */
package com.bravimex.hub.crm.iteration.business.order;

import android.content.Context;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbOrderRecord;
import com.bravimex.hub.crm.iteration.entity.MstbProduct;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.OrderDetailsDto;
import com.bravimex.hub.crm.iteration.entity.dto.RequestOrderDetailDto;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCOrderImortBussiness {

	public static final String PC_QUERY_ORDER_LIST_SERVICE = "mpayment.getOrderList";
	public static final String PC_QUERY_ORDER_LIST_DETAILS_SERVICE = "mpayment.getOrderDetail";

	/**
	 * Results for both requests go through the same callback; each request uses only its own
	 * success method plus onFailed.
	 */
	public interface onResponseHandler {
		void onOrderListSuccess(List<MstbOrderRecord> orderRecords);
		void onOrderDetailSuccess(List<OrderDetailsDto> mstbOrderDetails);
		void onFailed(String errmsg);
	}
	
	public static void getOrderList(final Context context, String ada, final onResponseHandler responseHandler) {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		// Every value is sent as a string, including the fixed preMonth "2" and oType "3".
		requestParams.put("queryAda", ada);
		requestParams.put("preMonth", "2");
		requestParams.put("oType", "3");
		new RequestServiceTask(PC_QUERY_ORDER_LIST_SERVICE, requestParams){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogManager.showLoadingDialog(context, false);
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				DialogManager.dismissLoadingDialog();
				
				try {
					if (result.containsKey("errm")) {
						DialogManager.dismissLoadingDialog();
						responseHandler.onFailed((String)result.get("errm"));
					} else {
						// May be null when the "orderList" value cannot be converted, and the
						// handler still gets it as a success.
						List<MstbOrderRecord> orderRecords = dealWithOrderListResult(context, result);
						responseHandler.onOrderListSuccess(orderRecords);
					}
				} catch (Exception e) {
					e.printStackTrace();
					responseHandler.onFailed("");
				}
			}
		}.execute();
	}
	
	/**
	 * Builds one detail request per order, with the ada and the order's number, prefix and type
	 * turned into strings, and sends them all in a single call under "data".
	 */
	private static void requestDetails(final Context context, String ada, List<MstbOrderRecord> orderRecords, final onResponseHandler responseHandler) {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		final List<RequestOrderDetailDto> requestOrderDetailDtos = new ArrayList<RequestOrderDetailDto>();
		for (MstbOrderRecord rd : orderRecords) {
			RequestOrderDetailDto rqd = new RequestOrderDetailDto();
			rqd.ada = ada;
			rqd.orderNumber = rd.orderNum;
			rqd.orderPfx = String.valueOf(rd.orderPfx3);
			rqd.oType = String.valueOf(rd.oType);
			requestOrderDetailDtos.add(rqd);
		}
		requestParams.put("data", requestOrderDetailDtos);

		new RequestServiceTask(PC_QUERY_ORDER_LIST_DETAILS_SERVICE, requestParams){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogManager.showLoadingDialog(context, false);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				DialogManager.dismissLoadingDialog();

				try {
					if (result.containsKey("errm")) {
						responseHandler.onFailed((String)result.get("errm"));
					} else {
						List<OrderDetailsDto> orderDetailsDtos = dealWithOrderListDetailsResult(result);
						// A reply for an empty order list is reported as a failure with an empty
						// message, even when it holds no error.
						if (requestOrderDetailDtos != null && requestOrderDetailDtos.size() >0) {
							responseHandler.onOrderDetailSuccess(orderDetailsDtos);
						} else {
							responseHandler.onFailed("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Conversion errors from dealWithOrderListDetailsResult end up here, since
					// that method does not catch them.
					responseHandler.onFailed("");
				}
			}
		}.execute();
	}
	
	/**
	 * Wraps one order in a one-element list so it uses the same request as the list overload.
	 */
	public static void getOrderListDetails(final Context context, String ada, MstbOrderRecord orderRecord, final onResponseHandler responseHandler) {
		List<MstbOrderRecord> orderRecords = new ArrayList<MstbOrderRecord>();
		orderRecords.add(orderRecord);
		requestDetails(context, ada, orderRecords, responseHandler);
	}
	
	public static void getOrderListDetails(final Context context, String ada, List<MstbOrderRecord> orderRecords, final onResponseHandler responseHandler) {
		requestDetails(context, ada, orderRecords, responseHandler);
	}

	private static List<MstbOrderRecord> dealWithOrderListResult(final Context context, Map<String, Object> result) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			List<MstbOrderRecord> orderList = objectMapper.convertValue(result.get("orderList"), new TypeReference<List<MstbOrderRecord>>() {});
			return orderList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * No catch here: a bad "data" value throws, and the caller's catch turns it into onFailed("").
	 */
	private static List<OrderDetailsDto> dealWithOrderListDetailsResult(Map<String, Object> result) {
		ObjectMapper objectMapper = new ObjectMapper();
		List<OrderDetailsDto> orderDetailsDtos = objectMapper.convertValue(result.get("data"), new TypeReference<List<OrderDetailsDto>>() {});
		return orderDetailsDtos;
	}
	
	/**
	 * Detail rows are matched to orders by order number, and each order line becomes a purchase
	 * record with a new business id. For two orders where A has three lines and B has none, the
	 * map holds only A with three records, but the order count passed on is still 2. A repeated
	 * order number in orderList replaces the earlier map entry.
	 */
	public static BatchInsertRecordResultDto doBatchInsertRecords(Context context, String customerId, List<MstbOrderRecord> orderList, List<OrderDetailsDto> orderDetailsList){
		Map<String, List<MstbCrmPurchaseRecord>> insertMaps = new HashMap<String, List<MstbCrmPurchaseRecord>>();
		ArrayList<MstbCrmPurchaseRecord> recordsOfOneOrder = new ArrayList<MstbCrmPurchaseRecord>();
		for(int i=0; i<orderList.size(); i++){
			// One list is reused for every order, so it is emptied first and a copy is stored
			// below. Without the clone, every map entry would be this same list, changed by the
			// next order.
			recordsOfOneOrder.clear();
			MstbOrderRecord order = orderList.get(i);
			for(OrderDetailsDto dto : orderDetailsList){
				if(dto.orderNumber.equals(order.orderNum)){
					List<MstbProduct> orderLine = dto.orderLine;
					if(orderLine != null && orderLine.size() > 0){
						for(int j=0; j<orderLine.size(); j++){
							MstbCrmPurchaseRecord rec = new MstbCrmPurchaseRecord();
							MstbProduct product = orderLine.get(j);
							rec.setBusinessId(rec.generateBusinessId());
							rec.purchaseDate = DateUtil.formatBy_YYYYMMdd(order.date);
							rec.orderNo = order.orderNum;
							rec.setProductNo(String.valueOf(product.itemNum));
							// A missing amount is stored as "0.00".
							rec.price = product.amount == null ? "0.00":product.amount;
							rec.dstTypeCde = 1;
							rec.productName = product.itemName;
							rec.purchaseCount = Integer.valueOf(product.orderQuantity);
							rec.setCustomerBusId(customerId);
							rec.setOwnerada(ShellSDK.getInstance().getCurrentAda());
							
							recordsOfOneOrder.add(rec);
						}
					}
				}
			}
			
			if(recordsOfOneOrder.size() > 0){
				insertMaps.put(order.orderNum, (List<MstbCrmPurchaseRecord>) recordsOfOneOrder.clone());
			}
		}
		
		return MstbCrmPurchaseRecordBusiness.batchInserRecords(context, orderList.size(), customerId, insertMaps);
	}
}
