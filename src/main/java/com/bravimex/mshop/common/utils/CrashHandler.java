/*
 * Shop-side subclass of the app's crash handler that only forwards the context to super.
 */
package com.bravimex.mshop.common.utils;

import android.content.Context;

/**
 * 商城页面的未捕获异常处理，与应用的处理相同。
 */
public class CrashHandler extends com.bravimex.mcommerce.util.CrashHandler {

	public CrashHandler(Context context) {
		super(context);
	}
}
