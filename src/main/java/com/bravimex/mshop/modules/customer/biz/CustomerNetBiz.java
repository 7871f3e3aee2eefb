/*
 * Sends customer requests to the server in two styles. Asynchronous calls run on an
 * AsyncConsumingTask and reply through a UICallBack. The list queries block the caller and return
 * a ResponseResult whose returnCode tells how the call ended. Shop-start rights accepted by the
 * server are kept in a static map keyed by ada, so every instance sees the same cache. That map is
 * filled by a successful checkShopStart or by saveCustomerRight, and is read or cleared through
 * getCustomerRight and removeCustomerRight.
 */
package com.bravimex.mshop.modules.customer.biz;

import com.bravimex.mshop.common.intf.task.AsyncConsumingTask;
import com.bravimex.mshop.common.intf.task.AsyncHttpHandler;
import com.bravimex.mshop.common.intf.task.DefaultAsyncHandler;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.HttpComponent;
import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.netbiz.RequestParamsFactory;
import com.bravimex.mshop.netbiz.response.CustomerSearchResponse;
import com.bravimex.mshop.netbiz.response.ShopStartListResponse;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;
import com.bravimex.mshop.netbiz.response.StoreAddressListResponse;
import com.bravimex.mshop.netbiz.response.StoreResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * CustomerNetBiz.
 * 
 * @ClassName: CustomerNetBiz
 */
public class CustomerNetBiz {

    /**
     * Static, so the cache outlives any single instance and is shared by all of them. A new put
     * for an ada replaces the right stored before.
     */
    private static final HashMap<Long, ShopStartResponse> shopRightsMap = new HashMap<Long, ShopStartResponse>();

    /**
     * 权限验证成功后缓存公户权限
     */
    class ShopStartCheckHandler extends AsyncHttpHandler<ShopStartResponse> {

        public ShopStartCheckHandler(UICallBack<ShopStartResponse> callback) {
            super(callback);
        }

        /**
         * Caches only successful responses, keyed by the ada read back from the request body's
         * "ada" member, so the key is the one the request was sent with. Failed checks leave the
         * cache as it was.
         */
        @Override
        public void dealWithData(RequestParams requestParams, ResponseResult result) {
            if (result.isSuccess()) {
                ShopStartResponse response = (ShopStartResponse) result;
                shopRightsMap.put(requestParams.body.get("ada").getAsLong(), response);
            }
        }
    }

    /**
     * GetCustomerRightsTask
     *
     * @param ada
     * @param callback
     */
    public void checkShopStart(long ada, UICallBack<ShopStartResponse> callback) {
        // The handler gets the caller's callback and also stores a successful result in the cache.
        AsyncConsumingTask productLoadTask = new AsyncConsumingTask(new ShopStartCheckHandler(
                callback));
        JsonObject requestBody = RequestParamsFactory.createShopStartParam(ada);

        RequestParams request = new RequestParams("url.mshop.shopStart", requestBody);
        productLoadTask.execute(request);
    }

    /**
     * 
     * getVCardAddressTask
     * 
     * @param ada
     * @param callback
     */
    public void getStoreAddress(long ada, UICallBack<StoreResponse> callback) {
        AsyncConsumingTask loadStoreTask = new AsyncConsumingTask(new DefaultAsyncHandler<StoreResponse>(callback, StoreResponse.class));
        // The body is built by the same factory method as the shop-start check.
        JsonObject requestBody = RequestParamsFactory.createShopStartParam(ada);

        RequestParams request = new RequestParams("url.mshop.getStoreAddress", requestBody);
        loadStoreTask.execute(request);

    }

    public ResponseResult getStoreAddressList(ArrayList<Long> adas) {
        RequestParams request = new RequestParams("url.mshop.getStoreAddress",
                RequestParamsFactory.createShopStartListParam(adas));
        // Runs on the calling thread and blocks until the server answers or the request fails.
        return httpRequest(request, StoreAddressListResponse.class);
    }

    /**
     * QueryCustomerTask 用来搜索公户
     * @param ada
     * @param callback
     */
    public void queryCustomer(long ada, UICallBack<CustomerSearchResponse> callback) {
        AsyncConsumingTask productLoadTask = new AsyncConsumingTask(new DefaultAsyncHandler<CustomerSearchResponse>(callback, CustomerSearchResponse.class));
        JsonObject requestBody = RequestParamsFactory.createQueryCustomerParam(ada);

        RequestParams request = new RequestParams("url.mshop.queryCustomer", requestBody);
        productLoadTask.execute(request);
    }

    public ResponseResult queryShopStartByAdaList(ArrayList<Long> adas) {
        RequestParams request = new RequestParams("url.mshop.shopStartByAdaList",
                RequestParamsFactory.createShopStartListParam(adas));
        // Blocks like getStoreAddressList; the reply is parsed into a ShopStartListResponse.
        return httpRequest(request, ShopStartListResponse.class);
    }

    /**
     * 网络接口请求
     * 
     * @param request
     * @param clazz
     * @return
     */
    private ResponseResult httpRequest(RequestParams request, Class clazz) {
        HttpComponent httpComponent = new HttpComponent();
        // Starts from a blank result so a failure still returns an object. returnCode is 0 when a
        // reply came back and was parsed, 1 when the reply string was null, and -1 on any
        // exception, parse errors included. In the 1 and -1 cases the result is the blank one, not
        // an instance of clazz.
        ResponseResult result = new ResponseResult();
        try {
            String responseString = httpComponent.request(request.url, request.toJsonString());
            if (responseString != null) {
                result = doParseResponse(responseString, clazz);
                result.returnCode = 0;
            } else {
                result.returnCode = 1;
            }
        } catch (Exception e) {
            result.returnCode = -1;
        }

        return result;
    }

    /**
     * doParseResponse.
     * 
     * @param response the response
     * @return the response result
     */
    protected ResponseResult doParseResponse(String response, Class clazz) {
        Gson gson = new Gson();
        // Gson maps the JSON into clazz, and the cast needs clazz to be a ResponseResult subtype.
        // A failure here is caught by httpRequest and reported as returnCode -1.
        ResponseResult result = (ResponseResult) gson.fromJson(response.toString(), clazz);

        return result;
    }

    public ShopStartResponse getCustomerRight(long ada) {
        // Returns null when no right is cached for this ada.
        return shopRightsMap.get(ada);
    }

    public void saveCustomerRight(long ada, ShopStartResponse shopStart) {
        shopRightsMap.put(ada, shopStart);
    }

    /**
     * 清除权限
     * @param mAda
     */
    public void removeCustomerRight(long mAda) {
        shopRightsMap.remove(mAda);
    }

}
