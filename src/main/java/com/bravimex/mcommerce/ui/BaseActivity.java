package com.bravimex.mcommerce.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.pdaservice.PdaHelper;

/**
 * Base of the screens of the earlier version: keeps the list of open screens for
 * PdaHelper.closeApplication and offers the short messages and the exit dialog.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCommApplication.allActivity.add(this);
	}

	@Override
	protected void onDestroy() {
		MCommApplication.allActivity.remove(this);
		super.onDestroy();
	}

	public void showShortText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showShortText(int resId) {
		showShortText(getString(resId));
	}

	public void showLongText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showBackDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.exit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PdaHelper.closeApplication();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
