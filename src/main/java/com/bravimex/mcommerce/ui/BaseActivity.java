package com.bravimex.mcommerce.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.pdaservice.PdaHelper;

/**
 * Base of the screens of the earlier version: keeps the list of open screens for
 * PdaHelper.closeApplication and offers the short messages and the exit dialog. The shared state of
 * these screens lives in an MCommApplication object held by ObjectPool (the running application is
 * the shell's).
 */
public class BaseActivity extends Activity {

	protected MCommApplication application;

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared state is created lazily by the first screen and then reused by every later
		// screen.
		if (ObjectPool.mApplication == null) {
			ObjectPool.mApplication = new MCommApplication();
		}
		application = ObjectPool.mApplication;
		context = this;
		// Screens are kept in opening order. DialogManager treats the last entry as the current
		// screen.
		MCommApplication.allActivity.add(this);
	}

	@Override
	protected void onDestroy() {
		// Removing before super.onDestroy() keeps destroyed screens out of the list.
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

	public void showLongText(int resId) {
		showLongText(getString(resId));
	}

	public void showBackDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.exit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// This closes every screen in the list, not just this one.
						PdaHelper.closeApplication();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
