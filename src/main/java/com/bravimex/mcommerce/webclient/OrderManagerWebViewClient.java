/*
 * Gives an OrderManagers activity the shared MyAsstantWebViewClient behavior, with no overrides.
 */
package com.bravimex.mcommerce.webclient;

import com.bravimex.mcommerce.main.OrderManagers;

/**
 * OrderManagers 页面的网页。
 */
public class OrderManagerWebViewClient extends MyAsstantWebViewClient {

    public OrderManagerWebViewClient(OrderManagers activity) {
        super(activity);
    }
}
