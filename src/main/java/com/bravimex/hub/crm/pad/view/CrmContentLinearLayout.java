/*
 * A horizontal panel the user drags sideways, which snaps to one of two left positions when
 * released. onInterceptTouchEvent takes over from children once a move is mostly horizontal and
 * over 20 px. onTouchEvent then shifts the panel by relaying it out with the finger's offset. On
 * release it snaps after a short delay and reports the final left edge to the optional listener.
 * The two snap offsets are stored in dp and converted to pixels by their getters.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.bravimex.common.lib.utils.UnitConvertHelper;

public class CrmContentLinearLayout extends LinearLayout {

    private static final String TAG = "CrmContentLinearLayout";
    /**
     * Values are in dp; getMinOffset and getMaxOffset convert them to pixels on each call.
     */
    private int minOffset = 130, maxOffset = 335;
    /**
     * mLastIntercept* hold the previous intercepted point; lastX is the reference x for drag
     * offsets, shared by both touch methods.
     */
    private int mLastInterceptX = 0, mLastInterceptY = 0, lastX = 0;

    private IMoveFinishListener iMoveFinishListener;

    /**
     * @param iMoveFinishListener the iMoveFinishListener to set
     */
    public void setiMoveFinishListener(IMoveFinishListener iMoveFinishListener){
        this.iMoveFinishListener = iMoveFinishListener;
    }

    public interface IMoveFinishListener{
        /**
         * Receives the snapped left edge in pixels.
         */
        public void moveFinishedEvent(int lefsivOffset);
    }

    public CrmContentLinearLayout(Context context){
        super(context);
        init();
    }

    public CrmContentLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public CrmContentLinearLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){

    }

    /**
     * @param minOffset the minOffset to set
     */
    public void setMinOffset(int minOffset){
        this.minOffset = minOffset;
    }

    /**
     * 菜单伸展时的最小偏移量
     *
     * @return
     */
    public int getMinOffset(){
        return UnitConvertHelper.dip2px(getContext(), minOffset);
    }

    /**
     * @param maxOffset the maxOffset to set
     */
    public void setMaxOffset(int maxOffset){
        this.maxOffset = maxOffset;
    }

    /**
     * 菜单收缩时的最大偏移量
     *
     * @return
     */
    public int getMaxOffset(){
        return UnitConvertHelper.dip2px(getContext(), maxOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){

        String action = "";
        // Raw screen coordinates are used so moving this view does not shift the coordinates of
        // later events.
        int x = Math.round(ev.getRawX());
        int y = Math.round(ev.getRawY());
        boolean flag = false;
        switch(ev.getAction()){
        case MotionEvent.ACTION_DOWN:
            action = "down";
            // Seeds the drag reference here, because onTouchEvent may never see the down event
            // once a child has handled it.
            lastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            action = "move";
            int deltaX = x - mLastInterceptX;
            int deltaY = y - mLastInterceptY;
            // Intercepts only a dominant horizontal move over 20 px, e.g. dx 25 with dy 10
            // intercepts, while dx 25 with dy 30 does not.
            if(Math.abs(deltaX) > Math.abs(deltaY)){
                if(Math.abs(deltaX) > 20){
                    flag = true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            action = "up";
            break;
        }
        Log.i(TAG, "----onInterceptTouchEvent---->" + action + "---->(X:" + x + " Y:" + y + ")");
        // Stored for every event, so deltas compare consecutive events rather than the start
        // point.
        mLastInterceptX = x;
        mLastInterceptY = y;
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){

        String action = "";
        int x = Math.round(event.getRawX());
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            action = "down";
            break;
        case MotionEvent.ACTION_MOVE:
            action = "move";
            int offsetX = x - lastX;
            // Returning before lastX is updated lets small moves add up, e.g. steps of 8 px reach
            // 24 on the third move and shift the layout then.
            if(Math.abs(offsetX) < 20){
                // 重点, 手指移动的位移只要超过一定阀值了我们将当前View的layout重新设置
                return true;
            }
            Log.i(TAG, "---onTouchEvent--->" + action + "---->offsetX:" + offsetX + "getLeft(): " + getLeft());
            // Once the left edge is negative, further drags are ignored, and lastX is not updated.
            if(getLeft() < 0){
                return true;
            }else{
                layout(getLeft() + offsetX, getTop(), getRight() + offsetX, getBottom());
            }
            Log.i(TAG, "---onTouchEvent--->" + action + "---->offsetX:" + offsetX);
            break;
        case MotionEvent.ACTION_UP:

            action = "up";
            // 抬起时自动向两端滚动
            postDelayed(new Runnable(){

                @Override
                public void run(){
                    int l, r, t, b;
                    l = getLeft();
                    t = getTop();
                    b = getBottom();
                    // The threshold is half the max offset in pixels, e.g. at density 2 max is 670
                    // px, so a left edge of 300 snaps to 260 and 400 snaps to 670.
                    if(l < getMaxOffset() / 2){
                        l = getMinOffset();
                        r = getMinOffset() + getWidth();
                    }else{
                        l = getMaxOffset();
                        r = getMaxOffset() + getWidth();
                    }
                    layout(l, t, r, b);

                    if(iMoveFinishListener != null){
                        iMoveFinishListener.moveFinishedEvent(l);
                    }
                }
            }, 50);

            Log.i(TAG, "---onTouchEvent--->" + action + "---->getLeft():" + getLeft());
            break;
        }
        lastX = x;
        Log.i(TAG, "---onTouchEvent--->" + action + "---->(X:" + x + ")");
        // Every event is consumed so the drag keeps receiving the rest of the gesture.
        return true;
    }
}
