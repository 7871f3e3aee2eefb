/*
 * Drives a screen for entering one new schedule and storing it. onViewCreated binds the views,
 * fills defaults and wires listeners in that order; the host then pushes choices made on other
 * screens back in through the public setters, calls invalidData to check the form, and calls
 * saveSchedule to build the entity. saveSchedule writes it through the schedule and MD5 managers,
 * then runs a local-cache write and a cloud sync on a background pool. The cache task messages
 * SaveScheduleHandler, which closes the loading dialog and finishes the activity with RESULT_OK.
 * The startTime/endTime strings and customerList are shared between the wheel callbacks, the click
 * handler, the setters and saveSchedule.
 */
package com.bravimex.scheduler.module.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.Md5Entity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.intf.LineBreakLayoutOnCallback;
import com.bravimex.scheduler.intf.OnScheduleItemClickListener;
import com.bravimex.scheduler.manager.LocalManager;
import com.bravimex.scheduler.manager.MD5Manager;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.manager.SyncScheduleManager;
import com.bravimex.scheduler.thread.ThreadManager;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.MD5Utils;
import com.bravimex.scheduler.utils.ShowViewTextUtil;
import com.bravimex.scheduler.view.ClearEditText;
import com.bravimex.scheduler.view.LineBreakLayout;
import com.bravimex.scheduler.view.wheelpicker.core.AbstractWheelPicker;
import com.bravimex.scheduler.view.wheelpicker.widget.curved.WheelDatePicker;
import com.bravimex.scheduler.view.wheelpicker.widget.curved.WheelMonthDayPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Describe: 新增日程页面
 */
public class AddSCHomeFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener, TextWatcher, LineBreakLayoutOnCallback {

    private static final String TAG = AddSCHomeFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it; set to the host activity in initData and used for tag
     * views, string lookups and the loading dialog.
     */
    private static Context mContext;
    private RelativeLayout startTimeRl;
    private RelativeLayout endTimeRl;
    private WheelDatePicker scheduleEndRepeatDay;
    private WheelMonthDayPicker scheduleStartTimeMonthDay;
    private TextView scheduleStartTimeTv;
    private TextView scheduleEndTimeTv;

    private TextView repeatCycleTv;        //重复周期  值
    private TextView endRepeatCycleTv;    //结束重复 值
    private TextView remindTimeTv;        //提醒时间 值
    private RelativeLayout repetCycleItemRl;    //选择重复周期
    private RelativeLayout endCycleItemRl;    //结束重复周期
    private RelativeLayout remindTimeItemRl;    //选择提醒时间
    private OnScheduleItemClickListener mListener;
    private LineBreakLayout mBreakLayout;
    private WheelMonthDayPicker scheduleEndTimeMonthDay;
    private View dividerView;
    private ClearEditText scheduleTitleEt;//日程主题
    private EditText memoTextEt;//备注内容
    private TextView memoTextLengthTv;//备注字数
    private RelativeLayout relateCustomerItemRl;//关联客户item
    /**
     * Pattern for the start and end time texts, which invalidData and saveSchedule parse back into
     * dates.
     */
    private final String DATE_FORMATE = "yyyy-MM-dd HH:mm";
    /**
     * Holds the last chosen start time as "yyyy-MM-dd HH:mm"; the wheel listener updates it, and
     * onClick restores the label from it when the wheel closes.
     */
    private String startTime = "";
    /**
     * Same as startTime for the end; setRepeatCycle also reads fixed character positions of this
     * string, so it must keep the full pattern.
     */
    private String endTime = "";
    private ScheduleManager scheduleManager;
    private ImageView customerShowMoreIv; //客户更多 按钮
    private LinearLayout cusomerShowMoreLl;  //客户更多 按钮

    /**
     * Each entry has the form "prefix_name"; the tag views show the part after the first
     * underscore and rebuild the full entry when one is tapped.
     */
    private ArrayList<String> customerList = new ArrayList<>(); // 存储客户信息
    private TextView relateCustomerCountTv; //显示关联客户数量
    private SyncScheduleManager syncScheduleManager;
    private SaveScheduleHandler mHandler;
    private Md5Entity md5;
    /**
     * Set only by getHeight when the customer tags need more than four lines; used as the
     * collapsed height.
     */
    private int height4line = 0;     //四行的高度
    private int height = 0;      //wrap parent 的高度
    /**
     * true means the customer tags are shown at full height; onClick toggles it and getHeight
     * reads it when heights change.
     */
    private boolean isShowCustomer = true; //是否显示全部客户
    private ImageView memoShowMoreIv; //备忘录更多 按钮
    private LinearLayout memoShowMoreLl; //备忘录更多 按钮
    private boolean isShowMemo = false; //是否显示备忘录
    /**
     * Hash of the form's default state, taken in initData before any arguments fill the memo or
     * customers.
     */
    public String oldMD5;
    private MD5Manager md5Manager;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; inputs
     * arrive through getArguments instead.
     */
    public AddSCHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sc_fragment_schedule_add, container, false);
        return view;
    }

    /**
     * initView must run before initData and setListener, because both dereference the view fields
     * it assigns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true in onTouch makes the root view consume touches that no child handled, so
        // they don't reach views behind the fragment.
        view.setOnTouchListener(this);
        initView(view);
        initData();
        setListener();
    }

    /**
     * Registers this fragment for clicks, memo text changes and tag-layout height callbacks, plus
     * one listener per wheel picker.
     */
    private void setListener() {
        scheduleStartTimeTv.setOnClickListener(this);
        scheduleEndTimeTv.setOnClickListener(this);
        remindTimeItemRl.setOnClickListener(this);
        repetCycleItemRl.setOnClickListener(this);
        endCycleItemRl.setOnClickListener(this);
        startTimeRl.setOnClickListener(this);
        endTimeRl.setOnClickListener(this);
        customerShowMoreIv.setOnClickListener(this);
        memoShowMoreIv.setOnClickListener(this);
        relateCustomerItemRl.setOnClickListener(this);
        memoTextEt.addTextChangedListener(this);
        mBreakLayout.setOnCallBack(this);
        memoShowMoreLl.setOnClickListener(this);
        cusomerShowMoreLl.setOnClickListener(this);
        // A non-zero scroll state means the wheel is moving, so the label is disabled to stop a
        // tap from toggling the picker mid-scroll; it is enabled again when scrolling stops.
        scheduleStartTimeMonthDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                //滚动是将textview 禁用
                if (state != 0) {
                    scheduleStartTimeTv.setEnabled(false);
                } else {
                    scheduleStartTimeTv.setEnabled(true);
                    scheduleStartTimeTv.setTextColor(getResources().getColor(R.color.rose_red));
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {
                // Both the label and startTime are updated, so closing the wheel in onClick shows
                // the same value the wheel selected.
                scheduleStartTimeTv.setText(data);
                startTime = data;
                scheduleStartTimeMonthDay.setCurrentTextColor(Color.BLACK);
                scheduleStartTimeMonthDay.setTextColor(Color.GRAY);
            }
        });

        scheduleEndTimeMonthDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String data) {
                scheduleEndTimeTv.setText(data);
                endTime = data;
                scheduleEndTimeMonthDay.setCurrentTextColor(Color.BLACK);

                scheduleEndTimeMonthDay.setTextColor(Color.GRAY);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                //滚动是将textview 禁用
                if (state != 0) {
                    scheduleEndTimeTv.setEnabled(false);
                } else {
                    scheduleEndTimeTv.setEnabled(true);
                    scheduleEndTimeTv.setTextColor(getResources().getColor(R.color.rose_red));
                }
            }
        });

        // The end-repeat wheel writes straight into the label; no separate field keeps its value.
        scheduleEndRepeatDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelSelected(int position, String data) {
                endRepeatCycleTv.setText(data);
                scheduleEndRepeatDay.setCurrentTextColor(Color.BLACK);


                scheduleEndRepeatDay.setTextColor(Color.GRAY);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                //滚动是将textview 禁用
                if (state != 0) {
                    endRepeatCycleTv.setEnabled(false);
                } else {
                    endRepeatCycleTv.setEnabled(true);
                    endRepeatCycleTv.setTextColor(Color.BLACK);
                }
            }
        });
    }


    /**
     * Reads getArguments without a null check, so the fragment must be created with an arguments
     * bundle; "memo", "customerNames" and "selectDate" may each be absent.
     */
    private void initData() {
        mContext = getActivity();
        syncScheduleManager = ComponentEngine.getInstance().getComponent(SyncScheduleManager.class);
        scheduleManager = ComponentEngine.getInstance().getComponent(ScheduleManager.class);
        md5Manager = ComponentEngine.getInstance().getComponent(MD5Manager.class);
        // The handler is created here on the UI thread, so messages from the background cache task
        // are handled on that thread.
        mHandler = new SaveScheduleHandler();
        initTime();
        // Runs after initTime so the default times are part of the hash, but before the memo and
        // customer prefills below, so those are not.
        oldMD5 = generateOldMD5();
        String memo = getArguments().getString("memo");
        String customerNames = getArguments().getString("customerNames");
        if (!TextUtils.isEmpty(memo)) {
            memoTextEt.setText(memo);
            // Shows the prefilled length against the same 400 limit that onTextChanged uses.
            memoTextLengthTv.setText(memo.length() + "/" + "400");
        }
        // The whole "customerNames" string becomes a single list entry and a single tag.
        if (!TextUtils.isEmpty(customerNames)) {
            customerList.add(customerNames);
            setRelateCustomers(customerList);
        }
    }

    private void initView(View view) {
        this.scheduleStartTimeMonthDay = view.findViewById(R.id.sc_plus_start_time_month_day);
        this.scheduleStartTimeTv = view.findViewById(R.id.sc_plus_schedule_start_time_tv);
        this.scheduleEndTimeTv = view.findViewById(R.id.sc_plus_schedule_end_time_tv);
        this.scheduleEndTimeMonthDay = view.findViewById(R.id.sc_plus_end_time_month_day);
        this.scheduleTitleEt = view.findViewById(R.id.sc_plus_schedule_title_et_hint);
        this.remindTimeItemRl = view.findViewById(R.id.sc_schedule_plus_remind_time);
        this.remindTimeTv = view.findViewById(R.id.sc_schedule_plus_remind_time_value);
        this.repeatCycleTv = view.findViewById(R.id.sc_schedule_plus_repeat_cycle_value);
        this.dividerView = view.findViewById(R.id.sc_add_divider);
        this.endRepeatCycleTv = view.findViewById(R.id.sc_schedule_plus_end_repeat_value);
        this.repetCycleItemRl = view.findViewById(R.id.sc_schedule_plus_repetition_period);
        this.endCycleItemRl = view.findViewById(R.id.sc_schedule_plus_list_end_repetition_period);
        this.startTimeRl = view.findViewById(R.id.sc_schedule_plus_list_start_time);
        this.endTimeRl = view.findViewById(R.id.sc_schedule_plus_list_end_time);
        this.scheduleEndRepeatDay = view.findViewById(R.id.sc_plus_end_repeat_day);
        this.relateCustomerItemRl = view.findViewById(R.id.sc_schedule_plus_list_relate_customer);
        this.relateCustomerCountTv = view.findViewById(R.id.sc_schedule_plus_relate_customer_count);
        this.memoTextEt = view.findViewById(R.id.sc_plus_schedule_memo_et);
        this.memoTextLengthTv = view.findViewById(R.id.sc_plus_schedule_memo_et_size);
        this.customerShowMoreIv = view.findViewById(R.id.sc_plus_relate_customer_more_iv);
        this.cusomerShowMoreLl = view.findViewById(R.id.sc_plus_relate_customer_more_ll);
        this.memoShowMoreIv = view.findViewById(R.id.sc_plus_memo_show_more_iv);
        this.memoShowMoreLl = view.findViewById(R.id.sc_plus_memo_show_more_ll);
        this.mBreakLayout = view.findViewById(R.id.sc_schedule_plus_relate_customer_name);
    }


    /**
     * Sets both wheels and labels to a one-hour slot starting on the next full hour. Example: with
     * the clock at 14:37, start is 15:00 and end is 16:00 on the selected date, or on today when
     * no date is passed.
     */
    private void initTime() {
        Calendar instance = Calendar.getInstance();

        String selectDate = getArguments().getString("selectDate");
        if (!TextUtils.isEmpty(selectDate)) {
            // setTime sets the calendar to the parsed date, and the clock's hour is put back on
            // the next line.
            instance.setTime(DateUtils.stringToDate("yyyy-MM-dd", selectDate));
        }

        // Takes the hour from a fresh calendar, so it always comes from the real clock, even when
        // another date was selected.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        instance.set(Calendar.HOUR_OF_DAY, hour);
        //当前时间加1小时
        instance.add(Calendar.HOUR_OF_DAY, 1);
        // Clears the minutes; seconds and milliseconds stay as they are, which doesn't matter
        // because the format has no seconds.
        instance.set(Calendar.MINUTE, 00);
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        hour = instance.get(Calendar.HOUR_OF_DAY);
        // Reads year, month and day after the hour is added, so at 23:xx the start moves to the
        // next day at 00:00.
        startTime = DateUtils.getDateString("yyyy-MM-dd HH:mm", instance.getTime());
        //endTime  ,是开始时间加一个小时
        instance.add(Calendar.HOUR_OF_DAY, 1);
        int endHour = instance.get(Calendar.HOUR_OF_DAY);
        // The end day is read again after its own hour is added, so a start of 23:00 gives an end
        // at 00:00 on the following day.
        int endDay = instance.get(Calendar.DAY_OF_MONTH);
        endTime = DateUtils.getDateString("yyyy-MM-dd HH:mm", instance.getTime());

        scheduleStartTimeMonthDay.setCurrentDate(year, month, day, hour, 00);
        scheduleEndTimeMonthDay.setCurrentDate(year, month, endDay, endHour, 00);
        scheduleStartTimeTv.setText(startTime);
        scheduleEndTimeTv.setText(endTime);
    }

    //获取旧的日程md5
    public String generateOldMD5() {
        // Builds an entity from the form's current state and returns the MD5 of its JSON, or null
        // if serializing or hashing throws.
        String oldMD5 = null;
        ScheduleEntity oldSchedule = new ScheduleEntity();
        oldSchedule.setAda(ShellSDK.getInstance().getCurrentAda());
        oldSchedule.setTitle(scheduleTitleEt.getText().toString());
        oldSchedule.setStartTime(DateUtils.stringToDate(DATE_FORMATE, scheduleStartTimeTv.getText().toString().trim()));
        oldSchedule.setEndTime(DateUtils.stringToDate(DATE_FORMATE, scheduleEndTimeTv.getText().toString().trim()));
        oldSchedule.setaHead(ShowViewTextUtil.aHeadTextToType(mContext, remindTimeTv.getText().toString()));
        oldSchedule.setRepeat(ShowViewTextUtil.cycleTextToNum(mContext, repeatCycleTv.getText().toString()));
        // setCustomers is called once for each entry in list order; an empty list sets an empty
        // string.
        if (customerList != null && customerList.size() > 0) {
            for (int i = 0; i < customerList.size(); i++) {
                oldSchedule.setCustomers(customerList.get(i));
            }
        } else {
            oldSchedule.setCustomers("");
        }

        // The end-repeat date is only set when its label has text, which is empty by default until
        // setRepeatCycle fills it.
        if (!TextUtils.isEmpty(endRepeatCycleTv.getText().toString().trim())) {
            oldSchedule.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd", endRepeatCycleTv.getText().toString().trim()));
        }
        oldSchedule.setMemo(memoTextEt.getText().toString());
        try {
            oldMD5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(oldSchedule));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldMD5;
    }

    /**
     * 设置提醒时间
     */

    public void setRemindTime(String remindTime) {
        // Called by the host with text from the reminder screen; saveSchedule converts this text
        // back to a type, so it must match what ShowViewTextUtil expects.
        remindTimeTv.setText(remindTime);
        remindTimeTv.setTextColor(getActivity().getResources().getColor(R.color.black));
    }

    /**
     * 设置重复周期
     */
    public void setRepeatCycle(String repeatCycle) {
        // The "never" string hides the end-repeat row, and invalidData and saveSchedule skip the
        // end-repeat date for it; any other value shows the row.
        repeatCycleTv.setText(repeatCycle);
        repeatCycleTv.setTextColor(getActivity().getResources().getColor(R.color.black));
        if (TextUtils.equals(repeatCycle, getActivity().getResources().getString(R.string.sc_repeat_cycle_never))) {
            endCycleItemRl.setVisibility(View.GONE);
        } else {
            endCycleItemRl.setVisibility(View.VISIBLE);
            // substring(0, 11) keeps "yyyy-MM-dd" plus the space that follows it, so the label
            // gets the end date, e.g. from "yyyy-MM-dd 16:00"; later reads trim it.
            if (TextUtils.isEmpty(endRepeatCycleTv.getText().toString()))
                endRepeatCycleTv.setText(endTime.substring(0, 11));
            // Fixed positions in "yyyy-MM-dd HH:mm": year at 0–4, month at 5–7, day at 8–10; the
            // wheel is always moved to the end date, even when the label already had a value.
            int year = Integer.parseInt(endTime.substring(0, 4));
            int month = Integer.parseInt(endTime.substring(5, 7));
            int day = Integer.parseInt(endTime.substring(8, 10));
            scheduleEndRepeatDay.setCurrentDate(year, month, day);
        }
    }

    /**
     * 结束重复从选择器设置 text
     */
    public void setEndRepeatCycle(String endRepeatCycle) {
        // Makes the label visible as well as setting it, and switches from the hint style to black
        // text.
        endRepeatCycleTv.setVisibility(View.VISIBLE);
        endRepeatCycleTv.setText(endRepeatCycle);
        endRepeatCycleTv.setTextColor(getActivity().getResources().getColor(R.color.black));
    }

    /**
     * 设置关联客户数量
     */
    public void setRelateCustomers(ArrayList<String> customerName) {
        // Removes all tags first so a call replaces the set, not appends to it.
        mBreakLayout.removeAllViews();
        // On null or empty input the count label goes back to the grey hint, and customerList is
        // left unchanged.
        if (customerName == null || customerName.size() == 0) {
            relateCustomerCountTv.setText(getString(R.string.sc_plus_schedule_relate_customer_hint));
            relateCustomerCountTv.setTextColor(Color.parseColor("#cccccc"));
        } else {
            customerShowMoreIv.setVisibility(View.VISIBLE);
            // The caller's list object is kept, not copied, so tag removals in showTagList change
            // that same list.
            customerList = customerName;
            int length = customerList.size();
            for (int i = 0; i < length; i++) {
                showTagList(customerList.get(i));
            }
            relateCustomerCountTv.setText(customerName.size() + "");
            relateCustomerCountTv.setTextColor(Color.BLACK);
        }
    }

    /**
     * Adds one tappable label for a customer entry; tapping it removes both the label and the
     * matching list entry.
     */
    private void showTagList(String customerName) {
        mBreakLayout.setVisibility(View.VISIBLE);
        if (null != customerName) {
            final TextView textView = new TextView(mContext);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 2, 2, 2);
            textView.setLayoutParams(lp);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.sc_lable_bg);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // Example: "C01_Name" shows "Name" and stores "C01_" as the tag. Without an
            // underscore, indexOf gives -1, so the whole string is shown and the tag is empty.
            textView.setText(customerName.substring(customerName.indexOf("_") + 1));
            textView.setTag(customerName.substring(0, customerName.indexOf("_") + 1));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tag plus text rebuild the exact list entry, and List.remove(Object) drops
                    // its first equal element.
                    mBreakLayout.removeView(textView);
                    String substring = textView.getText().toString();
                    String tag = (String) textView.getTag();
                    String name = tag + substring;
                    customerList.remove(name);
                    relateCustomerCountTv.setText(customerList.size() + "");
                    // When the last tag is removed, the layout hides and the count label goes back
                    // to the grey hint.
                    if (mBreakLayout.getChildCount() == 0) {
                        mBreakLayout.setVisibility(View.GONE);
                        relateCustomerCountTv.setText(mContext.getString(R.string.sc_plus_schedule_relate_customer_hint));
                        relateCustomerCountTv.setTextColor(Color.parseColor("#cccccc"));
                        lp.height = 0;
                    } else {
                        mBreakLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            mBreakLayout.addView(textView);
        }
    }

    /**
     * Closes all three wheel pickers; called before going to another screen or toggling an expand
     * state.
     */
    private void hideWheelDay() {
        scheduleStartTimeMonthDay.setVisibility(View.GONE);
        scheduleEndTimeMonthDay.setVisibility(View.GONE);
        scheduleEndRepeatDay.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id. The date rows and labels toggle their own wheel and close the others;
     * the remaining rows hand off to mListener or toggle the expand states.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The label and its row share one handler, so tapping either toggles the start wheel.
        if (id == R.id.sc_plus_schedule_start_time_tv || id == R.id.sc_schedule_plus_list_start_time) {
            // 选择开始日期
            if (scheduleStartTimeMonthDay.getVisibility() == View.GONE) {
                scheduleStartTimeMonthDay.setVisibility(View.VISIBLE);
            } else {
                scheduleStartTimeMonthDay.setVisibility(View.GONE);
                // On close, the label is reset from startTime, which holds the last wheel
                // selection.
                if (!TextUtils.isEmpty(startTime)) {
                    scheduleStartTimeTv.setText(startTime);
                }

            }
            // Only one date wheel is open at a time, so opening or closing the start wheel also
            // hides the end and end-repeat wheels.
            scheduleEndTimeMonthDay.setVisibility(View.GONE);
            scheduleEndRepeatDay.setVisibility(View.GONE);
        } else if (id == R.id.sc_plus_schedule_end_time_tv || id == R.id.sc_schedule_plus_list_end_time) {
            // 选择结束日期
            if (scheduleEndTimeMonthDay.getVisibility() == View.GONE) {
                scheduleEndTimeMonthDay.setVisibility(View.VISIBLE);
            } else {
                scheduleEndTimeMonthDay.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(endTime)) {
                    scheduleEndTimeTv.setText(endTime);
                }
            }
            scheduleStartTimeMonthDay.setVisibility(View.GONE);
            scheduleEndRepeatDay.setVisibility(View.GONE);
        } else if (id == R.id.sc_schedule_plus_list_end_repetition_period) {
            // 选择重复结束周期
            if (scheduleEndRepeatDay.getVisibility() == View.GONE) {
                // Same toggle for the end-repeat wheel, which closes the start and end wheels.
                scheduleEndRepeatDay.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                scheduleEndRepeatDay.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
            }
            scheduleEndTimeMonthDay.setVisibility(View.GONE);
            scheduleStartTimeMonthDay.setVisibility(View.GONE);

        } else if (id == R.id.sc_schedule_plus_remind_time) {
            // 选择提醒周期
            hideWheelDay();
            //跳转到 选择提醒时间 activity
            mListener.onRemindTimeClick(remindTimeTv.getText().toString().trim());
        } else if (id == R.id.sc_schedule_plus_repetition_period) {
            // 选择重复周期
            hideWheelDay();
            //跳转到 选择重复周期 周期Activity
            mListener.onRepeatCycleClick(repeatCycleTv.getText().toString().trim());
        } else if (id == R.id.sc_schedule_plus_list_relate_customer) {
            // 选择关联客户
            hideWheelDay();
            //跳转到 选择关联客户界面
            mListener.onRelateCustomerClick(customerList);
        } else if (id == R.id.sc_plus_relate_customer_more_iv || id == R.id.sc_plus_relate_customer_more_ll) {
            //客户显示更多
            hideWheelDay();
            // Collapses to height4line, the height of four tag lines reported by getHeight, or
            // expands to the full wrap height; both stay 0 until getHeight has reported more than
            // four lines.
            if (isShowCustomer) {
                isShowCustomer = false;
                customerShowMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                layoutParams.height = height4line;//最多显示4行
                mBreakLayout.setLayoutParams(layoutParams);
            } else {
                isShowCustomer = true;
                customerShowMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                layoutParams.height = height;//显示全部
                mBreakLayout.setLayoutParams(layoutParams);
            }

        } else if (id == R.id.sc_plus_memo_show_more_iv || id == R.id.sc_plus_memo_show_more_ll) {
            //备忘录显示更多
            hideWheelDay();
            // Collapsing limits the memo to four lines and moves the cursor to the start;
            // expanding removes the limit and moves the cursor to the end of the text.
            if (isShowMemo) {
                isShowMemo = false;
                memoShowMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                memoTextEt.setMaxLines(4);
                memoTextEt.setSelection(0);
            } else {
                isShowMemo = true;
                memoShowMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                memoTextEt.setMaxLines(Integer.MAX_VALUE);
                memoTextEt.setSelection(memoTextEt.getText().toString().length());
            }
        }
    }

    /**
     * 校验所输入的数据是否合法
     *
     * @return
     */
    public String invalidData() {
        //校验 日程标题有没有填写
        if (TextUtils.isEmpty(scheduleTitleEt.getText().toString().trim())) {
            // Returns a message for the first failed check, or an empty string when all pass; the
            // checks run in order: title, then start versus end, then end versus repeat end.
            return getResources().getString(R.string.sc_dialog_message_schedule_title);
        }
        //校验 开始时间是否晚结束时间
        long startTimeLong = DateUtils.getLongTime(DATE_FORMATE, scheduleStartTimeTv.getText().toString().trim());
        // Both labels are parsed with DATE_FORMATE; equal start and end times pass.
        long endTimeLong = DateUtils.getLongTime(DATE_FORMATE, scheduleEndTimeTv.getText().toString().trim());
        if (startTimeLong > endTimeLong) {
            return getResources().getString(R.string.sc_dialog_message_schedule_start_time_and_end_time);
        }
        int visibility = endCycleItemRl.getVisibility();
        // The end-repeat check only applies while its row is shown, which setRepeatCycle controls.
        if (visibility == View.VISIBLE) {
            //校验 结束时间是否晚于重复结束日期
            long endRepeat = DateUtils.getLongTime(DATE_FORMATE, endRepeatCycleTv.getText().toString().trim() + " 23:59");
            // The repeat-end date is taken at 23:59 of that day. Example: an end of 16:00 on the
            // same day passes, and the check fails only when the repeat end falls on an earlier
            // day.
            if (endRepeat < endTimeLong) {
                return getResources().getString(R.string.sc_dialog_message_schedule_end_time_and_end_repeat_time);
            }

        }
        return "";
    }

    /**
     * 设置列表项单击事件
     *
     * @param listener
     */
    public void setScheduleItemClickListener(OnScheduleItemClickListener listener) {
        // Must be set before the reminder, repeat or customer rows are tapped, because onClick
        // calls mListener without a null check.
        mListener = listener;
    }

    /**
     * Consumes every touch event that reaches the root view; see onViewCreated.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Updates the "n/400" counter on each change, e.g. 37 characters shows "37/400".
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String memo = memoTextEt.getText().toString();
        memoTextLengthTv.setText(memo.length() + "/" + "400");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The memo expand button only appears when the text wraps past four lines.
        if (memoTextEt.getLineCount() > 4) {
            memoShowMoreIv.setVisibility(View.VISIBLE);
        } else {
            memoShowMoreIv.setVisibility(View.GONE);
        }
    }

    /**
     * Callback from the tag layout with its line count, the height of four lines and the full
     * height. It stores both heights only when there are more than four lines and applies the one
     * that matches isShowCustomer.
     */
    @Override
    public void getHeight(int line, int height4line, int wrapHeight) {
        // With four lines or fewer the expand button is hidden, and the stored heights and layout
        // height are left as they were.
        if (line > 4) {
            customerShowMoreIv.setVisibility(View.VISIBLE);
            this.height4line = height4line;
            this.height = wrapHeight;
            if (isShowCustomer) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                layoutParams.height = wrapHeight;//显示全部
                mBreakLayout.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                layoutParams.height = height4line;//最多显示4行
                mBreakLayout.setLayoutParams(layoutParams);
            }
        } else {
            customerShowMoreIv.setVisibility(View.GONE);
        }
    }

    //收集页面上的数据并存储
    public ScheduleEntity saveSchedule() {
        // Builds a new entity from the form, stores it and its MD5 row, shows a loading dialog and
        // starts the background tasks; it returns before those tasks finish.
        final String ada = ShellSDK.getInstance().getCurrentAda();
        final ScheduleEntity schedule = new ScheduleEntity();
        // The business id is the account value followed by the current time in milliseconds, e.g.
        // an account value followed by 13 digits.
        schedule.setBusinessId(ada + System.currentTimeMillis());
        schedule.setAda(ada);
        //设置日程主题
        schedule.setTitle(scheduleTitleEt.getText().toString().trim());
        //设置日程开始时间
        schedule.setStartTime(DateUtils.stringToDate(DATE_FORMATE, scheduleStartTimeTv.getText().toString()));
        //设置日程 结束时间
        schedule.setEndTime(DateUtils.stringToDate(DATE_FORMATE, scheduleEndTimeTv.getText().toString()));
        //设置 提醒周期
        schedule.setaHead(ShowViewTextUtil.aHeadTextToType(mContext, remindTimeTv.getText().toString()));
        //设置 重复周期
        schedule.setRepeat(ShowViewTextUtil.cycleTextToNum(mContext, repeatCycleTv.getText().toString()));
        //设置 重复结束日期
        if (!(getString(R.string.sc_repeat_cycle_never).equals(repeatCycleTv.getText().toString().trim()))) {
            // Parses the end-repeat label with "yyyy-MM-dd" and is skipped when the repeat cycle
            // is "never".
            schedule.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd", endRepeatCycleTv.getText().toString()));
        }
        //设置 关联客户
        if (customerList != null && customerList.size() > 0) {
            // Joins the entries with commas and no trailing comma: ["a_x", "b_y"] becomes
            // "a_x,b_y".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < customerList.size() - 1; i++) {
                builder.append(customerList.get(i)).append(",");
            }
            builder.append(customerList.get(customerList.size() - 1));
            schedule.setCustomers(builder.toString());
        }
        //设置 备注
        schedule.setMemo(memoTextEt.getText().toString());
        //设置 日程类型（由用户新增）
        schedule.setScheduleType("M");
        //是否关联ADA 的HUB动作（没有关联）
        schedule.setIsRelevanceAda("N");
        //创建时间
        schedule.setCreateTime(new Date());
        // A second Date is used for the update time and the MD5 row's op time, so those two match
        // while the creation time is a separate instance.
        Date date = new Date();
        //更新时间
        schedule.setUpdateTime(date);
        //操作类型: 新增
        schedule.setOpType("A");
        //是否完成
        schedule.setIsFinish("N");
        //设置提醒时间
        schedule.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(schedule));
        //设置MD5
        try {
            // The hash is computed after all other fields, including the remind time, are set; if
            // it throws, the entity keeps no MD5 and the MD5 row copies whatever getMd5 returns.
            schedule.setMd5(MD5Utils.generateMD5(scheduleManager.toScheduleJson(schedule)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置Md5表数据
        md5 = new Md5Entity();
        // The MD5 row is linked to the schedule by business id and account, with the business type
        // "schedule".
        md5.setMd5(schedule.getMd5());
        md5.setBusinessId(schedule.getBusinessId());
        md5.setAda(ada);
        md5.setBusinessType("schedule");
        md5.setOpTime(date);

        //存储数据
        scheduleManager.create(schedule);
        // Both writes happen on the calling thread, before the background tasks start.
        md5Manager.create(md5);
        // The loading dialog stays up until SaveScheduleHandler dismisses it, after the local
        // cache write completes.
        DialogManager.getInstance().showLoadingDialog(mContext, false);
        //同步本地数据
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The local cache is written on a pool thread, and the empty message 0 is only
                // sent once it has finished.
                LocalManager localManager = new LocalManager();
                localManager.addLocalCache(schedule);
                // Message 0 takes control back to the UI thread, where the handler closes the
                // screen.
                mHandler.sendEmptyMessage(0);
            }
        });
        //同步云端数据
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The cloud sync runs as a separate task; closing the screen does not wait for it.
                syncScheduleManager.syncSchedule();
            }
        });
        // The entity returned here is the same object being written to the local cache in the
        // background.
        return schedule;
    }

    /**
     * Inner handler bound to the UI thread's looper; any message it receives dismisses the loading
     * dialog and finishes the host activity with RESULT_OK and an empty intent.
     */
    class SaveScheduleHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogManager.getInstance().dismissLoadingDialog();
            // getActivity is used without a check, so the fragment must still be attached when the
            // message arrives.
            getActivity().setResult(getActivity().RESULT_OK, new Intent());
            getActivity().finish();
        }
    }
}
