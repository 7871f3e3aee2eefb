/*
 * Gson adapter that writes a Date as its epoch milliseconds, the form UtilDateDeserializer reads
 * back, so a round trip keeps the exact instant.
 */
package com.bravimex.pay.center.Utils.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Date 序列化为毫秒数
 */
public class UtilDateSerializer implements JsonSerializer<Date> {
	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.getTime());
	}
}
