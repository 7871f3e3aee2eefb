// Stand-in for Apache Cordova 3.x's CordovaWebViewClient: keeps whitelisted navigation in the web view.
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file:") || appView.isUrlWhiteListed(url)) {
            return false;
        }
        // tel: and sms: links get no special handling here, unlike Cordova.
        try {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.e("CordovaWebViewClient", "Cannot open " + url);
        }
        return true;
    }
}
