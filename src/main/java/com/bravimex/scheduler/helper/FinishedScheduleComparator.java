/*
 * Orders schedules by update time, newest first; equal times compare as 0, and a null update time
 * throws on getTime().
 */
package com.bravimex.scheduler.helper;

import com.bravimex.scheduler.entity.ScheduleEntity;

import java.util.Comparator;

public class FinishedScheduleComparator implements Comparator<ScheduleEntity> {


    @Override
    public int compare(ScheduleEntity scheduleEntity1, ScheduleEntity scheduleEntity2) {
        if (scheduleEntity1.getUpdateTime().getTime() == scheduleEntity2.getUpdateTime().getTime()) return 0;
        // An earlier first argument returns 1, so it sorts after the later one.
        return scheduleEntity1.getUpdateTime().getTime() < scheduleEntity2.getUpdateTime().getTime() ? 1 : -1;
    }


}
