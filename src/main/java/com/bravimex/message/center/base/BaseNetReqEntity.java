package com.bravimex.message.center.base;

/**
 * 基本的网络请求.
 */
public class BaseNetReqEntity {
    // 请求服务器来源
    public String appid;
    // 请求服务器来源下的用户
    public String userid;
}
