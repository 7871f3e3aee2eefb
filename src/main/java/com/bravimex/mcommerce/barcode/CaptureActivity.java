/*
 * onCreate either starts a product lookup at once for a barcode passed in the intent, or opens the
 * scanner and starts the same lookup with the code it returns. showProductView and showErroDialog
 * are the two ways out, to the product page or to an error that closes the screen.
 */
package com.bravimex.mcommerce.barcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bravimex.hub.sr.pad.barcode.BarCodeScanActivity;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.task.BarcodeTask;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.ScreenManager;

/**
 * 扫码查询商品：扫描由 BarCodeScanActivity 完成（或由 "barcodeNum" 直接给出条码），
 * 再由 BarcodeTask 查询商品信息，成功打开商品页，失败提示原因。
 */
public class CaptureActivity extends BaseActivity {

	private static final int REQUEST_SCAN = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application.setmCapture(this);
		String barcode = getIntent().getStringExtra("barcodeNum");
		// An empty extra is treated like a missing one and opens the scanner.
		if (barcode != null && barcode.length() > 0) {
			new BarcodeTask(this).execute(barcode);
		} else {
			startActivityForResult(new Intent(this, BarCodeScanActivity.class), REQUEST_SCAN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_SCAN are handled; a cancelled scan or missing data closes this
		// screen.
		if (requestCode == REQUEST_SCAN) {
			if (resultCode == RESULT_OK && data != null) {
				// The code is read from the "barcodeResult" extra and passed on as is, even if it
				// is null.
				new BarcodeTask(this).execute(data.getStringExtra("barcodeResult"));
			} else {
				finish();
			}
		}
	}

	public void showProductView() {
		ScreenManager.Instance().showProductView(this);
	}

	public void showErroDialog(String errorDesc) {
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(errorDesc)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismissing also finishes, so the user leaves this screen after reading
						// the error.
						finish();
					}
				}).setCancelable(false).show();
	}
}
