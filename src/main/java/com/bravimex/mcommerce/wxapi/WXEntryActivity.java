/*
 * Receives WeChat Open SDK responses, forwards each as a JSON string to the callback that
 * WechatManager holds for that response type, then closes. onCreate takes the shared IWXAPI from
 * WechatManager and hands it the launch intent, which leads to onResp. onResp builds a result for
 * type 12 or for type 1 (an authorization login) and finishes the activity in every case.
 */
package com.bravimex.mcommerce.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bravimex.hub.sr.pad.wxapi.Result;
import com.bravimex.hub.sr.pad.wxapi.WechatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	

	private int resultType;
	private int errorCode;
	private IWXAPI iwxapi;
	private WechatManager wechatManager;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		wechatManager = WechatManager.getInstance();
		if(iwxapi == null){
			iwxapi = wechatManager.getIwxapi();
        	// Dispatches the request or response in the intent to onReq or onResp on this
        	// activity.
        	iwxapi.handleIntent(getIntent(), this);
		}

    }

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		
		resultType = baseResp.getType();
		errorCode = baseResp.errCode;
		WechatManager.WechatCallback callback = wechatManager.getCallback(resultType);
		// Type 12 produces {"success":"Y","msg":""} on ERR_OK; otherwise "success" is "N" and
		// "msg" is the SDK's error string.
		if(resultType == 12){
			
			String result;
			if (errorCode == BaseResp.ErrCode.ERR_OK) {
				result = getResultStr("Y", "");
			} else {
				result = getResultStr("N", baseResp.errStr);
			}
			callback.onResult(result);
		}else if (resultType == 1){
			// 授权登录返回
			com.bravimex.hub.sr.pad.wxapi.Result result = new com.bravimex.hub.sr.pad.wxapi.Result();
			if (errorCode == BaseResp.ErrCode.ERR_OK) {
				// On success the response is a SendAuth.Resp, and its code becomes the result
				// data.
				SendAuth.Resp resp = (SendAuth.Resp)baseResp;
				String code = resp.code;
				result.setResult("Y");
				result.setData(code);
			}else {
				result.setResult("N");
				result.setErrorMsg(baseResp.errStr);
			}
			
			callback.onResult(result.toJson());
			
		}
		
		// Responses of other types reach this point without any callback being called.
		finish();
	}

	private String getResultStr(String result, String msg) {
		String temp;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("success", result);
			// A null msg makes JSONObject.put remove the key, so the output has no msg field; a
			// JSONException returns an empty string.
			jsonObj.put("msg", msg);
			temp = jsonObj.toString();

		} catch (JSONException e) {
			temp = "";
			e.printStackTrace();
		}

		return temp;
	}

}
