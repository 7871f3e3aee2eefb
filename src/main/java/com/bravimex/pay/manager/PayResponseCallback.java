/*
 * Callback that takes a payment result code as a string.
 */
package com.bravimex.pay.manager;

public interface PayResponseCallback {
    void onGetPayResponse(String resultCode);
}
