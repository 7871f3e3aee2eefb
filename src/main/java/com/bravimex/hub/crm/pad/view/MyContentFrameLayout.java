/*
 * Logs each intercepted touch action with its rounded coordinates and always returns false, so
 * every event still reaches the child views unchanged.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyContentFrameLayout extends FrameLayout {
	
	private static final String TAG = "MyContentFrameLayout";

	private int mLastInterceptX = 0;
	private int mLastInterceptY = 0;
	
	public MyContentFrameLayout(Context context) {
		super(context);
	}

	public MyContentFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyContentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		String log = "";
		// Actions other than down, up and move, such as cancel, are logged with an empty label.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				log = "down";
				break;
			case MotionEvent.ACTION_UP:
				log = "up";
				break;
			case MotionEvent.ACTION_MOVE:
				log = "move";
				break;
		}
		Log.i(TAG, "----" + log + "---->" + "(X:" + x + " Y:" + y + ")");
		mLastInterceptX = x;
	    mLastInterceptY = y;
		return false;
	}

}
