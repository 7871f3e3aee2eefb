package com.bravimex.mshop.entity;

import java.util.ArrayList;

/**
 * 订单详情Dto，产品ITEMS
 */
public class OrderProduct {

    /** 订单的ADA*/
    public long ordAda;

    /** 主码物拿人的名称*/
    public String masterName;

    /** 父配偶的名称*/
    public String spouseName;

    /** 0表示送货上门，1表示自提*/
    public String deliveryType;

    /** 产品Items列表*/
    public ArrayList<OrderProductItem> itemList;

}
