package com.bravimex.mshop.common.intf.task;

import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.common.net.ResponseResult;
import com.google.gson.Gson;

/**
 * Default Async Handler
 *
 */
public class DefaultAsyncHandler<E extends ResponseResult> extends AsyncHttpHandler<E> {

    /**
     * Used instead of the type argument, because instances of this class are created directly and
     * do not fix E in a subclass.
     */
    Class<E> clazz;

    /**
     * Constructor
     *
     * @param callback UI callback function executed by main thread
     * @param clazz    class the response is parsed into
     */
    public DefaultAsyncHandler(UICallBack<E> callback, Class clazz) {
        super(callback);
        this.clazz = clazz;
    }

    /**
     * Default doJob's doCallBack function implementation
     */
    @Override
    protected void dealWithData(RequestParams requestParams, ResponseResult result) {
        // this default nothing to do
    }

    /**
     * 使用 clazz 解析，而不是泛型参数
     */
    @Override
    protected ResponseResult doParseResponse(String response) {
        Gson gson = new Gson();
        ResponseResult responseData = gson.fromJson(response, clazz);
        return responseData;
    }

}
