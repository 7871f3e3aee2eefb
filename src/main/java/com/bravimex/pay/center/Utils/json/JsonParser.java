/*
 * Static Gson helpers that convert objects to JSON and back, building a fresh Gson on every call.
 * The full converters route java.util.Date through UtilDateSerializer or UtilDateDeserializer. The
 * Expose variant keeps only annotated fields and uses Gson's default date handling. BaseNetBiz
 * pairs object2Json and json2Object for each request and its reply.
 */
package com.bravimex.pay.center.Utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;

public class JsonParser {
	public static String object2Json(Object object){
		GsonBuilder builder = new GsonBuilder();
		
		builder.registerTypeAdapter(Date.class, new UtilDateSerializer())
				.setDateFormat(DateFormat.LONG);
		
		return builder.create().toJson(object);
	}

	/**
	 * 带有@Expose标签的字段将被转换
	 * @param object
	 */
	public static String object2JsonInExpose(Object object){
		GsonBuilder builder = new GsonBuilder();
		builder.excludeFieldsWithoutExposeAnnotation();
		return builder.create().toJson(object);
	}
	
	/**
	 * targetType may be a parameterized Type, so generic results come back typed; the cast to T is
	 * unchecked.
	 */
	public static <T> T json2Object(String json, Type targetType){
		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer())
				.setDateFormat(DateFormat.LONG).create();
		return gson.fromJson(json, targetType);
	}
}
