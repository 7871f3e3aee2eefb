/*
 * Drives phone-and-SMS login: it requests an SMS code, logs in with that code, and reports every
 * outcome to the ILoginPhoneViewHK view as a string code. The codes are "200" for success, the
 * server's errcode for a rejection, "401" for an IOException whose message contains 401, and the
 * CODE_NO_DATA value otherwise. Both requests are JSON POSTs built from getCommonMap plus business
 * fields, with the cached access_token sent as the Authorization header. The class also returns
 * the cached token triple and reads and writes saved logins in a local FinalDb table of
 * DbUserInfo, which is opened in the constructor.
 */
package com.welnodor.logincenter.module.hklogin;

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
import com.welnodor.logincenter.net.LoginApiHK;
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

public class LoginByPhonePresenterHK {

    /**
     * Receives every result from both requests through getAuthCode and loginData.
     */
    private ILoginPhoneViewHK mView;
    private static String TAG = LoginByPhonePresenterHK.class.getSimpleName();

    //数据库
    private FinalDb db = null;

    public LoginByPhonePresenterHK(ILoginPhoneViewHK view) {
        this.mView = view;
        // The database is opened once here so that getDbDataList and insertOrUpdateDbData can
        // share it.
        db = SQLUtil.createDB();
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    public void getSmsCode(String phone, String areaCode) {
        //1获取本地缓存token
        String accessToken = SPUtils.getInstance().getString("access_token");
        //2拼接公共参数和业务参数
        Map<String, String> params = this.getCommonMap();
        // This request names the phone field phoneNumber, while the login request names it
        // mobilePhone.
        params.put("phoneNumber", phone);
        params.put("countryCode", areaCode);
        //3拼接url
        String url = CommonStringUtil.BASE_URL + LoginApiHK.URL_PHONE_SMS_LOGIN;
        //请求
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorization", accessToken)
                .addHeader("Referer", "http://www.referer.example")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failure defaults to the CODE_NO_DATA value. String.valueOf turns a
                        // null message into "null", which does not contain "401", so that case
                        // keeps the default. For example, the message "HTTP 401" becomes errcode
                        // "401".
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        //token过期的处理
                        if (e instanceof IOException) {
                            String msg = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", msg);
                            if (msg.contains("401")) {
                                //token过期
                                errcode = "401";
                            }
                        }
                        // The raw exception message is passed through and may be null.
                        mView.getAuthCode(errcode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        // A null or empty body is reported with CODE_NO_DATA's value and
                        // description, not treated as a parse error.
                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<SmsInfo> result = new Gson().fromJson(response,
                                    new TypeToken<LoginHttpResult<SmsInfo>>() {
                                    }.getType());
                            // The server's "0" is translated to "200" for the view, and only then
                            // is the SmsInfo passed on. Any other errcode is forwarded with errmsg
                            // and null data. Putting the constant first means a null errcode goes
                            // to the failure branch instead of throwing.
                            if ("0".equals(result.getErrcode())) {
                                mView.getAuthCode("200", "", result.getResult());
                            } else {
                                mView.getAuthCode(result.getErrcode(), result.getErrmsg(), null);
                            }
                        } else { //返回为空的处理
                            mView.getAuthCode(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(),
                                    MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }

    /**
     * 手机号 验证码 登陆
     *
     * @param phone
     * @param authCode
     * @param areaCode 区号
     */
    public void doLoginBySmsCode(String phone, String authCode, String areaCode) {
        //1获取本地缓存token
        String accessToken = SPUtils.getInstance().getString("access_token");
        //2拼接公共参数和业务参数
        Map<String, String> params = this.getCommonMap();
        params.put("mobilePhone", phone);
        params.put("smsCode", authCode);
        params.put("countryCode", areaCode);
        // unionId comes from the AppModule singleton, so it must be set there before this call to
        // be included.
        params.put("unionid", AppModule.getInstance().unionId);
        //3拼接url
        String url = CommonStringUtil.BASE_URL + LoginApiHK.URL_PHONE_SMS;
        //请求
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorization", accessToken)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same error mapping as the SMS request, but reported through loginData.
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        //token过期的处理
                        if (e instanceof IOException) {
                            String msg = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", msg);
                            if (msg.contains("401")) {
                                //token过期
                                errcode = "401";
                            }
                        }
                        mView.loginData(errcode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<UserInfo> result = new Gson().fromJson(response,
                                    new TypeToken<LoginHttpResult<UserInfo>>() {
                                    }.getType());
                            if (result.getResult() != null) {
                                // ada is stored whenever a result object is present, even when
                                // errcode is not "0".
                                AppModule.getInstance().ada = result.getResult().getAda();
                            }
                            if ("0".equals(result.getErrcode())) {
                                // The static login type is set before the view is notified, so
                                // code triggered by loginData already sees 3.
                                LoginActivityHK.loginType = 3;
                                // result.getResult()是登陆返回的对象
                                mView.loginData("200", "", result.getResult());
                            } else {
                                // A failed login passes the server's errcode and errmsg with no
                                // user data.
                                mView.loginData(result.getErrcode(), result.getErrmsg(), null);
                            }
                        } else { //返回为空的处理
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(),
                                    MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }


    /**
     * 获取请求的公共参数
     *
     * @return
     */
    public Map<String, String> getCommonMap() {
        //首先 获取手机的唯一标识UUID
        String uuid = SPUtils.getInstance().getString("tag_uuid");
        String app_channel_id = SPUtils.getInstance().getString("app_channel_id");
        // A new map is built on each call, so callers can add their own fields without affecting
        // other requests.
        Map<String, String> params = new HashMap<>();
        params.put("channelId", app_channel_id);
        params.put("uuid", uuid);
        return params;
    }

    /**
     * 获取缓存中的登陆返回数据
     *
     * @return
     */
    public AccessTokenInfo getCacheAccessTokenInfo() {
        String accessToken = SPUtils.getInstance().getString("access_token");
        String expireTime = SPUtils.getInstance().getString("expire_time");
        String refreshToken = SPUtils.getInstance().getString("refresh_token");
        // All three values must be non-empty to build an AccessTokenInfo. For example, if the
        // token and expiry are stored but the refresh token is missing, the method returns null.
        boolean isValid = ObjectUtils.isNotEmpty(accessToken) && ObjectUtils.isNotEmpty(expireTime) && ObjectUtils.isNotEmpty(refreshToken);
        AccessTokenInfo info = null;
        if (isValid) {
            info = new AccessTokenInfo(accessToken, expireTime, refreshToken);
        }
        return info;
    }

    /**
     * 查询本地db数据
     *
     * @return
     */
    public List<DbUserInfo> getDbDataList() {
        // Returns every stored DbUserInfo row, in whatever order findAll gives.
        List<DbUserInfo> list = db.findAll(DbUserInfo.class);
        return list;
    }

    /**
     * 添加用户信息到db List<DbUserInfo></>
     *
     * @param phone
     * @param authCode
     */
    public void insertOrUpdateDbData(String phone, String authCode, int areaCodeIndex) {
        //先检测是否用户名已存在
        String where = "userName=" + "'" + String.valueOf(phone).replace("'", "''") + "'";
        List<DbUserInfo> checkList = db.findAllByWhere(DbUserInfo.class, where);
        // Only the first row matching the userName is updated. A null or empty result falls
        // through to inserting a new row.
        if (checkList != null && checkList.size() != 0) {
            //已存在 更新
            DbUserInfo info = checkList.get(0);
            // For this login type, the password column holds the SMS code.
            info.setPassword(authCode); //验证码
            info.setAreaCodeIndex(areaCodeIndex);
            // createTime is refreshed on both update and insert, marking the row's most recent
            // use.
            info.setCreateTime(new Date());
            db.update(info);
        } else {
            //不存在 添加
            DbUserInfo info = new DbUserInfo();
            info.setUsereName(phone);
            info.setPassword(authCode); //验证码
            info.setAreaCodeIndex(areaCodeIndex);
            // The login type 2 is set only for new rows; an update leaves an existing row's login
            // type unchanged.
            info.setLoginType(2);
            info.setCreateTime(new Date());
            db.save(info);
        }
    }
}
