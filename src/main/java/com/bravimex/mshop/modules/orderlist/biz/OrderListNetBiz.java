/*
 * Sends order list, order detail and repay-detail queries as asynchronous tasks. Each method
 * builds a JSON message with RequestParamsFactory, pairs it with a service key string in
 * RequestParams, and hands it to a new AsyncConsumingTask. The first four methods wrap the
 * caller's UICallBack in a DefaultAsyncHandler typed to the expected response class, while the
 * last uses the caller's AsyncHttpHandler directly. No state is kept between calls, and each call
 * creates its own task.
 */
package com.bravimex.mshop.modules.orderlist.biz;

import com.bravimex.mshop.common.intf.task.AsyncConsumingTask;
import com.bravimex.mshop.common.intf.task.AsyncHttpHandler;
import com.bravimex.mshop.common.intf.task.DefaultAsyncHandler;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.netbiz.RequestParamsFactory;
import com.bravimex.mshop.netbiz.request.OrderDetailRequest;
import com.bravimex.mshop.netbiz.request.OrderListRequest;
import com.bravimex.mshop.netbiz.response.GroupOrderDetailResponse;
import com.bravimex.mshop.netbiz.response.OrderDetailResponse;
import com.bravimex.mshop.netbiz.response.OrderListPagerResponse;
import com.bravimex.mshop.netbiz.response.OrderProductsDetailResponse;
import com.google.gson.JsonObject;

public class OrderListNetBiz {

    /**
     * viewGroupOrder and viewOrder build the same message from the request; they differ only in
     * the service key, and both parse the result as OrderListPagerResponse.
     */
    public void viewGroupOrder(OrderListRequest orderListRequest, UICallBack<OrderListPagerResponse> uiCallBack) {

        AsyncConsumingTask queryOrderListTask = new AsyncConsumingTask(new DefaultAsyncHandler<OrderListPagerResponse>(uiCallBack,
                                                                                                                       OrderListPagerResponse.class));
        JsonObject msgObject = RequestParamsFactory.createViewOrderMessage(orderListRequest);
        RequestParams params = new RequestParams("url.mshop.viewGroupOrders", msgObject);
        queryOrderListTask.execute(params);
    }

    public void viewOrder(OrderListRequest orderListRequest, UICallBack<OrderListPagerResponse> uiCallBack) {

        AsyncConsumingTask queryOrderListTask = new AsyncConsumingTask(new DefaultAsyncHandler<OrderListPagerResponse>(uiCallBack,
                                                                                                                       OrderListPagerResponse.class));
        JsonObject msgObject = RequestParamsFactory.createViewOrderMessage(orderListRequest);
        RequestParams params = new RequestParams("url.mshop.viewOrders", msgObject);
        queryOrderListTask.execute(params);
    }

    /**
     * The group and single detail calls likewise share createOrderDetailsMessage and differ in the
     * service key and the response class.
     */
    public void viewGroupOrderDetail(OrderDetailRequest orderDetailRequest, UICallBack<GroupOrderDetailResponse> uiCallBack) {

        AsyncConsumingTask queryOrderListTask = new AsyncConsumingTask(new DefaultAsyncHandler<GroupOrderDetailResponse>(uiCallBack,
                                                                                                                         GroupOrderDetailResponse.class));
        JsonObject msgObject = RequestParamsFactory.createOrderDetailsMessage(orderDetailRequest);
        RequestParams params = new RequestParams("url.mshop.viewGroupOrderDetail", msgObject);
        queryOrderListTask.execute(params);
    }

    public void viewOrderDetail(OrderDetailRequest orderDetailRequest, UICallBack<OrderDetailResponse> uiCallBack) {

        AsyncConsumingTask queryOrderListTask = new AsyncConsumingTask(new DefaultAsyncHandler<OrderDetailResponse>(uiCallBack,
                                                                                                                   OrderDetailResponse.class));
        JsonObject msgObject = RequestParamsFactory.createOrderDetailsMessage(orderDetailRequest);
        RequestParams params = new RequestParams("url.mshop.viewOrderDetail", msgObject);
        queryOrderListTask.execute(params);
    }

    /**
     * ada, grpnum and grppfx go straight into createReOrderMessage. The caller's handler is passed
     * to the task unwrapped, so the caller decides how the response is processed.
     */
    public void viewGroupOrderProductDetail(long ada, String grpnum,
                                             String grppfx,
                                             AsyncHttpHandler<OrderProductsDetailResponse> asyncHttpHandler) {

        AsyncConsumingTask queryOrderListTask = new AsyncConsumingTask(asyncHttpHandler);
        JsonObject msgObject = RequestParamsFactory.createReOrderMessage(ada, grpnum, grppfx);
        RequestParams params = new RequestParams("url.mshop.findGroupOrderDetailToRepay", msgObject);
        queryOrderListTask.execute(params);

    }

}
