/*
 * Opens login-center web pages. Most methods format a CommonStringUtil path template, join it to
 * BASE_URL, and start LoginWebActivity for a result, with the URL under open_url plus a
 * neet_result_tag flag. openLateRenewal instead hands a full renewal URL to an external viewer.
 * The channel id comes from the app_channel_id preference, except in openBindAdaByHK and
 * updatePasswordByHK, which read AppModule's field.
 */
package com.welnodor.logincenter.utils;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.module.webview.LoginWebActivity;

public class WebUtil {
    private static final String TAG = "WebUtil";

    public static void openWechatBindAda(BaseActivity activity, String ssoToken, int type, String unionId, String isNeedBindWechat, int requestCode) {
        String app_channel_id = SPUtils.getInstance().getString("app_channel_id");
        // Arguments follow the template's numbered placeholders; type must stay an int because the
        // template formats it with %3$d.
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_WECHAT_BIND_ADA, app_channel_id, ssoToken, type, unionId, isNeedBindWechat);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        // The bind methods set this flag to true and the password methods set it to false.
        intent.putExtra("neet_result_tag", true);
        // The result comes back to the calling activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openBindAda(BaseActivity activity, String ssoToken, int type, int requestCode) {
        String app_channel_id = SPUtils.getInstance().getString("app_channel_id");
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_BIND_ADA, app_channel_id, ssoToken, type);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openBindAdaByATL(BaseActivity activity, String accessToken, int type, int requestCode) {
        String app_channel_id = SPUtils.getInstance().getString("app_channel_id");
        String url = "";
        // Type 0 uses the template without userType, so the URL has only channelId and token; any
        // other type, for example 2, adds userType=2.
        if (type == 0) {
            url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_TW_BIND_ADA_NO_HOUSE, app_channel_id, accessToken);
        } else {
            url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_TW_BIND_ADA, app_channel_id, accessToken, type);
        }

        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void updatePasswordByATL(BaseActivity activity, String accessToken, int requestCode) {
        String app_channel_id = SPUtils.getInstance().getString("app_channel_id");
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_TW_UPDATE_PASSWORD, app_channel_id, accessToken);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", false);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openLateRenewal(BaseActivity activity, String ada, String token) {
        // AppModule's debug flag chooses between the QA and production renewal URL; BASE_URL plays
        // no part here.
        boolean isDebug = AppModule.getInstance().isDebug;
        String url = "";
        if (isDebug) {
            // ada and token are inserted as given, with no URL encoding.
            url = String.format(CommonStringUtil.URL_TW_RENEWAL_QA, ada, token);
        } else {
            url = String.format(CommonStringUtil.URL_TW_RENEWAL_PD, ada, token);
        }
        Uri uri = Uri.parse(url);
        // ACTION_VIEW lets the system pick an app for the URL; startActivity throws
        // ActivityNotFoundException when no app can handle it.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);
    }

    //==============================HK

    public static void openBindAdaByHK(BaseActivity activity, String ssoToken, int requestCode) {
        // Any language other than English, Chinese included, is sent as hk.
        String language = activity.getResources().getConfiguration().locale.getLanguage().equals("en") ? "en" : "hk";
        String app_channel_id = AppModule.getInstance().app_channel_id;
        // HK argument order: ssoToken, channel, language.
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_HK_BIND_ADA, ssoToken, app_channel_id, language);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void updatePasswordByHK(BaseActivity activity, String ssoToken, int requestCode) {
        String language = activity.getResources().getConfiguration().locale.getLanguage().equals("en") ? "en" : "hk";
        String app_channel_id = AppModule.getInstance().app_channel_id;
        // Same language rule and argument order as openBindAdaByHK, but the page opens with the
        // result flag set to false.
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_HK_UPDATE_PASSWORD, ssoToken, app_channel_id, language);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", false);
        activity.startActivityForResult(intent, requestCode);
    }

    // the SSO ticket is encrypted together with an expiry time before it goes into the url
    public static void openWechatBindAdaByHK(BaseActivity activity, String ssoTicket, int type, String unionId, String isNeedBindWechat, String userPhoneRegionCode, int requestCode) {
        boolean isDebug = AppModule.getInstance().isDebug;
        String app_channel_id = SPUtils.getInstance().getString("app_channel_id");
        // isDebug picks the QA key for the ticket; if encryption fails, the token slot holds an
        // empty string.
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_WECHAT_BIND_ADA, app_channel_id, LoginAesUtil.enCode(ssoTicket, isDebug), type, unionId, isNeedBindWechat, userPhoneRegionCode);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", true);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void openWechatBindAdaByATLAndHK(BaseActivity activity, String accessToken, int type, String unionId, String isNeedBindWechat, String userPhoneRegionCode, int requestCode) {

    }

}
