/*
 * Gives a ProductView activity the shared MyAsstantWebViewClient behavior, with no overrides.
 */
package com.bravimex.mcommerce.webclient;

import com.bravimex.mcommerce.barcode.ProductView;

/**
 * ProductView 页面的网页。
 */
public class ProductViewWebViewClient extends MyAsstantWebViewClient {

    public ProductViewWebViewClient(ProductView activity) {
        super(activity);
    }
}
