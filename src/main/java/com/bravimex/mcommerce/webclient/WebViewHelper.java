/*
 * Static helpers that prepare a WebView and load pages into it. webSet turns on JavaScript, file
 * access and the app cache, turns off zoom and saved passwords, and hides the horizontal
 * scrollbar. loadUrl only loads a page when NetworkHelper reports a connection; with no network it
 * does nothing.
 */
package com.bravimex.mcommerce.webclient;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.pdaservice.NetworkHelper;

public class WebViewHelper {

    public static void webSet(WebView mWebView)
    {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(true);
        webSetting.setSavePassword(false);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setAppCacheEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.requestFocus(); 
    }
    public static void loadUrl(WebView mWebView, String url)
    {
    	Context mCon = mWebView.getContext();
        if (NetworkHelper.getInstance(mCon).isNetSucces())
        {
            // A URL not starting with "http" (which also lets "https" through) is treated as
            // relative, so "list.do" becomes APP_URL + "list.do".
            if (!url.startsWith("http"))
            {
                mWebView.loadUrl(Configurations.APP_URL + url);
            }
            else
            {
                mWebView.loadUrl(url);
            }
            mWebView.requestFocus();
        }
    }
}
