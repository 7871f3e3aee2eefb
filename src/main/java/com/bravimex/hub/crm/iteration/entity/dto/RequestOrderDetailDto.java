/*
 * Serializable request for order details, identified by order number, type, ADA and prefix.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import java.io.Serializable;

public class RequestOrderDetailDto implements Serializable {

    /**
     * 订单号
     */
    public String orderNumber;

    /**
     * kind(oType)
     */
    public String oType;

    /**
     * ADA
     */
    public String ada;

    /**
     * PFX
     */
    public String orderPfx;
}
