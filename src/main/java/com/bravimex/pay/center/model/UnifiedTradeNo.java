package com.bravimex.pay.center.model;

import java.io.Serializable;

/**
 * 
 * <p>
 * UnifiedTradeNo 统一订单号
 * </p>
 * 
 */

public class UnifiedTradeNo implements Serializable {

    // 订单序号
    public String orderSeq;

    // 订单号
    public String orderNum;

    // 渠道
    public String channel;

    // 环境
    public String environment;

    // 支付检查码
    public String instanceCode;

    // 序列
    public String refoundSeq;

    // 平台
    public String platform;

}
