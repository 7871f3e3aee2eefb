/*
 * Shows one existing schedule entry for editing and writes the edited values back into it.
 * onViewCreated reads the ScheduleEntity from the "schedule" argument and then runs three steps in
 * order: initView finds the views and writes next-hour placeholder times; initData overwrites them
 * with the entry's values, records baselines and takes an MD5 fingerprint; setListener attaches
 * handlers. Taps on the remind, repeat and customer rows go to an OnScheduleItemClickListener, and
 * the host sends choices back through setRemindTime, setRepeatCycle, setEndRepeatCycle and
 * setRelateCustomers. The host can then use oldMD5 against generateOldMD5, invalidData,
 * getIsModifyTime/getIsModifyRepeat and getScheduleInfo, all of which read the current view text.
 */
package com.bravimex.scheduler.module.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.intf.LineBreakLayoutOnCallback;
import com.bravimex.scheduler.intf.OnScheduleItemClickListener;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.module.ScheduleInfoEditActivity;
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
import java.util.Collections;
import java.util.Date;

public class EditSCHomeFragment extends Fragment implements View.OnClickListener, TextWatcher, LineBreakLayoutOnCallback {

    private static final String TAG = ScheduleInfoEditActivity.class.getSimpleName();
    /**
     * Holds the hosting activity, assigned at the start of initView; used for resource lookups and
     * to build the customer tag views.
     */
    private static Context mContext;
    /**
     * The entity passed in through the arguments; getScheduleInfo changes this same object in
     * place and returns it.
     */
    private ScheduleEntity scheduleInfo;
    /**
     * Fingerprint of the form as filled by initData; a later generateOldMD5() result that differs
     * from it means the user changed something.
     */
    public String oldMD5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sc_fragment_schedule_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The caller must put a ScheduleEntity under "schedule"; initData uses it without a null
        // check.
        scheduleInfo = (ScheduleEntity) getArguments().getSerializable("schedule");
        // initView must run first because initData writes into the views it looks up; setListener
        // runs last so that filling the memo in initData does not fire the TextWatcher, which is
        // why initData sets the memo counter itself.
        initView(view);
        initData();
        setListener();
    }

    /**
     * Routes every row, text view and more-toggle tap to onClick, memo edits to the TextWatcher
     * methods, and tag-layout measurements to getHeight.
     */
    private void setListener() {
        infoDeleteTv.setOnClickListener(this);
        editMemoEt.addTextChangedListener(this);
        scheduleStartTimeTv.setOnClickListener(this);
        scheduleEndTimeTv.setOnClickListener(this);
        remindTimeItemRl.setOnClickListener(this);
        repeatCycleItemRl.setOnClickListener(this);
        endRepeatCycleItemRl.setOnClickListener(this);
        relateCustomerRl.setOnClickListener(this);
        customerShowMoreIv.setOnClickListener(this);
        memoShowMoreIv.setOnClickListener(this);
        mBreakLayout.setOnCallBack(this);
        startTimeItemRl.setOnClickListener(this);
        endTimeItemRl.setOnClickListener(this);
        customerShowMoreLl.setOnClickListener(this);
        memoShowMoreLl.setOnClickListener(this);
        // The start wheel copies each selection into both the start text view and the startTime
        // field; invalidData, getScheduleInfo and generateOldMD5 parse that text as "yyyy-MM-dd
        // HH:mm".
        scheduleStartTimeMonthDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelSelected(int position, String data) {
                scheduleStartTimeTv.setText(data);
                startTime = data;
                scheduleStartTimeMonthDay.setCurrentTextColor(Color.BLACK);
                scheduleStartTimeMonthDay.setTextColor(Color.GRAY);

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                // Scroll state 0 re-enables the text view and turns it rose red; any other state
                // disables it, so it cannot be tapped while that state lasts.
                if (state == 0) {
                    scheduleStartTimeTv.setEnabled(true);
                    scheduleStartTimeTv.setTextColor(mContext.getResources().getColor(R.color.rose_red));
                } else {
                    scheduleStartTimeTv.setEnabled(false);
                }
            }

        });
        // Same as the start wheel, but it feeds the end text view and the endTime field.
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
                if (state == 0) {
                    scheduleEndTimeTv.setEnabled(true);
                    scheduleEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.rose_red));
                } else {
                    scheduleEndTimeTv.setEnabled(false);
                }
            }

        });
        // The end-repeat wheel only updates the text view and has no backing field, so
        // getIsModifyRepeat and getScheduleInfo read the date straight from that view.
        scheduleEndRepeatDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String date) {
                endRepeatCycleTextTv.setText(date);
                scheduleEndRepeatDay.setCurrentTextColor(Color.BLACK);
                scheduleEndRepeatDay.setTextColor(Color.GRAY);
            }


            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state == 0) {
                    endRepeatCycleTextTv.setEnabled(true);
                    endRepeatCycleTextTv.setTextColor(Color.BLACK);
                } else {
                    endRepeatCycleTextTv.setEnabled(false);
                }
            }
        });
    }

    private void initData() {
        // Baselines for getIsModifyTime, formatted with the same pattern as the time text views so
        // that plain string equality can detect a change.
        startT = DateUtils.getDateString("yyyy-MM-dd HH:mm", scheduleInfo.getStartTime());
        endT = DateUtils.getDateString("yyyy-MM-dd HH:mm", scheduleInfo.getEndTime());
        // Baseline repeat code for getIsModifyRepeat; when it is "1", endRepeat stays "".
        repeat = scheduleInfo.getRepeat();
        if (!repeat.equals("1")) {
            Date endRepeatTime = scheduleInfo.getEndRepeatTime();
            // A missing end-repeat time falls back to today, the same default used for the text
            // view further down, so the baseline matches what is shown.
            endRepeat = DateUtils.getDateString("yyyy-MM-dd", endRepeatTime == null ? new Date() : endRepeatTime);
        }
        scheduleTitleEt.setText(scheduleInfo.getTitle());
        // Replaces the next-hour defaults written by initTime with the entry's own times.
        startTime = DateUtils.getDateString("yyyy-MM-dd HH:mm", scheduleInfo.getStartTime());
        scheduleStartTimeTv.setText(startTime);
        endTime = DateUtils.getDateString("yyyy-MM-dd HH:mm", scheduleInfo.getEndTime());
        scheduleEndTimeTv.setText(endTime);

        String aHead = scheduleInfo.getaHead();
        // The remind row is filled only when aHead is non-null and differs from the type code for
        // the "none" text; otherwise the row keeps its layout text.
        if (null != aHead && !aHead.equals(ShowViewTextUtil.aHeadTextToType(mContext, getString(R
                .string
                .sc_plus_schedule_remind_time_none)))) {
            infoRemindTimeTv.setText(ShowViewTextUtil.typeTextToAhead(mContext, aHead));
            infoRemindTimeTv.setTextColor(getResources().getColor(R.color.black));
        }

        // This local shadows the repeat field; it decides whether the end-repeat row is shown.
        String repeat = scheduleInfo.getRepeat();
        Log.d(TAG, "initData repeat : " + repeat);
        if (!TextUtils.isEmpty(repeat)) {
            // Any repeat code other than the one for "never" shows the end-repeat row and points
            // its wheel at the stored end-repeat date.
            if (!repeat.equals(ShowViewTextUtil.cycleTextToNum(mContext, getString(R.string
                    .sc_repeat_cycle_never)))) {
                Log.d(TAG, "initData :" + ShowViewTextUtil.cycleTextToNum(mContext, getString(R
                        .string.sc_repeat_cycle_never)));
                repeatCycleTextTv.setText(ShowViewTextUtil.numToCycleText(mContext, repeat));
                repeatCycleTextTv.setTextColor(getResources().getColor(R.color.black));
                endRepeatCycleItemRl.setVisibility(View.VISIBLE);
                endRepeatCycleTextTv.setTextColor(getResources().getColor(R.color.black));
                Date endRepeatTime = scheduleInfo.getEndRepeatTime();
                if (endRepeatTime == null) {
                    endRepeatTime = new Date();
                }
                String endRepeatDate = DateUtils.getDateString("yyyy-MM-dd", endRepeatTime);
                endRepeatCycleTextTv.setText(endRepeatDate);
                // Month comes from "MM", so the picker receives it 1-based, as written in the
                // text.
                int repeartYear = Integer.parseInt(DateUtils.getDateString("yyyy", endRepeatTime));
                int repeartMonth = Integer.parseInt(DateUtils.getDateString("MM", endRepeatTime));
                int repeartDate = Integer.parseInt(DateUtils.getDateString("dd", endRepeatTime));
                scheduleEndRepeatDay.setCurrentDate(repeartYear, repeartMonth, repeartDate);
            } else {
                endRepeatCycleItemRl.setVisibility(View.GONE);
            }
        } else {
            endRepeatCycleItemRl.setVisibility(View.GONE);
        }
        // Customers are stored as one comma-joined string; a blank string or the hint text counts
        // as none.
        String customers = scheduleInfo.getCustomers();
        if (null != customers && !customers.equals("") && !customers.equals(getString(R.string
                .sc_plus_schedule_relate_customer_hint))) {
            String[] customerArr = customers.split(",");
            // The count shown is the number of comma-separated pieces, and each piece becomes one
            // removable tag through showTagList.
            infoCustomerCountTv.setText(customerArr.length + "");
            infoCustomerCountTv.setTextColor(getResources().getColor(R.color.black));
            Collections.addAll(customerList, customerArr);
            int customerSize = customerList.size();
            for (int i = 0; i < customerSize; i++) {
                showTagList(customerList.get(i));
            }
        }
        // Fixed offsets of "yyyy-MM-dd HH:mm": characters 0–3 are the year, 5–6 the month, 8–9 the
        // day, 11–12 the hour and 14 onward the minute.
        int startYear = Integer.parseInt(startTime.substring(0, 4));
        int startMonth = Integer.parseInt(startTime.substring(5, 7));
        int startDay = Integer.parseInt(startTime.substring(8, 10));
        int startHour = Integer.parseInt(startTime.substring(11, 13));
        int startMinute = Integer.parseInt(startTime.substring(14));
        scheduleStartTimeMonthDay.setCurrentDate(startYear, startMonth, startDay, startHour,
                startMinute);
        int endYear = Integer.parseInt(endTime.substring(0, 4));
        int endMonth = Integer.parseInt(endTime.substring(5, 7));
        int endDay = Integer.parseInt(endTime.substring(8, 10));
        int endHour = Integer.parseInt(endTime.substring(11, 13));
        int endMinute = Integer.parseInt(endTime.substring(14));
        scheduleEndTimeMonthDay.setCurrentDate(endYear, endMonth, endDay, endHour, endMinute);

        editMemoEt.setText(scheduleInfo.getMemo());
        // Set by hand because the TextWatcher that normally keeps this counter up to date is not
        // attached until setListener.
        infoMemoSizeTv.setText(scheduleInfo.getMemo().length() + "/400");
        // Must come after every view is filled and before the user can edit, so the hash reflects
        // the original entry.
        oldMD5 = generateOldMD5();
        // getLineCount is only valid after layout, so the check waits for the first global layout
        // and unregisters itself so that it runs once.
        editMemoEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // editMemoEt渲染完成后回调
                editMemoEt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (editMemoEt.getLineCount() > 4) {
                    memoShowMoreIv.setVisibility(View.VISIBLE);
                } else {
                    memoShowMoreIv.setVisibility(View.GONE);
                }
            }

        });
        // Schedule type "P" locks the title, both times, the repeat and end-repeat rows and the
        // customer row, and turns their text gray; the remind row and memo stay editable, and
        // showTagList also disables the tags.
        if (TextUtils.equals("P", scheduleInfo.getScheduleType())) {
            scheduleTitleEt.setEnabled(false);
            scheduleTitleEt.setTextColor(Color.GRAY);
            scheduleStartTimeTv.setEnabled(false);
            startTimeItemRl.setEnabled(false);
            scheduleStartTimeTv.setTextColor(Color.GRAY);
            scheduleEndTimeTv.setEnabled(false);
            endTimeItemRl.setEnabled(false);
            scheduleEndTimeTv.setTextColor(Color.GRAY);
            repeatCycleItemRl.setEnabled(false);
            repeatCycleTextTv.setTextColor(Color.GRAY);
            endRepeatCycleItemRl.setEnabled(false);
            endRepeatCycleTextTv.setEnabled(false);
            endRepeatCycleTextTv.setTextColor(Color.GRAY);
            relateCustomerRl.setEnabled(false);
        }
    }

    private void initView(View view) {
        // Set before anything else because the views built later and initTime's callers rely on it
        // for resources.
        mContext = getActivity();

        scheduleTitleEt = (ClearEditText) view.findViewById(R.id.sc_info_edit_title);
        scheduleStartTimeTv = (TextView) view.findViewById(R.id.sc_info_edit_start_time);
        scheduleEndTimeTv = (TextView) view.findViewById(R.id.sc_info_edit_end_time);
        infoRemindTimeTv = (TextView) view.findViewById(R.id.sc_info_edit_remind_time_value);
        repeatCycleTextTv = (TextView) view.findViewById(R.id.sc_info_edit_repetition_period_value);
        endRepeatCycleTextTv = (TextView) view.findViewById(R.id.sc_schedule_plus_end_repeat_value);
        infoCustomerCountTv = (TextView) view.findViewById(R.id.sc_info_edit_relate_customer_count);
        editMemoEt = (EditText) view.findViewById(R.id.sc_info_edit_memo_et);
        infoMemoSizeTv = (TextView) view.findViewById(R.id.sc_info_edit_memo_size);
        infoDeleteTv = (TextView) view.findViewById(R.id.sc_info_edit_delete);
        scheduleStartTimeMonthDay = (WheelMonthDayPicker) view.findViewById(R.id.sc_plus_start_time_month_day);
        scheduleEndTimeMonthDay = (WheelMonthDayPicker) view.findViewById(R.id.sc_plus_end_time_month_day);
        mBreakLayout = (LineBreakLayout) view.findViewById(R.id.sc_info_edit_relate_customer_name);
        remindTimeItemRl = (RelativeLayout) view.findViewById(R.id.sc_info_edit_remind_time);
        startTimeItemRl = (RelativeLayout) view.findViewById(R.id.sc_info_edit_list_start_time);
        endTimeItemRl = (RelativeLayout) view.findViewById(R.id.sc_schedule_plus_list_end_time);
        repeatCycleItemRl = (RelativeLayout) view.findViewById(R.id.sc_info_edit_repetition_period);
        endRepeatCycleItemRl = (RelativeLayout) view.findViewById(R.id.sc_schedule_plus_list_end_repetition_period);
        relateCustomerRl = (RelativeLayout) view.findViewById(R.id.sc_info_edit_relate_customer);
        scheduleEndRepeatDay = (WheelDatePicker) view.findViewById(R.id.sc_info_edit_end_repeat_day);
        customerShowMoreIv = (ImageView) view.findViewById(R.id.sc_edit_relate_customer_more_iv);
        memoShowMoreIv = (ImageView) view.findViewById(R.id.sc_edit_memo_show_more_iv);

        customerShowMoreLl = (LinearLayout) view.findViewById(R.id.sc_edit_relate_customer_more_ll);
        memoShowMoreLl = (LinearLayout) view.findViewById(R.id.sc_edit_memo_show_more_ll);
        // Writes default times into the text views; for an existing entry initData overwrites them
        // straight away.
        initTime();
    }

    /**
     * Builds a default slot that starts at the next full hour and lasts one hour. For example, at
     * 14:35 the local startTime is 15 and endTime is 16, giving "…-dd 15:00" and "…-dd 16:00".
     * Calendar.MONTH is zero-based, hence the +1.
     */
    private void initTime() {
        String month;
        String day;
        String startHour;
        String endHour;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        int startTime = calendar.get(Calendar.HOUR_OF_DAY) + 1;
        int endTime = startTime + 1;
        month = startMonth + "";
        day = startDay + "";
        startHour = startTime + "";
        endHour = endTime + "";

        // An hour of 24 becomes 0 the next day, with the end at 1.
        if (startTime == 24) {
            endTime = 1;
            startTime = 0;
            startDay = startDay + 1;
        }
        if (startMonth < 10) {
            month = "0" + startMonth;
        }
        if (startDay < 10) {
            day = "0" + startDay;
        }
        if (startTime < 10) {
            startHour = "0" + startTime;
        }
        if (endTime < 10) {
            endHour = "0" + endTime;
        }
        // The int locals named startTime and endTime shadow the fields, so "this." is needed to
        // write the strings.
        this.startTime = year + "-" + month + "-" + day + " " + startHour + ":00";
        this.endTime = year + "-" + month + "-" + day + " " + endHour + ":00";
        scheduleStartTimeTv.setText(this.startTime);
        scheduleEndTimeTv.setText(this.endTime);
    }

    /**
     * Builds a fresh entity from the current view text rather than from scheduleInfo, turns it
     * into JSON through ScheduleManager and hashes that. Only the form values and the current ada
     * take part, so two forms that show the same values give the same hash. Returns null if
     * anything in that chain throws.
     */
    public String generateOldMD5() {
        ScheduleEntity entityNew = new ScheduleEntity();
        entityNew.setAda(ShellSDK.getInstance().getCurrentAda());
        entityNew.setTitle(scheduleTitleEt.getText().toString().trim());
        entityNew.setStartTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleStartTimeTv.getText().toString().trim()));
        entityNew.setEndTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleEndTimeTv.getText().toString().trim()));
        entityNew.setaHead(ShowViewTextUtil.aHeadTextToType(mContext, infoRemindTimeTv.getText().toString()));
        entityNew.setRepeat(ShowViewTextUtil.cycleTextToNum(mContext, repeatCycleTextTv.getText().toString()));
        if (customerList != null && customerList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // Joins with commas, with no comma after the last item: [a, b, c] becomes "a,b,c". The
            // size check above makes get(size - 1) valid.
            for (int i = 0; i < customerList.size() - 1; i++) {
                builder.append(customerList.get(i));
                builder.append(",");
            }
            builder.append(customerList.get(customerList.size() - 1));
            entityNew.setCustomers(builder.toString());
        }
        // An empty end-repeat text leaves the end-repeat time unset in the hashed entity.
        if (!TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString().trim())) {
            entityNew.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd", endRepeatCycleTextTv.getText().toString().trim()));
        }
        entityNew.setMemo(editMemoEt.getText().toString());
        String md5 = null;
        try {
            md5 = MD5Utils.generateMD5(ComponentEngine.getInstance().getComponent(ScheduleManager.class).toScheduleJson(entityNew));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Called by the host after the remind chooser; black text marks a chosen value.
     */
    public void setRemindTime(String remindTime) {
        infoRemindTimeTv.setText(remindTime);
        infoRemindTimeTv.setTextColor(getActivity().getResources().getColor(R.color.black));

    }

    /**
     * Compares the display text, not a code, with the "never" string to decide whether the
     * end-repeat row is shown.
     */
    public void setRepeatCycle(String cycle) {
        repeatCycleTextTv.setText(cycle);
        repeatCycleTextTv.setTextColor(getActivity().getResources().getColor(R.color.black));
        if (TextUtils.equals(cycle, getActivity().getResources().getString(R.string
                .sc_repeat_cycle_never))) {
            endRepeatCycleItemRl.setVisibility(View.GONE);
        } else {
            endRepeatCycleItemRl.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString())) {
                // An empty end-repeat text gets the leading part of endTime (its first 11
                // characters) as a default.
                endRepeatCycleTextTv.setText(endTime.substring(0, 11));
            }
            int endYear = Integer.parseInt(endTime.substring(0, 4));
            int endMonth = Integer.parseInt(endTime.substring(5, 7));
            int endDat = Integer.parseInt(endTime.substring(8, 10));
            // The wheel is set to endTime's date even when the text already held a different date.
            scheduleEndRepeatDay.setCurrentDate(endYear, endMonth, endDat);
        }
    }

    public void setEndRepeatCycle(String endRepeatCycle) {
        endRepeatCycleTextTv.setVisibility(View.VISIBLE);
        endRepeatCycleTextTv.setText(endRepeatCycle);
        endRepeatCycleTextTv.setTextColor(getActivity().getResources().getColor(R.color.black));
    }

    /**
     * Keeps the caller's list itself, so removing a tag later also removes the entry from the
     * caller's list. The tag layout is cleared first so that tags are never duplicated.
     */
    public void setRelateCustomers(ArrayList<String> customerList) {
        mBreakLayout.removeAllViews();
        this.customerList = customerList;
        // Null or empty shows the hint in gray and hides the tag area.
        if (customerList == null || customerList.size() == 0) {
            infoCustomerCountTv.setText(getString(R.string.sc_plus_schedule_relate_customer_hint));
            infoCustomerCountTv.setTextColor(Color.parseColor("#cccccc"));
            mBreakLayout.setVisibility(View.GONE);

        } else {
            customerShowMoreIv.setVisibility(View.VISIBLE);
            int size = this.customerList.size();
            for (int i = 0; i < size; i++) {
                showTagList(this.customerList.get(i));
            }
            infoCustomerCountTv.setText(customerList.size() + "");
            infoCustomerCountTv.setTextColor(Color.BLACK);
        }
    }

    /**
     * Entries have the form prefix_name; showTagList splits them at the first underscore, and the
     * tag click handler removes them by exact string match.
     */
    private ArrayList<String> customerList = new ArrayList<String>();

    /**
     * Adds one tappable tag to the layout. "12_abc" shows "abc" and stores "12_" as the view tag;
     * a tap joins them again into "12_abc" to remove that exact entry. Without an underscore,
     * indexOf gives -1, so the whole string is shown, the tag is "" and the joined value is still
     * the original.
     */
    private void showTagList(final String customer) {
        // The layout becomes visible even when customer is null and no tag is added.
        mBreakLayout.setVisibility(View.VISIBLE);
        if (customer != null) {
            final TextView textView = new TextView(mContext);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 2, 2, 2);
            textView.setLayoutParams(lp);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.sc_lable_bg);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setText(customer.substring(customer.indexOf("_") + 1));
            textView.setTag(customer.substring(0, customer.indexOf("_") + 1));
            // Disabled tags on "P" entries cannot be tapped, so their customers cannot be removed.
            if (scheduleInfo.getScheduleType().equals("P")) {
                textView.setEnabled(false);
            }
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBreakLayout.removeView(textView);
                    String s = textView.getText().toString();
                    String tag = textView.getTag() + s;
                    customerList.remove(tag);
                    infoCustomerCountTv.setText(customerList.size() + "");
                    //是否还有子view
                    if (mBreakLayout.getChildCount() == 0) {
                        mBreakLayout.setVisibility(View.GONE);
                        infoCustomerCountTv.setText(mContext.getString(R.string
                                .sc_plus_schedule_relate_customer_hint));
                        infoCustomerCountTv.setTextColor(Color.parseColor("#cccccc"));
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
     * Returns "" when the form is valid. Later checks overwrite earlier messages, so only the last
     * failing check is reported. Equal start and end times pass because the test is strictly
     * greater-than.
     */
    public String invalidData() {
        String message = "";
        if (TextUtils.isEmpty(scheduleTitleEt.getText().toString().trim())) {
            message = getResources().getString(R.string.sc_dialog_message_schedule_title);
        }
        long startTimeLong = DateUtils.getLongTime("yyyy-MM-dd HH:mm", scheduleStartTimeTv.getText().toString().trim());
        long endTimeLong = DateUtils.getLongTime("yyyy-MM-dd HH:mm", scheduleEndTimeTv.getText().toString().trim());

        if (startTimeLong > endTimeLong) {
            message = getResources().getString(R.string.sc_dialog_message_schedule_start_time_and_end_time);
        }
        // The end-repeat check only runs while its row is visible.
        if (endRepeatCycleItemRl.getVisibility() == View.VISIBLE) {
            // The end-repeat date is taken at 23:59 of that day, so an end-repeat on the same day
            // as an 18:00 end time passes.
            String endRepeatEndTime = endRepeatCycleTextTv.getText().toString().trim() + " 23:59";
            long endRepeatEndTimelong = DateUtils.getLongTime("yyyy-MM-dd HH:mm", endRepeatEndTime);
            if (endRepeatEndTimelong < endTimeLong) {
                message = getResources().getString(R.string.sc_dialog_message_schedule_end_time_and_end_repeat_time);
            }
        }
        return message;
    }

    /**
     * Writes the view state back into the entity from the arguments and returns that same object.
     */
    public ScheduleEntity getScheduleInfo() {
        scheduleInfo.setTitle(scheduleTitleEt.getText().toString().trim());
        scheduleInfo.setStartTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleStartTimeTv.getText().toString()));
        scheduleInfo.setEndTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleEndTimeTv.getText().toString()));
        scheduleInfo.setaHead(ShowViewTextUtil.aHeadTextToType(mContext, infoRemindTimeTv.getText().toString()));
        // Runs after the title, times and aHead have been written, so the helper sees the new
        // values on the entity.
        scheduleInfo.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleInfo));
        scheduleInfo.setMemo(editMemoEt.getText().toString().trim());
        String repeatText = repeatCycleTextTv.getText().toString();
        scheduleInfo.setRepeat(ShowViewTextUtil.cycleTextToNum(mContext, repeatText));
        String noneRepeat = getString(R.string.sc_repeat_cycle_never);
        // For "never" the entity's end-repeat time is left as it was rather than cleared.
        if (!noneRepeat.equals(repeatText.trim())) {
            scheduleInfo.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd", endRepeatCycleTextTv.getText().toString()));
        }
        if (customerList != null && customerList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < customerList.size() - 1; i++) {
                builder.append(customerList.get(i));
                builder.append(",");
            }
            builder.append(customerList.get(customerList.size() - 1));
            scheduleInfo.setCustomers(builder.toString());
        } else {
            scheduleInfo.setCustomers("");
        }
        return scheduleInfo;
    }


    /**
     * Dispatches by view id. The delete, remind, repeat and customer branches use the listeners
     * without a null check, so the host must set them before the user can tap. Each picker toggle
     * hides the other two wheels, and the other branches hide all three wheels.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sc_info_edit_delete) {
            // Sends only the businessId; deleting is left to the host.
            mOnDeleteClickListener.onDeleteClick(scheduleInfo.getBusinessId());
        } else if (id == R.id.sc_info_edit_remind_time) {
            hideWheelDay();
            mListener.onRemindTimeClick(infoRemindTimeTv.getText().toString());
        } else if (id == R.id.sc_info_edit_repetition_period) {
            hideWheelDay();
            mListener.onRepeatCycleClick(repeatCycleTextTv.getText().toString());
        } else if (id == R.id.sc_info_edit_relate_customer) {
            hideWheelDay();
            mListener.onRelateCustomerClick(customerList);
        } else if (id == R.id.sc_schedule_plus_list_end_repetition_period) {
            if (scheduleEndRepeatDay.getVisibility() == View.GONE) {
                scheduleEndRepeatDay.setVisibility(View.VISIBLE);
            } else {
                scheduleEndRepeatDay.setVisibility(View.GONE);
            }
            scheduleEndTimeMonthDay.setVisibility(View.GONE);
            scheduleStartTimeMonthDay.setVisibility(View.GONE);
        } else if (id == R.id.sc_info_edit_start_time || id == R.id.sc_info_edit_list_start_time) {
            if (scheduleStartTimeMonthDay.getVisibility() == View.GONE) {
                scheduleStartTimeMonthDay.setVisibility(View.VISIBLE);
            } else {
                scheduleStartTimeMonthDay.setVisibility(View.GONE);
                // Closing the picker puts the last wheel selection back into the text view.
                if (!TextUtils.isEmpty(startTime)) scheduleStartTimeTv.setText(startTime);
            }
            scheduleEndTimeMonthDay.setVisibility(View.GONE);
            scheduleEndRepeatDay.setVisibility(View.GONE);
        } else if (id == R.id.sc_info_edit_end_time || id == R.id.sc_schedule_plus_list_end_time) {
            if (scheduleEndTimeMonthDay.getVisibility() == View.GONE) {
                scheduleEndTimeMonthDay.setVisibility(View.VISIBLE);
            } else {
                scheduleEndTimeMonthDay.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(endTime)) scheduleEndTimeTv.setText(endTime);
            }
            scheduleStartTimeMonthDay.setVisibility(View.GONE);
            scheduleEndRepeatDay.setVisibility(View.GONE);
        } else if (id == R.id.sc_edit_relate_customer_more_iv || id == R.id.sc_edit_relate_customer_more_ll) {
            hideWheelDay();
            if (isShowCustomer) {
                isShowCustomer = false;
                customerShowMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBreakLayout
                        .getLayoutParams();
                linearParams.height = height4line;
                mBreakLayout.setLayoutParams(linearParams);
            } else {
                isShowCustomer = true;
                customerShowMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBreakLayout
                        .getLayoutParams();
                linearParams.height = height;
                mBreakLayout.setLayoutParams(linearParams);
            }
        } else if (id == R.id.sc_edit_memo_show_more_iv || id == R.id.sc_edit_memo_show_more_ll) {
            hideWheelDay();
            // Collapsed memos show four lines with the cursor at the start; expanded ones show
            // every line with the cursor at the end.
            if (isShowMemo) {
                isShowMemo = false;
                memoShowMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                editMemoEt.setMaxLines(4);
                editMemoEt.setSelection(0);
            } else {
                isShowMemo = true;
                memoShowMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                editMemoEt.setMaxLines(Integer.MAX_VALUE);
                int length = editMemoEt.getText().toString().length();
                editMemoEt.setSelection(length);
            }
        }

    }

    private void hideWheelDay() {
        scheduleStartTimeMonthDay.setVisibility(View.GONE);
        scheduleEndTimeMonthDay.setVisibility(View.GONE);
        scheduleEndRepeatDay.setVisibility(View.GONE);
    }

    private boolean isShowCustomer = false;
    private boolean isShowMemo = false;
    int height4line = 0;
    int height = 0;

    /**
     * LineBreakLayout reports its line count, the height of four lines and its full wrap height.
     * Only counts above four store these heights and apply the one that matches the current expand
     * state; otherwise the more icon is hidden and the stored heights stay as they were.
     */
    @Override
    public void getHeight(int lineCount, int height4line, int wrapHeight) {
        if (lineCount > 4) {
            customerShowMoreIv.setVisibility(View.VISIBLE);
            this.height4line = height4line;
            this.height = wrapHeight;
            if (isShowCustomer) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBreakLayout
                        .getLayoutParams();
                linearParams.height = wrapHeight;
                mBreakLayout.setLayoutParams(linearParams);
            } else {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBreakLayout
                        .getLayoutParams();
                linearParams.height = height4line;
                mBreakLayout.setLayoutParams(linearParams);
            }
        } else {
            customerShowMoreIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Counts characters in the whole memo, not just the changed span, for the "n/400" label.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String s1 = editMemoEt.getText().toString();
        infoMemoSizeTv.setText(s1.length() + "/400");
    }

    /**
     * Shows the more icon once the memo wraps past four lines, the same test as the one-off layout
     * check in initData.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (editMemoEt.getLineCount() > 4) {
            memoShowMoreIv.setVisibility(View.VISIBLE);
        } else {
            memoShowMoreIv.setVisibility(View.GONE);
        }
    }

    /**
     * Last wheel selection or initial value, in "yyyy-MM-dd HH:mm" form; onClick uses them to
     * refresh the text views when a picker closes.
     */
    private String startTime = "";
    private String endTime = "";
    private OnScheduleItemClickListener mListener;

    public void setScheduleItemClickListener(OnScheduleItemClickListener mListener) {
        this.mListener = mListener;
    }

    private TextView repeatCycleTextTv, infoCustomerCountTv,
            infoRemindTimeTv, scheduleStartTimeTv, scheduleEndTimeTv, endRepeatCycleTextTv;
    private WheelMonthDayPicker scheduleStartTimeMonthDay;
    private WheelMonthDayPicker scheduleEndTimeMonthDay;
    private WheelDatePicker scheduleEndRepeatDay;
    private TextView infoDeleteTv;
    private LinearLayout customerShowMoreLl;
    private LinearLayout memoShowMoreLl;
    private ImageView memoShowMoreIv;
    private ImageView customerShowMoreIv;
    private EditText editMemoEt;
    private ClearEditText scheduleTitleEt;
    private TextView infoMemoSizeTv;
    private LineBreakLayout mBreakLayout;
    private RelativeLayout endRepeatCycleItemRl;
    private RelativeLayout remindTimeItemRl;
    private RelativeLayout startTimeItemRl;
    private RelativeLayout endTimeItemRl;
    private RelativeLayout repeatCycleItemRl;
    private RelativeLayout relateCustomerRl;
    private OnDeleteClickListener mOnDeleteClickListener;
    /**
     * Baselines recorded in initData and compared by getIsModifyTime and getIsModifyRepeat.
     */
    private String startT = "";
    private String endT = "";
    private String repeat = "";
    private String endRepeat = "";

    public void setOnDeleteClickListener(OnDeleteClickListener mOnDeleteClickListener) {
        this.mOnDeleteClickListener = mOnDeleteClickListener;
    }

    /**
     * Implemented by the host to carry out deleting the entry with the given business id.
     */
    public interface OnDeleteClickListener {
        public void onDeleteClick(String businessId);
    }

    /**
     * True when either time text differs from its initData baseline as a plain string.
     */
    public boolean getIsModifyTime() {
        String startNow = scheduleStartTimeTv.getText().toString();
        String endNow = scheduleEndTimeTv.getText().toString();
        if (!startT.equals(startNow) || !endT.equals(endNow)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts the shown repeat text back to a code and compares it, together with the end-repeat
     * text, against the baselines. The end-repeat baseline is "" when the original repeat code was
     * "1".
     */
    public boolean getIsModifyRepeat() {
        String repeatNow = ShowViewTextUtil.cycleTextToNum(mContext, repeatCycleTextTv.getText().toString());
        String endRepeatNow = endRepeatCycleTextTv.getText().toString();
        if (TextUtils.isEmpty(endRepeatNow)) {
            endRepeatNow = "";
        }
        if (!repeat.equals(repeatNow) || !TextUtils.equals(endRepeatNow, endRepeat)) {
            return true;
        } else {
            return false;
        }


    }

}
