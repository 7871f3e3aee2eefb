/*
 * Runs one payment-info request to REQUEST_PAY_ADDRESS through AsyncTask. onPreExecute shows an
 * empty-text progress dialog on the UI thread. doInBackground then builds a PayBiz and sends the
 * entity given to the constructor, returning the parsed PaymentResponseEntity, or null if anything
 * throws.
 */
package com.bravimex.pay.center.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravimex.pay.center.Utils.DialogUtil;
import com.bravimex.pay.center.biz.PayBiz;
import com.bravimex.pay.center.commons.PayNetworkConstants;
import com.bravimex.pay.center.model.PaymentRequestEntity;
import com.bravimex.pay.center.model.PaymentResponseEntity;

public class PayCenterTask extends AsyncTask<PaymentRequestEntity, Void, PaymentResponseEntity>{

	private PaymentRequestEntity requestEntity;
	private PayBiz biz;
	private Context context;
	
	public PayCenterTask ( PaymentRequestEntity requestEntity, Context context ) {
		super();
		this.requestEntity = requestEntity;
		this. context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		DialogUtil.showProgress(context, "");
	}
	
	@Override
	protected PaymentResponseEntity doInBackground(PaymentRequestEntity... params) {

		try
		{
			biz = new PayBiz(context);
			return biz.getPayInfo(PayNetworkConstants.REQUEST_PAY_ADDRESS, requestEntity, PaymentResponseEntity.class);
		}catch (Exception exception)
		{
			exception.printStackTrace();
		}

		return null;
	}

}
