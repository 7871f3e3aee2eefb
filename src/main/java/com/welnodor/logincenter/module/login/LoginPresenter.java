/*
 * Sends the login center's HTTP requests through OkHttpUtils' asynchronous callbacks, parses the
 * JSON replies with Gson and reports each outcome to an ILoginView as a status string: "200" on
 * success, otherwise the server's code or a local fallback. Every request except getCodeToken
 * reads the token stored under "access_token" in SPUtils, so that key should be written before
 * these calls; if it is missing, SPUtils returns an empty string and that is what gets sent.
 * getCodeToken also broadcasts its result on EventBus. Saved credentials go to a FinalDb table,
 * and fetched JWT tokens are cached back into SPUtils.
 */
package com.welnodor.logincenter.module.login;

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
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.net.LoginAcclApi;
import com.welnodor.logincenter.utils.CommonParam;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.SQLUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter {

    /**
     * Used as the tag for logged response bodies; the network-failure logs use the literal tag
     * "IOException" instead.
     */
    private String TAG = "LoginPresenter";

    /**
     * Receives every result callback; it is assigned once, in the constructor, and is never
     * null-checked before use.
     */
    private ILoginView mView;
    /**
     * Used only by insertOrUpdateDbData; every network method leaves it untouched.
     */
    private FinalDb db = null;


    /**
     * The database handle is created eagerly here, so building a presenter opens the local store
     * even if only network calls are made.
     */
    public LoginPresenter(ILoginView view) {

        mView = view;
        db = SQLUtil.createDB();
    }



    /**
     * 获取访问权限
     *
     * @param appId
     * @param accessToken
     */
    public void getCodeToken(String appId, String accessToken) {
        // The token is a path segment, so Uri.encode keeps characters like "/" from splitting it,
        // e.g. "a/b" becomes "a%2Fb"; appId is inserted unencoded.
        String url = CommonStringUtil.BASE_URL + "auth/Token/" + appId + "/" + Uri.encode(accessToken) + "/Y";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every failure maps to "606" unless it is an IOException whose message
                        // ends with "406"; a message such as "code=406" yields "406", while one
                        // merely containing 406 elsewhere stays "606".
                        String errcode = "606";
                        if (e instanceof IOException) {
                            String temp = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", temp);
                            if (temp.endsWith("406")) {
                                errcode = "406";
                            }
                        }
                        mView.getLoginToken(errcode, null);
                        // Subscribers get an event on both paths; on failure it is a freshly
                        // constructed AccessTokenInfo rather than parsed data, so they must check
                        // its fields to tell failure from success.
                        EventBus.getDefault().post(new AccessTokenInfo());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // No emptiness or errcode check here: any body that parses is reported as
                        // "200", and the same object is then posted to EventBus.
                        AccessTokenInfo vo = new Gson().fromJson(response, AccessTokenInfo.class);
                        mView.getLoginToken("200", vo);

                        EventBus.getDefault().post(vo);
                    }
                });
    }

    /**
     * code换取用户信息及ticket
     *
     * @param code
     */
    public void getUserTicketByWechatCode(String code, String isNeedWechatInfo) {
        String accessToken = SPUtils.getInstance().getString("access_token");
        // The shared base parameters from CommonParam are extended with the request-specific
        // fields, and the whole map is sent as a JSON body.
        Map<String, String> param = CommonParam.getCommonMap();
        param.put("channelId", AppModule.getInstance().app_channel_id);
        param.put("code", code);
        param.put("isNeedWechatInfo", isNeedWechatInfo);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_WECHAT_LOGIN_CODE_INFO;

        OkHttpUtils.postString()
                .url(url)
                .headers(CommonParam.getHeadMap(accessToken))
                .content(new Gson().toJson(param))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Fallback code for failures; unlike getCodeToken, "401" is chosen when
                        // the message contains 401 anywhere, not only at its end.
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String temp = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", temp);
                            if (temp.contains("401")) {
                                errcode = "401";
                            }
                        }
                        mView.doWechatLoginByCodeInfo(errcode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        // An empty body is reported with CODE_NO_DATA's value and description
                        // instead of being parsed.
                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<LoginInfo> loginInfo = new Gson().fromJson(response, new TypeToken<LoginHttpResult<LoginInfo>>() {
                            }.getType());

                            // This endpoint's reply is read through the errcode/errmsg/result
                            // fields of LoginHttpResult, whereas registerCount and bindWeChat read
                            // code/message/data.
                            if ("0".equals(loginInfo.getErrcode())) {
                                // The static login type is set before the view callback so the
                                // view already sees 4 when it handles success.
                                LoginActivity.loginType = 4;
                                mView.doWechatLoginByCodeInfo("200", "", loginInfo.getResult());
                            } else {
                                // For the not-bound case the unionId travels in the message
                                // argument; this relies on the server still sending a result
                                // object with that error.
                                if (LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(loginInfo.getErrcode())) {
                                    // 当前微信未绑定用户,返回unionId
                                    mView.doWechatLoginByCodeInfo(loginInfo.getErrcode(), loginInfo.getResult().getUnionId(), null);
                                } else {
                                    // Other server errors still pass the parsed result along,
                                    // unlike the other methods, which send null on error.
                                    mView.doWechatLoginByCodeInfo(loginInfo.getErrcode(), loginInfo.getErrmsg(), loginInfo.getResult());
                                }
                            }

                        } else {
                            mView.doWechatLoginByCodeInfo(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }

                    }
                });

    }

    /**
     * 注册请求
     *
     * @param phone
     */
    public void registerCount(String phone) {
        // The phone number is sent as "phoneNumber" together with the common parameters.
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> param = CommonParam.getCommonMap();
        param.put("phoneNumber", phone);
        // The unionId held by AppModule is included only when non-empty, so a registration that
        // follows a WeChat lookup carries that id.
        if (!StringUtils.isEmpty(AppModule.getInstance().unionId)) {
            param.put("unionId", AppModule.getInstance().unionId);
        }

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_REGISTER;

        OkHttpUtils.postString()
                .url(url)
                .headers(CommonParam.getHeadMap(accessToken))
                .content(new Gson().toJson(param))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String temp = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", temp);
                            if (temp.contains("401")) {
                                errcode = "401";
                            }
                        }
                        mView.regAcount(errcode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<UserInfo> loginInfo = new Gson().fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType());

                            // Success is judged by the code field, and the payload is taken from
                            // data rather than result.
                            if ("0".equals(loginInfo.getCode())) {
                                // Marks the login as coming from registration before the view is
                                // told, mirroring the value 4 used for WeChat code login.
                                LoginActivity.loginType = 5;// 注册登录方式
                                // On success the message argument carries the phone number passed
                                // in, not an empty string.
                                mView.regAcount("200", phone, loginInfo.getData());
                            } else {

                                mView.regAcount(loginInfo.getCode(), loginInfo.getMessage(), null);
                            }

                        } else {
                            mView.regAcount(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }

                    }
                });
    }


    /**
     * 通过ada获取用户ticket
     */
    public void getUserTicketByAda(String ada, String bravimexId) {
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> param = CommonParam.getCommonMap();
        param.put("ada", ada);
        param.put("bravimexId", bravimexId);
        // Both identifiers go in the JSON body, not in the URL.
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_GET_USER_TIKET_BY_ADA;

        OkHttpUtils.postString()
                .url(url)
                .headers(CommonParam.getHeadMap(accessToken))
                .content(new Gson().toJson(param))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String temp = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", temp);
                            if (temp.contains("401")) {
                                errcode = "401";
                            }
                        }
                        mView.loginData(errcode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);

                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<UserInfo> loginInfo = new Gson().fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType());

                            // Reads errcode/result like the WeChat code login, so a reply using
                            // only code/data would fall to the error branch.
                            if ("0".equals(loginInfo.getErrcode())) {
                                mView.loginData("200", "", loginInfo.getResult());
                            } else {
                                mView.loginData(loginInfo.getErrcode(), loginInfo.getErrmsg(), null);
                            }

                        } else {
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });


    }


    /**
     * 绑定微信
     *
     * @param unionid
     * @param isNeedBindPhone 是否需要绑定手机时,微信登陆之后需要跳转到绑定手机页面
     */
    public void bindWeChat(String unionid, String bindTikect, boolean isNeedBindPhone) {
        // The ticket argument is sent under the key "bindUserticket".
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> param = CommonParam.getCommonMap();
        param.put("unionId", unionid);
        param.put("bindUserticket", bindTikect);
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_BIND_WECHAT;

        OkHttpUtils.postString()
                .url(url)
                .headers(CommonParam.getHeadMap(accessToken))
                .content(new Gson().toJson(param))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String temp = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", temp);
                            if (temp.contains("401")) {
                                errcode = "401";
                            }
                        }
                        // Failures are reported through loginData, the same callback the ada
                        // ticket lookup uses, so the view cannot tell the two requests apart from
                        // the callback alone.
                        mView.loginData(errcode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);

                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<UserInfo> loginInfo = new Gson().fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType());

                            // Judged by the code field, as in registerCount.
                            if ("0".equals(loginInfo.getCode())) {
                                //微信登陆时绑定成功手机,需要跳转的激活页面
                                if (isNeedBindPhone) {
                                    // The four-argument loginData overload is used only when the
                                    // caller asked for the bind-phone flow; otherwise the
                                    // three-argument form is called.
                                    mView.loginData("200", "", loginInfo.getData(), isNeedBindPhone);
                                } else {
                                    mView.loginData("200", "", loginInfo.getData());
                                }
                            } else {
                                mView.loginData(loginInfo.getCode(), loginInfo.getMessage(), null);
                            }

                        } else {
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });


    }

    /**
     * 将用户信息添加到本地数据库
     *
     * @param phone
     * @param pwd
     */
    public void insertOrUpdateDbData(String phone, String pwd) {
        // 单引号转义,防止拼接的查询条件被篡改
        String where = "userName='" + (phone == null ? null : phone.replace("'", "''")) + "'";
        // The escaped phone is matched against the userName column; a null phone produces the
        // literal text null inside the quotes.
        List<DbUserInfo> list = db.findAllByWhere(DbUserInfo.class, where);

        // A null or empty result means no stored row exists for this name, so a new one is
        // inserted.
        if (null == list || list.size() == 0) {
            DbUserInfo userInfo = new DbUserInfo();
            userInfo.setUsereName(phone);
            userInfo.setPassword(pwd);
            // Eleven digits starting with 1 followed by 3–9 count as a phone number, e.g.
            // "13812345678" gives type 0, while "alice" or "12812345678" gives type 1.
            if (RegexUtils.isMatch("^1[3456789]\\d{9}$", phone)) {
                userInfo.setLoginType(0);//手机号
            } else {
                userInfo.setLoginType(1);//用户名
            }
            userInfo.setCreateTime(new Date());
            db.save(userInfo);
        } else {
            // Only the first matching row is updated; its password and timestamp are refreshed
            // while its login type is left as first stored.
            DbUserInfo tempInfo = list.get(0);
            tempInfo.setPassword(pwd);
            tempInfo.setCreateTime(new Date());
            db.update(tempInfo);
        }


    }

    /**
     * 通过userticket获取jwt token信息
     *
     * @param userticket

     */
    public void getJWTByUserTicket(String userticket) {
        String accessToken = SPUtils.getInstance().getString("access_token");

        // The ticket is appended to the path constant as-is, without the Uri.encode used in
        // getCodeToken.
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_GET_JWKS_BY_USERTICKET + userticket;
        // Here the raw access token is sent as the Authorization header instead of the header map
        // from CommonParam used by the POST requests.
        OkHttpUtils.get()
                .url(url)
                .addHeader("Authorization", accessToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same fallback rule as the POST requests: "401" when the IOException
                        // message contains it, otherwise CODE_NO_DATA.
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String temp = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", temp);
                            if (temp.contains("401")) {
                                errcode = "401";
                            }
                        }
                        mView.getJWTBack(errcode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            // Any non-empty body is treated as a JWT reply; there is no errcode
                            // check, so an error body would store whatever token fields parse.
                            JWTInfo jwtInfo = new Gson().fromJson(response, JWTInfo.class);
                            /**
                             * 将jwt存入本地缓存中,同时返回给app
                             */
                            SPUtils.getInstance().put("data_login_jwt_token", jwtInfo.getAccessToken());
                            // Both tokens are written to SPUtils before the view is called, so the
                            // view can read them back from the cache during its callback.
                            SPUtils.getInstance().put("data_login_jwt_refresh_token", jwtInfo.getRefreshToken());
                            // The view receives a UserInfo built from the access token alone; the
                            // refresh token is available only from the cache.
                            mView.getJWTBack("200", "", new UserInfo(jwtInfo.getAccessToken()));
                        } else {
                            mView.getJWTBack(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });

    }

    /**
     * 获取jwks公钥
     */
    public void getJWTPublicKey() {
        // Same Authorization pattern as getJWTByUserTicket: the stored access token is sent
        // unchanged.
        String accessToken = SPUtils.getInstance().getString("access_token");

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_JWKS;
        OkHttpUtils.get()
                .url(url)
                .addHeader("Authorization", accessToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every failure collapses to null with no code, so the view only knows the
                        // key is unavailable, not why.
                        mView.getJWTPublicKeyBack(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);

                        if (!StringUtils.isEmpty(response)) {

                            // Error detection is a substring match on the raw body: any reply
                            // containing the COMMON errcode text is treated as a failure.
                            if (response.contains(LoginCenterErrcodeEnum.COMMON.getErrcode())) {
                                mView.getJWTPublicKeyBack(null);
                            } else {
                                // The body is passed on as an unparsed JSON string; parsing the
                                // key set is left to the view.
                                mView.getJWTPublicKeyBack(response);
                            }

                        } else {
                            mView.getJWTPublicKeyBack(null);
                        }
                    }
                });

    }


}
