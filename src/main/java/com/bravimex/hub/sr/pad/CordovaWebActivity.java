/*
 * Hosts a Cordova web view in a full-screen activity that also acts as the Cordova host interface,
 * handing plugins their activity, thread pool and activity-result routing. Creation runs in a
 * fixed order: initView builds the web view and its JavaScript bridges, the whitelists and log
 * level are set, then initData reads the launching intent's extras, loads the start page and wires
 * the buttons. Page code changes the title and the in-page back button through two local
 * broadcasts that the receiver registered in onCreate handles until onDestroy unregisters it.
 * Activity results are split between the bridge, the web view's file chooser callbacks and the
 * plugin that started the request.
 */
package com.bravimex.hub.sr.pad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.activity.ActivityStackManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.hub.sr.pad.helper.NavUserNameBolderHelper;
import com.bravimex.hub.sr.pad.view.DialogManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;

public class CordovaWebActivity extends Activity
        implements CordovaInterface {
    public static final String ACTION_PAGE_CHANGE_TITLE = "action.page.change.title";
    public static final String ACTION_PAGE_CHANGE_BACK_STATUS = "action.page.change.back";
    private String navbar;
    private RelativeLayout navbarRl;
    private String para;
    private TextView fullNameTv;
    private TextView adaTv;
    private String url;
    private String title;
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadMessages;
    /**
     * Plugins obtain this cached pool through getThreadPool, so their background work runs on
     * threads created on demand.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView goBackTv;
    protected CordovaWebView appView;
    /**
     * These preferences and both whitelists are the objects passed to appView.init in initView.
     */
    protected CordovaPreferences prefs = new CordovaPreferences();
    protected Whitelist internalWhitelist = new Whitelist();
    protected Whitelist externalWhitelist = new Whitelist();
    protected ArrayList<PluginEntry> pluginEntries;

    private boolean ableBack;
    CordovaChromeClient ccc;
    /**
     * Runs on the main thread, so it can touch the views directly; both actions are registered in
     * onCreate.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PAGE_CHANGE_TITLE.equals(action)) {
                title = intent.getStringExtra("title");
                // An empty or missing title extra leaves the current title text unchanged.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            } else if (ACTION_PAGE_CHANGE_BACK_STATUS.equals(action)) {
                // A missing extra counts as false, so the in-page back button is hidden unless the
                // page asks for it.
                boolean updateBackStatus = intent.getBooleanExtra("updateBackStatus", false);
                if (!updateBackStatus) {
                    goBackTv.setVisibility(View.GONE);
                } else {
                    goBackTv.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private JSNativeBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there depends on
        // it.
        setContentView(R.layout.cordova_web_layout);
        initView();
        externalWhitelist.addWhiteListEntry("*", true);
        prefs.set("loglevel", "DEBUG");
        // initData must follow initView, since it uses appView, navbarRl, tvTitle and the buttons
        // that initView looks up.
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PAGE_CHANGE_TITLE);
        intentFilter.addAction(ACTION_PAGE_CHANGE_BACK_STATUS);
        registerReceiver(receiver, intentFilter);
        ActivityStackManager.getInstance().addToStack(CordovaWebActivity.this);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        navbarRl = (RelativeLayout) findViewById(R.id.cordov_navbar_container);
        appView = (CordovaWebView) findViewById(R.id.cordova_web);
        // The chrome client is kept in ccc because onActivityResult later reads its pending file
        // chooser callbacks from it.
        ccc = makeChromeClient(appView);
        appView.init(this, makeWebViewClient(appView),
                ccc, pluginEntries,
                internalWhitelist, externalWhitelist, prefs);
        WebSettings webSettings = appView.getSettings();

        bridge = new JSNativeBridge(appView, this);
        // The page's script sees the two bridge objects under the names nativeInterface and
        // Android.
        appView.addJavascriptInterface(bridge, "nativeInterface");
        appView.addJavascriptInterface(new WebViewInterface(appView, this), "Android");

        // setMixedContentMode exists only from API 21, hence the guard; the setting lets HTTPS
        // pages load HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ivBack = (ImageView) findViewById(R.id.cordova_back_iv);
        tvTitle = (TextView) findViewById(R.id.cordova_title_tv);
        goBackTv = (ImageView) findViewById(R.id.cordova_web_go_back_iv);
        // Starts hidden; only the change-back broadcast shows it.
        goBackTv.setVisibility(View.GONE);
        fullNameTv = (TextView) findViewById(R.id.user_full_name);
        adaTv = (TextView) findViewById(R.id.user_ada);
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the hasNav extra the navigation bar is hidden.
            boolean hasnNav = intent.getBooleanExtra("hasNav", false);
            if (hasnNav) {
                navbarRl.setVisibility(View.VISIBLE);
            } else {
                navbarRl.setVisibility(View.GONE);
            }
            boolean firstIn = intent.getBooleanExtra("firstIn", false);
            // The firstIn extra only changes the icon; tapping ivBack always closes the activity.
            if (firstIn) {
                ivBack.setImageResource(R.drawable.sr_button_home);
            } else {
                ivBack.setImageResource(R.drawable.sr_button_back);
            }
        }
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("name");
        // Without the backAble extra, onBackPressed closes the activity instead of walking the
        // page history.
        ableBack = getIntent().getBooleanExtra("backAble", false);
        appView.setCanGoBack(ableBack);
        tvTitle.setText(title);
        if (!TextUtils.isEmpty(url)) {
            // only pages of the start page's origin load here, with the bridge; others go to the browser
            Uri start = Uri.parse(url);
            internalWhitelist.addWhiteListEntry(start.getScheme() + "://" + start.getAuthority(), false);
            appView.loadUrlIntoView(url);
        }
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        if (user != null) {
            NavUserNameBolderHelper.showUserName(fullNameTv, false);
            // Concatenating with the empty string turns whatever getAda returns into text.
            adaTv.setText(user.getAda() + "");
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CordovaWebActivity.this.finish();
            }
        });
        goBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in the web view's own history, whatever the backAble extra says.
                appView.backHistory();
            }
        });
    }


    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // The plugin is registered before launching, so the result arrives back at it through
        // onActivityResult.
        this.setActivityResultCallback(command);
        try {
            this.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the callback when the launch throws means a later, unrelated result is not
            // handed to this plugin.
            this.activityResultCallback = null;
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    protected CordovaPlugin activityResultCallback;
    protected int activityResultRequestCode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result codes other than RESULT_OK and RESULT_CANCELED match neither branch and reach no
        // handler.
        if (resultCode == RESULT_OK) {
            // 909 is the camera request code used by JSNativeBridge
            if (requestCode == 909)
                bridge.onActivityResult(requestCode, resultCode, intent);
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 的时候这样处理webview的activityResult
                    // A non-null callback means the page has an open file chooser waiting; in that
                    // case the result goes to the page and not to the plugin.
                    mUploadMessages = ccc.getValueCallbacks();
                    if (mUploadMessages == null) {
                        activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                        return;
                    }
                    // A picked file arrives as a one-element array holding intent.getData(); a
                    // null intent gives an array whose single element is null.
                    Uri[] results = new Uri[]{intent == null ? null : intent.getData()};
                    mUploadMessages.onReceiveValue(results);
                    // The callback is cleared after one delivery so the same chooser is not
                    // answered twice.
                    mUploadMessages = null;
                    super.onActivityResult(requestCode, resultCode, intent);
                } else {
                    // Below API 21 the chrome client holds a single-Uri callback instead of an
                    // array one.
                    mUploadMessage = ccc.getValueCallback();
                    if (mUploadMessage == null) {
                        activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                        return;
                    }
                    Uri result = intent == null ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                    super.onActivityResult(requestCode, resultCode, intent);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 909) {
                bridge.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMessages = ccc.getValueCallbacks();
                if (mUploadMessages != null) {
                    // Answering with null tells the page that no file was picked, which ends the
                    // pending chooser request.
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                } else if (activityResultCallback != null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                }
            } else {
                mUploadMessage = ccc.getValueCallback();
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else if (activityResultCallback != null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }


    protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        return webView.makeWebViewClient(this);
    }

    protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return webView.makeWebChromeClient(this);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Any other message id is ignored, and the method returns null for every id.
        if ("exit".equals(id)) {
            super.finish();
        }
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void onBackPressed() {
        // Both conditions are needed: the backAble extra must be set and the web view must have an
        // earlier page.
        if ( ableBack && appView.canGoBack() ) {
            appView.backHistory();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            // Returning true consumes the back key so the default handling does not also run after
            // onBackPressed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the web view and its plugins release their resources when the activity goes away.
        appView.handleDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        DialogManager.dismissLoadingDialog();
    }


}
