package com.draberen.sdk.core;

/**
 * SDK 返回码
 */
public class ErrorCode {

    /**
     * 成功
     */
    public static final int Success = 0;

    /**
     * token为空
     */
    public static final int TOKEN_MISS = 2;

    /**
     * token无效
     */
    public static final int TOKEN_NOT_MATCH = 3;

    /**
     * 参数为空
     */
    public static final int PARAMS_MISS = 4;

    /**
     * 流控
     */
    public static final int SERVICE_LIMIT = 5;

    /**
     * 未找到对应的服务
     */
    public static final int SERVICE_NOT_FOUND = 1;

    /**
     * 传递参数非法
     */
    public static final int PARAMS_ERROR = 6;

    /**
     * 服务下线
     */
    public static final int SERVICE_OFFLINE = 7;

    /**
     * 频繁注册，请稍后再试
     */
    public static final int REGISTER_FREQUENTLY = 1002;

    /**
     * 注册异常
     */
    public static final int REGISTER_EXCEPTION = 1003;

    /**
     * 返回码 key
     */
    public static final String RESULT_CODE = "resultCode";

    /**
     * 原因 key
     */
    public static final String REASON = "reason";
}
