/*
 * Runs the login-center flows for a login view. Each public method builds a request to the login
 * service and sends it asynchronously through OkHttpUtils, then reports the outcome through one
 * matching TWILoginView callback as a status string plus payload. Most requests send the app token
 * read from preferences under "access_token" as the Authorization header, and no method here
 * writes that key. Successes are reported as "200", server rejections with the server's errcode,
 * and transport failures as the no-data code or "401". Apart from the network, it records accounts
 * in a local FinalDb table, saves JWT tokens to preferences, and sets TWLoginActivity.loginType on
 * WeChat-code login and on registration.
 */
package com.welnodor.logincenter.module.twlogin;

import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnodor.afinal.FinalDb;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
import com.welnodor.logincenter.model.JWTInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.SSOInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.net.LoginApi;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.SQLUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能:用于登录、注册相关功能管理
 */
public class TWLoginPresenter {
    /**
     * Receives every result. All callbacks run through this reference, so the view must stay valid
     * until pending requests finish.
     */
    private TWILoginView mView;

    /**
     * Log tag used for raw response bodies; error paths log under "IOException" instead.
     */
    String TAG = "LoginPresenter";

    /**
     * The presenter holds no other state, so one instance can issue any number of requests in any
     * order.
     */
    public TWLoginPresenter(TWILoginView view) {
        mView = view;
    }

    /**
     * 获取登录token
     *
     * @param appId 应用ID
     * @param appSecret 应用密钥
     */
    public void getCodeToken(final String appId, String appSecret) {
        // Only the secret is URI-encoded; appId is inserted into the path as given, followed by a
        // fixed "Y" segment.
        String url = CommonStringUtil.BASE_URL + "auth/Token/" + appId + "/" + Uri.encode(appSecret) + "/Y";
        // This is the only request here sent without an Authorization header, since it asks for
        // the app token itself.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any failure defaults to "606". Only an IOException whose message ends with "406"
                // is reported as "406", so a message like "... code 406" maps to "406" while one
                // with 406 in the middle stays "606".
                String errCode = "606";
                if (e instanceof IOException) {
                    // String.valueOf turns a null message into "null", so the endsWith check below
                    // cannot throw.
                    String errStr = String.valueOf(((IOException) e).getMessage());
                    Log.w("IOException", errStr);
                    if (errStr.endsWith("406")) {
                        errCode = "406";
                    }
                }
                // The view gets the code with no token info.
                mView.getLoginToken(errCode, null);
                // An empty AccessTokenInfo is still posted, so EventBus subscribers are woken on
                // failure too and must tell it apart from a real token by its empty fields.
                EventBus.getDefault().post(new AccessTokenInfo());
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // The body is mapped straight onto AccessTokenInfo with no errcode check, so any
                // delivered response is reported as "200".
                AccessTokenInfo tokenCodeInfo = gson.fromJson(response, AccessTokenInfo.class);
                mView.getLoginToken("200", tokenCodeInfo);
                // The same parsed object goes to both the view and EventBus subscribers.
                EventBus.getDefault().post(tokenCodeInfo);
            }
        });
    }


    /**
     * 公共参数
     */
    public Map<String, String> getCommonMap() {
        // Both values are read fresh from preferences on each call, so later changes to these keys
        // affect the next request.
        String uuid = SPUtils.getInstance().getString("tag_uuid");
        String channelId = SPUtils.getInstance().getString("app_channel_id");
        // A new map is returned each time, so callers can add or overwrite keys without affecting
        // other requests.
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("uuid", uuid);
        return params;
    }


    /**
     * @param code               微信返回的code
     * @param isNeedWechatInfo   功能描述:实现按照code登录功能 false:不需要微信信息；true:需要微信信息
     */
    public void getUserTicketByWechatCode(String code, String isNeedWechatInfo) {
        final String token = SPUtils.getInstance().getString("access_token");
        Map<String, String> params = getCommonMap();
        // This replaces the preference-based channelId from getCommonMap with the in-memory
        // AppModule value for this request only.
        params.put("channelId", AppModule.getInstance().app_channel_id);
        params.put("code", code);
        params.put("isNeedWechatInfo", isNeedWechatInfo);

        String url = CommonStringUtil.BASE_URL + LoginApi.URL_WECHAT_LOGIN_CODE_INFO;
        OkHttpUtils.postString().url(url)
                .addHeader("Authorization", token)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures default to the no-data code. They become "401" when
                        // the exception message contains "401" anywhere, e.g. "Response 401
                        // Unauthorized" maps to "401".
                        String errCode =MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String errStr = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", errStr);
                            if (errStr.contains("401")) {
                                errCode = "401";
                            }
                        }
                        // On failure the exception message is passed in the message slot.
                        mView.doWechatLoginByCodeInfo(errCode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            // The raw type is parsed with a LoginInfo type token, so getResult()
                            // holds a LoginInfo and the casts below rely on that token.
                            LoginHttpResult loginResult = gson.fromJson(response, new TypeToken<LoginHttpResult<LoginInfo>>() {
                            }.getType());
                            // Errcode "0" is the server's success marker and is translated to the
                            // view's "200".
                            if ("0".equals(loginResult.getErrcode())) {
                                //登录中心直接返回用户TCIKET
                                TWLoginActivity.loginType = 4;
                                // Success passes an empty message and the LoginInfo carrying the
                                // ticket.
                                mView.doWechatLoginByCodeInfo("200", "", (LoginInfo) loginResult.getResult());
                            } else if (LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(loginResult.getErrcode())) {
                                //微信用户未注册时返回UnionId，前端再调用注册
                                mView.doWechatLoginByCodeInfo(loginResult.getErrcode(), ((LoginInfo) loginResult.getResult()).getUnionId(), null);
                            } else {
                                // Any other errcode is forwarded unchanged with the server's
                                // errmsg.
                                mView.doWechatLoginByCodeInfo(loginResult.getErrcode(), loginResult.getErrmsg(), null);
                            }
                        } else {
                            // An empty body is treated as no data rather than parsed.
                            mView.doWechatLoginByCodeInfo(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }

    /**
     * 功能:实现微信注册接口
     *
     * @param phoneNumber 手机
     */
    public void registerCount(String phoneNumber) {
        // Registers a phone number, optionally bound to the stored unionId, and reports through
        // regAcount.
        final String token = SPUtils.getInstance().getString("access_token");
        Map<String, String> params = getCommonMap();
        params.put("phoneNumber", phoneNumber);
        // unionId is sent only when AppModule holds a non-empty value, so a plain phone
        // registration omits the key entirely.
        if (!StringUtils.isEmpty(AppModule.getInstance().unionId)) {
            params.put("unionId", AppModule.getInstance().unionId);
        }
        String url = CommonStringUtil.BASE_URL + LoginApi.URL_PHONE_REGISTER;
        OkHttpUtils.postString().url(url)
                .addHeader("Authorization", token)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same mapping as the other requests: no-data code by default, "401" when
                        // the IOException message contains "401".
                        String errCode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String errStr = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", errStr);
                            if (errStr.contains("401")) {
                                errCode = "401";
                            }
                        }
                        mView.regAcount(errCode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            // Registration results are parsed as UserInfo, unlike the WeChat-code
                            // call which yields LoginInfo.
                            LoginHttpResult loginResult = gson.fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType());
                            if ("0".equals(loginResult.getErrcode())) {
                                //wx注册接口登录成功打点
                                TWLoginActivity.loginType = 5;
                                // On success the message slot carries the submitted phone number
                                // instead of a server message.
                                mView.regAcount("200", phoneNumber, (UserInfo) loginResult.getResult());
                            } else {
                                // Server rejections forward errcode and errmsg with no user.
                                mView.regAcount(loginResult.getErrcode(), loginResult.getErrmsg(), null);
                            }
                        } else {
                            mView.regAcount(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }


    /**
     * 功能:实现根据ADA接口获取用户ticket
     *
     * @param ada     ADA
     * @param bravimexId bravimexId
     */
    public void getUserTicketByAda(String ada, String bravimexId) {
        // Exchanges an ada and bravimexId for the user and reports through loginData.
        final String token = SPUtils.getInstance().getString("access_token");
        Map<String, String> params = getCommonMap();
        params.put("ada", ada);
        params.put("bravimexId", bravimexId);
        String url = CommonStringUtil.BASE_URL + LoginApi.URL_GET_USER_TIKET_BY_ADA;
        OkHttpUtils.postString().url(url)
                .addHeader("Authorization", token)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // No-data code by default, switched to "401" when the IOException message
                        // contains "401".
                        String errCode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String errStr = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", errStr);
                            if (errStr.contains("401")) {
                                errCode = "401";
                            }
                        }
                        // The raw exception message is passed as the view's message.
                        mView.loginData(errCode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            LoginHttpResult loginResult = gson.fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType());
                            // Unlike the WeChat-code and registration calls, success here leaves
                            // TWLoginActivity.loginType unchanged.
                            if ("0".equals(loginResult.getErrcode())) {
                                mView.loginData("200", "", (UserInfo) loginResult.getResult());
                            } else {
                                mView.loginData(loginResult.getErrcode(), loginResult.getErrmsg(), null);
                            }
                        } else {
                            // An empty body reports the no-data code and its description.
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }

    /**
     * 功能:实现获取ssotoken
     *
     * @param ada ADA
     */
    public void getSSOToken(final String ada) {
        // Requests an SSO token for an ada; the view gets back the ada and token only on success.
        final String token = SPUtils.getInstance().getString("access_token");
        Map<String, String> params = getCommonMap();
        params.put("ada", ada);
        String url = CommonStringUtil.BASE_URL + LoginApi.URL_SSO_TOKEN;
        OkHttpUtils.postString().url(url)
                .addHeader("Authorization", token)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // No-data code by default, switched to "401" when the IOException message
                        // contains "401".
                        String errCode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String errStr = String.valueOf(e.getMessage());
                            Log.w("IOException", errStr);
                            if (errStr.contains("401")) {
                                errCode = "401";
                            }
                        }
                        // On failure both the ada and token slots are null, so the view can tell
                        // failures apart only by the code.
                        mView.getSSOTokenBack(errCode, null, null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            LoginHttpResult loginResult = gson.fromJson(response, new TypeToken<LoginHttpResult<SSOInfo>>() {
                            }.getType());
                            if ("0".equals(loginResult.getErrcode())) {
                                // The original ada is echoed back with the token, letting the view
                                // match the token to the request it made.
                                mView.getSSOTokenBack("200", ada, ((SSOInfo) loginResult.getResult()).getToken());
                            } else {
                                // Server errors pass only the errcode; errmsg is dropped.
                                mView.getSSOTokenBack(loginResult.getErrcode(), null, null);
                            }
                        } else {
                            // An empty body reports the no-data code with nulls.
                            mView.getSSOTokenBack(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), null, null);
                        }
                    }
                });
    }



    /*
     * 添加账号到本地
     *
     * @param userName     用户名
     * @param passWord     密码
     */
    public void insertOrUpdateDbData(String userName, String passWord) {
        // A database handle is obtained on each call and used on the calling thread, unlike the
        // network methods.
        FinalDb db = SQLUtil.createDB();
        // 转义单引号，避免拼接SQL被注入
        String safeUserName = String.valueOf(userName).replace("'", "''");
        // The where clause matches the exact stored userName. Because of String.valueOf, a null
        // name is looked up as the text "null".
        List<DbUserInfo> list = db.findAllByWhere(DbUserInfo.class, "userName='" + safeUserName + "'");

        // Both a null result and an empty list mean no stored row, so the account is inserted.
        if (list == null || list.size() == 0) {
            //表中无此用户插人新数据
            DbUserInfo userDbInfo = new DbUserInfo();
            userDbInfo.setUsereName(userName);
            userDbInfo.setPassword(passWord);
            // A name of eleven digits starting with 1 and a second digit from 3 to 9 gets
            // loginType 0, e.g. "13000000000"; any other name such as "alice" gets loginType 1.
            if (RegexUtils.isMatch("^1[3456789]\\d{9}$", userName)) {
                userDbInfo.setLoginType(0);
            } else {
                userDbInfo.setLoginType(1);
            }
            // createTime is set to now on insert and refreshed on every update, so it holds the
            // last save time rather than the first.
            userDbInfo.setCreateTime(new Date());
            // The new row is saved with the name exactly as given.
            db.save(userDbInfo);
        } else {
            //表中有此用户更新此用户密码
            DbUserInfo userDbInfo = list.get(0);
            // Only the first matching row is updated. Its loginType is kept, and only the password
            // and time change.
            userDbInfo.setPassword(passWord);
            userDbInfo.setCreateTime(new Date());
            // db.update writes the modified row back to the database.
            db.update(userDbInfo);
        }

    }

    /**
     * 功能:根据UserTicket获取JWT信息
     *
     * @param userTicket 用户userTicket
     */
    public void getJWTByUserTicket(String userTicket) {
        // Fetches a JWT for a user ticket, stores it in preferences, and reports it through
        // getJWTBack.
        final String token = SPUtils.getInstance().getString("access_token");
        // The ticket is appended directly to the URL path without encoding.
        String url = CommonStringUtil.BASE_URL + LoginApi.URL_GET_JWKS_BY_USERTICKET + userTicket;
        OkHttpUtils.get().url(url)
                .addHeader("Authorization", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // No-data code by default, switched to "401" when the IOException message
                        // contains "401".
                        String errCode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String errStr = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", errStr);
                            if (errStr.contains("401")) {
                                errCode = "401";
                            }
                        }

                        mView.getJWTBack(errCode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            // The body is mapped straight onto JWTInfo. There is no errcode check,
                            // so any non-empty response counts as success.
                            JWTInfo jwtInfo=new Gson().fromJson(response, JWTInfo.class);
                            //保存jwt信息
                            SPUtils.getInstance().put("data_login_jwt_token",jwtInfo.getAccessToken());
                            SPUtils.getInstance().put("data_login_jwt_refresh_token",jwtInfo.getRefreshToken());
                            // The view receives a UserInfo built from the access token only; the
                            // refresh token is kept just in preferences.
                            mView.getJWTBack("200", "", new UserInfo(jwtInfo.getAccessToken()));
                        } else {
                            // An empty body leaves the stored tokens untouched and reports no
                            // data.
                            mView.getJWTBack(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }

    /**
     * Fetches the JWT public key set and passes the raw response text to the view, or null on
     * failure. Errors are reduced to null with no code. A body that contains the common errcode
     * string anywhere is also treated as failure, e.g. a JSON error object carrying that errcode.
     * Any other non-empty body is returned unparsed.
     */
    public void getJWTPublicKey() {
        String token = SPUtils.getInstance().getString("access_token");
        String url = CommonStringUtil.BASE_URL + LoginApi.URL_JWKS;
        OkHttpUtils.get().url(url)
                .addHeader("Authorization", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures carry no code; the view only sees null.
                        mView.getJWTPublicKeyBack(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        // The errcode test is a substring match on the whole body, so key text
                        // that happens to contain that errcode string would also be rejected.
                        if (!StringUtils.isEmpty(response)&&!response.contains(LoginCenterErrcodeEnum.COMMON.getErrcode()) ) {
                            mView.getJWTPublicKeyBack(response);
                        }else{
                            // An empty body and an error body both yield null.
                            mView.getJWTPublicKeyBack(null);
                        }
                    }
                });
    }
}
