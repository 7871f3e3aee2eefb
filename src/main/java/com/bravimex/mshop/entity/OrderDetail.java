/*
 * Order detail holder: BigDecimal BV, process and sale dates, a HomeAddressEntity delivery
 * address, status texts, type strings, and lists of payments and items; unlike HomeAddressEntity
 * it does not implement Serializable.
 */
package com.bravimex.mshop.entity;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 订单，Order 详情Dto
 */
public class OrderDetail {

    public BigDecimal orderBV;

    public int processDate;

    public HomeAddressEntity homeAddressVo;

    public String pickDistributor;

    public String paymentStatusDescription;

    public String displayName;

    public String deliveryStatusDescription;

    public long orderDistributor;

    public long saleDate;

    public String orderType;

    public String endTime;

    public String giftType;

    public String deliveryType;

    public ArrayList<Payment> payments;

    public ArrayList<ProductItem> itemDetail;
}
