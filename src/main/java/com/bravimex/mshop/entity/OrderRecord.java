/*
 * Plain holder for one order row of a paged query, with group and order prefix/number pairs,
 * distributor, int process and sale dates, status texts, payment method, controller, and per-order
 * and total amounts held as BigDecimal.
 */
package com.bravimex.mshop.entity;

import java.math.BigDecimal;

public class OrderRecord {

        public String paymentStatusDescription;

        public String deliveryStatusDescription;

        public long grppfx;

        public long grpnum;

        public long orderDistributor;

        public long ordpfx;

        public long ordnum;

        public BigDecimal orderDP;

        public BigDecimal orderBV;

        public int processDate;

        public int saleDate;

        public BigDecimal totalDP;

        public BigDecimal totalBV;

        public BigDecimal totalPV;

        public BigDecimal payAmount;

        public String paymentMethod;

        public int controller;
}
