/*
 * Hosts a Cordova web view that loads the page named by the intent's "url" extra and acts as the
 * CordovaInterface that its plugins call back into. onCreate must bind the views first, then
 * initialise the web view with its clients, whitelists and preferences, and only then load the
 * URL. Activity results are routed to one of two places: a pending file-chooser callback held by
 * the chrome client in ccc, or the plugin stored in activityResultCallback. The header title and
 * back-button look come from intent extras.
 */
package com.bravimex.hub.sr.pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.TextView;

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
 * test template
 */
public class SR_CordovaWebview_TestActivity extends SR_BaseAvtivity implements CordovaInterface,
		View.OnClickListener {

	protected CordovaWebView appView;

	/**
	 * Handed to plugins through getThreadPool; a cached pool starts a new thread whenever no idle
	 * one is free.
	 */
	private ExecutorService threadPool = Executors.newCachedThreadPool();

	protected CordovaPreferences prefs = new CordovaPreferences();

	protected ArrayList<PluginEntry> pluginEntries;

	/**
	 * The plugin waiting for the next activity result; it is set through setActivityResultCallback
	 * and cleared once it has been answered.
	 */
	protected CordovaPlugin activityResultCallback;

	protected Whitelist internalWhitelist = new Whitelist();

	protected Whitelist externalWhitelist = new Whitelist();

	protected int activityResultRequestCode;

	/**
	 * Filled from ccc when a result arrives: the single-Uri form is used below SDK 21 and the
	 * array form from SDK 21 on.
	 */
	protected ValueCallback<Uri> mUploadMessage;
	protected ValueCallback<Uri[]> mUploadMessages;
	private String url;
	CordovaChromeClient ccc;
	// for title
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sr_activity_test_new_layout);
		// Must run first, because it assigns appView, which the following lines dereference.
		initView();

		externalWhitelist.addWhiteListEntry("*", true);
		prefs.set("loglevel", "DEBUG");
		ccc = makeChromeClient(this.appView);
		// The web view must be initialised before initData loads a URL into it.
		this.appView.init(this, makeWebViewClient(this.appView), ccc, this.pluginEntries,
				internalWhitelist, externalWhitelist, prefs);

		initData();
	}

	private void initView() {
		appView = (CordovaWebView) findViewById(R.id.cordova_web);
		title = (TextView) findViewById(R.id.sr_tv_head_title);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			title.setText(getIntent().getStringExtra("title"));
		}

		// Only the value "message" swaps the back button's background; any other value, or a
		// missing extra, keeps the default.
		if (getIntent().getStringExtra("par") != null
				&& getIntent().getStringExtra("par").equals("message")) {// 改为home键的样式
			View head = findViewById(R.id.il_head);
			View v = head.findViewById(R.id.sr_btn_back);
			Button homeView = (Button) v;
			Drawable homeDrawable = getResources().getDrawable(
					R.drawable.sr_ic_home_pressed);
			homeView.setBackgroundDrawable(homeDrawable);
		}
		initTitleName();

	}

	private void initData() {
		// With no "url" extra the method returns early and nothing is loaded.
		url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// only pages of the start page's origin load here, with the plugins; others go to the browser
		Uri start = Uri.parse(url);
		// The entry is built as scheme plus "://" plus authority, so the path and query of the
		// start URL are dropped.
		internalWhitelist.addWhiteListEntry(start.getScheme() + "://" + start.getAuthority(), false);
		appView.loadUrlIntoView(url);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		// This runs before the launch, so any earlier plugin still waiting is first answered with
		// a cancel.
		setActivityResultCallback(command);
		try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) { // E.g.: ActivityNotFoundException
        	e.printStackTrace();
            // If the launch throws, the plugin is forgotten so that no later result reaches it.
            activityResultCallback = null;
        }
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		if (this.activityResultCallback != null) {
            // The replaced plugin receives RESULT_CANCELED with a null intent and the stored
            // request code.
            this.activityResultCallback.onActivityResult(this.activityResultRequestCode, Activity.RESULT_CANCELED, null);
        }
        this.activityResultCallback = plugin;
	}
	protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        return webView.makeWebViewClient(this);
    }

	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return webView.makeWebChromeClient(this);
    }
	
    @SuppressLint("NewApi")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    	// A pending file-chooser callback in ccc takes precedence over the plugin. Result codes
    	// other than OK and CANCELED are ignored.
    	if (resultCode == Activity.RESULT_OK) {
    		if (Build.VERSION.SDK_INT >= 21) {
		        	mUploadMessages = ccc.getValueCallbacks();
		    		if(mUploadMessages == null){
		    			activityResultCallback.onActivityResult(requestCode, resultCode, intent);
		    		}else{
		    			// Only one Uri is passed on; a null intent gives an array that holds a
		    			// single null.
		    			Uri[] uris = new Uri[1];
		    			uris[0] = intent == null ? null : intent.getData();
		                mUploadMessages.onReceiveValue(uris);
		                mUploadMessages = null;
		                super.onActivityResult(requestCode, resultCode, intent);
		    		}
            }else {
            	mUploadMessage = ccc.getValueCallback();
            	if(mUploadMessage == null){
        			activityResultCallback.onActivityResult(requestCode, resultCode, intent);
        		}else{
	                Uri result = intent == null ? null : intent.getData();
		            mUploadMessage.onReceiveValue(result);
		            mUploadMessage = null;
		            super.onActivityResult(requestCode, resultCode, intent);
        		}
    	    }
    	}else if(resultCode == Activity.RESULT_CANCELED){
			if (Build.VERSION.SDK_INT >= 21) {
	            mUploadMessages = ccc.getValueCallbacks();
	            if (mUploadMessages != null) {
	                mUploadMessages.onReceiveValue(null);
	            } else {
	                sendPluginResult(requestCode, resultCode, intent);
	            }
	            mUploadMessages = null;
			}else {
				mUploadMessage = ccc.getValueCallback();
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				} else {
					sendPluginResult(requestCode, resultCode, intent);
				}
				mUploadMessage = null;
			}
		}
    }
    private void sendPluginResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        // The field is cleared before the call, so a new callback that the plugin registers during
        // onActivityResult is not wiped out.
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Only "exit" has an effect; every message returns null.
        if ("exit".equals(id)) {
           super.finish();
        }
        return null;
    }
   
	@Override
	public ExecutorService getThreadPool() {
		return this.threadPool;
	}
	@Override
	public void onClick(View view) {
		// Only the back button is handled; clicks on other views do nothing.
		if (view.getId() == R.id.sr_btn_back) {
			finish();
		}
	}

	
}
