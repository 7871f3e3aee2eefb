/*
 * Drives the ADA-number and phone-number password logins. Each login builds a JSON body from the
 * common parameter map plus the credentials, posts it with headers built from the cached access
 * token, and reports the outcome to the ILoginAdaView as a code, a message and a payload. A server
 * code "0" is reported as "200" and records the login kind in LoginActivity.loginType. The
 * presenter also keeps saved accounts as DbUserInfo rows in a FinalDb store: it upserts a row
 * after use, reads the rows newest first, and reorders them so that names matching a typed prefix
 * come first.
 */
package com.welnodor.logincenter.module.login;

import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnodor.afinal.FinalDb;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class LoginByAdaPresenter {

    private static String TAG = "LoginByAdaPresenter";
    /**
     * Set once in the constructor; every login result is delivered to it.
     */
    private ILoginAdaView mView;
    /**
     * Opened in the constructor and used by the list and upsert methods.
     */
    private FinalDb db = null;

    public LoginByAdaPresenter(ILoginAdaView loginView) {
        this.mView = loginView;
        db = SQLUtil.createDB();
    }

    /**
     * Changes the entry only when it is exactly 14 characters long and starts with "360": the
     * prefix is dropped and leading zeros are stripped. Example: "36000012345678" becomes
     * "00012345678"; then i=0, 1 and 2 each strip one zero and i=3 breaks on "1", giving
     * "12345678". Any other input, such as a 13-character string, is returned unchanged.
     */
    private String handlerAda(String ada) {
        if(ada.length() == 14 && ada.startsWith("360")){
            //截取开头的 360
            ada = ada.replaceFirst("360", "");
            //去掉开头的 0，循环上限随剩余长度变化
            for(int i = 0; i < ada.length(); i++) {
                if (ada.startsWith("0")) {
                    ada = ada.replaceFirst("0", "");
                }else {
                    // Stripping ends at the first non-zero character, so zeros inside the number
                    // are kept.
                    break;
                }
            }
            return ada;
        }else {
            return ada;
        }
    }

    /**
     * The ADA entry goes through handlerAda before it is put in the body, while the password is
     * sent as given; the result arrives asynchronously through mView.loginData.
     */
    public void doLoginByAda(final String ada, final String pwd) {
        String token = SPUtils.getInstance().getString("access_token");

        Map<String, String> map = CommonParam.getCommonMap();
        map.put("ada", handlerAda(ada));
        map.put("password", pwd);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_ADA_PWD;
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
                        // Transport failures default to the no-data code; only an IOException
                        // whose message contains "401" is reported as "401", which gives the view
                        // a separate code for that case.
                        String code = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if(e instanceof IOException) {
                            // String.valueOf turns a null message into "null", so the contains
                            // check cannot throw.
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
                        if (!StringUtils.isEmpty(response)) {
                            Log.w(TAG, response);
                            Gson gson = new Gson();
                            // The TypeToken keeps the LoginInfo type argument for Gson, which a
                            // plain class literal would lose.
                            Type type = new TypeToken<LoginHttpResult<LoginInfo>>() {}.getType();
                            LoginHttpResult<LoginInfo> result = gson.fromJson(response, type);

                            // Success means exactly the string "0". It is passed to the view as
                            // "200" with an empty message, and loginType 2 marks an ADA login. Any
                            // other code is forwarded with the server's message and data
                            // unchanged.
                            if ("0".equals(result.getCode())) {
                                LoginActivity.loginType = 2;
                                mView.loginData("200", "", result.getData());
                            } else {
                                mView.loginData(result.getCode(), result.getMessage(), result.getData());
                            }
                        } else {
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }

    //通过手机号和密码登陆
    public void doLoginByPhone(final String phoneNumber, final String pwd) {

        String token = SPUtils.getInstance().getString("access_token");

        Map<String, String> map = CommonParam.getCommonMap();
        map.put("phoneNumber", phoneNumber);
        map.put("password", pwd);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_PWD;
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
                        // Unlike the ADA login, there is no 401 check here: every transport error
                        // is reported as the no-data code, with the exception text as the message.
                        mView.loginByPhoneData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            Log.w(TAG, response);
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoginHttpResult<UserInfo>>() {}.getType();
                            LoginHttpResult<UserInfo> result = gson.fromJson(response, type);

                            // Uses the same "0"→"200" mapping as the ADA login, but the payload is
                            // UserInfo and the results go to loginByPhoneData.
                            if ("0".equals(result.getCode())) {
                                LoginActivity.loginType = 1; //1=用户直接登陆， 2=ADA登陆
                                mView.loginByPhoneData("200", "", result.getData());
                            } else {
                                mView.loginByPhoneData(result.getCode(), result.getMessage(), result.getData());
                            }
                        } else {
                            mView.loginByPhoneData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }
                });
    }

    //获取本地缓存的访问令牌信息
    public AccessTokenInfo getCacheAccessTokenInfo() {
        // Returns a token bundle only when the access token, the expiry and the refresh token are
        // all non-empty; if any one is missing the result is null, so callers must check for null.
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

    //获取本地用户名数据库列表
    public List<DbUserInfo> getDbDataList() {
        //数据库默认排序是从小到大，所以这里是 createTime desc 最新数据倒序排列
        List<DbUserInfo> list = db.findAll(DbUserInfo.class, "createTime desc");
        return list;
    }

    /**
     * Upserts by exact userName. A new name gets a row with a login type and the current time. An
     * existing name keeps its login type and only has its password and time refreshed, which moves
     * it to the top of the createTime-desc list. Example: O'Neil gives the clause
     * userName='O''Neil'.
     */
    public void insertOrUpdateDbData(String userName, String password) {
        //转义单引号，避免拼接 SQL 出错
        String simpleWhere = "userName='" + String.valueOf(userName).replace("'", "''") + "'";
        List<DbUserInfo> list = db.findAllByWhere(DbUserInfo.class, simpleWhere);
        if(list==null || list.size() == 0) {
            DbUserInfo userInfo = new DbUserInfo();
            userInfo.setUsereName(userName);
            userInfo.setPassword(password);

            //登陆类型
            if( RegexUtils.isMatch("^1[3456789]\\d{9}$", userName) ) {
                //手机号
                userInfo.setLoginType(0);
            }else {
                // A name that is not 11 digits starting with 1 and then 3–9 gets type 1;
                // "13812345678" would get type 0.
                userInfo.setLoginType(1);
            }

            userInfo.setCreateTime(new Date());
            db.save(userInfo);
        }else {
            //存在时更新
            DbUserInfo userInfo = list.get(0);
            // If several rows share the name, only the first match is updated.
            userInfo.setPassword(password);
            userInfo.setCreateTime(new Date()); //最新更新数据，必须更新时间

            db.update(userInfo);
        }
    }

    /**
     * Stable partition: items whose name starts with prefixStr come first in their existing order,
     * followed by the rest. Example: [bob, alice, bill] with "b" gives [bob, bill, alice]. An
     * empty prefix matches every name, so the order is unchanged. A new list is returned and the
     * input is not modified.
     */
    public List<DbUserInfo> shortList(List<DbUserInfo> list, String prefixStr) {
        List<DbUserInfo> prefixList = new ArrayList<>();
        List<DbUserInfo> afterList = new ArrayList<>();

        //先找到有前缀的用户名
        for (DbUserInfo item : list) {
            if (item.getUserName().startsWith(prefixStr)) {
                prefixList.add(item);
            } else {
                afterList.add(item);
            }
        }
        //再将剩下的添加到后面
        prefixList.addAll(afterList);
        return prefixList;
    }

}
