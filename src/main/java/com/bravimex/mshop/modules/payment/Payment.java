/*
 * Contract each payment channel implements to start paying an order.
 */
package com.bravimex.mshop.modules.payment;

import com.bravimex.mshop.modules.payment.ui.PayBaseActivity;

public interface Payment {
    public void pay(PayBaseActivity currentActivity, String outOrderId, String orderId);
}
