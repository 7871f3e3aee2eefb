/*
 * Holds string constants for the shell app: identifiers for the config, login and message
 * services, and endpoint addresses. Every address is a path appended to SERVER_AND_PORT, so all of
 * them move together when that base changes. If SERVER_AND_PORT is itself a compile-time constant,
 * these values are inlined into callers, which must be recompiled after a change.
 */
package com.bravimex.hub.shellapp.config;

import static com.bravimex.hub.shellsdk.Environment.SERVER_AND_PORT;

/**
 * 壳应用的环境配置。服务地址都接在 shellsdk 按开发模式选定的 SERVER_AND_PORT 之后。
 */
public class Environment {

    // 配置服务的分组
    public static final String CONFIG_GROUP = "hub_pad";

    // 登录中心的应用标识
    public static final String LOGIN_CENTER_APP_ID = "hub_pad";
    public static final String LOGIN_CENTER_APP_KEY = "hub_pad_secret";
    public static final String LOGIN_CENTER_APP_CHANNEL = "hub_pad_channel";

    // 消息中心的接入标识
    public static final String MSG_ACCESS_ID = "hub_pad";
    public static final String MSG_ACCESS_KEY = "hub_pad_msg_key";

    // 版本更新信息
    public static final String UPGRADE_INFO_URL = SERVER_AND_PORT + "/upgrade/version.json";

    // 忘记密码页面
    public static final String URL_FORGET_PASWORD = SERVER_AND_PORT + "/password/forget.html";

    // 电子卡资料核对与弹窗提醒
    public static final String USER_DATA_VERIFY_URL = SERVER_AND_PORT + "/service/mobile/userDataVerify";
    /**
     * This and the lines below share the /service/mobile prefix, so moving that path means editing
     * each constant.
     */
    public static final String USER_DATA_VERIFY_CALL_RESPONSE_URL = SERVER_AND_PORT + "/service/mobile/userDataVerifyResponse";
    public static final String ACEC_PROTOCOL_REMIND_URL = SERVER_AND_PORT + "/service/mobile/acecProtocolRemind";
    public static final String GET_DIALOG_REMINDER_INFO_URL = SERVER_AND_PORT + "/service/mobile/dialogReminderInfo";
    public static final String DIALOG_USER_ACTION_REPORT_URL = SERVER_AND_PORT + "/service/mobile/dialogUserActionReport";
}
