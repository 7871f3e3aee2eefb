/*
 * Hosts a login web page whose URL comes from the launching Intent and hands the page's outcome
 * back to the caller as an activity result. initViews sizes the toolbar, reads the extras,
 * registers this activity as the page's "android" script object, configures the WebView and loads
 * the URL; the two client fields drive the progress bar, toolbar title and SSL prompt. The page
 * ends the screen by calling beforeClose, phoneNumberLogin or bindWechat, each of which posts to
 * the main thread, sets RESULT_OK with an optional extra and finishes. The back key and back icon
 * walk WebView history first and close only when there is none.
 */
package com.welnodor.logincenter.module.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.utils.NotchScreenUtil;

/**
 * 登录网页
 *
 */
public class LoginWebActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackImageView;
    private View mLineView;
    private RelativeLayout mToolbar;
    private TextView mTitleTextView;

    public static final String TAG = "WebView";
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Intent extra key for the page URL, read once in initViews.
     */
    public static final String OPEN_URL_TAG = "open_url";
    /**
     * Intent extra key for a boolean (default false); when true, closing by back key or back icon
     * with no history sets RESULT_OK instead of leaving the default result.
     */
    public static final String NEET_RESULT_TAG = "neet_result_tag";
    private String openUrl;
    private boolean neetResult;

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_activity_webview;
    }

    @Override
    protected void initViews() {
        // Must run before loading starts because it assigns mTitleTextView, which onReceivedTitle
        // writes to.
        initToolBarView();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        openUrl = getIntent().getStringExtra(OPEN_URL_TAG);
        Log.d(TAG, "OPEN URL-->" + openUrl);
        neetResult = getIntent().getBooleanExtra(NEET_RESULT_TAG, false);

        // Exposes this activity's @JavascriptInterface methods to page script, which calls them as
        // android.beforeClose(...), android.phoneNumberLogin(...) and android.bindWechat(...).
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        // Script must run for the page to reach the bridge registered above.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // setMixedContentMode exists only from API 21; NEVER_ALLOW blocks http subresources on an
        // https page.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // Loading comes last so the clients, bridge and settings are in place before the first
        // callback.
        webView.loadUrl(openUrl);

    }

    /**
     * Initialised with the activity object, so it already exists when initViews installs it.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown at each page start and hidden at finish; onProgressChanged fills it in
            // between.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("ansen", "拦截url:" + url);
            if (url.equals("http://www.google.com/")) {
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, final SslError sslError) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            String message = "SSL认证失败，无法继续访问";
            builder.setMessage(message);

            // Both buttons cancel, so a page with a certificate error never loads; the dialog only
            // tells the user why.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Each title the page reports replaces the toolbar text.
            mTitleTextView.setText(title);
            Log.i("ansen", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    };

    protected void initToolBarView() {
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        // The top spacer takes the notch height, or the status bar height when the notch size is
        // 0.
        int notchHeight = NotchScreenUtil.getHasNotchSize(mContext);
        if(notchHeight == 0) {
            notchHeight = BarUtils.getStatusBarHeight();
        }
        View topView = findViewById(R.id.top_view);
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = notchHeight;
        topView.setLayoutParams(params);

        mBackImageView = (ImageView) findViewById(R.id.iv_back);
        mBackImageView.setOnClickListener(this);
        mLineView = findViewById(R.id.view_line);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//键盘按下事件
        Log.i("ansen", "是否有上一个页面:" + webView.canGoBack());
        // History is checked first, so back steps through earlier pages and consumes the key
        // before the screen can close.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮的时候判断有没有上一页
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // Back with no history: optional RESULT_OK, finish, and the key still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (neetResult) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Bridge methods run on a WebView background thread, so setResult and finish are posted to the
     * main looper through this handler.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    @JavascriptInterface
    public void beforeClose(final String number) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "beforeClose-->" + number);
                if (!StringUtils.isEmpty(number)) {
                    Intent intent = new Intent();
                    intent.putExtra("tag_web_result_ada", number);//附带的
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    @JavascriptInterface
    public void phoneNumberLogin(final String phoneNumber) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "JS调用了phoneNumberLogin-->" + phoneNumber);

                if (!StringUtils.isEmpty(phoneNumber)) {
                    Intent intent = new Intent();
                    intent.putExtra("tag_web_result_phone", phoneNumber);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    @JavascriptInterface
    public void bindWechat(final String userTicket) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // Logs only whether a ticket arrived, not its value.
                Log.w(TAG, "bindWechat-->" + (StringUtils.isEmpty(userTicket) ? "empty" : "received"));
                // A non-empty ticket goes back in the "tag_web_result_user_ticket" extra.
                if (!StringUtils.isEmpty(userTicket)) {
                    Intent intent = new Intent();
                    intent.putExtra("tag_web_result_user_ticket", userTicket);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity's own teardown and drops the reference.
        webView.destroy();
        webView = null;
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; it mirrors the back key without passing anything on to
        // super.
        if (view.equals(mBackImageView)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (neetResult) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

}
