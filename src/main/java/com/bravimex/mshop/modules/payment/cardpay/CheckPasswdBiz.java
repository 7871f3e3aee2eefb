/*
 * Sends the user's ADA and entered password to the server for checking. RequestParamsFactory
 * builds the JSON body, RequestParams pairs it with "url.mshop.checkPsw", and an
 * AsyncConsumingTask runs it. Its DefaultAsyncHandler parses the reply as CheckPasswordResponse
 * and delivers it to the caller's UICallBack. A new task is created for every check.
 */
package com.bravimex.mshop.modules.payment.cardpay;

import com.bravimex.mshop.common.intf.task.AsyncConsumingTask;
import com.bravimex.mshop.common.intf.task.DefaultAsyncHandler;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.netbiz.RequestParamsFactory;
import com.bravimex.mshop.netbiz.response.CheckPasswordResponse;
import com.google.gson.JsonObject;

/**
 * 银迅通支付密码校验接口
 */
public class CheckPasswdBiz {

    /**
     * 验证无卡无折支付密码是否和用户输入的密码一致
     * 
     * @param ada
     * @param passwd
     * @param callback
     */
    public void checkPasswd(long ada, String passwd, UICallBack<CheckPasswordResponse> callback) {
        AsyncConsumingTask addHomeAddressTask = new AsyncConsumingTask(new DefaultAsyncHandler<CheckPasswordResponse>(callback,
                CheckPasswordResponse.class));
        JsonObject requestBody = RequestParamsFactory.createCheckPasswdMessage(ada, passwd);
        RequestParams request = new RequestParams("url.mshop.checkPsw", requestBody);
        addHomeAddressTask.execute(request);
    }
}
