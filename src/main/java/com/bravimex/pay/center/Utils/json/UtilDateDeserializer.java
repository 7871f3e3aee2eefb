/*
 * Gson adapter that reads epoch milliseconds into a Date. A JSON string of digits also works,
 * because getAsLong parses numeric strings, while a non-primitive element makes getAsJsonPrimitive
 * throw.
 */
package com.bravimex.pay.center.Utils.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 毫秒数反序列化为 Date
 */
public class UtilDateDeserializer implements JsonDeserializer<Date> {
	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		return new Date(json.getAsJsonPrimitive().getAsLong());
	}
}
