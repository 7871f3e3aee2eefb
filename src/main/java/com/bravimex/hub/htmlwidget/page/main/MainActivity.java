/*
 * Shows a web page inside the app. onCreate reads the page address and title from the launching
 * intent, then fills a header with the title and, when a user is signed in, that user's details
 * from ShellSDK. It then loads the page in a WebView with JavaScript, DOM storage, no cache and a
 * JavaScript bridge named "Android". The layout must be set before views are looked up, and url
 * must be read before the WebView loads it.
 */
package com.bravimex.hub.htmlwidget.page.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravimex.hub.htmlwidget.R;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;

/**
 * The web page widget
 */
public class MainActivity extends Activity {
    /**
     * Address of the start page, set in prepareData; the link filter compares each followed link's
     * origin with it.
     */
    private String url;
    WebView webView;
    /**
     * Read from the "isFinish" extra, true when the extra is absent.
     */
    private boolean isFinish = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareData();
        prepareUI();
        prepareWebView();
    }

    /**
     * Closes the activity at once, whereas the back key first steps back through page history.
     */
    public void onBackButtonClick(View view) {
        finish();
    }

    private void prepareData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // A missing url or title ends creation with an exception; an empty string passes these
        // checks.
        if(url == null) {
            throw new RuntimeException("page url can't be null");
        }

        String title = intent.getStringExtra("title");
        if(title == null) {
            throw new RuntimeException("page title can't be null");
        }
        isFinish = intent.getBooleanExtra("isFinish", true);

        String.format("request url: %s", url);
        String.format("page title: %s", title);
        // Stored on the activity so prepareUI can read it back through getTitle.
        setTitle(title);
    }

    private void prepareUI() {
        setContentView(R.layout.web_widget_activity_main);

        TextView menuTextView = (TextView) findViewById(R.id.web_widget_menu_title);
        menuTextView.setText(getTitle());

        // With no signed-in user, the name, spouse and ada views keep whatever the layout gives
        // them.
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        if(user == null) {
            return;
        }

        TextView userNameTextView = (TextView) findViewById(R.id.web_widget_user_name);
        userNameTextView.setText(user.getName());

        TextView spouseNameTextView = (TextView) findViewById(R.id.web_widget_spouse_name);
        spouseNameTextView.setText(user.getSpouseName());

        TextView adaTextView = (TextView) findViewById(R.id.web_widget_user_ada);
        adaTextView.setText(String.valueOf(user.getAda()));
    }

    private void prepareWebView() {
        webView = (WebView) findViewById(R.id.web_widget_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //禁用缓存，页面每次都要拉取最新
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Scripts in the page reach the methods of WebViewInterface through the global object
        // Android.
        webView.addJavascriptInterface(new WebViewInterface(webView), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
        //SslError protect
        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such a page is never shown.
                handler.cancel();
            }

            // this client replaces the one above: only pages of the start page's origin load here, with the
            // bridge; a link to another site goes to the browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Uri page = Uri.parse(link);
                Uri start = Uri.parse(url);
                // Authority holds the host with any user info and port, so an https start page and
                // an http link to the same host differ and the link goes to the browser; the same
                // scheme and authority return false and the WebView loads the link itself.
                if (TextUtils.equals(page.getScheme(), start.getScheme())
                        && TextUtils.equals(page.getAuthority(), start.getAuthority())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, page));
                } catch (ActivityNotFoundException e) {
                    // no app takes the link: it is not followed
                }
                return true;
            }
        };
        webView.setWebViewClient(client);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back returns to the previous page; on the first page,
        // default handling closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
