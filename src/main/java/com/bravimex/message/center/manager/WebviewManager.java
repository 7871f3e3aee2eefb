/*
 * Maps short plugin names to fully qualified plugin class names in a static table. init must run
 * before getName, which otherwise throws NullPointerException, and each init call builds a fresh
 * table.
 */
package com.bravimex.message.center.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 管理
 */
public class WebviewManager {
    private static Map<String, String> dataMapping;

    private WebviewManager() {
    }

    public static void init() {
        dataMapping = new HashMap<>();
        // Entries pair fields with the same name in CLASSNAME and PACKAGENAME, so JSNetworkPlugin
        // maps to com.bravimex.message.center.plugins.JSNetworkPlugin; class6 is not added.
        dataMapping.put(WebviewManager.CLASSNAME.class1, WebviewManager.PACKAGENAME.class1);
        dataMapping.put(WebviewManager.CLASSNAME.class2, WebviewManager.PACKAGENAME.class2);
        dataMapping.put(WebviewManager.CLASSNAME.class3, WebviewManager.PACKAGENAME.class3);
        dataMapping.put(WebviewManager.CLASSNAME.class4, WebviewManager.PACKAGENAME.class4);
        dataMapping.put(WebviewManager.CLASSNAME.class5, WebviewManager.PACKAGENAME.class5);
    }

    public static String getName(String className) {
        // Returns null for any name that init did not add.
        return dataMapping.get(className);
    }

    /**
     * Full class names, matched to CLASSNAME by field name.
     */
    private static class PACKAGENAME {
        public static final String class1 = "com.bravimex.message.center.plugins.PermissionCheck";
        public static final String class2 = "com.bravimex.message.center.plugins.JSMessagePlugin";
        public static final String class3 = "com.bravimex.message.center.plugins.JSNavigationPlugin";
        public static final String class4 = "com.bravimex.message.center.plugins.JSNetworkPlugin";
        public static final String class5 = "com.bravimex.message.center.plugins.JSLaunchMiniProgramPlugin";
        public static final String class6 = "";
    }

    /**
     * Lookup keys; for class1 through class5 each equals the simple name of the PACKAGENAME entry
     * with the same field name.
     */
    private static class CLASSNAME {
        public static final String class1 = "PermissionCheck";
        public static final String class2 = "JSMessagePlugin";
        public static final String class3 = "JSNavigationPlugin";
        public static final String class4 = "JSNetworkPlugin";
        public static final String class5 = "JSLaunchMiniProgramPlugin";
        public static final String class6 = "";
    }
}
