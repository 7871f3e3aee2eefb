/*
 * Gives an EachOther activity the shared MyAsstantWebViewClient behavior, adding nothing of its
 * own.
 */
package com.bravimex.mcommerce.webclient;

import com.bravimex.mcommerce.main.EachOther;

/**
 * EachOther 页面的网页。
 */
public class EachOtherWebViewClient extends MyAsstantWebViewClient {

    public EachOtherWebViewClient(EachOther activity) {
        super(activity);
    }
}
