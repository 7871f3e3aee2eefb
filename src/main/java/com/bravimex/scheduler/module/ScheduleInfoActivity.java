/*
 * Shows one schedule, passed in the launching intent's "schedule" extra, in a dialog-sized window.
 * It shows the title, the time range, the reminder and the memo, and draws the related customers
 * as tag views inside a LineBreakLayout. onCreate sizes the window, binds the views, fills them
 * from the entity and then wires the clicks; the listeners must come after binding because they
 * are set on the bound fields. Edit opens an edit screen for a result, and its reply either closes
 * this screen or redraws every field from the edited entity. Leaving through back, delete or an
 * edit that deleted sets a result whose "refresh" extra tells the caller whether to reload.
 */
package com.bravimex.scheduler.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.intf.LineBreakLayoutOnCallback;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.sync.SyncIntentService;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.ShowViewTextUtil;
import com.bravimex.scheduler.view.LineBreakLayout;
import com.bravimex.scheduler.view.ScheduleCustomDialog;

import java.util.ArrayList;
import java.util.Collections;

public class ScheduleInfoActivity extends Activity implements
        View.OnClickListener, LineBreakLayoutOnCallback{
    /**
     * Request code for the edit screen; onActivityResult ignores replies carrying any other code.
     */
    private static final int EDIT_SCHEDULE_INFO = 0;
    /**
     * Used as the fragment tag when the delete confirmation dialog is shown.
     */
    private static final String TAG = ScheduleInfoActivity.class.getSimpleName();

    private TextView infoTitleTv;
    private TextView infoStartTimeTv;
    private TextView infoEndTimeTv;
    private TextView infoStartEndTimeTv;
    private TextView infoRemindTimeTv;
    private LineBreakLayout mBreakLayout;
    private TextView infoCustomerCountTv;
    private TextView infoMemoTv;
    private TextView navEditTv;
    private LinearLayout navBackLl;
    private TextView deleteTv;

    private LinearLayout startTimeLL;
    private LinearLayout endTimeLL;

    private ImageView infoCustomerMoreIv;
    private LinearLayout infoCustomerMoreLl;
    /**
     * Collapsed and full heights of the customer tag area, reported by LineBreakLayout through
     * getHeight; both stay 0 until a callback arrives with num above 4.
     */
    private int height4line;
    private int height;

    private ImageView infoMemoMoreIv;
    private LinearLayout infoMemoMoreLl;
    /**
     * Filled only in initData; onActivityResult redraws the tags from the edited entity without
     * touching this list.
     */
    private ArrayList<String> customerList = new ArrayList<String>();
    private ScheduleEntity schedule;

    /**
     * Returned as the "refresh" extra on back; it becomes "yes" once an edit comes back
     * successfully, and delete paths send "yes" directly.
     */
    private String refresh = "no";
    /**
     * Expand state of the customer and memo sections, flipped on each tap of their arrow or row.
     */
    private boolean isShowCustomer = false;
    private boolean isShowMemo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_schedule_info);

        init();
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        navEditTv.setOnClickListener(this);
        navBackLl.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        infoMemoMoreIv.setOnClickListener(this);
        infoMemoMoreLl.setOnClickListener(this);
        infoCustomerMoreLl.setOnClickListener(this);
        infoCustomerMoreIv.setOnClickListener(this);
        mBreakLayout.setOnCallBack(this);
    }

    private void init() {
        // Keeps a tap outside the dialog-styled window from closing the screen, so results are
        // only set through the explicit exits.
        this.setFinishOnTouchOutside(false);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window takes 80% of screen height and 50% of width; on a 1080x1920 display that is 1536
        // tall and 540 wide.
        params.height = (int) (dm.heightPixels * 0.8);
        params.width = (int) (dm.widthPixels * 0.5);
        getWindow().setAttributes(params);
    }

    private void initView() {
        infoTitleTv = (TextView) findViewById(R.id.sc_info_title);
        infoStartTimeTv = (TextView) findViewById(R.id.sc_info_start_time);
        infoEndTimeTv = (TextView) findViewById(R.id.sc_info_end_time);
        infoStartEndTimeTv = (TextView) findViewById(R.id.sc_info_start_end_time);
        infoRemindTimeTv = (TextView) findViewById(R.id.sc_info_remind_time);
        mBreakLayout = (LineBreakLayout) findViewById(R.id.sc_schedule_info_relate_customer_name);
        infoCustomerCountTv = (TextView) findViewById(R.id.sc_info_customer_count);
        infoMemoTv = (TextView) findViewById(R.id.sc_info_memo);
        navEditTv = (TextView) findViewById(R.id.sc_nav_edit_label);
        navBackLl = (LinearLayout) findViewById(R.id.sc_nav_back);
        startTimeLL = (LinearLayout) findViewById(R.id.sc_info_style_time_layout);
        endTimeLL = (LinearLayout) findViewById(R.id.sc_info_end_time_layout);
        deleteTv = (TextView) findViewById(R.id.sc_info_delete);
        infoMemoMoreIv = (ImageView) findViewById(R.id.sc_schedule_info_memo_more_iv);
        infoCustomerMoreIv = (ImageView) findViewById(R.id.sc_schedule_info_relate_customer_more_iv);
        infoCustomerMoreLl = (LinearLayout) findViewById(R.id.sc_schedule_info_relate_customer_more_ll);
        infoMemoMoreLl = (LinearLayout) findViewById(R.id.sc_schedule_info_memo_more_ll);
    }

    private void initData() {
        schedule = (ScheduleEntity) getIntent().getSerializableExtra("schedule");
        // A missing extra closes the screen at once, without setting any result.
        if (schedule == null) {
            finish();
            return;
        }

        // finished or system schedules cannot be edited
        if (TextUtils.equals("Y", schedule.getIsFinish()) || TextUtils.equals("S",schedule.getScheduleType())) {
            navEditTv.setEnabled(false);
            navEditTv.setTextColor(Color.GRAY);
        }

        infoTitleTv.setText(schedule.getTitle());
        String startTime = DateUtils.getDateString("yyyy-MM-dd HH:mm", schedule.getStartTime());
        String endTime = DateUtils.getDateString("yyyy-MM-dd HH:mm", schedule.getEndTime());

        // A positive gap shows separate start and end rows; otherwise one line shows the full
        // start, " ~ " and only the end's hours and minutes.
        if (DateUtils.getGapCount(schedule.getStartTime(),schedule.getEndTime()) > 0) {
            startTimeLL.setVisibility(View.VISIBLE);
            endTimeLL.setVisibility(View.VISIBLE);
            infoStartEndTimeTv.setVisibility(View.GONE);
            infoStartTimeTv.setText(startTime);
            infoEndTimeTv.setText(endTime);
        }else {
            startTimeLL.setVisibility(View.GONE);
            endTimeLL.setVisibility(View.GONE);
            infoStartEndTimeTv.setVisibility(View.VISIBLE);
            infoStartEndTimeTv.setText(startTime +" ~ "+DateUtils.getDateString("HH:mm", schedule.getEndTime()));
        }

        infoRemindTimeTv.setText(ShowViewTextUtil.typeTextToAhead(this, schedule.getaHead()));
        infoMemoTv.setText(schedule.getMemo());
        String customers = schedule.getCustomers();

        // Customers are one comma-separated string; the count shown is the number of pieces after
        // split, which drops trailing empty pieces, so "a,b," counts 2.
        if (null != customers && customers.length() != 0) {
            String[] arr = customers.split(",");
            infoCustomerCountTv.setText(arr.length + "");
            Collections.addAll(customerList, arr);
            int size = customerList.size();
            for (int i = 0; i < size; i++) {
                showTagList(customerList.get(i));
            }
        }else {
            infoCustomerCountTv.setText("0");
        }

        // Run last so the memo text is already set when its line count is checked after layout.
        showMoreMemo();
    }

    /**
     * Line counts are only valid after layout, so the check runs in a global-layout listener that
     * removes itself first and therefore fires once per call. More than 4 lines shows the memo
     * arrow, matching the 4-line collapsed limit used in onClick.
     */
    private void showMoreMemo() {
        ViewTreeObserver vto = infoMemoTv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                infoMemoTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (infoMemoTv.getLineCount() > 4) {
                    infoMemoMoreIv.setVisibility(View.VISIBLE);
                } else {
                    infoMemoMoreIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes the tag area visible even when name is null. For "7_abc" the tag reads "abc" and
     * carries "7_" as its tag. A name without "_" shows in full with an empty tag, since indexOf
     * gives -1.
     */
    private void showTagList(String name) {
        mBreakLayout.setVisibility(View.VISIBLE);
        if (name != null) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 2, 2, 2);
            tv.setLayoutParams(layoutParams);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.sc_lable_bg);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            // entries are "id_name": show the name, keep the id prefix as tag
            tv.setText(name.substring(name.indexOf("_") + 1));
            tv.setTag(name.substring(0, name.indexOf("_") + 1));
            mBreakLayout.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.sc_nav_edit_label) {
            // The current schedule goes to the edit screen; after a successful edit, schedule is
            // replaced, so later edits start from the edited version.
            Intent intent = new Intent(this, ScheduleInfoEditActivity.class);
            intent.putExtra("schedule", schedule);
            startActivityForResult(intent, EDIT_SCHEDULE_INFO);
        } else if (viewId == R.id.sc_nav_back) {
            // Returns RESULT_OK in every case; the caller tells a change apart only by the
            // "refresh" value.
            Intent intent = new Intent();
            intent.putExtra("refresh",refresh);
            setResult(RESULT_OK,intent);
            finish();
        } else if (viewId == R.id.sc_info_delete) {
            final ScheduleCustomDialog dialog = new ScheduleCustomDialog();
            dialog.setTitleMessage(getResources().getString(R.string.sc_dialog_message_schedule_delete));
            dialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    (new ScheduleManager()).delete(schedule);
                    startService(new Intent(ScheduleInfoActivity.this, SyncIntentService.class));

                    Intent intent = new Intent();
                    intent.putExtra("refresh", "yes");
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show(getFragmentManager(), TAG);
        }else if (viewId == R.id.sc_schedule_info_relate_customer_more_iv
                || viewId == R.id.sc_schedule_info_relate_customer_more_ll) {
            // Collapsing applies height4line and expanding applies height; before any getHeight
            // callback both are 0.
            if (isShowCustomer) {
                isShowCustomer = false;
                infoCustomerMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                params.height = height4line;
                mBreakLayout.setLayoutParams(params);

            } else {
                isShowCustomer = true;
                infoCustomerMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                params.height = height;
                mBreakLayout.setLayoutParams(params);

            }
        }else if (viewId == R.id.sc_schedule_info_memo_more_iv
                || viewId == R.id.sc_schedule_info_memo_more_ll) {
            // Collapsed memo is capped at 4 lines, the same threshold showMoreMemo uses to decide
            // whether the arrow is needed.
            if (isShowMemo) {
                isShowMemo = false;
                infoMemoMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                infoMemoTv.setMaxLines(4);
            } else {
                isShowMemo = true;
                infoMemoMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                infoMemoTv.setMaxLines(Integer.MAX_VALUE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The back key leaves like the title's back button, handing the refresh flag back.
        onClick(navBackLl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits and unrelated requests leave the screen unchanged.
        if (requestCode != EDIT_SCHEDULE_INFO
                || resultCode != RESULT_OK) {
            return;
        }

        // The edit screen signals its own deletion with "delete" set to "true"; this screen then
        // closes and asks the caller to refresh.
        String flag = data.getStringExtra("delete");
        if(flag.equals("true")){
            Intent intent=new Intent();
            intent.putExtra("refresh", "yes");
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        ScheduleEntity entity = (ScheduleEntity) data.getSerializableExtra("editschedule");
        schedule = entity;
        infoTitleTv.setText(entity.getTitle());

        // Same single-line versus two-row choice as initData, recomputed for the edited times.
        if (DateUtils.getGapCount(schedule.getStartTime(),schedule.getEndTime()) > 0) {
            startTimeLL.setVisibility(View.VISIBLE);
            endTimeLL.setVisibility(View.VISIBLE);
            infoStartEndTimeTv.setVisibility(View.GONE);
            infoStartTimeTv.setText(DateUtils.getDateString(entity.getStartTime()));
            infoEndTimeTv.setText(DateUtils.getDateString(entity.getEndTime()));
        }else {
            startTimeLL.setVisibility(View.GONE);
            endTimeLL.setVisibility(View.GONE);
            infoStartEndTimeTv.setVisibility(View.VISIBLE);
            infoStartEndTimeTv.setText(
                    DateUtils.getDateString("yyyy-MM-dd HH:mm", entity.getStartTime())+ "~" + DateUtils.getDateString("HH:mm", entity.getEndTime()));
        }

        infoRemindTimeTv.setText(ShowViewTextUtil.typeTextToAhead(this, entity.getaHead()));
        String customers = entity.getCustomers();
        // Old tags are cleared before redrawing, so edited customers replace the previous ones
        // instead of appending.
        mBreakLayout.removeAllViews();
        if (!TextUtils.isEmpty(customers)) {
            String[] customersList = customers.split(",");
            // The arrow is shown whenever customers exist; a later getHeight callback with num of
            // 4 or less hides it again.
            infoCustomerMoreIv.setVisibility(View.VISIBLE);
            for (String customer : customersList) {
                showTagList(customer);
            }
            infoCustomerCountTv.setText(String.valueOf(customersList.length));
        }else {
            infoCustomerCountTv.setText("0");
        }

        infoMemoTv.setText(entity.getMemo().trim());
        // The memo arrow is re-evaluated because the edited memo may now fit within, or exceed, 4
        // lines.
        showMoreMemo();
        // Marks that the caller must reload, so back now returns "yes".
        refresh = "yes";
    }

    @Override
    public void getHeight(int num, int height4line, int height) {
        if (num > 4) {
            infoCustomerMoreIv.setVisibility(View.VISIBLE);
            this.height4line = height4line;
            this.height = height;
            if (isShowCustomer) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                params.height = height;
                mBreakLayout.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                params.height = height4line;
                mBreakLayout.setLayoutParams(params);
            }

        } else {
            infoCustomerMoreIv.setVisibility(View.GONE);
        }
    }
}
