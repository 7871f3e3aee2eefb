/*
 * Shows a schedule list for one selected day beside a month or year calendar fragment, and lets
 * the user add, view, delete and export schedules. At startup, onCreate builds the views, prepares
 * the managers and the list, and starts a background sync whose result comes back as a message to
 * ScheduleHandler on the main thread. Worker threads replace or update mScheduleList and then send
 * a message. The handler re-sorts the list, refills the adapter, and updates the progress bar and
 * the calendar points. Calendar fragments report date and month choices through the listener
 * callbacks, which change mSelectDate and trigger reloads. The polling service is started after a
 * sync that does not throw, and stopped in onDestroy.
 */
package com.bravimex.scheduler.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.PermisionRequestType;
import com.bravimex.common.lib.permission.PermissionReq;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.scheduler.R;
import com.bravimex.scheduler.base.BaseFragmentActivity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.helper.FinishedScheduleComparator;
import com.bravimex.scheduler.helper.ScheduleComparator;
import com.bravimex.scheduler.helper.ZGStatisticsHelper;
import com.bravimex.scheduler.intf.OnNavTodayClickListener;
import com.bravimex.scheduler.manager.LocalManager;
import com.bravimex.scheduler.manager.PushSysCalendarManager;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.manager.SyncScheduleManager;
import com.bravimex.scheduler.module.adapter.ScheduleListAdapter;
import com.bravimex.scheduler.module.fragment.MonthViewFragment;
import com.bravimex.scheduler.module.fragment.YearViewFragment;
import com.bravimex.scheduler.notification.NotificationEventManager;
import com.bravimex.scheduler.sync.PollingService;
import com.bravimex.scheduler.sync.SyncIntentService;
import com.bravimex.scheduler.thread.ThreadManager;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.DisplayUtils;
import com.bravimex.scheduler.utils.PollingUtils;
import com.bravimex.scheduler.view.ScheduleCustomDialog;
import com.bravimex.scheduler.view.swipemenu.SwipeMenu;
import com.bravimex.scheduler.view.swipemenu.SwipeMenuCreator;
import com.bravimex.scheduler.view.swipemenu.SwipeMenuItem;
import com.bravimex.scheduler.view.swipemenu.SwipeMenuListView;
import com.bravimex.scheduler.view.year.SimpleMonthPickerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.joda.time.LocalDate;

public class SchedulerMainActivity extends BaseFragmentActivity implements View.OnClickListener,
        MonthViewFragment.OnCalendarClickListener, SimpleMonthPickerFragment.OnYearViewClickListener, AdapterView.OnItemClickListener {

    /**
     * Carries the list loaded after the startup sync; arg1 is 1 when syncSchedule returned without
     * throwing, else 0.
     */
    private static final int HANDLE_WHAT_SYNC = 0;

    /**
     * Sent by HandleScheduleThread once mScheduleList holds the schedules for mSelectDate.
     */
    private static final int HANDLE_WHAT_OPRA = 1;

    /**
     * Sent after a swipe delete finishes, so the list is reloaded through handleSchedule.
     */
    private static final int HANDLE_WHAT_DELETE = 2;

    /**
     * Sent only when every pending entry was pushed to the system calendar.
     */
    private static final int HANDLE_WHAT_POST = 3;

    /**
     * Both request codes lead to a reload in onActivityResult on RESULT_OK. For the info screen,
     * the reload also needs the "refresh" extra to equal "yes".
     */
    private static final int REQ_ADD_SCHEDULE = 0;

    private static final int REQ_INFO_SCHEDULE = 1;

    private static final int PERMISSION_REQUEST_CODE = 10008;
    // ----------NavTitle-----------------
    private ImageView backIconIv;

    private FrameLayout containerFl;

    /**
     * Starts the export to the system calendar; it is hidden while the year view is shown and
     * visible again after a month or Today choice.
     */
    private ImageView postTv;

    /**
     * Disabled by handleSchedule and enabled again only when HANDLE_WHAT_OPRA is handled.
     */
    private TextView todayTv;


    //-------- left ----------
    private SwipeMenuListView schedulerLv; //  日程列表 。

    private ImageView addSchedulerIv;

    private ProgressBar mProgressBar;

    private TextView mProgressTxt;

    /**
     * Created in setScheduler; each refresh empties it with removeAll and refills it from
     * mScheduleList.
     */
    private ScheduleListAdapter mAdapter;

    /**
     * Created in onCreateFragment, which also stores it as mTodayListener.
     */
    private MonthViewFragment monthViewFragment;

    private YearViewFragment yearViewFragment;

    private OnNavTodayClickListener mTodayListener;

    private Dialog permissionDialog;


    /**
     * Taken from ComponentEngine in initData rather than constructed here.
     */
    private SyncScheduleManager syncScheduleManager;

    private ScheduleManager scheduleManager;

    private LocalManager localManager;

    /**
     * Created in initData with no Looper argument, so it is bound to the looper of the creating
     * thread, the main thread, and its messages run there.
     */
    private ScheduleHandler scheduleHandler;

    /**
     * Reassigned by background threads and by the sync message, and sorted in place by
     * scheduleSortList; the handler reads it only after the message that follows such a write.
     */
    private List<ScheduleEntity> mScheduleList = new ArrayList<>();

    /**
     * Date in "yyyy-MM-dd" form whose schedules are listed and passed to AddSchedulerActivity.
     */
    private String mSelectDate;

    /**
     * One Runnable instance reused for every reload started by handleSchedule.
     */
    private HandleScheduleThread handleScheduleRunnable;

    /**
     * Registered with addStack in onCreate; the Today click pops a fragment only while it holds
     * more than one entry.
     */
    private Stack<Fragment> stack = new Stack<>();

    private String TAG = SchedulerMainActivity.class.getSimpleName();

    /**
     * True from opening the year view until a date is selected; while true, handleSchedule skips
     * notifying the emptied adapter.
     */
    private boolean isFromYearView = false;

    /**
     * Empty-item layout, added as a non-selectable footer below the list.
     */
    private View footerView;

    /**
     * Runs on the main thread and applies the results that worker threads send as what codes.
     */
    class ScheduleHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HANDLE_WHAT_SYNC:

                    // Synced data replaces the list only while today is the selected day.
                    // Otherwise, the list already loaded for the other day is kept and just
                    // re-rendered.
                    if (TextUtils.equals(mSelectDate, DateUtils.getCurrentDate("yyyy-MM-dd"))) {
                        mScheduleList = (List<ScheduleEntity>) msg.obj;
                    }
                    // The adapter exists once setScheduler has run in onCreate. If it is null,
                    // only the notification job runs.
                    if (mAdapter != null) {
                        mAdapter.removeAll();
                        scheduleSortList();
                        mAdapter.addSchedulerList(mScheduleList);
                        // Points are always computed for the current month, not for mSelectDate.
                        monthViewFragment.showSchedulePoint(localManager.findPointTypeByMonth(DateUtils.getCurrentDate("yyyy-MM-dd")));
                        mAdapter.notifyDataSetChanged();
                        // Here the finished count comes from the adapter, while refreshView takes
                        // it from localManager.
                        setProgress(mAdapter.getCompleteCount(), mScheduleList.size());
                        if (msg.arg1 == 1) {
                            // Polling starts only after a sync that did not throw (arg1 == 1).
                            PollingUtils.startPollingService(SchedulerMainActivity.this, 300, PollingService.class, "com.bravimex.schedule.PollingService");
                        }
                        NotificationEventManager.getInstance().doJob();
                    } else {
                        NotificationEventManager.getInstance().doJob();
                        Log.d("syncSchedule", "is null");
                    }
                    break;

                case HANDLE_WHAT_OPRA:
                    refreshView();
                    // The reload is complete, so the loading dialog from handleSchedule closes and
                    // Today becomes usable again.
                    DialogManager.dismissLoadingDialog();
                    todayTv.setEnabled(true);
                    break;

                case HANDLE_WHAT_DELETE:
                    // Closes the dialog from the delete confirm; handleSchedule then opens a new
                    // one for the reload.
                    DialogManager.dismissLoadingDialog();
                    handleSchedule();
                    break;

                case HANDLE_WHAT_POST:
                    DialogManager.dismissLoadingDialog();
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.sc_do_post_success), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity under TAG in stack before any fragment is pushed.
        addStack(TAG, stack);
        setBackable(false);

        setContentLayout(R.layout.sc_activity_main);

        // Order matters: setScheduler uses the views and footerView from initView, and uses
        // mScheduleList from initData. syncSchedule and doNotificationBusiness need the handler
        // and managers from initData.
        initView();
        initData();
        setScheduler();
        syncSchedule();
        doNotificationBusiness();

        ZGStatisticsHelper.trackPage("日程管理首页", "日程管理首页");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so doNotificationBusiness reads the new extras through
        // getIntent.
        setIntent(intent);
        doNotificationBusiness();
    }


    private void initData() {
        mSelectDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        syncScheduleManager = ComponentEngine.getInstance().getComponent(SyncScheduleManager.class);
        scheduleManager = new ScheduleManager();
        localManager = new LocalManager();
        scheduleHandler = new ScheduleHandler();
        // Replaces the list made by the field initializer. Sorting it below is a no-op on the
        // empty list.
        mScheduleList = new ArrayList<>();
        handleScheduleRunnable = new HandleScheduleThread();

        // 排序。
        scheduleSortList();
    }

    /**
     * Runs the sync on a new plain thread, then loads today's local cache and sends it with
     * HANDLE_WHAT_SYNC.
     */
    private void syncSchedule() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Stays false when the sync throws, which keeps arg1 at 0 and skips starting
                // polling.
                boolean synced = false;
                try {
                    syncScheduleManager.syncSchedule();
                    synced = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The list is loaded after the sync call returns, so it reflects synced
                    // data; if the sync throws, the local cache is still shown.
                    List<ScheduleEntity> list = localManager.findLocalCache(DateUtils.getCurrentDate("yyyy-MM-dd"));
                    scheduleHandler.obtainMessage(HANDLE_WHAT_SYNC, synced ? 1 : 0, 0, list).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setScheduler() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Builds the single swipe action, a red delete button 90dp wide; its position
                // gives it index 0 in onMenuItemClick.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ed174b")));
                deleteItem.setWidth(DisplayUtils.dp2px(SchedulerMainActivity.this, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        schedulerLv.setMenuCreator(creator);
        // A transparent divider; setDividerHeight takes pixels, so the gap is 7px.
        schedulerLv.setDivider(new ColorDrawable(0));
        schedulerLv.setDividerHeight(7);
        schedulerLv.setOnItemClickListener(SchedulerMainActivity.this);
        // Added before setAdapter. The false flag makes the footer unselectable, so taps on it do
        // not reach onItemClick.
        schedulerLv.addFooterView(footerView, null, false);
        schedulerLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        final ScheduleCustomDialog dialog = new ScheduleCustomDialog();
                        String titleMsg = getResources().getString(R.string.sc_dialog_message_schedule_delete);
                        dialog.setTitleMessage(titleMsg);
                        dialog.show(getFragmentManager(), TAG);
                        dialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {

                            @Override
                            public void onConfirm() {
                                // The item is read when the user confirms, using the swiped row's
                                // position.
                                final ScheduleEntity schedule = mAdapter.getItem(position);
                                DialogManager.showLoadingDialog(SchedulerMainActivity.this, false);
                                ThreadManager.getLongPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Deletes off the main thread, asks the handler to reload
                                        // the list, then starts SyncIntentService.
                                        scheduleManager.delete(schedule);
                                        scheduleHandler.sendEmptyMessage(HANDLE_WHAT_DELETE);
                                        Intent intent = new Intent(SchedulerMainActivity.this, SyncIntentService.class);
                                        startService(intent);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                        break;
                }
            }

        });
        //adapater add
        mAdapter = new ScheduleListAdapter(this, mScheduleList);
        // The adapter starts with the same list reference as mScheduleList.
        schedulerLv.setAdapter(mAdapter);

        setProgress(mAdapter.getCompleteCount(), mScheduleList.size());

    }


    private void initView() {
        //nav bar
        backIconIv = (ImageView) findViewById(R.id.sc_main_nav_leftIcon);
        backIconIv.setOnClickListener(this);
        // container.
        containerFl = (FrameLayout) findViewById(R.id.sc_main_content_container);

        postTv = (ImageView) findViewById(R.id.sc_do_post_label);
        postTv.setOnClickListener(this);

        todayTv = (TextView) findViewById(R.id.sc_main_nav_right_label);
        todayTv.setOnClickListener(this);

        //content
        schedulerLv = (SwipeMenuListView) findViewById(R.id.sc_main_content_scheduler);
        addSchedulerIv = (ImageView) findViewById(R.id.sc_iv_scheduler_add);
        addSchedulerIv.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.sc_main_content_progress);
        mProgressTxt = (TextView) findViewById(R.id.sc_main_content_progress_txt);

        // Inflated with a null root, since the list attaches it as a footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.sc_item_empty_view, null, false);

    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.sc_main_nav_leftIcon) {
            finish();

        } else if (vId == R.id.sc_main_nav_right_label) {
            // Pops the top fragment only when more than one is stacked, then restores the post
            // icon and lets the month fragment jump to today.
            if (stack.size() > 1) {
                popFragment();
            }

            postTv.setVisibility(View.VISIBLE);
            mTodayListener.onTodayClick();

        } else if (vId == R.id.sc_do_post_label) {
            // Asks for calendar write permission. On grant the export starts; on denial any
            // loading dialog closes and a toast explains.
            PermissionReq.doRequest(SchedulerMainActivity.this, PermisionRequestType.PERMISSION_REQUEST_TYPE_WRIGHT_CALENDAR, true, new PermissionReq.PermissionReqCallback() {

                @Override
                public void onGranted() {
                    doPost();
                }

                @Override
                public void onDenied() {
                    DialogManager.dismissLoadingDialog();
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.sc_user_deny_permission), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        } else if (vId == R.id.sc_iv_scheduler_add) {
            Intent i = new Intent(this, AddSchedulerActivity.class);
            i.putExtra("selectDate", mSelectDate);
            startActivityForResult(i, REQ_ADD_SCHEDULE);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calls doPost whenever the first result is granted, without checking requestCode.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doPost();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQ_ADD_SCHEDULE) {

            handleSchedule();

        } else if (resultCode == Activity.RESULT_OK && requestCode == REQ_INFO_SCHEDULE) {
            if (data != null) {
                String refresh = data.getStringExtra("refresh");
                if (TextUtils.equals(refresh, "yes")) {
                    handleSchedule();
                }
            }

        }

    }

    /**
     * Starts a reload for mSelectDate: it disables Today, empties the adapter, shows a loading
     * dialog and runs HandleScheduleThread on the long pool. HANDLE_WHAT_OPRA finishes the work.
     */
    private void handleSchedule() {
        Log.d(TAG, "handleSchedule");
        todayTv.setEnabled(false);

        mAdapter.removeAll();

        // While the year view is open, the emptied adapter is not redrawn until refreshView runs.
        if (!isFromYearView) {
            Log.d(TAG, "handleSchedule 刷新adapter");
            mAdapter.notifyDataSetChanged();
        }
        DialogManager.showLoadingDialog(this, false);
        ThreadManager.getLongPool().execute(handleScheduleRunnable);

    }

    private class HandleScheduleThread implements Runnable {

        @Override
        public void run() {
            // Assigned on a pool thread; the main thread uses the new list only after the message
            // below arrives.
            mScheduleList = localManager.findLocalCache(mSelectDate);

            scheduleHandler.sendEmptyMessage(HANDLE_WHAT_OPRA);

        }

    }

    private void refreshView() {
        Log.d(TAG, "refreshView" + mScheduleList.size());
        // Clears any rows still in the adapter before refilling it from the sorted list.
        if (mAdapter.getCount() > 0) {
            mAdapter.removeAll();
        }
        scheduleSortList();
        mAdapter.addSchedulerList(mScheduleList);
        mAdapter.notifyDataSetChanged();
        try {
            Log.d(TAG, "refreshView mSelectDate: " + mSelectDate);
            // Exceptions from the month fragment are caught, so the progress bar below is still
            // updated.
            monthViewFragment.showNextMonthPoint(mSelectDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setProgress(localManager.getFinishCount(), mScheduleList.size());
    }


    /**
     * arraylist 排序方法 ，  未完成在左， 已完成在后。
     */
    public void scheduleSortList() {
        // Splits entries on getIsFinish equal to "Y". Any other value, null included, counts as
        // unfinished.
        List<ScheduleEntity> unfinished = new ArrayList<>();
        List<ScheduleEntity> finished = new ArrayList<>();
        for (ScheduleEntity schedule : mScheduleList) {
            if (TextUtils.equals("Y", schedule.getIsFinish())) {
                finished.add(schedule);
            } else {
                unfinished.add(schedule);
            }
        }

        //  已完成及未完成集合的 排序方式
        Collections.sort(finished, new FinishedScheduleComparator());
        Collections.sort(unfinished, new ScheduleComparator());

        // Rewrites the same list object in place, so holders of this reference see the new order.
        mScheduleList.clear();
        mScheduleList.addAll(unfinished);
        mScheduleList.addAll(finished);
    }


    /**
     * Shows "finished/total" and a percentage. For example, 1 and 3 give 0.3333, which formats as
     * "0.33" and becomes 33. With 0 and 0, the float division gives NaN, which parses back and
     * casts to 0. Locale.US keeps a dot as the decimal separator, which parseFloat needs.
     */
    public void setProgress(int finishCount, int totalCount) {
        String progressTxt = finishCount + "/" + totalCount;
        int progress = 0;
        try {
            progress = (int) (Float.parseFloat(String.format(Locale.US, "%.2f", (float) finishCount / totalCount)) * 100);
        } catch (NumberFormatException e) {

        }
        mProgressBar.setProgress(progress);
        mProgressTxt.setText(progressTxt);
    }


    /**
     * 上传到系统日历。
     */
    private void doPost() {
        // Loads the entries flagged for pushing. The confirm dialog is shown only when there is at
        // least one entry.
        final List<ScheduleEntity> scheduleEntityList = scheduleManager.findNeedPushList();
        final List<ScheduleEntity> updateList = new ArrayList<>();
        final PushSysCalendarManager mManager = new PushSysCalendarManager(this);
        ScheduleCustomDialog dialog = new ScheduleCustomDialog();
        dialog.setTitleMessage(getString(R.string.sc_dialog_message_schedule_push));

        dialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {

            @Override
            public void onConfirm() {
                // 同步日程
                try {
                    // syncPushSchedule runs on the pool at the same time as the push loop below;
                    // this try catches only errors raised while submitting the task.
                    ThreadManager.getLongPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            syncScheduleManager.syncPushSchedule();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //     开始添加。
                DialogManager.showLoadingDialog(SchedulerMainActivity.this, false);
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The first failed push stops the loop: entries already pushed are still
                        // saved as pushed, and the loading dialog is closed without the success
                        // message.
                        boolean failed = false;
                        // Each entry that was pushed gets the "N" flag and is collected for
                        // saving.
                        for (ScheduleEntity e : scheduleEntityList) {
                            try {
                                mManager.pushScheduleToSystem(e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                failed = true;
                                break;
                            }
                            Log.d(TAG, "run doPost: " + e);
                            e.setIsNeedPush("N");
                            updateList.add(e);
                        }

                        // Saves the entries pushed so far even when the loop stopped on a failure.
                        scheduleManager.batchInsertOrUpdate(updateList);
                        if (failed) {
                            // Posted to the handler, so the dialog is dismissed on the main
                            // thread.
                            scheduleHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.dismissLoadingDialog();
                                }
                            });
                        } else {
                            scheduleHandler.sendEmptyMessage(HANDLE_WHAT_POST);
                        }

                    }
                });
                // 添加结束。

            }

            @Override
            public void onCancel() {
            }
        });
        // A null or empty list shows a toast instead of the dialog.
        if (scheduleEntityList == null || scheduleEntityList.size() == 0) {//没有需要导入系统日历的信息
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.sc_do_post_no_new_schedule), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            dialog.show(getFragmentManager(), TAG);
        }

    }

    @Override
    protected void onCreateFragment() {
        // The month fragment also receives Today clicks through mTodayListener.
        monthViewFragment = new MonthViewFragment();
        mTodayListener = monthViewFragment;
        pushFragment(TAG, R.id.sc_main_content_container, monthViewFragment);
    }

    @Override
    public void onTitleClick(String year) {
        yearViewFragment = new YearViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("year", year);
        yearViewFragment.setArguments(bundle);
        pushFragment(TAG, R.id.sc_main_content_container, yearViewFragment);
        postTv.setVisibility(View.GONE);

        // Makes the next handleSchedule skip its immediate redraw of the empty adapter.
        isFromYearView = true;
    }

    @Override
    public void onDateSelect(LocalDate localDate) {
        // A null date keeps the previous mSelectDate, but the list is still reloaded.
        if (localDate != null) {
            mSelectDate = localDate.toString();
        }
        handleSchedule();
        isFromYearView = false;
    }

    @Override
    public void onMonthChange(LocalDate localDate) {
        // Only records the date; nothing is reloaded until a date is selected.
        mSelectDate = localDate.toString();
    }

    @Override
    public void onMonthSelectListener(int year, int month) {
        // Leaves the year view first, then moves the month fragment to the chosen month.
        popFragment();
        monthViewFragment.setYearAndMonth(year, month);

        StringBuilder realMonth = new StringBuilder();
        // month is zero-based and is padded to two digits. For example, 8 gives 9, written "09";
        // 10 gives "11". mSelectDate then becomes the first day of that month.
        if (month + 1 < 10) {
            realMonth.append("0").append(month + 1);
        } else {
            realMonth.append(month + 1).append("");
        }
        mSelectDate = year + "-" + realMonth.toString() + "-01";

        postTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position is used directly; the footer is not selectable, so it never reaches here.
        ScheduleEntity schedule = mAdapter.getItem(position);

        Intent intent = new Intent(this, ScheduleInfoActivity.class);
        intent.putExtra("schedule", schedule);
        startActivityForResult(intent, REQ_INFO_SCHEDULE);

    }

    private void doNotificationBusiness() {
        Intent intent = getIntent();
        // Only intents carrying "isNotificationCall" open the info screen, for the schedule
        // matching "relateSchedulerId". If no schedule matches, nothing happens.
        if (intent.hasExtra("isNotificationCall")) {   //如果包含“notification”关键字，说明需要到提醒的点击action流程。
            String businessId = intent.getStringExtra("relateSchedulerId");
            ScheduleManager manager = new ScheduleManager();
            ScheduleEntity entity = manager.findScheduleByBusinessId(businessId);
            if (entity == null) {
                return;
            }
            Intent i = new Intent(this, ScheduleInfoActivity.class);
            i.putExtra("schedule", entity);
            startActivityForResult(i, REQ_INFO_SCHEDULE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定时器
        System.out.println("Stop polling service...");
        // Stops the polling service that the sync handler may have started.
        PollingUtils.stopPollingService(SchedulerMainActivity.this, PollingService.class, "com.bravimex.schedule.PollingService");
    }
}
