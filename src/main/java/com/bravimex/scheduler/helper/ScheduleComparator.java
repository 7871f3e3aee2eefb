/*
 * Orders schedules by start time, earliest first, and breaks ties by creation time, earliest
 * first; both times must be non-null for getTime() to succeed.
 */
package com.bravimex.scheduler.helper;

import com.bravimex.scheduler.entity.ScheduleEntity;

import java.util.Comparator;

/**
 * 排序 日程
 */

public class ScheduleComparator implements Comparator<ScheduleEntity> {

    @Override
    public int compare(ScheduleEntity scheduleEntity1, ScheduleEntity scheduleEntity2) {


        //开始时间相同的 按创建时间升序
        if (scheduleEntity1.getStartTime().getTime() == scheduleEntity2.getStartTime().getTime()) {
            if (scheduleEntity1.getCreateTime().getTime() == scheduleEntity2.getCreateTime().getTime())
                return 0;
            // Example: equal start times with creation times 5 and 3 return 1, so the first
            // argument, created later, sorts second.
            return scheduleEntity1.getCreateTime().getTime() > scheduleEntity2.getCreateTime().getTime() ? 1 : -1;
        } else {
            if (scheduleEntity1.getStartTime().getTime() == scheduleEntity2.getStartTime().getTime())
                return 0;
            // When start times differ, they alone decide the order and creation time is ignored.
            return scheduleEntity1.getStartTime().getTime() > scheduleEntity2.getStartTime().getTime() ? 1 : -1;
        }
    }
}
