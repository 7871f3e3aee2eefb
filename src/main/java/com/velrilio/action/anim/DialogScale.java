/*
 * Shows a tip panel on top of a host view. showTip builds a vertical layout with a background
 * image, the message text and a Tip button, adds it to the host and plays one animation. Pressing
 * the button plays the other animation and removes the panel from the host when it ends.
 * Backgrounds come from ResourceManager, which the constructor initialises with the same context.
 */
package com.velrilio.action.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrilio.action.ui.resources.ResourceManager;

public class DialogScale {
	private LinearLayout.LayoutParams mParam;
	private Context mCon;
	private View mView;
	private Animation mScaleIn;
	private Animation mScaleOut;
	private Bitmap bitmap;

	public DialogScale(Context con, View view) {
		this.mCon = con;
		this.mView = view;
		// ResourceManager keeps this context statically, and it must be set before showTip loads
		// bitmaps.
		ResourceManager.init(con);
	}

	/**
	 * scaleIn and scaleOut are animation resource ids: scaleOut runs as the panel appears, and
	 * scaleIn runs on dismissal. The host view must be a ViewGroup, because it is cast on both add
	 * and remove.
	 */
	public void showTip(final String info, int scaleIn, int scaleOut) {
		mScaleIn = AnimationUtils.loadAnimation(mCon, scaleIn);
		mScaleOut = AnimationUtils.loadAnimation(mCon, scaleOut);

		final LinearLayout mLayout = new LinearLayout(mCon);
		// The 200-pixel text and the 40-pixel button together fill this 240-pixel panel height
		// exactly.
		mParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 240);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setLayoutParams(mParam);
		bitmap = ResourceManager.getNoCahce(ResourceManager.IMG_LAYOUT_BG);
		Drawable drawable = new BitmapDrawable(bitmap);
		mLayout.setBackgroundDrawable(drawable);

		final TextView iv = new TextView(mCon);
		bitmap = ResourceManager.getNoCahce(ResourceManager.IMG_DIALOG_BG);
		Drawable draw = new BitmapDrawable(bitmap);
		iv.setBackgroundDrawable(draw);
		iv.setText(info);
		iv.setTextColor(Color.BLACK);
		mParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 200);

		mLayout.addView(iv, mParam);
		Button btn = new Button(mCon);
		btn.setText("Tip");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mScaleIn is read from the field at click time, so a later showTip call replaces
				// the animation that an earlier panel's button plays.
				mLayout.startAnimation(mScaleIn);
				// Removal waits for the end of the dismiss animation so the panel stays visible
				// while the animation plays.
				mScaleIn.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						((ViewGroup) mView).removeView(mLayout);
					}
				});
			}
		});
		mParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 40);
		mLayout.addView(btn, mParam);
		((ViewGroup) mView).addView(mLayout);
		mLayout.startAnimation(mScaleOut);  
		mScaleOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
}
