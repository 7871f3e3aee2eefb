/*
 * Test launcher: two buttons share this activity as their click listener, and onClick picks
 * PadPayActivity or PhonePayActivity by the clicked view's id. It starts the chosen screen with no
 * extras, so that screen keeps its sample payment details.
 */
package com.bravimex.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravimex.pay.center.R;

public class TestMainActivity extends Activity implements android.view.View.OnClickListener {
	Button padPay;
	Button phonePay;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.act_test_main);
		padPay = (Button) findViewById(R.id.pad_pay);
		padPay.setOnClickListener(this);
		phonePay = (Button) findViewById(R.id.phone_pay);
		phonePay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent =null;
		int id = v.getId();
		if(id == R.id.pad_pay){
			 intent = new Intent(this,PadPayActivity.class);
		}else if(id == R.id.phone_pay){
			intent = new Intent(this,PhonePayActivity.class);
		}
		startActivity(intent);
	}
}
