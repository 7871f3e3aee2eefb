// Stand-in for Apache Cordova 3.x's CordovaWebViewClient: keeps navigation on the internal whitelist in the web
// view, hands a page on the external whitelist to the system and blocks any other.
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
        if (!appView.isUrlExternallyWhiteListed(url)) {
            return true;
        }
        try {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.e("CordovaWebViewClient", "Cannot open " + url);
        }
        return true;
    }
}
