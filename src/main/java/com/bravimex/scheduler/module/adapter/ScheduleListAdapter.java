/*
 * Shows the day's ScheduleEntity list and lets the user mark an item finished or reopen it through
 * a confirm dialog on its check icon. Confirming changes the row's look, writes a
 * FinishedScheduleEntity and an Md5Entity through saveSchedule, starts SyncIntentService, and
 * sends a notification event. It then rewrites the entity in memory, updates the activity's
 * progress from getCompleteCount, re-sorts the list and redraws. A finished item carries a
 * business id prefixed with "F", the start date as yyyyMMdd and an underscore, and reopening
 * strips that prefix again. The list is held by reference and changed in place, and the context
 * must be a SchedulerMainActivity.
 */
package com.bravimex.scheduler.module.adapter;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.Md5Entity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.helper.FinishedScheduleComparator;
import com.bravimex.scheduler.helper.ScheduleComparator;
import com.bravimex.scheduler.manager.FinishedScheduleManager;
import com.bravimex.scheduler.manager.MD5Manager;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.manager.SyncScheduleManager;
import com.bravimex.scheduler.module.SchedulerMainActivity;
import com.bravimex.scheduler.notification.NotificationEventManager;
import com.bravimex.scheduler.sync.SyncIntentService;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.MD5Utils;
import com.bravimex.scheduler.view.ScheduleCustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {

    private static final String TAG = ScheduleListAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, not a copy; removeAll, the add methods and scheduleSortList all mutate it
     * directly.
     */
    private List<ScheduleEntity> mScheduleList;
    private FinishedScheduleManager finishedScheduleManager;
    private SyncScheduleManager syncScheduleManager;
    /**
     * Replaced by a new dialog on every check click, so the listeners always act on the dialog
     * that is showing.
     */
    private ScheduleCustomDialog customDialog;

    private ScheduleManager scheduleManager;
    private MD5Manager md5Manager;

    /**
     * Recomputed from the list by getCompleteCount rather than adjusted on each change.
     */
    private int completeCount = 0;

    public ScheduleListAdapter(Context context, List<ScheduleEntity> scheduleList) {
        this.mScheduleList = scheduleList;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.finishedScheduleManager = new FinishedScheduleManager();
        this.syncScheduleManager = ComponentEngine.getInstance().getComponent(SyncScheduleManager.class);
        this.scheduleManager = new ScheduleManager();
        md5Manager = new MD5Manager();
        // Calls getCompleteCount, so every entry must have a non-null finish flag already at
        // construction.
        completeCount = getCompleteCount();
    }

    @Override
    public int getCount() {
        return mScheduleList.size();
    }

    /**
     * Counts entries whose finish flag equals "Y"; a null flag throws, because equals is called on
     * the flag itself.
     */
    public int getCompleteCount() {
        completeCount = 0;
        for (ScheduleEntity scheduleEntity : mScheduleList) {
            if (scheduleEntity.getIsFinish().equals("Y")) {
                completeCount++;
            }
        }
        return completeCount;
    }

    @Override
    public ScheduleEntity getItem(int position) {
        // Logs at error level with the list size and position on every call.
        Log.e(TAG, "getItem    " + mScheduleList.size() + ":" + position);
        return mScheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever scheduleSortList reorders the list.
        return position;
    }

    class ViewHolder {
        TextView tvSchedulerType;
        TextView tvSchedulerTitle;
        TextView tvSchedulerStartTime;
        TextView tvSchedulerEndTime;
        TextView tvSchedulerDivider;
        ImageView ivSchedulerCheck;
        ImageView ivSchedulerFinish;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each row's
        // listeners capture exactly that row's views and entity.
        ViewHolder mHolder = new ViewHolder();
        final View finalConvertView;
        finalConvertView = mInflater.inflate(R.layout.sc_item_scheduler_list, null);
        mHolder.tvSchedulerType = (TextView) finalConvertView.findViewById(R.id.sc_tv_scheduler_type);
        mHolder.tvSchedulerTitle = (TextView) finalConvertView.findViewById(R.id.sc_tv_scheduler_title);
        mHolder.tvSchedulerStartTime = (TextView) finalConvertView.findViewById(R.id.sc_tv_scheduler_starttime);
        mHolder.tvSchedulerDivider = (TextView) finalConvertView.findViewById(R.id.sc_tv_scheduler_divider);
        mHolder.tvSchedulerEndTime = (TextView) finalConvertView.findViewById(R.id.sc_tv_scheduler_endtime);
        mHolder.ivSchedulerCheck = (ImageView) finalConvertView.findViewById(R.id.sc_iv_scheduler_check);
        mHolder.ivSchedulerFinish = (ImageView) finalConvertView.findViewById(R.id.sc_iv_scheduler_finish);

        final ScheduleEntity schedule = mScheduleList.get(position);

        //type
        if (TextUtils.equals(schedule.getScheduleType(), "M")
                || TextUtils.equals(schedule.getScheduleType(), "B")) {
            // Types "M" and "B" share one color; any other type, null included, gets the second.
            mHolder.tvSchedulerType.setBackgroundColor(mContext.getResources().getColor(R.color.sc_schedule_type_m));
        } else {
            mHolder.tvSchedulerType.setBackgroundColor(mContext.getResources().getColor(R.color.sc_schedule_type_s));
        }

        //title
        String title = schedule.getTitle();
        mHolder.tvSchedulerTitle.setText(title);

        //starttime
        int gapCount = DateUtils.getGapCount(schedule.getStartTime(), schedule.getEndTime());
        // When DateUtils.getGapCount reports a positive gap between start and end, both times show
        // the full date; otherwise only hours and minutes.
        if (gapCount > 0) {
            mHolder.tvSchedulerStartTime.setText(DateUtils.getDateString("yyyy-MM-dd HH:mm", schedule.getStartTime()));
            mHolder.tvSchedulerEndTime.setText(DateUtils.getDateString("yyyy-MM-dd HH:mm", schedule.getEndTime()));
        } else {
            mHolder.tvSchedulerStartTime.setText(DateUtils.getDateString("HH:mm", schedule.getStartTime()));
            mHolder.tvSchedulerEndTime.setText(DateUtils.getDateString("HH:mm", schedule.getEndTime()));
        }
        //check & finish
        if (schedule.getIsFinish().equals("Y")) {
            mHolder.tvSchedulerTitle.setTextColor(Color.WHITE);
            mHolder.tvSchedulerStartTime.setTextColor(Color.WHITE);
            mHolder.tvSchedulerDivider.setTextColor(Color.WHITE);
            mHolder.tvSchedulerEndTime.setTextColor(Color.WHITE);
            mHolder.ivSchedulerCheck.setImageResource(R.drawable.sc_checked_circle_grey);
            mHolder.ivSchedulerFinish.setVisibility(View.VISIBLE);
            finalConvertView.setBackgroundColor(Color.parseColor("#b3b3b3"));
        } else {
            mHolder.tvSchedulerTitle.setTextColor(Color.parseColor("#323232"));
            mHolder.tvSchedulerStartTime.setTextColor(Color.parseColor("#999999"));
            mHolder.tvSchedulerDivider.setTextColor(Color.parseColor("#999999"));
            mHolder.tvSchedulerEndTime.setTextColor(Color.parseColor("#999999"));
            mHolder.ivSchedulerCheck.setImageResource(R.drawable.sc_circle_grey);
            mHolder.ivSchedulerFinish.setVisibility(View.GONE);
            finalConvertView.setBackgroundColor(Color.WHITE);
        }
        mHolder.ivSchedulerCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customDialog = new ScheduleCustomDialog();
                customDialog.setCancelable(false);
                // The icon turns red at once as press feedback; each dialog callback then sets it
                // back to the grey icon matching the finish state.
                mHolder.ivSchedulerCheck.setImageResource(R.drawable.sc_checked_circle_red);
                FragmentTransaction transaction = ((SchedulerMainActivity) mContext).getFragmentManager().beginTransaction();

                Date nowDate = new Date();
                // An item whose end time has passed and which is already finished gets a tip
                // dialog with no toggle; the arguments bundle is set only in this branch.
                if (schedule.getEndTime().getTime() <= nowDate.getTime() && mHolder.ivSchedulerFinish.getVisibility() == View.VISIBLE) {
                    String message = mContext.getResources().getString(R.string.sc_dialog_message_schedule_time_pass);
                    Bundle bundle = new Bundle();
                    bundle.putInt("onlyButton", View.GONE);
                    customDialog.setTitleMessage(message);
                    customDialog.setArguments(bundle);
                    customDialog.show(transaction, "TipDialog");
                    customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                        @Override
                        public void onCancel() {
                            customDialog.dismiss();

                        }

                        @Override
                        public void onConfirm() {
                            customDialog.dismiss();
                            mHolder.ivSchedulerCheck.setImageResource(R.drawable.sc_checked_circle_grey);

                        }
                    });

                } else {
                    // The prompt text is chosen by the finish mark, so it asks the opposite of the
                    // current state.
                    String message = mHolder.ivSchedulerFinish.getVisibility() == View.GONE ? mContext.getResources().getString(R.string.sc_dialog_message_schedule_is_finished) : mContext.getResources().getString(R.string.sc_dialog_message_schedule_is_not_finish);
                    customDialog.setTitleMessage(message);

                    customDialog.show(transaction, "CompleteDialog");
                    customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                        @Override
                        public void onCancel() {
                            customDialog.dismiss();
                            if (mHolder.ivSchedulerFinish.getVisibility() == View.GONE) {
                                mHolder.ivSchedulerCheck.setImageResource(R.drawable.sc_circle_grey);
                            } else {
                                mHolder.ivSchedulerCheck.setImageResource(R.drawable.sc_checked_circle_grey);
                            }
                        }

                        @Override
                        public void onConfirm() {
                            if (mHolder.ivSchedulerFinish.getVisibility() == View.GONE) {
                                mHolder.tvSchedulerTitle.setTextColor(Color.WHITE);
                                mHolder.tvSchedulerStartTime.setTextColor(Color.WHITE);
                                mHolder.tvSchedulerDivider.setTextColor(Color.WHITE);
                                mHolder.tvSchedulerEndTime.setTextColor(Color.WHITE);
                                mHolder.ivSchedulerCheck.setImageResource(R.drawable.sc_checked_circle_grey);
                                mHolder.ivSchedulerFinish.setVisibility(View.VISIBLE);
                                finalConvertView.setBackgroundColor(Color.parseColor("#b3b3b3"));
                                // saveSchedule runs while the entity still has its plain id, and
                                // it builds the prefixed id for the stored copy from that id.
                                saveSchedule(schedule, "Y", "A");
                                // The lookup also uses the plain id, so it has to run before the
                                // line below renames the entity.
                                NotificationEventManager.getInstance().notifyEvent(scheduleManager.findScheduleByBusinessId(schedule.getBusinessId()));
                                // For example, an id "42" on a schedule starting on a day
                                // formatted as yyyyMMdd becomes "F" followed by those eight
                                // digits, "_" and "42".
                                schedule.setBusinessId("F" + DateUtils.getDateString("yyyyMMdd", schedule.getStartTime()) + "_" + schedule.getBusinessId());
                                schedule.setIsFinish("Y");
                                schedule.setUpdateTime(new Date());
                                ((SchedulerMainActivity) mContext).setProgress(getCompleteCount(), getCount());
                                // Sorting before notifyDataSetChanged moves the newly finished
                                // item into the finished group at the end.
                                scheduleSortList();
                                notifyDataSetChanged();
                            } else {
                                mHolder.tvSchedulerTitle.setTextColor(Color.parseColor("#323232"));
                                mHolder.tvSchedulerStartTime.setTextColor(Color.parseColor("#999999"));
                                mHolder.tvSchedulerDivider.setTextColor(Color.parseColor("#999999"));
                                mHolder.tvSchedulerEndTime.setTextColor(Color.parseColor("#999999"));
                                mHolder.ivSchedulerCheck.setImageResource(R.drawable.sc_circle_grey);
                                mHolder.ivSchedulerFinish.setVisibility(View.GONE);
                                finalConvertView.setBackgroundColor(Color.WHITE);
                                // Here saveSchedule receives the still-prefixed id, so its update
                                // reaches the finished row stored when the item was completed.
                                saveSchedule(schedule, "N", "U");
                                // Keeps everything after the first underscore: "F" plus the eight
                                // date digits, "_" and "a_b" gives back "a_b", because the date
                                // has no underscore, and an id with no underscore is kept whole.
                                schedule.setBusinessId(schedule.getBusinessId().substring(schedule.getBusinessId().indexOf("_") + 1));
                                schedule.setIsFinish("N");
                                schedule.setUpdateTime(new Date());
                                // For reopening, the notification lookup runs after the prefix is
                                // removed, so it uses the plain id.
                                NotificationEventManager.getInstance().notifyEvent(scheduleManager.findScheduleByBusinessId(schedule.getBusinessId()));
                                ((SchedulerMainActivity) mContext).setProgress(getCompleteCount(), getCount());
                                scheduleSortList();
                                notifyDataSetChanged();
                            }
                        }
                    });

                }


            }
        });


        return finalConvertView;
    }

    /**
     * Builds the stored copy with the new finish flag and the op type ("A" on finishing, "U" on
     * reopening), hashes it, saves it with its MD5 row and starts the sync service. Any exception
     * is printed and not rethrown, so the caller goes on updating the row and the list either way.
     */
    private void saveSchedule(ScheduleEntity schedule, String isFinished, String toUpdate) {
        FinishedScheduleEntity finishedEntity = finishedScheduleManager.copySchedule(schedule);
        // Only finishing adds the prefix; when reopening, the copy keeps the prefixed id it got
        // from the entity.
        if (isFinished.equals("Y"))
            finishedEntity.setBusinessId("F" + DateUtils.getDateString("yyyyMMdd", finishedEntity.getStartTime()) + "_" + schedule.getBusinessId());
        finishedEntity.setOpType(toUpdate);
        finishedEntity.setIsFinish(isFinished);
        Date updateTime = new Date();
        finishedEntity.setUpdateTime(updateTime);
        // The md5 and push fields are cleared before the copy below is turned into JSON, so the
        // hash is computed while the md5 field is null.
        finishedEntity.setMd5(null);
        finishedEntity.setIsNeedPush(null);
        try {
            ScheduleEntity finishedScheduleEntity = scheduleManager.copyFinishedSchedule(finishedEntity);
            Md5Entity md5Entity;
            if (isFinished.equals("Y")) {
                md5Entity = new Md5Entity();
            } else {
                // Reopening reuses the MD5 row of this id; with none stored a new one is made.
                md5Entity = md5Manager.findMd5(finishedEntity.getBusinessId());
                if (md5Entity == null) {
                    md5Entity = new Md5Entity();
                }
            }
            // The same hash is written to the finished entity, its schedule copy and the MD5 row,
            // so all three agree.
            String MD5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(finishedScheduleEntity));
            finishedEntity.setMd5(MD5);
            finishedScheduleEntity.setMd5(MD5);
            md5Entity.setMd5(MD5);
            md5Entity.setOpTime(updateTime);
            md5Entity.setBusinessId(finishedScheduleEntity.getBusinessId());
            md5Entity.setBusinessType(finishedScheduleEntity.getScheduleType());
            md5Entity.setAda(finishedScheduleEntity.getAda());

            FinishedScheduleEntity entity = finishedScheduleManager.findFinishSCByBusinessId(finishedEntity.getBusinessId());

            // A new finished row and a new MD5 row are inserted only when finishing finds nothing
            // stored for the prefixed id; every other case updates both.
            if (isFinished.equals("Y") && entity == null) {
                finishedScheduleManager.insert(finishedEntity);
                md5Manager.create(md5Entity);
            } else {
                finishedScheduleManager.update(finishedEntity);
                md5Manager.update(md5Entity);
            }
            Log.d(TAG, "saveSchedule Adapter: " + finishedEntity);
            Intent intent = new Intent(mContext, SyncIntentService.class);
            // The sync service is started after each local write.
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the caller must refresh or add
     * items afterwards.
     */
    public void removeAll() {
        this.mScheduleList.clear();
    }

    public void addSchedulerList(List<ScheduleEntity> scheduleEntities) {
        // An empty or null batch resets the activity's progress to 0 of 0 and leaves both the list
        // and the display unchanged.
        if (scheduleEntities == null || scheduleEntities.size() == 0) {
            ((SchedulerMainActivity) mContext).setProgress(0, 0);
            return;
        }

        this.mScheduleList.addAll(scheduleEntities);
        notifyDataSetChanged();
    }

    public void addSchedule(ScheduleEntity entity) {
        mScheduleList.add(entity);
        notifyDataSetChanged();
    }

    /**
     * Puts all unfinished entries first and all finished entries last, each group ordered by its
     * own comparator, and refills the same list object. It does not redraw, so callers follow it
     * with notifyDataSetChanged.
     */
    public void scheduleSortList() {
        List<ScheduleEntity> unfinished = new ArrayList<>();
        List<ScheduleEntity> finished = new ArrayList<>();
        for (ScheduleEntity sc : mScheduleList) {
            // TextUtils.equals sends a null finish flag to the unfinished group instead of
            // throwing.
            if (TextUtils.equals("Y", sc.getIsFinish())) {
                finished.add(sc);
            } else {
                unfinished.add(sc);
            }

        }

        Collections.sort(finished, new FinishedScheduleComparator());
        Collections.sort(unfinished, new ScheduleComparator());
        mScheduleList.clear();
        mScheduleList.addAll(unfinished);
        mScheduleList.addAll(finished);
    }


}
