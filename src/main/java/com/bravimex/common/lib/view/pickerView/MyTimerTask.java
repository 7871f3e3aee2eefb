/*
 * Steps a LoopView toward a target row on each timer tick. The first run computes the remaining
 * distance from the view's selected item, rowSpacing and rowTextHeight, and picks a direction.
 * Each later run moves totalScrollY by at most 10 units and posts message 1000 to the view's
 * handler. Once less than one unit is left, it cancels the timer and posts message 2000.
 */
package com.bravimex.common.lib.view.pickerView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过Timer定时任务，实现LoopView上下滚动的属性。
 */
final class MyTimerTask extends TimerTask {
    /**
     * 驱动本任务的定时器，滚动结束时取消
     */
    final Timer timer;
    /**
     * 目标位置
     */
    final int targetPosition;
    float distance;
    float velocity;
    /**
     * 持有LoopView的对象。
     */
    final LoopView loopView;

    MyTimerTask(LoopView loopview, int targetPosition, Timer timer){
        this.loopView = loopview;
        this.targetPosition = targetPosition;
        this.timer = timer;
        // 初始值作为尚未计算滚动距离的标记
        this.distance = 2.147484E+009F;
        this.velocity = 0.0F;
    }

    @Override
    public final void run() {
        if(distance == 2.147484E+009F){
            // Remaining travel is (target - selected) * rowSpacing * rowTextHeight. Target 5 from 2
            // gives 3 * rowSpacing * rowTextHeight, which is positive.
            distance = (float)(targetPosition - LoopView.getSelectItem(loopView))*loopView.rowSpacing*loopView.rowTextHeight;
            if(targetPosition > LoopView.getSelectItem(loopView))
                velocity = -1000F;
            else
                velocity = 1000F;
        }
        if(Math.abs(distance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // A velocity of ±1000 gives a step of ±10. For example, with 25 left toward a higher
        // target, the offsets are -10, -10, then a clamped -5, which leaves distance at 0, so the
        // next run stops.
        int velocityOffset = (int)(velocity * 10F / 1000F);
        if(Math.abs(distance) < Math.abs(velocityOffset))
            velocityOffset = (int)(-distance);
        loopView.totalScrollY -= velocityOffset;
        distance = (float)velocityOffset + distance;
        loopView.handler.sendEmptyMessage(1000);
    }
}
