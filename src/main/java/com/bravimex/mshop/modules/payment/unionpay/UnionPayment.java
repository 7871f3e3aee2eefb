/*
 * Hands a payment request string to another activity through an implicit intent, and reports
 * failure to the calling activity if that launch throws.
 */
package com.bravimex.mshop.modules.payment.unionpay;

import android.content.Intent;
import android.util.Log;

import com.bravimex.mshop.modules.payment.Payment;
import com.bravimex.mshop.modules.payment.ui.PayBaseActivity;

public class UnionPayment implements Payment {

	@Override
	public void pay(PayBaseActivity context, String luanchPayUp, String orderId) {
		startUnionPayActivity(context, luanchPayUp);
	}

	private void startUnionPayActivity(PayBaseActivity context, String luanchPayUp) {
		try {
			Intent intent = new Intent("android.intent.mcommerce.payBackView");
			intent.putExtra("request", luanchPayUp);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.d("sys", e.getMessage());
			// Any exception from the launch, such as no activity handling this action, ends here
			// as a failure reported with a null argument.
			context.payFailed(null);
		}
	}

}
