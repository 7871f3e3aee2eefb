/*
 * Single-method listener whose onTodayClick is invoked on a today tap.
 */
package com.bravimex.scheduler.intf;

public interface OnNavTodayClickListener
{
    /**
     * 点击事件
     */
    void onTodayClick();
}
