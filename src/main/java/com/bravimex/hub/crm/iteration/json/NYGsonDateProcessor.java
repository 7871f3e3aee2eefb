/*
 * Converts java.util.Date values to and from JSON strings using the SimpleDateFormat pattern given
 * at construction. NYGsonParser registers it with Gson for the Date type. Each call builds its own
 * formatter, so calls share no formatter state.
 */
package com.bravimex.hub.crm.iteration.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gson 解析辅助类，主要处理日期类型。
 */
class NYGsonDateProcessor implements JsonDeserializer<Date>, JsonSerializer<Date> {

	/**
	 * The initializer is always replaced, because the only constructor assigns this field.
	 */
	private String dateFormatString = "yyyy-MM-dd HH:mm:ss";

	protected NYGsonDateProcessor(String dateFormatString) {
		this.dateFormatString = dateFormatString;
	}

	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        try {
	       	// toString() yields the JSON text, including the surrounding double quotes of a string
	       	// element.
	       	String str = json.toString();
	       	// strip the surrounding quotes of the JSON string
	       	str = str.substring(1,str.length()-1);
	       	SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
			// The whole stripped text must match the pattern, for example "yyyy-MM-dd HH:mm:ss"
			// with a space between date and time.
			return dateFormat.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// On a ParseException the Date field becomes null and the rest of the document is still
		// parsed.
		return null;
	}

	public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        // Output is a JSON string primitive in the same pattern, so serialize and deserialize
        // round-trip when given the same pattern.
        return new JsonPrimitive(dateFormat.format(date));
	}

}
