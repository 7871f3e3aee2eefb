/*
 * Hosts a Cordova web view for outside web modules, showing an optional native title bar with
 * home, back and web-back buttons. onCreate finds the views, sets up Cordova with its whitelists
 * and preferences, and registers a title broadcast receiver; initData then reads the launch
 * intent, chooses the bar layout, wires the buttons and loads the start url. The intent extra
 * "para" is either a known module name or a JSON string, and the JSON form fills the url, title
 * and "Y" flags that the buttons and the hardware back key read later. Results of started
 * activities are routed either to a pending web file chooser or to the Cordova plugin that asked
 * for them.
 */
package com.bravimex.hub.sr.pad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.bravimex.hub.sr.pad.view.DialogManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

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

/**
 * 外网 加载Cordova webview
 */
public class CordovaOutNetActivity extends Activity implements CordovaInterface {


    private RelativeLayout navbarRl;
    protected CordovaWebView appView;
    private ImageView ivBack;
    private ImageView ivGoBack;// webview 后退键
    private TextView tvTitle;
    private TextView fullNameTv;
    private TextView adaTv;

    private String url, para, navbar, title;
    // flag 区分是否主页
    protected String homeFlag,
    goBackFlag,// webview 回退flag
    showBackIconFlag;// 控制back键
    /**
     * Every flag field is compared against this "Y"; null or any other value counts as off.
     */
    protected final String ABLE_FLAG = "Y";
    /**
     * Handed to Cordova plugins through getThreadPool so they can run work off the UI thread.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences prefs = new CordovaPreferences();
    protected CordovaChromeClient ccc;
    /**
     * Set only from the JSON "webviewGoBack" key; while false the hardware back key does nothing.
     */
    protected boolean backEnable;//WebViewGoBack Flag

    protected Whitelist internalWhitelist = new Whitelist();
    protected Whitelist externalWhitelist = new Whitelist();

    /**
     * Plugin stored by startActivityForResult so onActivityResult can forward results it does not
     * handle itself.
     */
    protected CordovaPlugin activityResultCallback;
    protected int activityResultRequestCode;
    /**
     * Hold the chrome client's pending file chooser callback while a result is being delivered;
     * the array form is used from API 21 up.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadMessages;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before appView.init because appView comes from the layout it
        // inflates.
        setContentView(R.layout.cordova_out_net_access_layout);
        initView();
		// The "*" entry admits every url to the external whitelist; which pages may load inside
		// the view is set later in initData.
		externalWhitelist.addWhiteListEntry("*", true);
		prefs.set("loglevel", "DEBUG");
		ccc = makeChromeClient(appView);
		appView.init(this, makeWebViewClient(appView), ccc, pluginEntries, internalWhitelist, externalWhitelist, prefs);
        // Page scripts reach this bridge object under the global name "Android".
        appView.addJavascriptInterface(new WebViewInterface(appView, this), "Android");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.page.change.title");
        registerReceiver(receiver, intentFilter);
        // initData loads the start url, so it runs only after init and the receiver are ready.
        initData();
        ActivityStackManager.getInstance().addToStack(this);
    }



    private void initView() {
        navbarRl = (RelativeLayout) findViewById(R.id.cordov_navbar_container);
        appView = (CordovaWebView) findViewById(R.id.cordova_web);

        WebSettings webSettings = appView.getSettings();
        // setMixedContentMode exists only from Lollipop; it lets https pages pull in http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

		ivBack = (ImageView) findViewById(R.id.cordova_back_iv);
		ivGoBack = (ImageView) findViewById(R.id.cordova_web_go_back_iv);
        tvTitle = (TextView) findViewById(R.id.cordova_title_tv);
        fullNameTv = (TextView) findViewById(R.id.user_full_name);
        adaTv = (TextView) findViewById(R.id.user_ada);
    }

    private void initData() {
        if (getIntent().hasExtra("para")) {
            // The "firstIn" extra picks the home icon for the first screen, otherwise the back
            // icon.
            if (getIntent().getBooleanExtra("firstIn", false)) {
                ivBack.setImageResource(R.drawable.sr_button_home);
            } else {
                ivBack.setImageResource(R.drawable.sr_button_back);
            }
            para = getIntent().getStringExtra("para");
            // An empty para returns here, before the buttons get click handlers and before any
            // page is loaded.
            if (TextUtils.isEmpty(para)){
				return;
            }
            Log.d("para-----", "" + para);
            // 无导航栏的模块
            if (para.equals("rewardProgram") || para.equals("onlineShop") || para.equals("Amplus1") || para.equals("Amplus") || para.equals("SRApply")) {
                navbarRl.setVisibility(View.GONE);
                url = getIntent().getStringExtra("url");
            } else if (para.equals("PerformanceInquiry") || para.equals("messageCenter") || para.equals("RevenueInquiry")) {
                navbarRl.setVisibility(View.VISIBLE);
                url = getIntent().getStringExtra("url");
                String name = getIntent().getStringExtra("name");
                tvTitle.setText(name);
            } else {
                // Any other para is parsed as JSON; the bar is shown only when its "navbar" value
                // is exactly "Y".
                dealDataFromWeb(para);
                if (!TextUtils.isEmpty(navbar) && ABLE_FLAG.equals(navbar)){
					navbarRl.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(title)) {
						tvTitle.setText(title);
					}

					boolean isHome = ABLE_FLAG.equals(homeFlag);
					backEnable = ABLE_FLAG.equals(goBackFlag);
					boolean isShowBackIcon = ABLE_FLAG.equals(showBackIconFlag);
					if (isHome) {
						ivBack.setVisibility(View.VISIBLE);
						ivBack.setImageResource(R.drawable.sr_button_home);
					} else {
						ivBack.setVisibility(View.VISIBLE);
						ivBack.setImageResource(R.drawable.sr_button_back);
					}
					// With the web-back icon shown on a non-home page, the icon replaces the back
					// button; on a home page both stay visible.
					if (isShowBackIcon) {
						ivGoBack.setVisibility(View.VISIBLE);
						if (!isHome) {
							ivBack.setVisibility(View.GONE);
						}else {
							ivBack.setVisibility(View.VISIBLE);
						}
					}else {
						ivGoBack.setVisibility(View.GONE);
					}
				} else {
					navbarRl.setVisibility(View.GONE);
				}
            }
        } else if (getIntent().hasExtra("identifier")){
            // Launches carrying "identifier" rather than "para" load config data first and then
            // open the "url" extra with no bar.
            BravimexApplication.initConfigData(this);
            navbarRl.setVisibility(View.GONE);
            url = getIntent().getStringExtra("url");
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home mode closes every activity in the manager's stack, not just this one.
                if (ABLE_FLAG.equals(homeFlag)) {
                    ActivityStackManager.getInstance().finishAll();
                } else {
                    finish();
                }
            }
        });

		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the back icon flag on, the button closes the screen once web history is
				// used up; otherwise it only steps back and does nothing at the first page.
				if (ABLE_FLAG.equals(showBackIconFlag)){
					if (appView.canGoBack()) {
						appView.goBack();
					} else {
						finish();
					}
				} else {
					if (appView.canGoBack()) {
						appView.goBack();
					}
				}
			}
		});

        User user = ShellSDK.getInstance().getCurrentLoginUser();
        // With no logged-in user the name and ada labels keep their layout text.
        if (user != null){
            fullNameTv.setText(user.getFullName());
            adaTv.setText(String.valueOf(user.getAda()));
        }
        // only pages of the start page's origin load here, with the bridge; others go to the browser
        Uri start = Uri.parse(String.valueOf(url));
        internalWhitelist.addWhiteListEntry(start.getScheme() + "://" + start.getAuthority(), false);
        appView.loadUrlIntoView(url);
    }

    /**
     * 解析web传过来的 para
     *
     * @param para Json格式的字符串
     */
    private void dealDataFromWeb(String para) {
        if (TextUtils.isEmpty(para)) {
            return;
        }
        JsonParser parser = new JsonParser();
        try {
            // A key missing from the JSON yields null through getString, so its flag stays off and
            // its text stays unset.
            JsonObject data = parser.parse(para).getAsJsonObject();
            if (data != null) {
                JsonElement urlElement = data.get("url");
                JsonElement titleElement = data.get("title");
                JsonElement navbarElement = data.get("navbar");
                JsonElement backFlag = data.get("webviewGoBack");
                JsonElement homeFlag = data.get("showHomeItem");
				JsonElement showBackIcon = data.get("showBackItem");

                url = getString(urlElement);//获取web需要打开的url
                navbar = getString(navbarElement);//获取web需不需要navbar
                title = getString(titleElement);//获取需要在 本地显示的 title
                goBackFlag = getString(backFlag);//获取web端是否需要自己内部返回
				// The local JsonElement names shadow these fields, hence the explicit this.
				this.homeFlag = getString(homeFlag);//是否显示 主页
				this.showBackIconFlag = getString(showBackIcon);//显示 后退键
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the primitive text of the element, or null when the key was absent.
     */
    private String getString(JsonElement element) {
        return element != null ? element.getAsString() : null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The title changes only when the broadcast brings a non-empty title; the field itself
            // is always overwritten.
            if ("action.page.change.title".equals(action)) {
                title = intent.getStringExtra("title");
                if (!TextUtils.isEmpty(title)){
					tvTitle.setText(title);
                }
			} else if ("action.page.change.back".equals(action)){
				// A missing "updateBackStatus" extra counts as false and hides the web-back icon.
				boolean updateBackStatus = intent.getBooleanExtra("updateBackStatus", false);
				if (!updateBackStatus){
					ivGoBack.setVisibility(View.GONE);
				}else {
					ivGoBack.setVisibility(View.VISIBLE);
				}
			}
		}
	};

    @Override
    public void startActivityForResult(CordovaPlugin cordovaPlugin, Intent intent, int requestCode) {
        // The plugin is stored before launching so the result can find it; if the launch throws,
        // it is cleared again.
        setActivityResultCallback(cordovaPlugin);
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            activityResultCallback = null;
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin cordovaPlugin) {
        activityResultCallback = cordovaPlugin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK and RESULT_CANCELED are handled; other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Uri result = null;
            if (Build.VERSION.SDK_INT >= 21) {
                mUploadMessages = ccc.getValueCallbacks();
                // When no file chooser is waiting, the result belongs to the plugin that started
                // the activity.
                if (mUploadMessages == null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                    return;
                }
                // The chosen file is the intent's data Uri, wrapped in a one-element array; a null
                // intent yields an array holding null.
                result = intent == null ? null : intent.getData();
                mUploadMessages.onReceiveValue(new Uri[]{result});
                // Clearing the reference ensures each chooser request is answered only once.
                mUploadMessages = null;
                super.onActivityResult(requestCode, resultCode, intent);
            } else {
                mUploadMessage = ccc.getValueCallback();
                if (mUploadMessage == null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                    return;
                }
                result = intent == null ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Answering null tells the web view the chooser was cancelled, so the page can open it
            // again.
            if (Build.VERSION.SDK_INT >= 21) {
                mUploadMessages = ccc.getValueCallbacks();
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                }
            } else {
                mUploadMessage = ccc.getValueCallback();
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed: it steps back in web history when allowed and never
            // closes the screen.
            if (backEnable && appView.canGoBack()) {
                appView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Provides a hook for creating the web view client. */
    protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        // Subclasses can override these hooks to supply their own clients; onCreate calls both
        // before appView.init.
        return webView.makeWebViewClient(this);
    }

    /** Provides a hook for creating the web chrome client. */
    protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return webView.makeWebChromeClient(this);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Cordova sends "exit" to close the screen; every message gets null back.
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
    protected void onDestroy() {
        super.onDestroy();
        // handleDestroy lets Cordova tear down its plugins before the web view itself is
        // destroyed.
        appView.handleDestroy();
        appView.destroy();
        DialogManager.dismissLoadingDialog();
        // Matches the registerReceiver call made in onCreate.
        unregisterReceiver(receiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the web view and its plugins follow the activity
        // lifecycle.
        appView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        appView.onPause();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
