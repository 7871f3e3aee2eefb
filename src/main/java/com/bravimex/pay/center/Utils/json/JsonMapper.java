/*
 * Jackson ObjectMapper preset to skip JSON properties that have no matching Java field and to
 * pretty-print whatever it writes.
 */
package com.bravimex.pay.center.Utils.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonMapper extends ObjectMapper{
	public JsonMapper(){
		super();
		this.configure(
				com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		this.configure(SerializationFeature.INDENT_OUTPUT, true);
	}
}
