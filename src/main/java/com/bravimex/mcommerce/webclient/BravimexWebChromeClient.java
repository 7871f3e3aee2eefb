/*
 * Replaces a page's JavaScript alert and confirm boxes with native AlertDialogs on the given
 * activity. Each handler returns true so the WebView leaves the dialog to this client, and the
 * page's script stays paused until the JsResult is confirmed or cancelled. The dialogs are not
 * cancelable, because a back-press dismissal would leave the JsResult unanswered.
 */
package com.bravimex.mcommerce.webclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bravimex.mcommerce.R;

/**
 * 网页中的 alert 与 confirm 以本地对话框显示。
 */
public class BravimexWebChromeClient extends WebChromeClient {

    private Activity mActivity;

    public BravimexWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mActivity).setTitle(R.string.notice).setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The alert dialog's only button resumes the script.
                        result.confirm();
                    }
                }).setCancelable(false).show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mActivity).setTitle(R.string.notice).setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // confirm() makes the page's confirm() return true; cancel() makes it
                        // return false.
                        result.confirm();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).show();
        return true;
    }
}
