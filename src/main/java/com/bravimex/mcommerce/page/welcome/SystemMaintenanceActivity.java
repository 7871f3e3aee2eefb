/*
 * Shows a maintenance notice page bundled in the app's assets inside a WebView, with a loading
 * dialog covering the load from page start to page finish. An optional boolean extra chooses
 * whether a close text or a back image is made visible, and the click handler just finishes the
 * activity.
 */
package com.bravimex.mcommerce.page.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.mcommerce.R;

public class SystemMaintenanceActivity extends Activity {

    private TextView closeTv;
    private ImageView backTv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_system_maintenance);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without the extra neither control's visibility changes, which is the case when
        // WelcomeActivity opens this screen, since it adds no extras.
        if (intent.hasExtra("isClosed")) {
            if (intent.getBooleanExtra("isClosed", false)) {
                closeTv.setVisibility(View.VISIBLE);
            } else {
                backTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        closeTv = (TextView) findViewById(R.id.system_maintenance_close_tv);
        webView = (WebView) findViewById(R.id.system_maintenance_web);
        backTv = (ImageView) findViewById(R.id.system_maintenance_btn_back);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the local page.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to the default, which lets the WebView load the link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog stays up until onPageFinished dismisses it.
                DialogManager.showLoadingDialog(SystemMaintenanceActivity.this, false);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogManager.dismissLoadingDialog();
            }
        });
        webView.loadUrl("file:///android_asset/maintenance/tips.html");
    }

    /**
     * Closes the screen whichever view triggers it.
     */
    public void onButtonClick( View view ) {
        finish();
    }
}
