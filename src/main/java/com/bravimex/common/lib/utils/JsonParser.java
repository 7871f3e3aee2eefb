/*
 * Converts objects to JSON and back through one shared Gson instance.
 */
package com.bravimex.common.lib.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON与对象互转（gson）
 */
public class JsonParser {

    private static final Gson gson = new Gson();

    public static String obj2Json(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Returns Object, so callers cast to the Type they passed in.
     */
    public static Object json2Object(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
