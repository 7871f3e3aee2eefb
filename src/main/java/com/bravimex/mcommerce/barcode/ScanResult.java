/*
 * Shows the action buttons after a scan and routes their clicks through one shared listener.
 * `onCreate` must find the views before `setListener` attaches the listener, and `initData` reads
 * the "barcode" extra. The detail button starts `CaptureActivity` with that barcode. The
 * continue-scan button starts it with no extra. The switch has no case for the cart button.
 */
package com.bravimex.mcommerce.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.ui.BaseActivity;

public class ScanResult extends BaseActivity {
	private Button mInfoDetail;
	private Button mIntoCart;
	private Button mGoonScan;
	private String barcode;
	private ButtonListener mListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scanresult);
		this.findview();
		this.initData();
		this.setListener();
	}
	
	public void findview(){
		mInfoDetail = (Button) this.findViewById(R.id.infoDetail);
		mIntoCart = (Button) this.findViewById(R.id.intoCart);
		mGoonScan = (Button) this.findViewById(R.id.goonScan);
	}
	
	public void initData() {
		barcode = (String) getIntent().getSerializableExtra("barcode");
	}
	
	public void setListener(){
		mListener = new ButtonListener();
		mInfoDetail.setOnClickListener(mListener);
		mIntoCart.setOnClickListener(mListener);
		mGoonScan.setOnClickListener(mListener);
	}
	
	class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.infoDetail:
				Intent inte = new Intent(ScanResult.this, CaptureActivity.class);
				// The barcode arrives under the extra key "barcode" but is passed on under
				// "barcodeNum".
				inte.putExtra("barcodeNum", barcode);
				startActivity(inte);				
				break;
			case R.id.goonScan:
				Intent mIntent = new Intent(ScanResult.this, CaptureActivity.class);
				startActivity(mIntent);
				break;
			}

			
		}		
	}
		
}
