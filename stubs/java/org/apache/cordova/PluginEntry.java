// Stand-in for Apache Cordova 3.x's PluginEntry: one <feature> of res/xml/config.xml.
package org.apache.cordova;

/**
 * Creates the named plugin class once, initializes it, and returns that same instance afterwards.
 */
public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onload;
    public CordovaPlugin plugin;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }

    public CordovaPlugin createPlugin(CordovaWebView webView, CordovaInterface cordova) {
        if (plugin == null) {
            try {
                plugin = (CordovaPlugin) Class.forName(pluginClass).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Plugin class not found: " + pluginClass, e);
            }
            plugin.initialize(cordova, webView);
        }
        return plugin;
    }
}
