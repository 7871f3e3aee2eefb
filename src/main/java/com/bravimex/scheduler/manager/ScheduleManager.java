/*
 * Ties schedule records in the local DAO store to their MD5 sync entries and their reminder
 * notifications. Writes set the isNeedPush flag: create and both update methods set "Y", and
 * deletion sets "N". They also fill a missing remind time from the ahead code and cancel or
 * re-register the entity's notification. Deletion is soft: the row gets op type "D", a new update
 * time and an MD5 of its toScheduleJson text, and that MD5 is also written to the MD5 table. Every
 * finder clears the DAO session after its query.
 */
package com.bravimex.scheduler.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.scheduler.dao.DaoSession;
import com.bravimex.scheduler.dao.ScheduleDao;
import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.Md5Entity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.notification.NotificationEventManager;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.MD5Utils;
import com.bravimex.scheduler.utils.ShowViewTextUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ScheduleManager extends BaseComponent {
    /**
     * Session and DAO come from the shared GreenDaoManager instance; the session is cleared after
     * each read below.
     */
    private DaoSession daoSession;
    private ScheduleDao scheduleDao;
    /**
     * Used by update(ScheduleEntity, Md5Entity); deleteSchedule builds its own instance.
     */
    private MD5Manager md5Manager;
    private static final String TAG = ScheduleManager.class.getSimpleName();

    public ScheduleManager() {
        daoSession = GreenDaoManager.getInstance().getSession();
        scheduleDao = daoSession.getScheduleDao();
        md5Manager = new MD5Manager();
    }

    public boolean create(ScheduleEntity scheduleEntity) {
        //添加日程
        scheduleEntity.setIsNeedPush("Y");
        // The row is re-read by business id after insert so the notification is registered from
        // the stored entity; the remind time computed here is set on both the argument and the
        // re-read entity passed to notifyEvent.
        scheduleDao.insert(scheduleEntity);

        //这里获取 给remind time 赋值
        ScheduleEntity scheduleByGuid = findScheduleByBusinessId(scheduleEntity.getBusinessId());

        // Relies on the inserted row being found again by business id; a remind time that was
        // already set is kept.
        if (scheduleByGuid.getRemindTime() == null) {
            Date remindTimeInMillis = ShowViewTextUtil.aHeadToRemindTime(scheduleByGuid);
            scheduleEntity.setRemindTime(remindTimeInMillis);
            scheduleByGuid.setRemindTime(remindTimeInMillis);
        }

        //注册通知
        NotificationEventManager.getInstance().notifyEvent(scheduleByGuid);

        return true;
    }

    /**
     * Passes the list straight to the DAO; unlike create and update, it neither sets isNeedPush
     * nor touches notifications.
     */
    public void batchInsertOrUpdate(List<ScheduleEntity> localSchedulelList) {
        scheduleDao.batchInsertOrUpdate(localSchedulelList);
    }

    public void delete(ScheduleEntity scheduleEntity) {
        /*========================结束事件处理===================*/
        String businessId = scheduleEntity.getBusinessId();
        // A leading "F" marks a finished schedule; the id must be non-empty, or charAt throws.
        if (TextUtils.equals("F", String.valueOf(businessId.charAt(0)))) {
            //表示已结束的日程
            FinishedScheduleManager finishedScheduleManager = new FinishedScheduleManager();
            finishedScheduleManager.delete(businessId);

            // The live schedule's business id is the text after the first "_", so "F_1001" gives
            // "1001"; the finished record is deleted and the live one soft-deleted.
            ScheduleEntity scheduleBean = findScheduleByBusinessId(businessId.substring(businessId.indexOf("_") + 1));
            deleteSchedule(scheduleBean);
        } else {
            /*========================删除事件===================*/
            deleteSchedule(scheduleEntity);
        }
    }

    private void deleteSchedule(ScheduleEntity scheduleEntity) {
        MD5Manager md5Manager = new MD5Manager();
        LocalManager localManager = new LocalManager();
        String businessId = scheduleEntity.getBusinessId();
        // The row is kept rather than removed, marked with op type "D" and the current time.
        scheduleEntity.setOpType("D");
        scheduleEntity.setUpdateTime(new Date());
        // The old MD5 is cleared before hashing so toScheduleJson leaves the md5 field out of the
        // text it hashes.
        scheduleEntity.setMd5(null);
        scheduleEntity.setIsNeedPush(null);

        // A missing MD5 entry is created from the schedule's type, ada and business id.
        Md5Entity md5Entity = md5Manager.findMd5(businessId);

        if (md5Entity == null) {
            md5Entity = new Md5Entity();
            md5Entity.setBusinessType(scheduleEntity.getScheduleType());
            md5Entity.setAda(scheduleEntity.getAda());
            md5Entity.setBusinessId(scheduleEntity.getBusinessId());
        }

        //更新md5 表的optime
        md5Entity.setOpTime(scheduleEntity.getUpdateTime());
        // If hashing fails, the error is only printed; the schedule keeps a null MD5 and the entry
        // keeps any earlier value.
        try {
            String md5 = MD5Utils.generateMD5(this.toScheduleJson(scheduleEntity));
            md5Entity.setMd5(md5);
            scheduleEntity.setMd5(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Persists the row with isNeedPush "N" before the MD5 entry is written, then drops the
        // cached entry and cancels the notification.
        deletAndUpdate(scheduleEntity);

        md5Manager.update(md5Entity);

        localManager.deleteCacheByBusinessId(businessId);

        //取消通知
        NotificationEventManager.getInstance().cancelEventNotification(scheduleEntity);
    }

    public boolean deleteScheduleByBusinessId(String businessId) {
        return scheduleDao.deleteScheduleByBusinessId(businessId);
    }

    public boolean updateScheduleOpType(ScheduleEntity scheduleEntity) {
        return scheduleDao.updateScheduleOpType(scheduleEntity);
    }

    /**
     * Returns true even when no schedule has this id; null is then passed to notifyEvent and any
     * exception is logged. The new time is only set on the loaded entity for re-registering;
     * nothing here writes it to the DAO.
     */
    public boolean updateRemindTime(Date remindTime, int scheduleId) {
        ScheduleEntity scheduleEntity = scheduleDao.findScheduleById(scheduleId);
        if (scheduleEntity != null) {
            scheduleEntity.setRemindTime(remindTime);
        }
        Log.d(TAG, "updateRemindTime remindTime 重新注册提醒： " + scheduleEntity);
        try {
            NotificationEventManager.getInstance().notifyEvent(scheduleEntity);
        } catch (Exception e) {
            Log.e(TAG, "updateRemindTime remindTime error: " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes the row through the DAO's update and stores the MD5 entry, then cancels the old
     * notification before registering a new one. A missing remind time is filled after the DAO
     * write, so the notification uses it but this call does not store it.
     */
    public boolean update(ScheduleEntity scheduleEntity, Md5Entity md5Entity) {
        scheduleEntity.setIsNeedPush("Y");
        scheduleDao.update(scheduleEntity);
        md5Manager.update(md5Entity);

        //更新完之后重新注册
        NotificationEventManager mNotificationEventManager = NotificationEventManager.getInstance();
        //取消通知
        mNotificationEventManager.cancelEventNotification(scheduleEntity);
        if (scheduleEntity.getRemindTime() == null) {
            Date remindTimeInMillis = ShowViewTextUtil.aHeadToRemindTime(scheduleEntity);
            scheduleEntity.setRemindTime(remindTimeInMillis);
        }
        //注册通知
        mNotificationEventManager.notifyEvent(scheduleEntity);
        return true;
    }

    /**
     * Same flow as the two-argument update but through updateEntity and with no MD5 write; the
     * remind time is filled before cancelling and re-registering.
     */
    public boolean update(ScheduleEntity scheduleEntity) {
        scheduleEntity.setIsNeedPush("Y");
        scheduleDao.updateEntity(scheduleEntity);

        if (scheduleEntity.getRemindTime() == null) {
            Date remindTimeInMillis = ShowViewTextUtil.aHeadToRemindTime(scheduleEntity);
            scheduleEntity.setRemindTime(remindTimeInMillis);
        }

        NotificationEventManager notificationEventManager = NotificationEventManager.getInstance();
        notificationEventManager.cancelEventNotification(scheduleEntity);

        //重新注册
        notificationEventManager.notifyEvent(scheduleEntity);

        return true;
    }

    /**
     * Sets isNeedPush to "N" and only cancels the notification; deleteSchedule calls it after
     * setting the soft-delete fields.
     */
    public boolean deletAndUpdate(ScheduleEntity scheduleEntity) {
        scheduleEntity.setIsNeedPush("N");
        scheduleDao.updateEntity(scheduleEntity);

        if (scheduleEntity.getRemindTime() == null) {
            Date remindTimeInMillis = ShowViewTextUtil.aHeadToRemindTime(scheduleEntity);
            scheduleEntity.setRemindTime(remindTimeInMillis);
        }

        //取消通知
        NotificationEventManager.getInstance().cancelEventNotification(scheduleEntity);
        return true;
    }

    /**
     * Clearing after the query drops the session's cached entities, so the next read loads rows
     * from the database again instead of returning the same instances.
     */
    public List<ScheduleEntity> findAll() {
        List<ScheduleEntity> all = scheduleDao.findAll();
        daoSession.clear();
        return all;
    }

    public List<ScheduleEntity> findNeedPushList() {
        List<ScheduleEntity> result = scheduleDao.findNeedPushList();

        daoSession.clear();
        return result;
    }

    public List<ScheduleEntity> findNeedNoticeList() {
        List<ScheduleEntity> result = scheduleDao.findNeedNoticeList();
        daoSession.clear();
        return result;
    }

    public ScheduleEntity findScheduleByBusinessId(String businessId) {
        ScheduleEntity entity = scheduleDao.findScheduleByBusinessId(businessId);
        daoSession.clear();
        return entity;
    }

    /**
     * Takes a comma-separated id list; "A1,B2" is queried as ["A1", "B2"].
     */
    public List<ScheduleEntity> findSchedulesByBusinessId(String businessIds) {
        String[] split = businessIds.split(",");
        List<ScheduleEntity> result = scheduleDao.findSchedulesByBusinessId(split);
        daoSession.clear();
        return result;
    }


    public List<ScheduleEntity> findUnSyncScheduleList() {
        List<ScheduleEntity> result = scheduleDao.findUnSyncScheduleList();
        daoSession.clear();
        return result;
    }

    /**
     * Differs from findPersonSysSchedulerByPushId only in passing "S" instead of "P" as the second
     * DAO argument.
     */
    public ScheduleEntity findSysSchedulerByPushId(int pushId) {
        ScheduleEntity scheduleEntity = scheduleDao.findSysSchedulerByPushId(pushId, "S");
        daoSession.clear();
        return scheduleEntity;
    }

    public ScheduleEntity findPersonSysSchedulerByPushId(int pushId) {
        ScheduleEntity scheduleEntity = scheduleDao.findSysSchedulerByPushId(pushId, "P");
        daoSession.clear();
        return scheduleEntity;
    }

    /**
     * Copies a finished schedule field by field into a new, unsaved entity, keeping its business
     * id unchanged.
     */
    public ScheduleEntity copyFinishedSchedule(FinishedScheduleEntity finishedScheduleEntity) {
        ScheduleEntity scheduleEntity = new ScheduleEntity();
        scheduleEntity.setBusinessId(finishedScheduleEntity.getBusinessId());
        scheduleEntity.setAda(finishedScheduleEntity.getAda());
        scheduleEntity.setaHead(finishedScheduleEntity.getaHead());
        scheduleEntity.setCreateTime(finishedScheduleEntity.getCreateTime());
        scheduleEntity.setCustomers(finishedScheduleEntity.getCustomers());
        scheduleEntity.setEndRepeatTime(finishedScheduleEntity.getEndRepeatTime());
        scheduleEntity.setEndTime(finishedScheduleEntity.getEndTime());
        scheduleEntity.setStartTime(finishedScheduleEntity.getStartTime());
        scheduleEntity.setUpdateTime(finishedScheduleEntity.getUpdateTime());
        scheduleEntity.setIsRelevanceAda(finishedScheduleEntity.getIsRelevanceAda());
        scheduleEntity.setMemo(finishedScheduleEntity.getMemo());
        scheduleEntity.setRepeat(finishedScheduleEntity.getRepeat());
        scheduleEntity.setTitle(finishedScheduleEntity.getTitle());
        scheduleEntity.setRemindTime(finishedScheduleEntity.getRemindTime());
        scheduleEntity.setIsFinish(finishedScheduleEntity.getIsFinish());
        scheduleEntity.setOpType(finishedScheduleEntity.getOpType());
        scheduleEntity.setMd5(finishedScheduleEntity.getMd5());
        scheduleEntity.setScheduleType(finishedScheduleEntity.getScheduleType());
        // Any exception while copying the push id leaves it null on the copy.
        try {
            scheduleEntity.setPushId(finishedScheduleEntity.getPushId());
        } catch (Exception e) {
            scheduleEntity.setPushId(null);
        }

        return scheduleEntity;
    }

    /**
     * Builds the JSON text by hand in a fixed field order; deleteSchedule hashes this text, so
     * changing the order, keys or date format changes the MD5. Optional fields are left out when
     * null or empty, and pushId is also left out when it is zero.
     */
    public String toScheduleJson(ScheduleEntity scheduleEntity) throws JSONException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"" + "businessId" + "\":\"" + scheduleEntity.getBusinessId() + "\",");
        if (scheduleEntity.getMd5() != null && !"".equals(scheduleEntity.getMd5()))
            stringBuilder.append("\"" + "md5" + "\":\"" + scheduleEntity.getMd5() + "\",");
        if (scheduleEntity.getRemindTime() != null) {
            stringBuilder.append("\"" + "remindTime" + "\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getRemindTime()) + "\",");
        }

        if (scheduleEntity.getEndRepeatTime() != null) {
            stringBuilder.append("\"" + "endRepeatTime" + "\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getEndRepeatTime()) + "\",");
        }
        if (scheduleEntity.getCustomers() != null && !"".equals(scheduleEntity.getCustomers()))
            stringBuilder.append("\"" + "customers" + "\":\"" + scheduleEntity.getCustomers() + "\",");
        if (scheduleEntity.getMemo() != null && !"".equals(scheduleEntity.getMemo()))
            stringBuilder.append("\"" + "memo" + "\":\"" + scheduleEntity.getMemo() + "\",");
        if (scheduleEntity.getPushId() != null && scheduleEntity.getPushId() != 0)
            stringBuilder.append("\"" + "pushId" + "\":" + scheduleEntity.getPushId() + ",");

        if (scheduleEntity.getCreateTime() != null) {
            // The key is spelled "creatTime"; renaming it changes the JSON and any hash built from
            // it.
            stringBuilder.append("\"" + "creatTime" + "\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getCreateTime()) + "\",");
        }

        if (scheduleEntity.getUpdateTime() != null) {
            stringBuilder.append("\"" + "updateTime" + "\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getUpdateTime()) + "\",");
        }
        stringBuilder.append("\"" + "title" + "\":\"" + scheduleEntity.getTitle() + "\",");

        // The fields from here on are always written; a null string value appears as the quoted
        // text null.
        stringBuilder.append("\"" + "startTime" + "\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getStartTime()) + "\",");
        stringBuilder.append("\"" + "endTime" + "\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getEndTime()) + "\",");
        stringBuilder.append("\"" + "ahead" + "\":\"" + scheduleEntity.getaHead() + "\",");
        stringBuilder.append("\"" + "repeat" + "\":\"" + scheduleEntity.getRepeat() + "\",");
        stringBuilder.append("\"" + "scheduleType" + "\":\"" + scheduleEntity.getScheduleType() + "\",");
        stringBuilder.append("\"" + "isRelevanceAda" + "\":\"" + scheduleEntity.getIsRelevanceAda() + "\",");
        stringBuilder.append("\"" + "opType" + "\":\"" + scheduleEntity.getOpType() + "\",");
        //是否结束
        stringBuilder.append("\"" + "isFinish" + "\":\"" + scheduleEntity.getIsFinish() + "\",");
        // The last field closes the object, which is why every earlier append ends with a comma.
        stringBuilder.append("\"" + "ada" + "\":\"" + scheduleEntity.getAda() + "\"}");

        Log.d(TAG, "toScheduleJson json: " + stringBuilder.toString());
        return stringBuilder.toString();
    }
}
