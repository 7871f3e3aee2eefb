/*
 * Drives SMS-code login. getSmsCode asks the server to send a code to a phone number, and
 * doLoginBySmsCode posts the phone number, the entered code and the app-wide unionId to log in.
 * Both build a JSON body from the common parameter map, attach headers built from the cached
 * access token, and report back through ILoginPhoneView as a code, a message and a payload, with
 * server code "0" turned into "200". Phone numbers that have been used are saved as DbUserInfo
 * rows marked with login type 2.
 */
package com.welnodor.logincenter.module.login;

import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnodor.afinal.FinalDb;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.net.LoginAcclApi;
import com.welnodor.logincenter.utils.CommonParam;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.SQLUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class LoginByPhonePresenter {

    private static String TAG = "LoginByPhonePresenter";
    private ILoginPhoneView mView;
    /**
     * Opened in the constructor; used by the phone list and the upsert.
     */
    private FinalDb db = null;

    public LoginByPhonePresenter(ILoginPhoneView loginView) {
        this.mView = loginView;
        db = SQLUtil.createDB();
    }

    //获取短信验证码
    public void getSmsCode(String phone) {
        // Read from SharedPreferences on each request and passed to the header builder.
        String token = SPUtils.getInstance().getString("access_token");

        final Map<String, String> map = CommonParam.getCommonMap();
        map.put("phoneNumber", phone);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_SMS_LOGIN;
        String json = new Gson().toJson(map);

        OkHttpUtils.postString()
                .url(url)
                .headers(CommonParam.getHeadMap(token))
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Uses the same 401 detection as the login calls: only an IOException
                        // whose message contains "401" changes the code from no-data to "401". The
                        // error goes to getAuthCode with no payload.
                        String code = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if(e instanceof IOException) {
                            String msg = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", msg);
                            //401 异常处理
                            if(msg.contains("401")) {
                                code = "401";
                            }
                        }
                        mView.getAuthCode(code, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The body is logged before the empty check.
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoginHttpResult<SmsInfo>>() {}.getType();
                            LoginHttpResult<SmsInfo> result = gson.fromJson(response, type);

                            // This response is read through errcode, errmsg and result rather than
                            // code, message and data. "0" yields "200" with the SmsInfo result;
                            // any other errcode yields its errmsg and a null payload.
                            if ("0".equals(result.getErrcode())) {
                                mView.getAuthCode("200", "", result.getResult());
                            } else {
                                mView.getAuthCode(result.getErrcode(), result.getErrmsg(), null);
                            }
                        } else {
                            mView.getAuthCode(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }

    //通过验证码进行登陆，返回用户信息
    public void doLoginBySmsCode(final String phone, final String authCode) {

        String token = SPUtils.getInstance().getString("access_token");

        Map<String, String> map = CommonParam.getCommonMap();
        map.put("phoneNumber", phone);
        map.put("smsCode", authCode);
        //传入 unionid
        map.put("unionid", AppModule.getInstance().unionId);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_SMS;
        String json = new Gson().toJson(map);

        OkHttpUtils.postString()
                .url(url)
                .headers(CommonParam.getHeadMap(token))
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure is mapped to no-data, or to "401" when the
                        // IOException text contains it, and is sent to loginData.
                        String code = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if(e instanceof IOException) {
                            String msg = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", msg);
                            //401 异常处理
                            if(msg.contains("401")) {
                                code = "401";
                            }
                        }
                        mView.loginData(code, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoginHttpResult<UserInfo>>() {}.getType();
                            LoginHttpResult<UserInfo> result = gson.fromJson(response, type);

                            // Success is the code field equal to "0": it is reported as "200" with
                            // the UserInfo, and loginType is set to 3. Otherwise the code is
                            // forwarded with errmsg and whatever data the server sent.
                            if ("0".equals(result.getCode())) {
                                LoginActivity.loginType = 3; //1=用户直接登陆， 2=ADA登陆， 3=手机号验证码登录
                                mView.loginData("200", "", result.getData());
                            } else {
                                mView.loginData(result.getCode(), result.getErrmsg(), result.getData());
                            }
                        } else {
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }

    //获取本地缓存的访问令牌信息
    public AccessTokenInfo getCacheAccessTokenInfo() {
        // Same all-or-nothing check as the password screen: null unless the access token, the
        // expiry and the refresh token are all non-empty.
        SPUtils spInstance = SPUtils.getInstance();
        String accessToken = spInstance.getString("access_token");
        String expireTime = spInstance.getString("expire_time");
        String refreshToken = spInstance.getString("refresh_token");
        if(ObjectUtils.isNotEmpty(accessToken) &&
                ObjectUtils.isNotEmpty(expireTime) &&
                ObjectUtils.isNotEmpty(refreshToken) ) {
            AccessTokenInfo tokenInfo = new AccessTokenInfo(accessToken, expireTime, refreshToken);
            return tokenInfo;
        }else {
            return null;
        }
    }

    //获取本地手机号数据库列表
    public List<DbUserInfo> getDbDataList() {
        // No ordering argument is passed, unlike the password screen's createTime-desc query.
        List<DbUserInfo> list = db.findAll(DbUserInfo.class);
        return list;
    }

    /**
     * Upserts by phone number, stored in the userName column. A new number is saved with type 2
     * and lastCode in the password field. An existing row, whatever its stored type, only gets
     * lastCode and a new time, so a number first saved by the password screen keeps its type 0.
     */
    public void insertOrUpdateDbData(String phone, String lastCode) {
        //转义单引号，避免拼接 SQL 出错
        String simpleWhere = "userName='" + String.valueOf(phone).replace("'", "''") + "'";
        List<DbUserInfo> list = db.findAllByWhere(DbUserInfo.class, simpleWhere);
        if(list==null || list.size() == 0) {
            DbUserInfo userInfo = new DbUserInfo();
            userInfo.setUsereName(phone);
            userInfo.setPassword(lastCode);

            //登陆类型
            userInfo.setLoginType(2);

            userInfo.setCreateTime(new Date());
            db.save(userInfo);
        }else {
            //存在时更新
            DbUserInfo userInfo = list.get(0);
            userInfo.setPassword(lastCode);
            userInfo.setCreateTime(new Date()); //最新更新数据，必须更新时间
            db.update(userInfo);
        }
    }

}
