/*
 * Shows exactly one adapter view at a time inside a FrameLayout and replaces it when the user
 * flings horizontally. Touch events reach the gesture detector only through onGalleryTouchEvent,
 * so the owning view must forward its events there. setAdapter resets the position to 0 and shows
 * the first item; until an adapter with items is set, flings change nothing.
 */
package com.bravimex.mcommerce.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * 左右滑动切换页面的画廊：每次显示适配器的一页，横向快速滑动一次翻过 step 页。
 */
public class FlingGallery extends FrameLayout {

	private final int mStep;

	private int mCurrentPosition;

	private ArrayAdapter<?> mAdapter;

	private final GestureDetector mGestureDetector;

	public FlingGallery(Context context, int step) {
		super(context);
		mStep = step;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claims the down event; otherwise GestureDetector would not go on to report the
				// fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings that are mostly vertical are left unhandled and do not change the page.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A leftward fling (negative velocityX) moves forward by mStep. For example, at
				// position 2 with step 3 it targets 5, which moveTo then clamps.
				moveTo(mCurrentPosition + (velocityX < 0 ? mStep : -mStep));
				return true;
			}
		});
	}

	public void setPaddingWidth(int paddingWidth) {
		setPadding(paddingWidth, 0, paddingWidth, 0);
	}

	public void setAdapter(ArrayAdapter<?> adapter) {
		mAdapter = adapter;
		mCurrentPosition = 0;
		moveTo(0);
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	private void moveTo(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Clamps to the range 0 to count-1: with 4 items, a target of 6 becomes 3 and a target of
		// -3 becomes 0.
		mCurrentPosition = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		removeAllViews();
		// Passes null as convertView, so the adapter must build a new view on every move.
		addView(mAdapter.getView(mCurrentPosition, null, this));
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
