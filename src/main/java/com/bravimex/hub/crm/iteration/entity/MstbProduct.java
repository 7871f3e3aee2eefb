/*
 * Serializable line item of an order, holding item code, name, discounted unit price, quantity and
 * amount, all as strings.
 */
package com.bravimex.hub.crm.iteration.entity;

import java.io.Serializable;

public class MstbProduct implements Serializable{

    /**
     * 商品编码
     */
    public String itemNum;

    /**
     * 商品名字
     */
    public String itemName;

    /**
     * 折扣单价
     */
    public String unitDiscountPrice;

    public String unitBv;

    /**
     * 商品数量
     */
    public String orderQuantity;

    /**
     * 商品金额
     */
    public String amount;

}
