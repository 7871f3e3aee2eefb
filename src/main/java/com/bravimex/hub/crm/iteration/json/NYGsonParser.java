/*
 * Static helpers turn JSON text into typed objects and objects back into JSON text. Each call
 * builds a fresh Gson with an NYGsonDateProcessor registered for Date, so dates follow the given
 * pattern or "yyyy-MM-dd HH:mm:ss" by default. Any exception is printed and null is returned, so
 * callers must test for null instead of catching.
 */
package com.bravimex.hub.crm.iteration.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;

/**
 * Gson 解析辅助类。
 */
public class NYGsonParser {

	public static <T> T json2Object(String json, Type type) {
		return json2Object(json, type, "yyyy-MM-dd HH:mm:ss");
	}

	public static <T> T json2Object(String json, Type type, String dateFormat) {
		try {
            NYGsonDateProcessor processor = null;
			// A null pattern falls back to the same default the one-argument overload uses.
			if (dateFormat == null) {
                processor = new NYGsonDateProcessor("yyyy-MM-dd HH:mm:ss");
            }else {
                processor = new NYGsonDateProcessor(dateFormat);
            }
			// Gson consults registered type adapters before its built-in date handling, so the
			// processor, not the LONG style, formats Date fields.
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, processor).setDateFormat(DateFormat.LONG).create();
			return gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String object2Json(Object object) {
		return object2Json(object, "yyyy-MM-dd HH:mm:ss");
	}

	public static String object2Json(Object object, String dateFormat) {
		try {
            NYGsonDateProcessor processor = null;
			if (dateFormat == null) {
                processor = new NYGsonDateProcessor("yyyy-MM-dd HH:mm:ss");
            }else {
                processor = new NYGsonDateProcessor(dateFormat);
            }
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, processor).setDateFormat(DateFormat.LONG).create();
			// Called with a null pattern, this overload uses the default pattern, as json2Object
			// does.
			return gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
