/*
 * Serializable order detail response: order number, type, prefix, line items, return code and
 * message, plus a voucher value and a discounted order price.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbProduct;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsDto implements Serializable {

    /**
     * 订单号
     */
    public String orderNumber;

    /**
     * kind(oType)
     */
    public String oType;

    /**
     * Order prefix, sent alongside the number and type.
     */
    public String orderPfx;

    /**
     * 订单明细
     */
    public List<MstbProduct> orderLine;
    /**
     * 返回码
     */
    public String errCode;

    /**
     * 返回信息
     */
    public String errMsg;

    public String creditVoucherBv;

    public String orderDiscountPrice;
}
