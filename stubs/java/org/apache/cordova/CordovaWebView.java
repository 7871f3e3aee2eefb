// Stand-in for Apache Cordova 3.x's CordovaWebView: a WebView that loads the page, holds the plugins named in
// res/xml/config.xml (or handed to init) and runs the page's exec() on them through the "_cordovaNative"
// bridge; each plugin's answer goes back to the page as cordova.callbackFromNative(...).
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CordovaWebView extends WebView {
    public static final String TAG = "CordovaWebView";
    private CordovaInterface cordova;
    private Whitelist internalWhitelist;
    private Whitelist externalWhitelist;
    private CordovaPreferences preferences;
    private final Map<String, PluginEntry> plugins = new LinkedHashMap<String, PluginEntry>();
    private boolean canGoBack = true;

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient,
            List<PluginEntry> pluginEntries, Whitelist internalWhitelist, Whitelist externalWhitelist,
            CordovaPreferences preferences) {
        this.cordova = cordova;
        this.internalWhitelist = internalWhitelist;
        this.externalWhitelist = externalWhitelist;
        this.preferences = preferences;
        plugins.clear();
        for (PluginEntry entry : pluginEntries != null ? pluginEntries : readConfigXml(getContext())) {
            plugins.put(entry.service, entry);
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
        for (PluginEntry entry : plugins.values()) {
            if (entry.onload) {
                entry.createPlugin(this, cordova);
            }
        }
    }

    /** The <feature> entries of res/xml/config.xml. */
    static List<PluginEntry> readConfigXml(Context context) {
        List<PluginEntry> entries = new ArrayList<PluginEntry>();
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return entries;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    // Only an onload attribute on the android-package param marks a plugin to
                    // create in init. Cordova's own config parser reads onload from a separate
                    // param element named onload, which this stub ignores. This stub also skips
                    // preference, access and content entries.
                    entries.add(new PluginEntry(service, xml.getAttributeValue(null, "value"),
                            "true".equals(xml.getAttributeValue(null, "onload"))));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad res/xml/config.xml", e);
        } finally {
            xml.close();
        }
        return entries;
    }

    public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
        return new CordovaWebViewClient(cordova, this);
    }

    public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
        return new CordovaChromeClient(cordova, this);
    }

    public CordovaPreferences getPreferences() {
        return preferences;
    }

    /** Whether the page may load in this web view. */
    public boolean isUrlWhiteListed(String url) {
        return internalWhitelist != null && internalWhitelist.isUrlWhiteListed(url);
    }

    /** Whether the page may be handed to another app (the browser). */
    public boolean isUrlExternallyWhiteListed(String url) {
        return externalWhitelist != null && externalWhitelist.isUrlWhiteListed(url);
    }

    public void loadUrlIntoView(String url) {
        loadUrl(url);
    }

    public CordovaPlugin getPlugin(String service) {
        PluginEntry entry = plugins.get(service);
        return entry == null ? null : entry.createPlugin(this, cordova);
    }

    /** A page's cordova.exec(success, fail, service, action, args). */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        if (result.getStatus() == PluginResult.Status.NO_RESULT.ordinal() && result.getKeepCallback()) {
            return;
        }
        // Only OK counts as success here, while Cordova's message queue also treats NO_RESULT as
        // success, so a NO_RESULT sent without keepCallback reaches the page's error side in this
        // stub.
        boolean ok = result.getStatus() == PluginResult.Status.OK.ordinal();
        final String js = "cordova.callbackFromNative('" + callbackId + "'," + ok + "," + result.getStatus() + ",["
                + result.getMessage() + "]," + result.getKeepCallback() + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    /** Whether the back key on the web view itself walks the page history. */
    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack && backHistory()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void handleDestroy() {
        for (PluginEntry entry : plugins.values()) {
            if (entry.plugin != null) {
                entry.plugin.onDestroy();
            }
        }
        // Cordova's handleDestroy also fires the page's onDestroy channel through cordova.require
        // before loading about:blank; this stub only calls onDestroy on each created plugin and
        // then blanks the page.
        loadUrl("about:blank");
    }

    private class ExposedJsApi {
        /** Runs on the page's bridge thread, as Cordova runs exec. */
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            CordovaWebView.this.exec(service, action, callbackId, arguments);
        }
    }
}
