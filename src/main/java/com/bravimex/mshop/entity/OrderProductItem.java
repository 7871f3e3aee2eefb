package com.bravimex.mshop.entity;

/**
 * 每一种产品数量对象 Dto
 */
public class OrderProductItem {
    /**productnumber*/
    public int itemNum;

    /**产品数量*/
    public int quantity;

}
