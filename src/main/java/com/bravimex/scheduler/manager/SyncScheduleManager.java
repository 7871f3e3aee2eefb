/*
 * Pulls schedule records from the server page by page, merges them into the local schedule,
 * finished, MD5 and cache stores, and then pushes pending local rows back. syncSchedule fetches
 * the current page through HttpRequest and passes the text to parseSyncScheduleStr. That method
 * first applies the systemScheduleList entries, matched by pushId. It then sends each recordList
 * entry to handleSchedule, which compares the server's syncMd5 block with the local MD5 row and
 * keeps whichever side has the later opTime. While the response reports hasNext, the page field is
 * advanced and syncSchedule calls itself; after the last page the field goes back to 1 and pending
 * schedule and finished rows are submitted through submitSchedule, the only state these calls
 * share being page.
 */
package com.bravimex.scheduler.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.Md5Entity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.helper.SharePrefHelper;
import com.bravimex.scheduler.sync.HttpRequest;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.MD5Utils;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field below is set when the instance is built, so the context and the HttpRequest
 * component are each looked up once per instance, at construction time.
 */
public class SyncScheduleManager extends BaseComponent {

    private static final String TAG = "SyncScheduleManager";

    /**
     * Page number sent with the next fetch: it starts at 1, rises by one for each response with
     * hasNext "true", and returns to 1 once the last page has been handled.
     */
    private int page = 1;
    private Context mContext = ShellSDK.getInstance().getCurrentContext();
    private ScheduleManager scheduleManager = new ScheduleManager();
    private MD5Manager md5Manager = new MD5Manager();
    private LocalManager localManager = new LocalManager();
    private FinishedScheduleManager finishManager = new FinishedScheduleManager();
    private HttpRequest mRequest = ComponentEngine.getInstance().getComponent(HttpRequest.class);

    /**
     * 推送日程同步
     */
    public void syncPushSchedule() {
        // Delegates entirely to HttpRequest; no response is read here.
        mRequest.syncPushSchedule();
    }

    /**
     * 日程同步
     */
    public void syncSchedule() {
        // A null or empty result is skipped without logging, so nothing is parsed and the page
        // counter keeps its current value.
        String result = mRequest.syncSchedule(page);
        if (!TextUtils.isEmpty(result)) {
            Log.d(TAG, "syncSchedule result: " + result);
            // JSON errors are already caught inside parseSyncScheduleStr; this catch receives the
            // other runtime failures from the whole chain, for example an empty businessId in
            // handleSchedule.
            try {
                parseSyncScheduleStr(result);
            } catch (Exception e) {
                Log.e(TAG, "syncSchedule解析有问题: " + e.getMessage());
            }

        }

    }

    private void parseSyncScheduleStr(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Only a success value that reads as "true" lets processing go on; any other value
            // ignores the whole response, including the paging and upload steps.
            if (TextUtils.equals("true", jsonObject.getString("success"))) {
                // A missing data object or systemScheduleList throws JSONException, which ends up
                // in the catch at the bottom before anything is written.
                JSONArray systemList = jsonObject.getJSONObject("data").getJSONArray("systemScheduleList");

                int systemListLen = systemList.length();
                for (int i = 0; i < systemListLen; i++) {
                    JSONObject scheduleJsonObject = systemList.getJSONObject(i);
                    //直接取出来进行判断
                    ScheduleEntity scheduleSync = parseScheduleEntity(scheduleJsonObject);
                    Log.d(TAG, "parseSyncScheduleStr schedule sync: " + scheduleSync);
                    String md5 = "";
                    // The hash is taken over the JSON form that scheduleManager builds for the
                    // entity and is stored on it; if hashing throws, md5 keeps its initial value
                    // and that value goes into the MD5 row below.
                    try {
                        md5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(scheduleSync));
                        scheduleSync.setMd5(md5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The MD5 row for a system schedule uses businessType "schedule" and takes the
                    // record's updateTime as its op time.
                    Md5Entity md5Sync = new Md5Entity(scheduleSync.getBusinessId(), scheduleSync.getAda(), md5, "schedule", scheduleSync.getUpdateTime());
                    ScheduleEntity scheduleLocal = scheduleManager.findSysSchedulerByPushId(scheduleSync.getPushId());
                    // No local row and opType other than D inserts the record as W into the
                    // schedule, MD5 and cache stores; no local row and D does nothing; a local row
                    // and D deletes the schedule row and cache entry; a local row with any other
                    // opType is left as it is.
                    if (scheduleLocal == null) {
                        if (!TextUtils.equals(scheduleSync.getOpType(), "D")) {
                            scheduleSync.setOpType("W");
                            scheduleManager.create(scheduleSync);
                            md5Manager.create(md5Sync);
                            localManager.addLocalCache(scheduleSync);
                        }
                    } else {
                        if (TextUtils.equals(scheduleSync.getOpType(), "D")) {
                            scheduleManager.delete(scheduleLocal);
                            localManager.deleteCacheByBusinessId(scheduleLocal.getBusinessId());
                        }
                    }
                }
                // The sync time is stored only when at least one system schedule arrived, in
                // yyyy-MM-dd HH:mm:ss form; an empty list leaves the previous value.
                if (systemList.length() != 0) {
                    SharePrefHelper.putSyncTime(mContext, DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", new Date()));
                }

                // A missing recordList throws JSONException to the bottom catch, which also skips
                // paging and upload, although the system schedules above are already written.
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("recordList");
                Log.d(TAG, "parseSyncScheduleStr 进入自定义日程 个数: " + array.length());
                int arrayLen = array.length();
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject object = array.getJSONObject(i);
                    // parseScheduleEntity sits outside the per-record try, so one record missing a
                    // required field ends this loop and the steps after it.
                    ScheduleEntity scheduleSync = parseScheduleEntity(object.getJSONObject("record"));
                    String opType = scheduleSync.getOpType();
                    try {
                        // Only failures inside handleSchedule, such as a missing syncMd5 field,
                        // are caught per record, so the loop moves on to the next entry.
                        handleSchedule(scheduleSync, object, opType);
                    } catch (JSONException e) {
                        Log.e(TAG, "parseSyncScheduleStr error: " + e.getMessage());
                        e.printStackTrace();
                    }


                }


                //判断是否还有下一页，有则再请求
                if (TextUtils.equals("true", jsonObject.getJSONObject("data").getString("hasNext"))) {
                    // Each further page runs as a nested call; the upload phase in the else branch
                    // runs only in the call that handles the final page, and outer calls do
                    // nothing more after it returns.
                    page++;
                    syncSchedule();
                } else {
                    page = 1;
                    //判断日程表中opType不是W的情况，提交至服务器，并且修改状态
                    List<ScheduleEntity> unSyncList = scheduleManager.findUnSyncScheduleList();
                    // Each pending row is submitted with its stored MD5. A failed submit leaves
                    // the row as it is for the next run. On success D rows are removed together
                    // with their MD5 row, and the others are marked W.
                    if (unSyncList != null && unSyncList.size() != 0) {
                        int unSyncListLen = unSyncList.size();
                        for (int i = 0; i < unSyncListLen; i++) {
                            ScheduleEntity schedule = unSyncList.get(i);
                            if (!submitSchedule(schedule, md5Manager.findMd5(schedule.getBusinessId()))) {
                                continue;
                            }
                            if (TextUtils.equals("D", schedule.getOpType())) {
                                //根据businessId来删除数据
                                scheduleManager.deleteScheduleByBusinessId(schedule.getBusinessId());
                                md5Manager.deleteMd5ByBusinessId(schedule.getBusinessId());
                            } else {
                                schedule.setOpType("W");
                                scheduleManager.updateScheduleOpType(schedule);
                            }
                        }
                    }

                    //处理完成的表的数据
                    List<FinishedScheduleEntity> finishedUnSyncList = finishManager.findUnSyncFinishScheduleList();
                    if (finishedUnSyncList != null && finishedUnSyncList.size() != 0) {
                        int finishedUnSyncListLen = finishedUnSyncList.size();
                        for (int i = 0; i < finishedUnSyncListLen; i++) {
                            Log.d(TAG, "parseSyncScheduleStr 本地已完成表数据： " + finishedUnSyncList.get(i));
                            //转换数据到Schedule表中并提交
                            Md5Entity finished = md5Manager.findMd5(finishedUnSyncList.get(i).getBusinessId());
                            ScheduleEntity schedule = scheduleManager.copyFinishedSchedule(finishedUnSyncList.get(i));
                            // submitSchedule already updates the finished table when the copy's
                            // businessId starts with F; the following lines set W again through
                            // updateOptype for every successful copy.
                            if (!submitSchedule(schedule, finished)) {
                                continue;
                            }
                            schedule.setOpType("W");
                            finishManager.updateOptype(schedule);
                        }
                    }

                    //没有待提交的本地数据时，提交一个空的日程
                    if (array != null && array.length() > 0) {
                        if ((unSyncList == null || unSyncList.size() == 0) && (finishedUnSyncList == null || finishedUnSyncList.size() == 0)) {
                            ScheduleEntity result = new ScheduleEntity();
                            Md5Entity md5Entity = new Md5Entity();
                            submitSchedule(result, md5Entity);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // Every JSON error in this method ends here and is only logged, so writes made before
            // it stay, and page is not reset to 1.
            Log.d(TAG, "parseSyncScheduleStr: " + e.getMessage());
        }
    }

    /**
     * 自定义日程的具体处理操作
     */
    private void handleSchedule(ScheduleEntity scheduleSync, JSONObject object, String opType) throws JSONException {
        Log.d(TAG, "parseSyncScheduleStr handleSchedule处理自定义日程: ");
        ScheduleEntity scheduleLocal = null;
        Md5Entity md5Local = null;
        Md5Entity md5Sync;
        Log.d(TAG, "parseSyncScheduleStr handleSchedule处理自定义日程 自定义日程: " + scheduleSync);
        //这是服务器上的syncMd5的数据
        JSONObject md5Object = object.getJSONObject("syncMd5");
        String ada = md5Object.getString("ada");
        String md5businessId = md5Object.getString("businessId");
        String businessType = md5Object.getString("businessType");
        String md5 = md5Object.getString("md5");
        Date opTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", md5Object.getString("opTime"));
        md5Sync = new Md5Entity(md5businessId, ada, md5, businessType, opTime);
        //根据PushId来找一下，看在自定义日程中是否存在
        String businessIdFirstKey = String.valueOf(scheduleSync.getBusinessId().charAt(0));
        // Types P and S are matched by pushId. Every other type is matched by the businessId
        // inside syncMd5, not by the record's own businessId.
        if (TextUtils.equals(scheduleSync.getScheduleType(), "P") || TextUtils.equals(scheduleSync.getScheduleType(), "S")) {
            if (businessIdFirstKey.equals("F")) {
                Log.d(TAG, "handleSchedule: 进入已完成的操作");
                FinishedScheduleEntity result = finishManager.findFinishSCByPushId(scheduleSync.getPushId());
                if (result != null) {
                    //说明finish表完成了数据的匹配
                    scheduleLocal = scheduleManager.copyFinishedSchedule(result);
                    Log.d(TAG, "handleSchedule: 进入已完成的操作" + scheduleLocal);
                    md5Local = md5Manager.findMd5(scheduleLocal.getBusinessId());
                }

            } else {
                ScheduleEntity result = scheduleManager.findPersonSysSchedulerByPushId(scheduleSync.getPushId());
                if (result != null) {
                    //说明schedule表完成了数据的匹配
                    md5Local = md5Manager.findMd5(result.getBusinessId());
                    scheduleLocal = result;
                }

            }
        } else {
            if (!businessIdFirstKey.equals("F")) {
                //找出业务id一致的数据来
                Log.d(TAG, "handleSchedule md5businessId: " + md5businessId);
                // On this path the schedule row and the MD5 row are looked up independently, so
                // either one can be null.
                scheduleLocal = scheduleManager.findScheduleByBusinessId(md5businessId);
                md5Local = md5Manager.findMd5(md5businessId);
            } else {
                FinishedScheduleEntity result = finishManager.findFinishSCByBusinessId(md5businessId);
                if (result != null) {
                    //说明finish表完成了数据的匹配
                    scheduleLocal = scheduleManager.copyFinishedSchedule(result);
                    md5Local = md5Manager.findMd5(md5businessId);
                }

            }
        }

        Log.d(TAG, "parseSyncScheduleStr recorder节点的scheduleLocal: " + scheduleLocal);
        Log.d(TAG, "parseSyncScheduleStr recorder节点的md5Local: " + md5Local);
        // Both local rows must exist for a comparison; if either is missing, the server record is
        // handled as new in the else branch. Equal MD5 values mean nothing changed, and nothing is
        // done.
        if (md5Local != null && scheduleLocal != null) {
            if (!TextUtils.equals(md5Local.getMd5(), md5)) {
                // The later opTime wins: local 10:00 against server 10:05 takes the server copy,
                // while local 10:05 against server 10:00 pushes the local copy. Equal times with
                // different MD5 values match neither branch and change nothing.
                if (md5Local.getOpTime().getTime() < opTime.getTime()) {
                    //本地时间早于服务器
                    scheduleSync.setOpType("W");
                    //根据pushId来查询数据
                    if (TextUtils.equals("P", scheduleSync.getScheduleType())) {
                        // The result of this pushId lookup is only logged.
                        ScheduleEntity sysScheduler = scheduleManager.findSysSchedulerByPushId(scheduleSync.getPushId());
                        Log.d(TAG, "parseSyncScheduleStr recorder节点的系统个人日程 修改: " + sysScheduler);
                    }
                    // For finished records the server copy replaces the finished row and the MD5
                    // row whatever its opType is.
                    if (businessIdFirstKey.equals("F")) {
                        FinishedScheduleEntity finished = finishManager.copySchedule(scheduleSync);
                        finishManager.update(finished);
                        md5Manager.update(md5Sync);
                        Log.d(TAG, "handleSchedule update finished: " + scheduleSync);
                    } else {
                        if (!opType.equals("D")) {
                            Log.d(TAG, "handleSchedule update local: " + scheduleSync);
                            scheduleManager.update(scheduleSync);
                            md5Manager.update(md5Sync);
                            localManager.updateLocal(scheduleSync);
                        } else {
                            // The lookup uses the record's own businessId, which on the non-P/S
                            // path can differ from the md5businessId used to find scheduleLocal.
                            ScheduleEntity scheduleByBusinessId = scheduleManager.findScheduleByBusinessId(scheduleSync.getBusinessId());
                            if (scheduleByBusinessId != null) {
                                //本地日程表中存在，进行删除操作
                                scheduleManager.deleteScheduleByBusinessId(scheduleByBusinessId.getBusinessId());
                                localManager.deleteCacheByBusinessId(scheduleByBusinessId.getBusinessId());
                                md5Manager.deleteMd5ByBusinessId(scheduleByBusinessId.getBusinessId());
                                Log.d(TAG, "handleSchedule delete local: " + scheduleByBusinessId);
                            }
                        }
                    }
                } else if (md5Local.getOpTime().getTime() > opTime.getTime()) {
                    //本地时间晚于服务器
                    submitSchedule(scheduleLocal, md5Local);
                    // Runs whether or not the submit above succeeded: a D row is removed together
                    // with its MD5 row, and any other row is marked W.
                    if (TextUtils.equals("D", scheduleLocal.getOpType())) {
                        scheduleManager.deleteScheduleByBusinessId(scheduleLocal.getBusinessId());
                        md5Manager.deleteMd5ByBusinessId(scheduleLocal.getBusinessId());
                    } else {
                        scheduleLocal.setOpType("W");
                        scheduleManager.updateScheduleOpType(scheduleLocal);
                    }

                }
            }
        } else {
            // As in the update path, this pushId lookup is only logged.
            if (TextUtils.equals("P", scheduleSync.getScheduleType())) {
                //根据pushId来查询数据
                ScheduleEntity sysScheduler = scheduleManager.findSysSchedulerByPushId(scheduleSync.getPushId());
                Log.d(TAG, "parseSyncScheduleStr recorder节点的系统个人日程 新增: " + sysScheduler);
            }
            // A new finished record is stored as W in the finished table together with the server
            // MD5; the local cache is not touched on this path.
            if (businessIdFirstKey.equals("F")) {
                scheduleSync.setOpType("W");
                finishManager.insert(finishManager.copySchedule(scheduleSync));
                Log.d(TAG, "handleSchedule finishManager: " + finishManager.findFinishSCByBusinessId(scheduleSync.getBusinessId()));
                md5Manager.create(md5Sync);
                Log.d(TAG, "handleSchedule: 进入已完成的操作" + scheduleSync);
            } else {
                // A new record that is not D is inserted as W with its MD5 and cache entry; a D
                // record only removes a schedule row with the same businessId, if one exists.
                if (!TextUtils.equals("D", scheduleSync.getOpType())) {
                    scheduleSync.setOpType("W");
                    scheduleManager.create(scheduleSync);
                    md5Manager.create(md5Sync);
                    localManager.addLocalCache(scheduleSync);
                } else {
                    ScheduleEntity scheduleByBusinessId = scheduleManager.findScheduleByBusinessId(scheduleSync.getBusinessId());
                    if (scheduleByBusinessId != null) {
                        //本地日程表中存在，进行删除操作
                        scheduleManager.deleteScheduleByBusinessId(scheduleByBusinessId.getBusinessId());
                        localManager.deleteCacheByBusinessId(scheduleByBusinessId.getBusinessId());
                        md5Manager.deleteMd5ByBusinessId(scheduleByBusinessId.getBusinessId());
                    }
                }
            }
        }
    }

    /**
     * json转实体方法
     */
    private ScheduleEntity parseScheduleEntity(JSONObject scheduleJsonObject) throws JSONException {

        // Optional fields fall back when absent: ada to the current ada, ahead to "-1", repeat to
        // "1", text fields to "", and pushId and the two optional dates to null.
        String ada;
        try {
            ada = scheduleJsonObject.getString("ada");
        } catch (JSONException e1) {
            ada = ShellSDK.getInstance().getCurrentAda();
        }

        String ahead;
        try {
            ahead = scheduleJsonObject.getString("ahead");
        } catch (JSONException e1) {
            ahead = "-1";
        }

        String businessId;
        try {
            businessId = scheduleJsonObject.getString("businessId");
        } catch (JSONException e1) {
            // A missing businessId is built from the current ada followed by the current epoch
            // milliseconds, so ada "u1" at millis 123456 gives "u1123456".
            businessId = ShellSDK.getInstance().getCurrentAda() + System.currentTimeMillis();
        }

        // creatTime, endTime, opType, scheduleType, startTime, title and updateTime are required;
        // a missing one throws JSONException to the caller.
        Date creatTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleJsonObject.getString("creatTime"));
        String customers;

        try {
            customers = scheduleJsonObject.getString("customers");
        } catch (JSONException e1) {
            customers = "";
        }
        Integer pushId;
        try {
            // A value that is absent or cannot be read as an int leaves pushId null, which later
            // pushId lookups receive as is.
            pushId = scheduleJsonObject.getInt("pushId");
        } catch (JSONException e1) {
            pushId = null;
        }
        Date remindTime;
        try {
            remindTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleJsonObject.getString("remindTime"));
        } catch (JSONException e1) {
            remindTime = null;
        }

        Date endRepeatTime;
        try {
            endRepeatTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleJsonObject.getString("endRepeatTime"));
        } catch (JSONException e1) {
            endRepeatTime = null;
        }

        String memo;
        try {
            memo = scheduleJsonObject.getString("memo");
        } catch (JSONException e1) {
            memo = "";
        }

        String isFinish;
        try {
            isFinish = scheduleJsonObject.getString("isFinish");
        } catch (JSONException e1) {
            isFinish = "";
        }

        Date endTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleJsonObject.getString("endTime"));
        String md5;
        try {
            md5 = scheduleJsonObject.getString("md5");
        } catch (JSONException e1) {
            md5 = "";
        }

        String opType = scheduleJsonObject.getString("opType");
        String repeat;
        try {
            repeat = scheduleJsonObject.getString("repeat");
        } catch (JSONException e1) {
            repeat = "1";
        }
        String scheduleType = scheduleJsonObject.getString("scheduleType");
        Date startTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleJsonObject.getString("startTime"));
        String title = scheduleJsonObject.getString("title");
        Date updateTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleJsonObject.getString("updateTime"));
        // For system schedules the md5 passed here is replaced afterwards by the hash that
        // parseSyncScheduleStr computes.
        ScheduleEntity scheduleSync = new ScheduleEntity(pushId, businessId, ada, title,
                startTime, endTime, remindTime, ahead, repeat, endRepeatTime, customers,
                memo, md5, scheduleType, "", creatTime, updateTime, opType, isFinish);
        Log.d(TAG, "parseScheduleEntity schedule: " + scheduleSync);
        return scheduleSync;
    }


    /**
     * 提交日程
     *
     * @param schedule 日程实体
     * @param md5Sync  日程实体对应的MD5
     */
    public boolean submitSchedule(ScheduleEntity schedule, Md5Entity md5Sync) {
        // Success means the response text equals "true" exactly; null or any other text returns
        // false and changes nothing locally.
        String result = mRequest.submitSchedule(schedule, md5Sync);
        boolean success = TextUtils.equals(result, "true");
        if (success) {
            //如果是finished表输出的数据，businessId需要特殊处理
            String businessId = schedule.getBusinessId();
            // For an id starting with F, the part after the last underscore is used as the
            // schedule-table businessId, so "F_x_42" becomes "42"; with no underscore lastIndexOf
            // gives -1 and the whole id is kept.
            String introductoryFirstKey = String.valueOf(businessId.charAt(0));
            if (introductoryFirstKey.equals("F")) {
                businessId = businessId.substring(businessId.lastIndexOf("_") + 1);
                //需要同步数据到finished表
                FinishedScheduleEntity finished = finishManager.copySchedule(schedule);
                finished.setOpType("W");
                finishManager.update(finished);
            }

            // A matching row marked D is set to W and handed to deletAndUpdate, and any other
            // matching row is set to W through update; when nothing matches, no row changes.
            ScheduleEntity onFind = scheduleManager.findScheduleByBusinessId(businessId);
            if (onFind != null) {
                if ("D".equals(onFind.getOpType())) {
                    onFind.setOpType("W");
                    //删除标记为D的的数据
                    scheduleManager.deletAndUpdate(onFind);
                } else {
                    onFind.setOpType("W");
                    scheduleManager.update(onFind);
                }
            }

        }
        return success;
    }


}
