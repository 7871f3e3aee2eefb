/*
 * Declares a payment method that has a name and can pay a PayInfo from an Activity, reporting the
 * outcome to a PayCompleteCallback. The interface extends Serializable.
 */
package com.bravimex.pay;

import android.app.Activity;

import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.manager.PayCompleteCallback;

import java.io.Serializable;

public interface PayMethodProtocol extends Serializable {
	/**
	 * Return:String 
	 */
	String getMethodName();	
	void pay(final Activity activity, final PayInfo payInfo, final PayCompleteCallback payCompleteCallback);
}
