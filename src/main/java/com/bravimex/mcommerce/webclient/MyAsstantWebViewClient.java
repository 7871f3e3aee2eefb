/*
 * Routes link clicks inside an activity's WebView and controls the shared PageActivity loading
 * box. tel: links open the dialer, http and https links load in the same view, and other schemes
 * fall back to the WebView's default handling. Each page start shows the loading box, and both
 * page finish and a load error close it.
 */
package com.bravimex.mcommerce.webclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.main.PageActivity;

/**
 * 页面内的网页：http(s) 链接留在本页打开，tel: 链接拨号，加载时显示 PageActivity 的加载框。
 * 其他网页页面的 WebViewClient 与此相同。
 */
public class MyAsstantWebViewClient extends WebViewClient {

    protected Activity mActivity;

    public MyAsstantWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
            return true;
        }
        // Returning false lets the WebView handle any other scheme itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // When the activity is embedded in a parent activity, the loading box is attached to the
        // parent.
        Activity host = mActivity.getParent() != null ? mActivity.getParent() : mActivity;
        PageActivity.makeView(host, mActivity.getString(R.string.mLoadingTitle),
                mActivity.getString(R.string.mLoadingStr));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PageActivity.dismiss();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A failed load also closes the box, so the box does not stay on screen after an error.
        PageActivity.dismiss();
    }
}
