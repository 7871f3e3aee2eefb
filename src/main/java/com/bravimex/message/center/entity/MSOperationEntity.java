package com.bravimex.message.center.entity;

import com.bravimex.message.center.base.BaseEntity;

/**
 * Action taken for a message. Both url and extraData are read according to type, and
 * hiddenNavigationBar is 1 unless set otherwise.
 */
public class MSOperationEntity extends BaseEntity {

    /**
     * 1- 跳转内部网页
     * 2- 跳转app内部原生页面    * 3- 跳转微信小程序
     *   4跳调起第三方应用 目前为微信支付
     */
    public int type;
    /**
     * 当type为 1 ： 跳转内部网页的url
     * 当type为 3 ： 微信小程序
     * 4：订单号
     */
    public String url;
    /**
     * 当type为 3---> userName
     */
    public String extraData;
    /**
     * url 打开时候的标题
     */
    public String navTitle;
    /**
     * 是否隐藏标题栏（0会显示标题栏并显示navTitle，1不显示标题栏）,默认为1
     */
    public int hiddenNavigationBar = 1;
}
