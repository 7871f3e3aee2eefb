/*
 * Exposes the parent payment-service check under this package, passing the activity straight
 * through.
 */
package com.bravimex.mshop.modules.payment.alipay;

import android.app.Activity;

/**
 * 支付宝安全支付服务检查（与早期版本相同）。
 */
public class MobileSecurePayHelper extends com.bravimex.mcommerce.payment.MobileSecurePayHelper {
    public MobileSecurePayHelper(Activity activity) {
        super(activity);
    }
}
