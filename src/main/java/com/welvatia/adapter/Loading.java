/*
 * Builds a loading indicator: a spinner and a text label side by side, centred inside an outer
 * layout that is returned. Each getLoadingView call builds new views but reuses the two
 * LayoutParams fields.
 */
package com.welvatia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Loading {

	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);

	private Context mCon;

	public Loading(Context con) {
		mCon = con;
	}

	
	public View getLoadingView() {
		LinearLayout parent = new LinearLayout(mCon);
		parent.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(mCon);
		// 15 pixels of right padding separate the spinner from the label.
		progressBar.setPadding(0, 0, 15, 0);
		parent.addView(progressBar, WClayoutParams);

		// Loading text beside the progress bar
		TextView loadingText = new TextView(mCon);
		loadingText.setText("\u6570\u636e\u52a0\u8f7d\u4e2d...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		parent.addView(loadingText, FFlayoutParams);

		parent.setGravity(Gravity.CENTER);

		// The wrap-content row sits inside this outer layout, whose centre gravity keeps the row
		// in the middle of whatever space the caller gives it.
		LinearLayout parent2 = new LinearLayout(mCon);
		parent2.addView(parent, WClayoutParams);
		parent2.setGravity(Gravity.CENTER);
		return parent2;

	}
}
