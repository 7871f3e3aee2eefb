package com.bravimex.scheduler.intf;

import java.util.ArrayList;

/**
 * Click callbacks for the schedule item rows; each passes the currently selected value.
 */
public interface OnScheduleItemClickListener {

    /**
     * 重复周期
     *
     * @param repeatCycle 选中的重复周期值
     */
    void onRepeatCycleClick(String repeatCycle);

    /**
     * 结束周期
     *
     * @param endTime 选中的结束时间
     */
    void onEndRepeatCycleClick(String endTime);

    /**
     * 提醒时间
     */
    void onRemindTimeClick(String remindTime);

    /**
     * 多个关联客户
     */
    void onRelateCustomerClick(ArrayList<String> associatedCustomerDatas);
}
