// Stand-in for Apache Cordova 3.x's CordovaActivity: an activity showing one CordovaWebView.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds the web view on the first loadUrl, with every URL whitelisted, where Cordova reads the
 * whitelist from config.xml.
 */
public class CordovaActivity extends Activity implements CordovaInterface {
    protected CordovaWebView appView;
    protected CordovaPlugin activityResultCallback;
    protected CordovaPreferences preferences = new CordovaPreferences();
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void init() {
        appView = new CordovaWebView(this);
        Whitelist whitelist = new Whitelist();
        whitelist.addWhiteListEntry("*", true);
        appView.init(this, appView.makeWebViewClient(this), appView.makeWebChromeClient(this), null,
                whitelist, whitelist, preferences);
        setContentView(appView);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrlIntoView(url);
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A file chooser result is not handed to the page here, unlike Cordova; only the waiting
        // plugin gets results.
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }
}
