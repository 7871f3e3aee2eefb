/*
 * Runs the network and local-storage work behind a login screen and reports results to an
 * ILoginAdaViewHK through its callbacks. Two login calls and a login-time call POST JSON to paths
 * appended to CommonStringUtil.BASE_URL. Each request body starts from getCommonMap, and each
 * request sends the cached access token plus getHeadMap serialized as JSON in headers. Before
 * notifying the view, a login response updates the shared AppModule ada field, and a success also
 * sets the static LoginActivityHK.loginType. A FinalDb opened in the constructor holds saved
 * accounts: insertOrUpdateDbData upserts by user name, getDbDataList reads them newest first, and
 * shortList reorders them for typed input.
 */
package com.welnodor.logincenter.module.hklogin;

import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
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
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.net.LoginApiHK;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.SQLUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class LoginByAdaPresenterHK {

    private ILoginAdaViewHK mView;
    /**
     * Log tag under which each non-empty login response is written raw.
     */
    private static String TAG = LoginByAdaPresenterHK.class.getSimpleName();

    //数据库
    private FinalDb db = null;

    public LoginByAdaPresenterHK(ILoginAdaViewHK view) {
        this.mView = view;
        // One database handle per presenter; getDbDataList and insertOrUpdateDbData both depend on
        // it being created here.
        db = SQLUtil.createDB();
    }

    /**
     * 可以是ADA或者 邮箱 账号登陆
     *
     * @param ada
     * @param password
     */
    public void doLoginByAda(String ada, String password) {
        //1获取本地缓存token
        String accessToken = SPUtils.getInstance().getString("access_token");
        //2拼接公共参数和业务参数
        Map<String, String> params = this.getCommonMap();
        // Added on top of the common map, so the JSON body carries channelId, uuid, ada and
        // password.
        params.put("ada", ada);
        params.put("password", password);
        //3拼接url
        String url = CommonStringUtil.BASE_URL + LoginApiHK.URL_ADA_PWD;

        //请求
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorization", accessToken)
                .addHeader("appsecret", new Gson().toJson(this.getHeadMap()))
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Starts as the no-data code and changes only when an IOException message
                        // mentions 401. A message such as "Unexpected code 401" yields "401",
                        // while a timeout message keeps the no-data code.
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        //token过期的处理
                        if (e instanceof IOException) {
                            // String.valueOf turns a null message into "null", which does not
                            // contain "401", so a message-less IOException keeps the default code.
                            String msg = String.valueOf(((IOException) e).getMessage());
                            Log.w("IOException", msg);
                            if (msg.contains("401")) {
                                //token过期
                                errcode = "401";
                            }
                        }
                        // The raw exception message goes to the view as-is and may be null.
                        mView.loginData(errcode, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            Log.w(TAG, response);
                            // The TypeToken keeps the generic LoginInfo type at runtime so Gson
                            // builds the typed result object.
                            LoginHttpResult<LoginInfo> result = new Gson().fromJson(response,
                                    new TypeToken<LoginHttpResult<LoginInfo>>() {
                                    }.getType());
                            //将用户的信息保存在AppModlue中
                            if (result.getResult() != null) {
                                // Runs before the errcode check, so a failed response that still
                                // carries a result object also overwrites AppModule's ada.
                                AppModule.getInstance().ada = result.getResult().getAda();
                            }
                            // The server's "0" is translated to "200" with an empty message for
                            // the view; any other errcode is passed through with the server's
                            // errmsg and no data.
                            if ("0".equals(result.getErrcode())) {
                                // Marks this path as login type 2; phone login sets 1 instead.
                                LoginActivityHK.loginType = 2;
                                // result.getResult()是登陆返回的对象
                                mView.loginData("200", "", result.getResult());
                            } else {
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
     * 手机号或者邮箱 密码 登陆
     *
     * @param phone
     * @param password
     * @param areaCode 区号
     */
    public void doLoginByPhone(String phone, String password, String areaCode) {
        //1获取本地缓存token
        String accessToken = SPUtils.getInstance().getString("access_token");
        //2拼接公共参数和业务参数
        Map<String, String> params = this.getCommonMap();
        params.put("mobilePhone", phone);
        params.put("password", password);
        params.put("countryCode", areaCode);
        //3拼接url
        String url = CommonStringUtil.BASE_URL + LoginApiHK.URL_PHONE_PWD;
        //请求
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorization", accessToken)
                .addHeader("appsecret", new Gson().toJson(this.getHeadMap()))
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Unlike the ada login, no 401 check is done here; every transport error
                        // is reported with the no-data code.
                        mView.loginByPhoneData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), e.getMessage(), null, null);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (!StringUtils.isEmpty(response)) {
                            Log.w(TAG, response);
                            // The same body is parsed twice, as UserInfo and as LoginInfo, so the
                            // view receives both typed forms of one result. The errcode decision
                            // uses only the UserInfo parse.
                            LoginHttpResult<UserInfo> result = new Gson().fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType());
                            LoginHttpResult<LoginInfo> loginInfoResult = new Gson().fromJson(response, new TypeToken<LoginHttpResult<LoginInfo>>() {
                            }.getType());
                            // Same as the ada flow: AppModule's ada is updated whenever a result
                            // object is present, whatever the errcode.
                            if (loginInfoResult.getResult() != null) {
                                AppModule.getInstance().ada = loginInfoResult.getResult().getAda();
                            }
                            if ("0".equals(result.getErrcode())) {
                                LoginActivityHK.loginType = 1;
                                // result.getResult()是登陆返回的对象
                                mView.loginByPhoneData("200", "", result.getResult(), loginInfoResult.getResult());
                            } else {
                                mView.loginByPhoneData(result.getErrcode(), result.getErrmsg(), null, null);
                            }
                        } else { //返回为空的处理
                            mView.loginByPhoneData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(),
                                    MyErrcodeEnum.CODE_NO_DATA.getDesc(), null, null);
                        }
                    }
                });
    }

    /**
     * 保存上次登录时间
     *
     */
    public void saveRemindTime(String ada) {
        //1获取本地缓存token
        String accessToken = SPUtils.getInstance().getString("access_token");
        //2拼接公共参数和业务参数
        Map<String, String> params = this.getCommonMap();
        params.put("ada", ada);
        //3拼接url
        String url = CommonStringUtil.BASE_URL + LoginApiHK.URL_SAVE_REMIND_TIME;

        //请求
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorization", accessToken)
                .addHeader("appsecret", new Gson().toJson(this.getHeadMap()))
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // Both callbacks are empty, so the outcome of this request is not reported to
                    // the view.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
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
        //应用渠道ID
        String app_channel_id = AppModule.getInstance().app_channel_id;
        // A new map on each call, so each request can add its own fields without affecting the
        // others.
        Map<String, String> params = new HashMap<>();
        params.put("channelId", app_channel_id);
        params.put("uuid", uuid);
        return params;
    }

    /**
     * 获取请求的Header参数
     *
     * @return
     */
    public Map<String, String> getHeadMap() {
        // These entries are not sent as separate headers. Callers serialize the whole map to JSON
        // into the single "appsecret" header.
        Map<String, String> map = new HashMap<>();
        map.put("Action", "app_android_test_id");
        // The header channel is read from preferences, while the body's channelId comes from
        // AppModule's field.
        map.put("Channel", SPUtils.getInstance().getString("app_channel_id"));
        map.put("ChannelType", DeviceUtils.getModel());
        map.put("SessionID", DeviceUtils.getSDKVersionName());
        map.put("DevID", DeviceUtils.getAndroidID());
        map.put("OS", "android");
        map.put("IP", DeviceUtils.getManufacturer());
        map.put("MAC", DeviceUtils.getMacAddress());
        return map;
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
        // All three cached values must be non-empty; if any is missing the method returns null, so
        // callers must check for null.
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
        // Newest createTime first. insertOrUpdateDbData refreshes createTime on each save, so the
        // most recently saved account comes first.
        List<DbUserInfo> list = db.findAll(DbUserInfo.class, "createTime desc"); //按创建时间倒序

        return list;
    }

    /**
     * 添加用户信息到db List<DbUserInfo></>
     *
     * @param userName
     * @param password
     */
    public void insertOrUpdateDbData(String userName, String password, int areaCodeIndex) {
        //先检测是否用户名已存在
        String where = "userName=" + "'" + String.valueOf(userName).replace("'", "''") + "'";
        // Single quotes are doubled before being embedded in the where clause. For example, O'Neil
        // becomes userName='O''Neil'. A null userName becomes the text "null".
        List<DbUserInfo> checkList = db.findAllByWhere(DbUserInfo.class, where);
        if (checkList != null && checkList.size() != 0) {
            //已存在 更新
            DbUserInfo info = checkList.get(0);
            // If several rows share the name, only the first returned row is updated.
            info.setPassword(password);
            info.setAreaCodeIndex(areaCodeIndex);
            // Resetting the time moves this account to the top of getDbDataList.
            info.setCreateTime(new Date());
            db.update(info);
        } else {
            //不存在 添加
            DbUserInfo info = new DbUserInfo();
            // New rows start with login type 0, whatever login path was used.
            info.setUsereName(userName);
            info.setPassword(password);
            info.setLoginType(0);
            info.setAreaCodeIndex(areaCodeIndex);
            info.setCreateTime(new Date());
            db.save(info);
        }
    }

    /**
     * 根据输入框的字符 将以其开头的帐号数据排在前面
     *
     * @param list
     * @param userName
     * @return
     */
    public List<DbUserInfo> shortList(List<DbUserInfo> list, String userName) {
        // A stable partition: accounts starting with userName keep their relative order and are
        // followed by the rest in their original order. Given bob, alice, bella with "b", the
        // result is bob, bella, alice. An empty userName matches all, leaving the order unchanged,
        // and a null userName makes startsWith throw.
        List<DbUserInfo> newList = new ArrayList<>();
        List<DbUserInfo> tpList = new ArrayList<>();
        for (DbUserInfo info : list) {
            if (info.getUserName().startsWith(userName)) {
                newList.add(info);
            } else {
                tpList.add(info);
            }
        }
        //拼接
        newList.addAll(tpList);
        return newList;
    }

}
