/*
 * A ListView that cannot be scrolled by dragging. It consumes every move event and delivers the
 * lift of a touch only when the finger comes up over the same row it went down on. Otherwise it
 * clears the pressed state and swallows the event, so no row click fires.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyShowCustomerFieldListView extends ListView {

	private static final String TAG = "MyShowCustomerFieldListView";
	
	private int mPosition;
	
	public MyShowCustomerFieldListView(Context context) {
		super(context);
	}

	public MyShowCustomerFieldListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyShowCustomerFieldListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// pointToPosition gives INVALID_POSITION (-1) outside any row, so a touch that starts
			// and ends outside the rows still counts as matching.
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			return super.dispatchTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
		    // 消费移动事件，禁止列表滑动
		    return true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
		    // Example: down on row 2 and up on row 4 is consumed, so no click happens; up on row 2
		    // is passed on and clicks that row.
		    if (pointToPosition((int) ev.getX(), (int) ev.getY()) == mPosition){
		        //如果松手以后的点的position和mPosition相等则执行父类的分发方法
		        return super.dispatchTouchEvent(ev);
		    }else {
		        //不相等说明已经松手以后的触摸点已经不在当前点击的view里面了，则不进行click动作
		        this.setPressed(false);
		        invalidate();
		        return true;
		    }
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		String log = "";
		switch (ev.getAction()) {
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
		// Only down, up and move are named; other actions log an empty label before normal
		// handling.
		Log.i(TAG, "----" + log);
		return super.onTouchEvent(ev);
	}
}
