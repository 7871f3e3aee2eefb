/*
 * Activity that only shows a two-item dialog titled with the phone number. Either choice hands the
 * number to ScreenManager and closes the activity, and cancelling the dialog closes it too.
 */
package com.bravimex.mcommerce.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.ScreenManager;

/**
 * 给客户（extra "phone"）打电话或发短信。
 */
public class DialOrSms extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String phone = getIntent().getStringExtra("phone");
		new AlertDialog.Builder(this).setTitle(phone)
				.setItems(new String[] {getString(R.string.mDialPhone), getString(R.string.mSmsCon)},
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Index 0 is the first array entry, dial; any other index sends a
								// message.
								if (which == 0) {
									ScreenManager.Instance().dialPhone(DialOrSms.this, phone);
								} else {
									ScreenManager.Instance().smsPhone(DialOrSms.this, phone);
								}
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}
