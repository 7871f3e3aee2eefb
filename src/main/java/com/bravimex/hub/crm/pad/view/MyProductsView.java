/*
 * Stacks children vertically at the left edge, honouring each child's margins. onMeasure sizes a
 * wrap_content dimension (AT_MOST) from the children, while any other mode takes the size from the
 * spec. onLayout places each child below the previous one in the same order.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyProductsView extends ViewGroup {

	public MyProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyProductsView(Context context) {
		super(context);
	}

	public MyProductsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning MarginLayoutParams lets children inflated from XML carry margins, which both
	 * onMeasure and onLayout cast to.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);  
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);  
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 宽度取最宽的子view，高度为子view高度及上下边距之和
        int width = 0;  
        int height = 0;
        for (int i = 0; i < getChildCount(); ++i) {  
            View child = getChildAt(i);  
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Children declared in XML get MarginLayoutParams from generateLayoutParams.
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();  
            width = Math.max(child.getMeasuredWidth(), width);  
            height += child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        }
        // Example under AT_MOST: a child 100x40 with margins 5/5 and a child 80x30 with margins
        // 0/10 give width 100 and height 40+10+30+10 = 90. Left and right margins and padding are
        // not added to the width.
        setMeasuredDimension(widthMode == MeasureSpec.AT_MOST ? width : widthSize,
                heightMode == MeasureSpec.AT_MOST ? height : heightSize);  
    } 
	
	@Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  
        // 子view的数量  
        int cCount = getChildCount();
        int cTop = 0;
        for (int i = 0; i < cCount; i++) {  
            View childView = getChildAt(i);  

            MarginLayoutParams cParams = (MarginLayoutParams) childView.getLayoutParams();  
            // Only the left margin offsets x; padding is not applied.
            int cLeft = 0 + cParams.leftMargin;
            // cTop carries the bottom edge plus bottom margin of the child above, so with the
            // example from onMeasure the second child starts at 5+40+5 = 50.
            cTop = cTop + cParams.topMargin;
            
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();
  
            childView.layout(cLeft, cTop, cLeft + cWidth, cTop + cHeight);
  
            cTop += cHeight + cParams.bottomMargin;
        }
    }
}
