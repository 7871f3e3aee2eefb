/*
 * Receives the WeChat SDK callback intent. onCreate builds an API object for the app id and hands
 * it the launching intent, with this activity as the handler. onResp logs the response error code
 * and text, then closes the activity. Incoming requests are ignored.
 */
package com.bravimex.hub.sr.pad.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private String app_id = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, app_id, false);

        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = baseResp.errCode;
        Log.i("SR_Share_Activity", "baseResp.errCode:" + baseResp.errCode + ",baseResp.errStr:" + baseResp.errStr);
        // Finishing right after the log means this activity shows no screen of its own.
        finish();
    }
}
