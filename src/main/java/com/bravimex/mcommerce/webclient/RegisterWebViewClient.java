/*
 * Gives a Register activity the shared MyAsstantWebViewClient behavior, unchanged.
 */
package com.bravimex.mcommerce.webclient;

import com.bravimex.mcommerce.main.Register;

/**
 * Register 页面的网页。
 */
public class RegisterWebViewClient extends MyAsstantWebViewClient {

    public RegisterWebViewClient(Register activity) {
        super(activity);
    }
}
