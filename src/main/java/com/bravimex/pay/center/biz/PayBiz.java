/*
 * Builds payment-center request bodies and posts them. Each public request method serializes its
 * body to JSON, posts it through HttpClientComponent and parses the reply into the class the
 * caller asks for. The card flow starts with createCaptchaRequestBody; the resend and submit
 * requests then reuse the serial numbers from the first reply.
 */
package com.bravimex.pay.center.biz;

import android.content.Context;

import com.bravimex.pay.center.Utils.json.JsonParser;
import com.bravimex.pay.center.intf.network.HttpClientComponent;
import com.bravimex.pay.center.model.ICBCReq;
import com.bravimex.pay.center.model.ICBCRequest;
import com.bravimex.pay.center.model.ICBCResponse;
import com.bravimex.pay.center.model.PaymentRequestEntity;

/**
 * 支付中心请求: 请求体以 JSON 发送, 应答 JSON 解析为给定类型
 */
public class PayBiz {
    /** 首次获取验证码 */
    public static final String MODE_CAPTCHA = "1";

    private final Context context;

    public PayBiz(Context context) {
        this.context = context;
    }

    /** 向支付中心创建交易, 取得支付报文 */
    public <T> T getPayInfo(String url, PaymentRequestEntity request, Class<T> type) throws Exception {
        return post(url, request, type);
    }

    /** 工行: 首次获取验证码 */
    public <T> T getVerifiction(String url, ICBCRequest request, Class<T> type) throws Exception {
        return post(url, request, type);
    }

    /** 工行: 重发验证码 / 提交支付 */
    public <T> T ICBCRequest(String url, ICBCReq request, Class<T> type) throws Exception {
        return post(url, request, type);
    }

    /** 支付报文 (outTradeNo, payAmt) 加上卡号后6位和手机号 */
    public ICBCRequest createCaptchaRequestBody(String payData, String card, String mobile) {
        // payData must be JSON that parses into an ICBCRequest; the card, phone and mode are then
        // set on top of the parsed fields.
        ICBCRequest request = JsonParser.json2Object(payData, ICBCRequest.class);
        request.cusAcctNo = card;
        request.phone = mobile;
        request.paymentMode = MODE_CAPTCHA;
        return request;
    }

    /** 以首次应答的流水号发起后续请求 ("2" 重发验证码, "3" 提交支付) */
    public ICBCReq createReCaptchaPayRequestBody(ICBCResponse response, String paymentMode, String captcha) {
        ICBCReq req = new ICBCReq();
        req.fSeqno = response.fSeqno;
        req.PaySerialNo = response.PaySerialNo;
        req.OrderNo = response.OrderNo;
        // The mode is passed through unchanged, so callers supply the mode string themselves.
        req.paymentMode = paymentMode;
        req.verifyCode = captcha;
        return req;
    }

    private <T> T post(String url, Object body, Class<T> type) throws Exception {
        // The third argument is passed as null. Network and parse failures surface as the declared
        // Exception.
        String json = new HttpClientComponent(context).post(url, JsonParser.object2Json(body), null);
        return JsonParser.json2Object(json, type);
    }
}
