/*
 * Reads a boolean from text after trimming. True, y or 1 give true and false, n or 0 give false,
 * ignoring case; anything else, or null, gives the default.
 */
package com.bravimex.mcommerce.dne.config;

/**
 * 配置值的类型转换。
 */
public class GetterUtil {

	public static boolean getBoolean(String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		value = value.trim();
		if ("true".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value) || "1".equals(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value) || "n".equalsIgnoreCase(value) || "0".equals(value)) {
			return false;
		}
		return defaultValue;
	}
}
