/*
 * Plain holder for one order within a group: status texts, distributor, order prefix and number,
 * DP/BV as BigDecimal and an int process date.
 */
package com.bravimex.mshop.entity;

import java.math.BigDecimal;

public class GroupOrderDetail {

    public String deliveryStatusDescription;

    public String paymentStatusDescription;

    public long orderDistributor;

    public long ordpfx;

    public long ordnum;

    public BigDecimal orderDP;

    public BigDecimal orderBV;

    public int processDate;
}
