/*
 * Stores completed schedules through greenDAO DAOs taken from the GreenDaoManager session, and
 * keeps the matching live schedule's reminder in step. insert and update write the finished row,
 * then strip any prefix up to the first underscore from its businessId to find the source
 * schedule. If that schedule exists, they fill a missing remind time from its lead time and pass
 * it to NotificationEventManager. Each finder clears the DaoSession after querying, and
 * copySchedule builds an unsaved finished entity from a schedule, ready to pass to insert.
 */
package com.bravimex.scheduler.manager;

import com.bravimex.scheduler.dao.DaoSession;
import com.bravimex.scheduler.dao.FinishedScheduleDao;
import com.bravimex.scheduler.dao.MD5Dao;
import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.notification.NotificationEventManager;
import com.bravimex.scheduler.utils.ShowViewTextUtil;

import java.util.List;

public class FinishedScheduleManager {

    /**
     * Shared session; both DAOs come from it, and the finders clear it after each query.
     */
    private DaoSession daoSession;
    private FinishedScheduleDao finishedScheduleDao;
    private MD5Dao md5Dao;

    public FinishedScheduleManager() {
        daoSession = GreenDaoManager.getInstance().getSession();
        finishedScheduleDao = daoSession.getFinishedScheduleDao();
        md5Dao = daoSession.getMD5Dao();
    }

    /**
     * 插入一个已完成日程,标记为需推送并刷新对应日程的提醒
     *
     */
    public void insert(FinishedScheduleEntity finishedScheduleEntity) {
        // Every inserted row is flagged Y before creation, marking it as needing a push;
        // copySchedule does not set this flag itself.
        finishedScheduleEntity.setIsNeedPush("Y");

        finishedScheduleDao.create(finishedScheduleEntity);

        ScheduleManager scheduleManager = new ScheduleManager();


        String businessId = finishedScheduleEntity.getBusinessId();

        // Example: businessId abc_123 looks up 123; without an underscore, indexOf gives -1, so
        // the whole id is used. A null businessId throws here.
        ScheduleEntity scheduleEntity = scheduleManager.findScheduleByBusinessId(businessId.substring(businessId.indexOf("_") + 1));

        if (scheduleEntity != null) {
            // A missing remind time is derived from the schedule's aHead before the schedule is
            // handed to the notification manager.
            if (scheduleEntity.getRemindTime() == null) {
                scheduleEntity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleEntity));
            }
            NotificationEventManager.getInstance().notifyEvent(scheduleEntity);
        }

    }


    /**
     * 根据指定的id删除已完成日程实体
     *
     */
    public boolean delete(String businessId) {
        // The MD5 record is removed before the finished row, both by the same businessId, and true
        // is returned whether or not any rows existed.
        md5Dao.deleteMd5ByBusinessId(businessId);
        finishedScheduleDao.deleteFinishScheduler(businessId);
        return true;
    }

    /**
     * 更新一个已完成日程,并刷新对应日程的提醒
     *
     */
    public boolean update(FinishedScheduleEntity finishedScheduleEntity) {

        // Unlike insert, the push flag is left as the caller set it.
        finishedScheduleDao.updateFinishedScheduleEntity(finishedScheduleEntity);

        ScheduleManager scheduleManager = new ScheduleManager();

        String businessId = finishedScheduleEntity.getBusinessId();


        // Same prefix-stripping lookup as insert; the same null and no-underscore cases apply.
        ScheduleEntity scheduleEntity = scheduleManager.findScheduleByBusinessId(businessId.substring(businessId.indexOf("_") + 1));

        if (scheduleEntity != null) {
            if (scheduleEntity.getRemindTime() == null) {
                scheduleEntity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleEntity));
            }
            NotificationEventManager.getInstance().notifyEvent(scheduleEntity);
        }


        return true;
    }

    /**
     * 返回所有已完成日程实体
     *
     * @return 所有已完成日程
     */
    public List<FinishedScheduleEntity> findAll() {
        List<FinishedScheduleEntity> finishedScheduleEntities = finishedScheduleDao.findAll();
        // Clearing the session empties its entity cache, so later queries load rows from the
        // database instead of reusing these instances.
        daoSession.clear();
        return finishedScheduleEntities;
    }


    /**
     * 查询未推送服务器的已完成日程
     *
     * @return 未推送到服务器的已完成日程
     */
    public List<FinishedScheduleEntity> findUnSyncFinishScheduleList() {
        List<FinishedScheduleEntity> finishedScheduleEntities = finishedScheduleDao.findUnSyncFinishScheduleList();
        daoSession.clear();
        return finishedScheduleEntities;
    }

    /**
     * 根据给出的id返回所有已完成日程
     *
     * @return 符合的已完成日程列表
     */
    public List<FinishedScheduleEntity> findSchedulesByBusinessId(String businessId) {
        List<FinishedScheduleEntity> finishedScheduleEntities = finishedScheduleDao.findSchedulesByBusinessId(businessId);
        daoSession.clear();
        return finishedScheduleEntities;
    }

    /**
     * 根据日程中给出的id返回一个已完成日程
     */
    public FinishedScheduleEntity findFinishSCByBusinessId(String id) {
        FinishedScheduleEntity finishScheduleEntity = finishedScheduleDao.findFinishSCByBusinessId(id);
        daoSession.clear();
        return finishScheduleEntity;
    }

    /**
     * 根据pushid返回唯一对应的finishedschedule
     *
     * @return 符合的finishedschedule
     */
    public FinishedScheduleEntity findFinishSCByPushId(int pushId) {
        // Looks up by the integer push id instead of the businessId.
        FinishedScheduleEntity finishScheduleEntity = finishedScheduleDao.findFinishSCByPushId(pushId);
        daoSession.clear();
        return finishScheduleEntity;
    }

    /**
     * 根据给出的日程实体复制一份，生成对应的已完成日程返回
     *
     * @return 生成的已完成日程
     */
    public FinishedScheduleEntity copySchedule(ScheduleEntity scheduleEntity) {
        FinishedScheduleEntity finishedScheduleEntity = new FinishedScheduleEntity();
        // The businessId is copied unchanged, including any prefix before an underscore.
        finishedScheduleEntity.setBusinessId(scheduleEntity.getBusinessId());
        finishedScheduleEntity.setAda(scheduleEntity.getAda());
        finishedScheduleEntity.setaHead(scheduleEntity.getaHead());
        finishedScheduleEntity.setCreateTime(scheduleEntity.getCreateTime());
        finishedScheduleEntity.setCustomers(scheduleEntity.getCustomers());
        finishedScheduleEntity.setEndRepeatTime(scheduleEntity.getEndRepeatTime());
        finishedScheduleEntity.setEndTime(scheduleEntity.getEndTime());
        finishedScheduleEntity.setStartTime(scheduleEntity.getStartTime());
        finishedScheduleEntity.setUpdateTime(scheduleEntity.getUpdateTime());
        finishedScheduleEntity.setIsRelevanceAda(scheduleEntity.getIsRelevanceAda());
        finishedScheduleEntity.setMemo(scheduleEntity.getMemo());
        finishedScheduleEntity.setRepeat(scheduleEntity.getRepeat());
        finishedScheduleEntity.setTitle(scheduleEntity.getTitle());
        finishedScheduleEntity.setRemindTime(scheduleEntity.getRemindTime());
        finishedScheduleEntity.setOpType(scheduleEntity.getOpType());
        finishedScheduleEntity.setScheduleType(scheduleEntity.getScheduleType());
        finishedScheduleEntity.setMd5(scheduleEntity.getMd5());
        finishedScheduleEntity.setIsFinish(scheduleEntity.getIsFinish());
        // Any exception while reading or setting the push id leaves it null instead of failing the
        // whole copy.
        try {
            finishedScheduleEntity.setPushId(scheduleEntity.getPushId());
        } catch (Exception e) {
            finishedScheduleEntity.setPushId(null);
        }
        return finishedScheduleEntity;
    }

    /**
     * Takes a ScheduleEntity, not a finished entity, and returns the DAO's result directly.
     */
    public boolean updateOptype(ScheduleEntity finishedScheduleEntity) {
        return finishedScheduleDao.updateOptype(finishedScheduleEntity);
    }

}
