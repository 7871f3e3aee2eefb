/*
 * Handles sign-in for the shell app and keeps app-wide and per-user flags. Three login paths
 * (password, ada only, JWT) send device details to the server through ApiEngine and copy the reply
 * map into a User. They make that User the ShellSDK current user, reset its message-reminder flag,
 * store its login time and register a hashed user id with the crash reporter. Most of the
 * remaining methods read or write one key in the private SharedPreferences file named by
 * PREFERENCES_STORE_KEY; several keys end with the user's ada or a version name, so each user or
 * version gets its own entry. verifyUserECardData is a separate plain HTTP or HTTPS call that
 * returns the first line of a 200 reply.
 */
package com.bravimex.hub.shellapp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.activeandroid.util.Log;
import com.bravimex.common.lib.statistics.ZhuGeStatisticsService;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.hub.sr.pad.helper.SharePrefHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 用户管理 Manager
 */
public class UserManager extends BaseComponent {
    
    public static final String PREFERENCES_STORE_KEY = "shellapp.user_manager"; // 用于存放UserManager的开关类属性
    /**
     * Not read or written by any method in this class.
     */
    public static final String PREFERENCES_STORE_HOUSE_INFO_KEY = "house_info_active_user";
    /**
     * Written as true by setHadLoginedBefore and never reset here; reads default to false, so a
     * fresh install reports no earlier login.
     */
    public static final String PREFERENCES_HAD_LOGINED_BEFORE_FIELD_KEY = "shellapp.had_logined_before";
    
    /**
     * Used as a key prefix: the version name is appended, so ignoring one version does not silence
     * the prompt for a later one.
     */
    public static final String PREFERENCES_STORE_UPGRADE_IGNORE_KEY = "upgrade_ignore";  //用于用户忽略更新的开关
    /**
     * Also a prefix with the version name appended; it stores a string mark rather than a boolean,
     * and an unset mark reads back as "".
     */
    public static final String PREFERENCES_STORE_UPGRADE_OPTIONAL_KEY = "upgrade_optional";//用于用户选择稍后提示的标记
    
    /**
     * Prefix followed by the user's ada; the stored value is epoch milliseconds from
     * System.currentTimeMillis().
     */
    public static final String PREFERENCES_STORE_LOGIN_TIME_KEY = "login_time";//用于存放登录客户登录时间
    public static final String PREFERENCES_STORE_AGREMENT_status_KEY = "agreement_is_ok";//用户登录协议状态
    //消息检查弹窗
    public static final String PREFERENCES_STORE_SHOW_MESSAGE_DIALOG_KEY = "message_dialog_remind_key";
    
    /**
     * Set once by setPermissionRequest and never cleared here, so the permission prompt check
     * stays true after the first launch.
     */
    public static final String PREFERENCES_STORE_PERMISSION_REQUEST_KEY = "permission_request";//启动app是否动态请求权限

    //maps登录后，登录成功显示提醒弹窗的时间范围
    public static final int CAN_SHOW_REMIND_DIALOG_TIME = 2 * 15 * 1000;

    /**
     * Request methods are compared against these with equals, so the match is case-sensitive:
     * "post" would get neither a JSON body nor query parameters.
     */
    public static final String POST = "POST";
    public static final String GET = "GET";

    /**
     * 用户登录操作
     *
     * @param ada
     * @param password
     */
    public User login(long ada, String password) throws ApiException {
        // Both engines come from the ComponentEngine registry on each call, so nothing is cached
        // between logins.
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);

        User user = new User();
        //params
        Map<String, String> headers = new HashMap<String, String>(); //header 可为空
        // The values mix types: ada goes in as a long and channel as the string "9", and both maps
        // are passed unchanged to ApiEngine.request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ada", ada);
        params.put("password", password);
        params.put("app_name", deviceManager.getAppName());
        params.put("app_version", deviceManager.getAppVersion());
        // Build.VERSION.RELEASE is the platform release string, so the value reads "Android "
        // followed by that release.
        String osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        params.put("os", osVersion);
        params.put("channel", "9");
        params.put("device_name", android.os.Build.MODEL);
        params.put("resolving_power", deviceManager.getResolution());

        // Environment.SERVER_AND_PORT is joined to the path with no separator added, so it must
        // not end with a slash or the path gets a double one.
        String url = String.format("%s%s", Environment.SERVER_AND_PORT, "/service/mobile/login");
        // The request sits outside the try block, so an ApiException it raises reaches the caller
        // unchanged; only failures while reading the reply map are turned into the generic "999"
        // error.
        Map<String, Object> successMap = apiEngine.request(url, headers, params);
        try {
            // The ada is taken from the argument, not from the reply, unlike dealWithLoginResult,
            // which reads it from the map.
            user.setAda(ada);
            user.setName((String) successMap.get("name"));
            user.setFullName((String) successMap.get("full_name"));
            user.setDstTypeCode((String) successMap.get("dst_typ_cde"));
            user.setDstTypeName((String) successMap.get("dst_typ_name"));
            user.setGender((String) successMap.get("gender"));
            user.setIdCard((String) successMap.get("id_card"));
            user.setPinLevelCode((String) successMap.get("pin_lvl_cde"));
            // String.valueOf then parseLong accepts either a number or a numeric string: 3600000
            // and "3600000" both give 3600000L. A value whose text is not a whole number, such as
            // "3600000.0", throws and becomes the "999" ApiException.
            user.setTokenExpiryMillis(Long.parseLong(String.valueOf(successMap.get("token_exp_millis"))));
            user.setToken((String) successMap.get("token"));
            user.setExpiryDate((String) successMap.get("expiry_date"));
            // The cast to Number means expiry_days must arrive as a JSON number; a string or a
            // missing value throws and is reported as "999".
            user.setExpiryDays(((Number) successMap.get("expiry_days")).longValue());
            user.setJoinDate((String) successMap.get("join_date"));
            user.setPasswordExpiryDate((String) successMap.get("password_expiry_date"));
            user.setPasswordExpiryDays(((Number) successMap.get("password_expiry_days")).longValue());
            user.setSpouseName((String) successMap.get("spouse_name"));
            user.setSpouseGender((String) successMap.get("spouse_gender"));
            user.setFreezingStatus((String) successMap.get("freezingStatus"));
            user.setPadSatinique((String) successMap.get("padSatinique"));
            user.setLoginTime((String) successMap.get("service_time"));
            // An empty flag counts as "0", so "" and "0" give false and "1" gives true. A missing
            // flag reaches Integer.parseInt(null), which throws NumberFormatException and ends in
            // the "999" error.
            user.setHasQuotaPermission(Integer.parseInt("".equals(successMap.get("have_quota_flag")) ? "0" : (String) successMap.get("have_quota_flag")) == 0 ? false : true);

            user.setApphubToken((String) successMap.get("apphub_token"));
            user.setMasterBravimexId((String) successMap.get("masterBravimexId"));
            user.setSpouseBravimexId((String) successMap.get("spouseBravimexId"));

            ShellSDK shellSDK = ShellSDK.getInstance();
            // The user is made current before the preference writes below, because those writes
            // key off shellSDK.getCurrentAda().
            shellSDK.setCurrentLoginUser(user);

            //登录成功后，重置当前用户的消息提醒弹框状态
            setMsgRemindStatus(shellSDK.getCurrentAda(), false);
            //记录当前用户登录时间
            setLoginTime(shellSDK.getCurrentAda(), System.currentTimeMillis());

            // user regsiter bug report
            CrashReport.setUserId(generateUserId());
            return user;
        } catch (Exception e) {
            // Any runtime failure while mapping the reply (bad cast, null, number parse) is
            // reported as code "999". The original exception is not kept.
            throw new ApiException("999", "服务器数据异常");
        }
    }

    /**
     * Sends no password; the server identifies the user by ada alone and the reply goes through
     * the same mapping as the JWT login.
     */
    public User loginByAda(long ada) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);

        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ada", ada);
        params.put("app_name", deviceManager.getAppName());
        params.put("app_version", deviceManager.getAppVersion());
        String osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        params.put("os", osVersion);
        params.put("channel", "9");
        params.put("device_name", android.os.Build.MODEL);
        params.put("resolving_power", deviceManager.getResolution());

        String url = String.format("%s%s", Environment.SERVER_AND_PORT, "/service/mobile/getUserInfoByAda");
        Map<String, Object> successMap = apiEngine.request(url, headers, params);
        return dealWithLoginResult(successMap);
    }

    /**
     * Same device parameters as the other logins, but the user is identified by the jwt value and
     * the request goes to the v2 login path.
     */
    public User loginByJWT(String jwt) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);

        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("jwt", jwt);
        params.put("app_name", deviceManager.getAppName());
        params.put("app_version", deviceManager.getAppVersion());
        String osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        params.put("os", osVersion);
        params.put("channel", "9");
        params.put("device_name", android.os.Build.MODEL);
        params.put("resolving_power", deviceManager.getResolution());

        String url = String.format("%s%s", Environment.SERVER_AND_PORT, "/service/mobile/v2/login");
        Map<String, Object> successMap = apiEngine.request(url, headers, params);
        return dealWithLoginResult(successMap);
    }

    /**
     * Shared reply handler for loginByAda and loginByJWT. Compared with login, it also reads ada
     * from the reply, saves activeUser, and identifies the user to the statistics service.
     */
    private User dealWithLoginResult(Map<String, Object> successMap) throws ApiException {
        try {
            User user = new User();
            // String.valueOf tolerates a number or a string for ada; if the key is missing it
            // yields "null", Long.valueOf throws, and the caller gets the "999" ApiException.
            String ada = String.valueOf(successMap.get("ada"));
            user.setAda(Long.valueOf(ada));
            user.setName((String) successMap.get("name"));
            user.setFullName((String) successMap.get("full_name"));
            user.setDstTypeCode((String) successMap.get("dst_typ_cde"));
            user.setDstTypeName((String) successMap.get("dst_typ_name"));
            user.setGender((String) successMap.get("gender"));
            user.setIdCard((String) successMap.get("id_card"));
            user.setPinLevelCode((String) successMap.get("pin_lvl_cde"));
            user.setTokenExpiryMillis(Long.parseLong(String.valueOf(successMap.get("token_exp_millis"))));
            user.setToken((String) successMap.get("token"));
            user.setExpiryDate((String) successMap.get("expiry_date"));
            user.setExpiryDays(((Number) successMap.get("expiry_days")).longValue());
            user.setJoinDate((String) successMap.get("join_date"));
            user.setPasswordExpiryDate((String) successMap.get("password_expiry_date"));
            user.setPasswordExpiryDays(((Number) successMap.get("password_expiry_days")).longValue());
            user.setSpouseName((String) successMap.get("spouse_name"));
            user.setSpouseGender((String) successMap.get("spouse_gender"));
            user.setFreezingStatus((String) successMap.get("freezingStatus"));
            user.setPadSatinique((String) successMap.get("padSatinique"));
            user.setLoginTime((String) successMap.get("service_time"));
            user.setMasterBravimexId((String) successMap.get("masterBravimexId"));
            user.setSpouseBravimexId((String) successMap.get("spouseBravimexId"));
            user.setHasQuotaPermission(Integer.parseInt("".equals(successMap.get("have_quota_flag")) ? "0" : (String) successMap.get("have_quota_flag")) == 0 ? false : true);
            user.setApphubToken((String) successMap.get("apphub_token"));
            // If the key is present but its value is null or empty, the user still gets that
            // value, but nothing is saved to SharePrefHelper. The saved entry is keyed by the ada
            // string read above, not by getCurrentAda.
            if (successMap.containsKey("activeUser")) {
                String activeUser = (String) successMap.get("activeUser");
                user.setActiveUser(activeUser);
                if (!TextUtils.isEmpty(activeUser)) {
                    SharePrefHelper.saveActiveUser(ShellSDK.getInstance().getCurrentContext(), ada, activeUser);
                }
            }


            // Must stay before setMsgRemindStatus and setLoginTime, which key their entries by
            // getCurrentAda().
            ShellSDK shellSDK = ShellSDK.getInstance();
            shellSDK.setCurrentLoginUser(user);

            //登录成功后，重置当前用户的消息提醒弹框状态
            setMsgRemindStatus(shellSDK.getCurrentAda(), false);
            //记录当前用户登录时间
            setLoginTime(shellSDK.getCurrentAda(), System.currentTimeMillis());

            //统计用户识别
            HashMap<String, String> properties = new HashMap<String, String>();
            // The user type is always sent as "ABO" on these two login paths; the password login
            // sends no statistics identify call.
            properties.put("用户类型", "ABO");
            properties.put("ada", String.valueOf(user.getAda()));
            // Identifies the user to the statistics service by masterBravimexId, with the ada sent as
            // an extra property.
            ZhuGeStatisticsService.getInstance().userIdentify(user.getMasterBravimexId(), properties);

            // user regsiter bug report
            CrashReport.setUserId(generateUserId());
            // toString of the whole User is logged, so whatever fields User prints end up in the
            // log.
            Log.i("login has success ", " " + user.toString());
            return user;
        } catch (Exception e) {
            // The statistics and crash-report calls are inside the try, so a failure there also
            // turns a successful login into the "999" error.
            throw new ApiException("999", "服务器数据异常");
        }
    }


    /**
     * requestMethod is the HTTP method, either POST or GET. Failures never throw; they show up
     * as "" in the result.
     */
    public String verifyUserECardData(String requestMethod, String targetAddress, Map<String, String> params) {

        // Only one of the two connections is used, chosen by isHttps; the other stays null.
        HttpURLConnection httpURLConnection = null;

        HttpsURLConnection httpsURLConnection = null;

        int response;

        BufferedReader reader = null;

        String returnData = "";
        try {
            // The scheme test is repeated below when reading, so both checks must agree; isHttps
            // only looks at the address prefix.
            if (!this.isHttps(targetAddress)) {
                httpURLConnection = this.getUrlConnection(requestMethod, targetAddress, params);

                if (httpURLConnection != null) {
                    httpURLConnection.connect();
                    response = httpURLConnection.getResponseCode();
                } else {
                    // A null connection means building it failed and the exception was already
                    // printed; 500 is used so the HTTP_OK check fails and "" is returned.
                    response = 500;
                }

            } else {

                httpsURLConnection = this.getUrlsConnection(requestMethod, targetAddress, params);

                if (httpsURLConnection != null) {
                    // getUrlsConnection has already called connect(); a second connect() on an
                    // open HttpURLConnection is ignored, so this call only precedes reading the
                    // status.
                    httpsURLConnection.connect();
                    response = httpsURLConnection.getResponseCode();
                } else {
                    response = 500;
                }

            }


            // Any status other than 200, including other 2xx codes, leaves returnData as "".
            if (response == HttpURLConnection.HTTP_OK) {

                if (!this.isHttps(targetAddress)) {
                    reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                }

                // Only the first line of the body is returned: a reply "abc\ndef" yields "abc". If
                // the body is empty, readLine returns null, so the method can return null instead
                // of "".
                returnData = reader.readLine();
            }


        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so this catch must stay ahead of
            // the IOException one to be reached.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Only the reader is closed here; the connection objects are not disconnected in this
            // method.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnData;

    }


    private boolean isHttps(String targetAddress) {
        boolean isHttps = false;
        if (targetAddress.startsWith("https")) {
            isHttps = true;
        }
        return isHttps;
    }

    /**
     * get HttpURLConnection
     *
     * @param requestMethod
     * @param targetAddress
     * @param params
     * @return
     */
    private HttpURLConnection getUrlConnection(String requestMethod, String targetAddress, Map<String, String> params) {
        // Returns null when the URL is malformed or opening or writing fails; the caller maps null
        // to status 500.
        HttpURLConnection httpURLConnection = null;

        try {
            // For GET the params are encoded into the query string; for any other method the bare
            // address is used and params go into the body only when the method is POST.
            URL httpsURL = GET.equals(requestMethod) ? this.getUrl(targetAddress, params) : new URL(targetAddress);

            httpURLConnection = (HttpURLConnection) httpsURL.openConnection();

            httpURLConnection.setRequestMethod(requestMethod);

            httpURLConnection.setDoInput(true);

            // Output is enabled for every method except GET, because POST writes its JSON body
            // through getOutputStream.
            httpURLConnection.setDoOutput(!GET.equals(requestMethod));

            httpURLConnection.setUseCaches(false);

            // Connect and read timeouts are 20000 ms each, that is 20 seconds; a timeout surfaces
            // as an IOException and returns null.
            httpURLConnection.setConnectTimeout(20000);

            httpURLConnection.setReadTimeout(20000);

            httpURLConnection.setRequestProperty("charset", "UTF-8");

            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // Calling getOutputStream implicitly opens the connection, so the body is sent here
            // and the later connect() in the caller does nothing new.
            if (requestMethod.equals(POST)) {
                BufferedOutputStream buffer = new BufferedOutputStream(httpURLConnection.getOutputStream());
                // params is serialized as a JSON object of string pairs, matching the Content-Type
                // header set above; {"a":"1"} is written as those bytes.
                buffer.write(new JsonMapper().writeValueAsBytes(params));
                buffer.flush();
                buffer.close();
            }

            return httpURLConnection;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get HttpsURLConnection
     *
     * @param requestMethod
     * @param targetAddress
     * @param params
     * @return
     */
    private HttpsURLConnection getUrlsConnection(String requestMethod, String targetAddress, Map<String, String> params) {
        // Mirrors getUrlConnection for https addresses, but it also calls connect() itself before
        // returning.
        HttpsURLConnection httpsURLConnection = null;

        try {
            URL httpsURL = GET.equals(requestMethod) ? this.getUrl(targetAddress, params) : new URL(targetAddress);

            // The cast succeeds only for https URLs, which is why verifyUserECardData routes here
            // just when isHttps is true; a ClassCastException would not be caught.
            httpsURLConnection = (HttpsURLConnection) httpsURL.openConnection();

            httpsURLConnection.setRequestMethod("GET");

            httpsURLConnection.setDoInput(true);

            httpsURLConnection.setDoOutput(!GET.equals(requestMethod));

            httpsURLConnection.setUseCaches(false);

            httpsURLConnection.setConnectTimeout(20000);

            httpsURLConnection.setReadTimeout(20000);

            httpsURLConnection.setRequestProperty("charset", "UTF-8");

            httpsURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // The body is written before connect() below, so by the time connect() runs the
            // request has already been sent.
            if (requestMethod.equals(POST)) {

                BufferedOutputStream buffer = new BufferedOutputStream(httpsURLConnection.getOutputStream());
                buffer.write(new JsonMapper().writeValueAsBytes(params));
                buffer.flush();
                buffer.close();

            }

            httpsURLConnection.connect();

            return httpsURLConnection;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private URL getUrl(String targetAddress, Map<String, String> params) throws MalformedURLException {
        Uri.Builder builder = Uri.parse(targetAddress).buildUpon();
        // A null params map throws NullPointerException here; neither caller catches it.
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return new URL(builder.build().toString());
    }


    /**
     * 根据当前用户ADA生成MD5用户id
     *
     * @return
     */
    private String generateUserId() {
        // Any failure, including a missing MD5Util component or no current ada, is printed and
        // turned into "", so a login never fails because of this hash.
        try {
            String userAda = ShellSDK.getInstance().getCurrentAda();
            MD5Util md5Util = ComponentEngine.getInstance().getComponent(MD5Util.class);
            return md5Util.generateMD5(userAda);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 用户登出操作
     */
    public void logout() {
        // Only the in-memory user is cleared. Per-ada preferences such as the login time, the
        // reminder flag and the sync flag stay on disk for the next login.
        ShellSDK shellSDK = ShellSDK.getInstance();
        shellSDK.setCurrentLoginUser(null);
        // The donation prompt flag is reset to false on every logout.
        setIsShowDonationView(false);
    }

    /**
     * app是否有登录过记录
     *
     * @return
     */
    public boolean hadLoginedBefore() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        // Every preference method opens the same MODE_PRIVATE file, so all these flags share one
        // namespace and their keys must stay distinct.
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCES_HAD_LOGINED_BEFORE_FIELD_KEY, false);
    }

    /**
     * 设置应用已登录开关
     */
    public void setHadLoginedBefore() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCES_HAD_LOGINED_BEFORE_FIELD_KEY, true);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored here and in the other setters.
        editor.commit();
    }

    /**
     * 首页点击捐赠后提示框不在显示
     *
     * @param isShowDonationView
     */
    public static void setIsShowDonationView(boolean isShowDonationView) {
        // Static, unlike most setters here, so it can be called without a UserManager instance; it
        // still needs ShellSDK's current context.
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShowDonationView", isShowDonationView);
        editor.commit();
    }

    /**
     * 首页点击捐赠后提示框不在显示
     *
     * @return
     */
    public static boolean getIsShowDonationView() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // Reads false until setIsShowDonationView stores a value; logout also writes false.
        return preferences.getBoolean("isShowDonationView", false);
    }

    /**
     * 引导图是否显示过
     *
     * @return
     */
    public boolean getIsShowGuideView(String completeFuName) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // The key is "isShowGuideView" followed by completeFuName, so each name keeps its own
        // flag; a null name is appended as the text "null".
        return preferences.getBoolean("isShowGuideView" + completeFuName, false);
    }

    /**
     * 引导图显示过
     */
    public void setIsShowGuideView(String completeFuName, boolean isShowGuideView) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShowGuideView" + completeFuName, isShowGuideView);
        editor.commit();
    }


    /**
     * 是否开始同步线上历史订单数据
     *
     * @return
     */
    public static boolean getIsSyncOlderCrmData() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        //订单数据同步状态与用户有关，Ada+key
        return preferences.getBoolean("isSyncOlderCrmData" + shellSDK.getCurrentAda(), false);
    }


    /**
     * 是否开始同步线上历史订单数据
     */
    public static void setSyncOlderCrmData(boolean isSyncOlderCrmData) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same key format as getIsSyncOlderCrmData, so a value written under one user is
        // not seen after switching to another.
        editor.putBoolean("isSyncOlderCrmData" + shellSDK.getCurrentAda(), isSyncOlderCrmData);
        editor.commit();
    }

    //===========================================================================
    //==============================版本更新提示开关==============================
    //===========================================================================
    //启动app时，动态判断运行权限，只提醒一次
    public void setPermissionRequest() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCES_STORE_PERMISSION_REQUEST_KEY, true);
        editor.commit();
    }

    //判断app是否已经第一次提示动态权限
    public boolean getPermissionRequestStatus() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCES_STORE_PERMISSION_REQUEST_KEY, false);
    }

    //判断用户是否忽略升级
    public boolean getIgnoreUpgradeStatus(String mVersionName) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // Defaults to false, so a version never ignored still gets its upgrade prompt.
        return preferences.getBoolean(PREFERENCES_STORE_UPGRADE_IGNORE_KEY + mVersionName, false);
    }

    //用户选择忽略升级
    public void setIgnoreUpgrade(String mVersionName) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCES_STORE_UPGRADE_IGNORE_KEY + mVersionName, true);
        editor.commit();
    }

    //设置用户非强制升级点击"稍后提示"的功能
    public void setOptionalUpgrade(String mVersionName, String upgradeMark) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCES_STORE_UPGRADE_OPTIONAL_KEY + mVersionName, upgradeMark);
        editor.commit();
    }

    //获取用户非强制升级时的标记
    public String getOptionalUpgradeStatus(String mVersionName) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // Returns "" when no mark was stored for this version name.
        return preferences.getString(PREFERENCES_STORE_UPGRADE_OPTIONAL_KEY + mVersionName, "");
    }

    //保存登录时间,
    public void setLoginTime(String userAda, long loginTime) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREFERENCES_STORE_LOGIN_TIME_KEY + userAda, loginTime);
        editor.commit();
    }

    //读取当前用户登录时间
    public long getLoginTime(String userAda) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // Defaults to 0 when no login was stored for this ada, which makes
        // isCanShowMsgArriveDialog return false.
        return preferences.getLong(PREFERENCES_STORE_LOGIN_TIME_KEY + userAda, 0);
    }

    //设置当前用户是否已经提示过消息到达
    public void setMsgRemindStatus(String userAda, boolean status) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCES_STORE_SHOW_MESSAGE_DIALOG_KEY + userAda, status);
        editor.commit();
    }

    //获取当前用户是否已经提示过消息到达
    public boolean getMsgRemindStatus(String userAda) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // Defaults to false for an ada with no stored entry; each login resets it to false as
        // well.
        return preferences.getBoolean(PREFERENCES_STORE_SHOW_MESSAGE_DIALOG_KEY + userAda, false);
    }

    //登录一定时间内才能显示提醒弹框
    public boolean isCanShowMsgArriveDialog(String userAda) {
        //先获取当前用户的登录时间
        long loginTime = getLoginTime(userAda);
        // Strict less-than: with login time T, a check at T+20000 gives true and one at T+30000
        // gives false. With no stored time, loginTime is 0, so the difference is the current epoch
        // millis and the result is false.
        return System.currentTimeMillis() - loginTime < CAN_SHOW_REMIND_DIALOG_TIME;
    }

    /**
     * 获取用户条款协议是否同意状态
     *
     * @return
     */
    public boolean getUserAgreementStatus() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // Defaults to false, so agreement must be stored through setUserAgreementStatus before
        // this returns true; the flag is app-wide, not per user.
        return preferences.getBoolean(PREFERENCES_STORE_AGREMENT_status_KEY, false);
    }

    /**
     * 设置用户条款协议同意状态
     *
     * @param statusOk
     */
    public void setUserAgreementStatus(boolean statusOk) {
        ShellSDK shellSDK = ShellSDK.getInstance();
        SharedPreferences preferences = shellSDK.getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCES_STORE_AGREMENT_status_KEY, statusOk);
        editor.commit();
    }
}
