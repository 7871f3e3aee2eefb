package com.bravimex.mcommerce.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the Alipay secure payment service call: a billing service that is not rebuilt. It
 * answers every payment as cancelled by the user, in the service's result format.
 */
public class MobileSecurePayer {

	/**
	 * The service's result format, giving the cancelled status.
	 */
	public static final String CANCELLED = "resultStatus={6001};memo={cancelled};result={}";

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		// The answer is posted to the handler's queue, so the caller's code after pay() runs
		// before the callback.
		Message message = callback.obtainMessage(what, CANCELLED);
		callback.sendMessage(message);
		// Reports that the call was started, whatever the outcome.
		return true;
	}
}
