/*
 * Lazily created singleton exposing one shared Gson instance. instant is synchronized, so
 * concurrent first calls still create only one manager.
 */
package com.bravimex.message.center.manager;

import com.google.gson.Gson;

/**
 * 共用的 Gson
 */
public class GsonManager {
    private static GsonManager manager;
    private final Gson gson = new Gson();

    public static synchronized GsonManager instant() {
        if (manager == null) {
            manager = new GsonManager();
        }
        return manager;
    }

    public Gson getGson() {
        return gson;
    }
}
