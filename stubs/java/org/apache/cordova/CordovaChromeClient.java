// Stand-in for Apache Cordova 3.x's CordovaChromeClient: keeps the page's file chooser callbacks
// for the host activity's onActivityResult.
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Keeps the page's file callback and opens a system chooser for the first accepted type, any when
 * none; each getter hands the callback over once, then clears it.
 */
public class CordovaChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 5173;
    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        cordova.getActivity().startActivityForResult(Intent.createChooser(chooserIntent(acceptType), null),
                FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        mUploadMessages = filePathCallback;
        String[] types = fileChooserParams.getAcceptTypes();
        cordova.getActivity().startActivityForResult(
                Intent.createChooser(chooserIntent(types != null && types.length > 0 ? types[0] : null), null),
                FILECHOOSER_RESULTCODE);
        return true;
    }

    private Intent chooserIntent(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
        return i;
    }

    /** Hands the pending chooser callback over (once: a callback answers one choice). */
    public ValueCallback<Uri> getValueCallback() {
        ValueCallback<Uri> c = mUploadMessage;
        mUploadMessage = null;
        return c;
    }

    public ValueCallback<Uri[]> getValueCallbacks() {
        ValueCallback<Uri[]> c = mUploadMessages;
        mUploadMessages = null;
        return c;
    }
}
