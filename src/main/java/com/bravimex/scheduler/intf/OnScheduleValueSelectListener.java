package com.bravimex.scheduler.intf;

/**
 * Desc: 日程对象字段值选择监听器
 */

public interface OnScheduleValueSelectListener {

    /**
     * 重复周期字段值选择监听
     */
    void onRepeatCycleSelect(String repeatCycle);

    /**
     * 结束重复字段值选择监听
     */
    void onEndRepeatTimeSelect(String endRepeatTime);

    /**
     * 提醒时间字段值选择监听
     */
    void onRemindTimeSelect(String remindTime);

    /**
     * 关联客户选择监听
     */
    void onRelateCustomerSelect();
}
