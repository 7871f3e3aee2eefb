/*
 * Performs an HTTP request off the main thread and hands the result to a UICallBack. doJob sends
 * the request through httpRequest, passes the result to the subclass's dealWithData while still on
 * the worker thread, and returns it; jobDone then gives it to the callback. The result's
 * returnCode tells outcomes apart: -9 no network, -1 exception, 1 empty body, 0 parsed response.
 */
package com.bravimex.mshop.common.intf.task;

import android.text.TextUtils;

import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mshop.common.net.HttpComponent;
import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.MobileConfig;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Generic Handler for Async Http Task
 *
 */
public abstract class AsyncHttpHandler<E extends ResponseResult> implements AsyncHandler<RequestParams, ResponseResult> {

    private static final String TAG = "AsyncHttpHandler";
    /***
     * UICallBack
     */
    protected UICallBack<E> callback;

    /***
     * AsyncHttpHandler Constructor
     *
     * @param callback UI callback function executed by main thread
     */
    public AsyncHttpHandler(UICallBack<E> callback) {
        this.callback = callback;
    }

    @Override
    public void jobPre() {
    }

    @Override
    public ResponseResult doJob(RequestParams requestParams) {
        LogUtil.i(TAG, "doJob()");
        ResponseResult result = httpRequest(requestParams);
        // dealWithData runs on the same worker thread and receives failed results as well as
        // successful ones.
        doInThread(requestParams, result);
        return result;
    }

    private void doInThread(RequestParams requestParams, ResponseResult result) {
        dealWithData(requestParams, result);
    }

    /***
     * ResponseResult call back
     */
    @Override
    public void jobDone(ResponseResult result) {
        LogUtil.d(TAG, "jobDone");
        callback.callInMain(result);
    }

    /***
     * http request
     *
     * @param requestParams RequestParams
     * @return ResponseResult
     */
    protected ResponseResult httpRequest(RequestParams requestParams) {
        ResponseResult rr = new ResponseResult();
        // If no application is registered in ObjectPool, the connectivity check is skipped and the
        // request is attempted anyway.
        if (ObjectPool.mApplication != null && !MobileConfig.getInstance(ObjectPool.mApplication.getApplicationContext()).isOnNet()) {
            // no network
            rr.returnCode = -9;
            return rr;
        }
        HttpComponent httpComponent = new HttpComponent();
        try {
            LogUtil.d(TAG, requestParams.toJsonString());
            String responseData = httpComponent.request(requestParams.url,
                    requestParams.toJsonString());
            if (!TextUtils.isEmpty(responseData)) {
                rr = doParseResponse(responseData);
                // The code is set after parsing because doParseResponse returns a new object, so
                // any code it parsed is overwritten with 0; if parsing throws, rr is still the
                // original object and the catch sets -1.
                rr.returnCode = 0;
            } else {
                rr.returnCode = 1;
            }
        } catch (Exception e) {
            rr.returnCode = -1;
            LogUtil.e(TAG, e);
        }
        LogUtil.i(TAG, "End AsyncHttpHandler.doJob()");
        return rr;
    }

    /***
     * parse response data
     *
     * @param response http response
     * @return responseResult
     */
    protected ResponseResult doParseResponse(String response) {
        // The target type is the type argument that the immediate subclass passes to
        // AsyncHttpHandler, so class X extends AsyncHttpHandler<OrderResult> parses into
        // OrderResult; a raw or deeper subclass makes the ParameterizedType cast fail, and a
        // generic subclass yields only a type variable.
        Type type = ((ParameterizedType) this.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        Gson gson = new Gson();
        ResponseResult responseData = gson.fromJson(response, type);
        return responseData;
    }

    /**
     * Async Do
     *
     * @param requestParams Request Param
     * @param result        return value
     */
    protected abstract void dealWithData(RequestParams requestParams, ResponseResult result);

}
