/*
 * Serializable promotion or gift item from the backend, with item number and name, promotion code
 * and description, set and unit quantities, DP/BV, error text, image data and a tip; clone() gives
 * an independent copy.
 */
package com.bravimex.mshop.entity;

import java.io.Serializable;

/**
 * 後臺返回的促銷品
 */
public class PromotionDTO implements Serializable, Cloneable {

    private static final long serialVersionUID = -7132012408758569718L;

    /** 主要商品/赠品速记码*/
    public String itemNum;
    /** 主要商品/赠品名称*/
    public String itemName;
    /** 促销类型*/
    public String promotionCode;
    /** 促销名称*/
    public String promotionDesc;
    /** 套餐类型: A/B/C/D套*/
    public int promotionQuantity;
    /** 套餐内单品的数量*/
    public int quantity;
    /** 要减掉的dp*/
    public double itemDP;

    public double itemBV;

    public int orderQuantity;
    /** 促销品级错误信息*/
    public String errorMsg;
    /** 图片更新时间*/
    public String imageUpdateTime;
    /** 图片地址*/
    public String imageUrl;
    /** 该产品存在时的提示语*/
    public String promotionTips;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Makes a new instance and assigns fields one at a time rather than using super.clone();
        // only fields listed here reach the copy, and since each is a primitive or String, editing
        // the copy leaves the original untouched.
        PromotionDTO promotionDTO = new PromotionDTO();
        promotionDTO.promotionTips = this.promotionTips;
        promotionDTO.errorMsg = this.errorMsg;
        promotionDTO.orderQuantity = this.orderQuantity;
        promotionDTO.imageUpdateTime = this.imageUpdateTime;
        promotionDTO.imageUrl = this.imageUrl;
        promotionDTO.promotionQuantity = this.promotionQuantity;
        promotionDTO.itemDP = this.itemDP;
        promotionDTO.itemName = this.itemName;
        promotionDTO.itemNum = this.itemNum;
        promotionDTO.promotionCode = this.promotionCode;
        promotionDTO.promotionDesc = this.promotionDesc;
        promotionDTO.quantity = this.quantity;
        return promotionDTO;
    }
}
