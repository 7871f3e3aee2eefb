/*
 * Android Log wrappers. Each prefixes the tag with "mshop." and concatenates the message parts
 * with no separator; e.g. d("cart", "n=", 3) logs n=3 under tag mshop.cart.
 */
package com.bravimex.mshop.common.utils;

import android.util.Log;

/**
 * 商城日志，标签统一加 "mshop." 前缀；多个内容依次拼接。
 */
public class LogUtil {

	private static final String PREFIX = "mshop.";

	/**
	 * StringBuilder writes null parts as "null", and no parts give an empty message.
	 */
	private static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static void d(String tag, Object... msg) {
		Log.d(PREFIX + tag, join(msg));
	}

	public static void i(String tag, Object... msg) {
		Log.i(PREFIX + tag, join(msg));
	}

	public static void w(String tag, Object... msg) {
		Log.w(PREFIX + tag, join(msg));
	}

	public static void e(String tag, Object... msg) {
		Log.e(PREFIX + tag, join(msg));
	}
}
