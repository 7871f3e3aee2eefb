/*
 * Refreshes a stored JWT over HTTP inside a bound Android service and reports each outcome to a
 * single registered callback as a JSON-serialized LoginHttpResult. Tokens are kept in SPUtils
 * preferences. refreshJwtToken reads the refresh token and access token, and on success writes
 * back the new JWT pair. When a refresh fails with an IOException whose message contains "401",
 * getCodeToken fetches a fresh access token with the app credentials and then calls
 * refreshJwtToken again; the retriedAfter401 flag limits that detour to one per chain. Results
 * reach a client only after it binds and calls setCallBack.
 */
package com.welnodor.logincenter.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.JWTInfo;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.module.jwt.JwtServiceCallBack;
import com.welnodor.logincenter.net.LoginApi;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class JwtService extends Service {
    private static String TAG = "JwtService";


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands out this same service instance.
        return new JwtBinder();
    }


    public class JwtBinder extends Binder {
        public JwtService getService() {
            return JwtService.this;
        }
    }

    /**
     * Every result path checks this for null, so outcomes are dropped while no callback is set.
     */
    private JwtServiceCallBack callBack;

    /**
     * Set just before the access-token detour. It is cleared by any refresh response, by a non-401
     * or repeated refresh failure, and by a token-fetch error.
     */
    private boolean retriedAfter401;

    private JwtServiceCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(JwtServiceCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Builds the failure envelope: an empty result, errcode "err.common", and the given text, such
     * as an exception message, as errmsg.
     */
    private LoginHttpResult getRefreshFail(String value) {
        LoginHttpResult result = new LoginHttpResult();
        result.setResult("");
        result.setErrcode("err.common");
        result.setErrmsg(value);
        return result;
    }

    /**
     * Builds the success envelope: errcode "0" and a result map whose only key, "jwtToken", holds
     * the new access JWT.
     */
    private LoginHttpResult setLoginSuccess(JWTInfo jwtInfo) {
        LoginHttpResult result = new LoginHttpResult();
        Map map = new HashMap();
        map.put("jwtToken", jwtInfo.getAccessToken());
        result.setResult(map);
        result.setErrcode("0");
        result.setErrmsg("");
        return result;
    }

    /**
     * The keys are overwritten with empty strings rather than removed. refreshJwtToken treats an
     * empty refresh token as absent, so a refresh after logout fails at once without a request.
     */
    public void logout() {
        SPUtils.getInstance().put("access_token", "");
        SPUtils.getInstance().put("data_login_jwt_token", "");
        SPUtils.getInstance().put("data_login_jwt_refresh_token", "");

        if (callBack != null) {
            callBack.logOutCallBack(true);
        }
    }

    public void refreshJwtToken() {
        String access_token = SPUtils.getInstance().getString("access_token");
        String refresh_token = SPUtils.getInstance().getString("data_login_jwt_refresh_token");
        // Without a refresh token no request is sent, and the callback receives a failure carrying
        // a string-resource message.
        if (TextUtils.isEmpty(refresh_token)) {
            if (callBack != null) {
                callBack.refreshJwtCallBack(new Gson().toJson(getRefreshFail(getString(R.string.text_get_jwks_logout_err))));
            }
            return;
        }


        // The refresh token is appended to the path as-is. The stored access token is sent
        // unchanged as the Authorization header, already carrying the "Bearer " prefix that
        // getCodeToken adds.
        String url = CommonStringUtil.BASE_URL + LoginApi.URL_REFRESH_JWKS + refresh_token;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorization", access_token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e instanceof IOException) {
                            String msg = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", msg);
                            // 401 时先重新获取access_token，再重试刷新
                            if (msg.contains("401") && !retriedAfter401) {
                                retriedAfter401 = true;
                                getCodeToken();
                            } else {
                                retriedAfter401 = false;
                                if (callBack != null) {
                                    callBack.refreshJwtCallBack(new Gson().toJson(getRefreshFail(e.getMessage())));
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, "refresh jwt response received");
                        // Resetting the flag here lets the next refresh chain retry once again.
                        retriedAfter401 = false;
                        if (!StringUtils.isEmpty(response)) {
                            // Both stored JWT tokens are replaced, so the refresh token rotates on
                            // every successful refresh.
                            JWTInfo jwtInfo = new Gson().fromJson(response, JWTInfo.class);
                            SPUtils.getInstance().put("data_login_jwt_token", jwtInfo.getAccessToken());

                            SPUtils.getInstance().put("data_login_jwt_refresh_token", jwtInfo.getRefreshToken());
                            if (callBack != null) {
                                callBack.refreshJwtCallBack(new Gson().toJson(setLoginSuccess(jwtInfo)));
                            }
                        } else {
                            if (callBack != null) {
                                // An empty body counts as a failure, with CODE_NO_DATA's value as
                                // the message.
                                callBack.refreshJwtCallBack(new Gson().toJson(getRefreshFail(MyErrcodeEnum.CODE_NO_DATA.getVal().toString())));
                            }
                        }
                    }
                });
    }

    public void getCodeToken() {
        // Only the secret is URI-encoded; the app id and the fixed trailing "/Y" segment are used
        // verbatim.
        String url = CommonStringUtil.BASE_URL + "auth/Token/" + AppModule.getInstance().app_id + "/" + Uri.encode(AppModule.getInstance().app_secret) + "/Y";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        retriedAfter401 = false;
                        if (callBack != null) {
                            callBack.refreshJwtCallBack(new Gson().toJson(getRefreshFail(e.getMessage())));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AccessTokenInfo accessTokenInfo = new Gson().fromJson(response, AccessTokenInfo.class);
                        if (accessTokenInfo != null) {
                            SPUtils.getInstance().put("access_token", "Bearer " + accessTokenInfo.getAccessToken());
                            SPUtils.getInstance().put("expire_time", accessTokenInfo.getExpireTime());
                            SPUtils.getInstance().put("refresh_token", accessTokenInfo.getRefreshToken());
                            AppModule.getInstance().userType = accessTokenInfo.getUserType();
                            // This loops back into the refresh. retriedAfter401 is still true
                            // here, so another 401 ends the chain instead of fetching again.
                            refreshJwtToken();
                        }
                    }
                });
    }
}
