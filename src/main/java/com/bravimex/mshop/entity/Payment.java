/*
 * Plain holder for one payment: method, BigDecimal value and order DP, and int sale and payment
 * dates.
 */
package com.bravimex.mshop.entity;

import java.math.BigDecimal;

public class Payment {

        public String paymentMethod;
        public BigDecimal paymentValue;
        public int saleDate;
        public int paymentDate;
        public BigDecimal orderDP;
}
