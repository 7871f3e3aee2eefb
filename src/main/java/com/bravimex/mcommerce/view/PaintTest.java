/*
 * Draws a row of page-indicator dots, one per page, with the current page in blue and the rest in
 * gray. The constructor reads the screen size and computes the starting x. onDraw picks the dot y
 * position, radius and spacing from a table of known screen sizes and then draws count circles.
 * setPos and setCount change what the next draw shows, but mInitX keeps the value computed from
 * the constructor's count.
 */
package com.bravimex.mcommerce.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.main.NoticeActivity;

public class PaintTest extends View {
    private Paint p;
    private int mCirRadius;
    private int count = 5;
    private int mInterval;
    private int mDisHeight;
    private int mDisWidth;
    private int mPosition;
    private int mInitX;
    private int mInitY;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Takes effect at the next onDraw; nothing here requests a redraw.
     */
    public void setPos(int i) {
        this.mPosition = i;
    }

    public PaintTest(NoticeActivity context, int pos,int count) {
        super(context);
        mPosition = pos;
        this.count = count;
        mDisWidth = MobileConfig.getInstance(context).getResolutionW();
        // Centers the row assuming 20 px spacing. For a 480 wide screen and 5 dots, (480 - 4*20)/2
        // = 200, so with an interval of 20 the dots sit at x = 200, 220, ..., 280.
        mInitX = (mDisWidth - (count - 1) * 20)/2;
        mDisHeight = MobileConfig.getInstance(context).getResolutionH();
        System.out.println(">>>>>>>>>>>>> width = " + mDisWidth + ",height = "
                + mDisHeight);
    }

    /**
     * The size table matches exact height and width pairs. For example, 800x480 gives y 550,
     * radius 3 and spacing 20.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        p = new Paint();
        if (mDisHeight == 480 && mDisWidth == 320) {
            mInitY = 330;
            mCirRadius = 3;
            mInterval = 15;
        } else if (mDisHeight == 640 && mDisWidth == 480) {
            mInitY = 430;
            mCirRadius = 3;
            mInterval = 12;
        } else if (mDisHeight == 800 && mDisWidth == 480) {
            mInitY = 550;
            mCirRadius = 3;
            mInterval = 20;
        } else if (mDisHeight == 854 && mDisWidth == 480) {
            mInitY = 620;
            mCirRadius = 4;
            mInterval = 20;
        } else if (mDisHeight == 960 && mDisWidth == 640) {
            mInitY = 700;
            mCirRadius = 5;
            mInterval = 20;
        } else if (mDisHeight == 960 && mDisWidth == 540) {
            mInitY = 700;
            mCirRadius = 5;
            mInterval = 20;
        } else if (mDisHeight == 1024 && mDisWidth == 600) {
            mInitY = 720;
            mCirRadius = 5;
            mInterval = 20;
        } else if (mDisHeight == 1232 && mDisWidth == 800) {
            mInitY = 950;
            mCirRadius = 3;
            mInterval = 20;
        } else if (mDisHeight == 1280 && mDisWidth == 720) {
            mInitY = 910;
            mCirRadius = 3;
            mInterval = 20;
        } else if (mDisHeight == 1280 && mDisWidth == 800) {
            mInitY = 910;
            mCirRadius = 3;
            mInterval = 20;
        } else if (mDisHeight == 764 && mDisWidth == 480) {
            mInitY = 600;
            mCirRadius = 3;
            mInterval = 20;
        } else {
            mCirRadius = 3;
            mInitY = 330;
            mInterval = 12;
        }


        // Dot i is drawn at mInitX + i*mInterval. A mPosition outside 0..count-1 leaves every dot
        // gray.
        for (int i = 0; i < count; i++) {

            if (i == mPosition) {
                p.setColor(Color.BLUE);
                canvas.drawCircle(mInterval * i + mInitX, mInitY,
                        mCirRadius, p);
            } else {
                p.setColor(Color.GRAY);
                canvas.drawCircle(mInterval * i + mInitX, mInitY,
                        mCirRadius, p);
            }

        }

    }
}
