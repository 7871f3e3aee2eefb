/*
 * Copies a header map into an OkHttp Request.Builder and a parameter map into a form body; a null
 * map is ignored in both cases.
 */
package com.bravimex.hub.crm.iteration.http;

import com.bravimex.hub.crm.iteration.json.NYGsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 请求头与表单参数的填充。
 */
public class NYRequestParamsUtil {

    public static void setHead(Request.Builder builder, HashMap<String, String> headMap) {
        if (headMap != null) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                // addHeader appends rather than replaces, so a header already set on the builder
                // keeps its earlier value as well.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 字符串原样提交，其他对象（列表、实体）以JSON提交；null 值不提交。
     */
    public static void setParam(FormBody.Builder builder, HashMap<String, Object> paramsMap) {
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // Numbers and booleans are sent as text too, so 3 becomes "3" and true becomes
                // "true"; any other object is sent as JSON.
                builder.add(entry.getKey(), value instanceof String || value instanceof Number || value instanceof Boolean
                        ? String.valueOf(value) : NYGsonParser.object2Json(value));
            }
        }
    }
}
