/*
 * Holds the login center's string constants: base and page addresses in release and debug pairs,
 * relative path templates for its web pages, preference and intent keys, and response code
 * strings. The path templates are appended to BASE_URL and filled by String.format, whose numbered
 * placeholders such as %1$s and %3$d fix which argument lands where. BASE_URL is the only address
 * here that can change, and it starts empty, so pages built before it is assigned get relative
 * URLs.
 */
package com.welnodor.logincenter.utils;

public class CommonStringUtil {
    public static String RELEASE_URL_LOGIN_PRIVATE = "https://mall.shop-cn.example/privacyPolicy";
    public static String RELEASE_URL_LOGIN_CONTENT = "https://information.intranet-cn.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/14032601.html";


    public static String DEBUG_URL_LOGIN_PRIVATE = "https://mall.shop-cn.example/privacyPolicy";
    public static String DEBUG_URL_LOGIN_CONTENT = "https://information.intranet-cn.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/14032601.html";

    /**
     * Not final, so it can be reassigned at run time; WebUtil reads it on every call, and pages
     * opened after a change use the new value.
     */
    public static String BASE_URL = "";
    public static final String RELEASE_BASE_IMAGE_URL = "https://logincenter.intranet-cn.example/";
    public static final String DEBUG_BASE_IMAGE_URL = "http://10.210.67.239/";

    public static final String RELEASE_BASE_URL = "https://logincenter.intranet-cn.example/";
    public static final String DEBUG_BASE_URL = "https://logincenter-qa.intranet-cn.example/";


    public static final String RELEASE_HK_RENEWAL_CH = "http://www.shop-hk.example/pc_signup/zh/onlineRenewal/?adaNumber=";
    public static final String RELEASE_HK_RENEWAL_EN = "http://www.shop-hk.example/pc_signup/en/onlineRenewal/?adaNumber=";

    public static final String DEBUG_HK_RENEWAL_EN = "http://10.140.208.236/pc_signup/en/onlineRenewal/?adaNumber=";
    public static final String DEBUG_HK_RENEWAL_CH = "http://10.140.208.236/pc_signup/zh/onlineRenewal/?adaNumber=";
    /**
     * These two are computed once, when the class initializes and BASE_URL still holds its empty
     * start value. They therefore hold only the relative path and do not follow later changes to
     * BASE_URL.
     */
    public final static String HK_LOGIN_PRIVATE_CH = BASE_URL + "hk/policyPage/policy-hk.html";
    public final static String HK_LOGIN_PRIVATE_EN = BASE_URL + "hk/policyPage/policy-en.html";

    /**
     * Two positional placeholders: channel id first, then mobile number.
     */
    public static final String URL_PFOA_REG = "alc/forget/PFOARegister?redirectUrl=setAcountNum&channelId=%1$s&mobileNumber=%2$s";
    /**
     * Ends with channelId=, so the channel id is appended by string concatenation rather than
     * String.format; the other templates that end in = work the same way.
     */
    public static final String URL_FORGET_PASSWORD = "alc/forget/passwordByCode?redirectUrl=setAcountNum&channelId=";
    public static final String URL_FORGET_ADA = "alc/forget/adaNoByPhoneNum?redirectUrl=setAcountNum&channelId=";
    /**
     * %3$d needs an integral argument; passing a String there makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String URL_BIND_ADA = "alc/bindphone/binding?channel=%1$s&ssoToken=%2$s&userType=%3$d";
    /**
     * Five arguments in this order: channel, ssoToken, int userType, unionId, isNeedBindWechat.
     * String.format ignores any arguments beyond the fifth.
     */
    public static final String URL_WECHAT_BIND_ADA = "alc/bindphone/bindingForWeChat?channel=%1$s&ssoToken=%2$s&userType=%3$d&unionId=%4$s&isNeedBindWechat=%5$s";

    public static final String URL_INFORMATION_NOTIFY = "alc/logincenter/informationNotify";

    public static final String URL_TW_FORGET_PASSWORD = "alc/logincenter/forgetPassword?channelId=";
    public static final String URL_TW_FORGET_ADA = "alc/logincenter/retrieveAda?channelId=";
    public static final String URL_TW_UPDATE_PASSWORD = "alc/logincenter/modifyPassword?channelId=%1$s&token=%2$s";
    public static final String URL_TW_BIND_ADA = "alc/logincenter/binding?channelId=%1$s&token=%2$s&userType=%3$d";
    public static final String URL_TW_BIND_ADA_NO_HOUSE = "alc/logincenter/binding?channelId=%1$s&token=%2$s";

    /**
     * HK templates put ssoToken first and channel second, the reverse of the mainland bind
     * template, so each call must follow its own template's order.
     */
    public static final String URL_HK_BIND_ADA = "hk/logincenter/bindPhone?ssoToken=%1$s&channel=%2$s&language=%3$s";
    public static final String URL_HK_FORGET_PASSWORD = "hk/logincenter/checkNumber?language=%1$s&channel=%2$s";
    public static final String URL_HK_FORGET_CODE="hk/logincenter/retrieveNumber?language=%1$s";
    public static final String URL_HK_UPDATE_PASSWORD="hk/logincenter/retrievePassword?ssoToken=%1$s&from=login&channel=%2$s&language=%3$s";

    /**
     * Complete URLs rather than paths: they are formatted on their own, without BASE_URL, and take
     * the ada number and the token as query values.
     */
    public static final String URL_TW_RENEWAL_QA = "http://10.180.161.121/SSOAccess.aspx?ada=%1$s&token=%2$s&returnurl=http://10.180.161.121/portalasp4/login/LateRenewal.aspx";
    public static final String URL_TW_RENEWAL_PD = "https://www.shop-tw.example/SSOAccess.aspx?ada=%1$s&token=%2$s&returnurl=https://www.shop-tw.example/portalasp4/login/LateRenewal.aspx";

    public static final String DEBUG_TW_BASE_URL = "https://lc-qa.intranet-tw.example/";
    public static final String RELEASE_TW_BASE_URL = "https://lc.shop-tw.example/";

    /**
     * TAG_UUID is the preference key that getCommonMap reads the uuid from; renaming any of these
     * keys leaves data saved under the old name unread.
     */
    public static final String TAG_UUID = "tag_uuid";
    public static final String TAG_RESULT_USER_INFO = "tag_result_user_info";

    public static final String TAG_WEB_RESULT_ADA = "tag_web_result_ada";
    public static final String TAG_WEB_RESULT_PHONE = "tag_web_result_phone";
    public static final String TAG_WEB_RESULT_USER_TICKET = "tag_web_result_user_ticket";


    public static final String DATA_LOGIN_JWT_TOKEN = "data_login_jwt_token";
    public static final String DATA_LOGIN_JWT_REFRESH_TOKEN = "data_login_jwt_refresh_token";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String TOKEN_EXPIRE_TIME = "expire_time";

    /**
     * Response codes are kept as strings, so comparisons must use String equality, not numeric
     * values.
     */
    public static final String CODE_RESPONSE_SUCCESS_COMMON = "0";
    public static final String CODE_RESPONSE_SUCCESS = "200";
    public static final String CODE_RESPONSE_FAIL = "406";
    public static final String CODE_RESPONSE_NETWOEK_FAIL = "606";

    public static final String CODE_RESPONSE_TOKEN_TIME_OUT = "401";
    /**
     * Starts and ends with a slash, so it can be joined between a storage root and a file name
     * without adding separators.
     */
    public static final String CHANGE_IMAGE_PATH = "/isoft/logincenter/cache/img/";
    public static final String AREA_SELECT_INDEX = "area_select_index";
    public static final String AREA_SELECT_TYPE = "area_select_type";

    public static final String TAG_LOGIN_ADA="tag_login_ada";
    public static final String TAG_LOGIN_PASSWORD="tag_login_password";
    public static final String TAG_LOGIN_PHONE="tag_login_phone";
    public static final String TAG_LOGIN_NAME="tag_login_name";

    public static final String TAG_LOGIN_TOKEN="tag_login_token";
}
