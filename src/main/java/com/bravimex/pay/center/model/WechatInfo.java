package com.bravimex.pay.center.model;

import java.io.Serializable;

/**
 * 
 * <p>
 * WechatInfo 微信app支付认证参数类
 * </p>
 * 
 */

public class WechatInfo implements Serializable {

    // 应用ID
    public String appid;

    // 商户号
    public String partnerid;

    // 预支付交易会话ID
    public String prepayid;

    // 扩展字段
    public String packageName;

    // 随机字符串
    public String noncestr;

    // 时间戳
    public String timestamp;

    // 签名
    public String sign;

    // 商户关键信息
    public String appkey;

}
