/*
 * Drives a fling on a LoopView, one Timer tick at a time. Each tick moves totalScrollY by the
 * current velocity, slows it, and asks the view's handler to redraw (1000). Once the speed falls
 * to 20 or less, it cancels the timer and requests the settle step (2000).
 */
package com.bravimex.common.lib.view.pickerView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 按速度逐步滚动并减速的Task
 */
/*package*/ final class LoopTimerTask extends TimerTask {
    final LoopView loopView;
	float velocity;
    final float initialVelocity;
    final Timer timer;

	LoopTimerTask(LoopView loopView, float velocity, Timer timer) {
        this.loopView = loopView;
        initialVelocity = velocity;
        this.timer = timer;
        // Marker value: the first run finds it still here and seeds velocity from initialVelocity.
        this.velocity = 2.147484E09F;
	}


	@Override
	public final void run() {

		if (velocity == 2.147484E09F) {
			// Speed is capped at 2000 in either direction.
			if (Math.abs(initialVelocity) > 2000F) {
				if (initialVelocity > 0.0F) {
                    velocity = 2000F;
				} else {
                    velocity = -2000F;
				}
			} else {
                velocity = initialVelocity;
			}
		}
		if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
			timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
			return;
		}
		// Each tick moves by velocity divided by 100: a velocity of 2000 moves 20 units, and 500
		// moves 5.
		int velocityOffset = (int) ((velocity * 10F) / 1000F);
        loopView.totalScrollY = loopView.totalScrollY - velocityOffset;
        if (!loopView.isLoop) {
			// When not looping, the scroll is clamped at the first and last items. Velocity is set
			// to 40 pointing back, the decay below cuts it to 20, and the next tick stops.
			if (loopView.totalScrollY <= (int) (-loopView.positon * (loopView.lineSpacing * loopView.itemHeight))) {
                velocity = 40F;
                loopView.totalScrollY = (int) (-loopView.positon * (loopView.lineSpacing * loopView.itemHeight));
            } else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacing * loopView.itemHeight))) {
                loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacing * loopView.itemHeight));
                velocity = -40F;
            }
		}
		// Velocity decays by 20 toward zero each tick, so a fling starting at 2000 lasts about 99
		// ticks before the stop test is met.
		if (velocity < 0.0F)
            velocity = velocity + 20F;
		else
            velocity = velocity - 20F;
        loopView.handler.sendEmptyMessage(1000);
	}


}
