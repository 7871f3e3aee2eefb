/*
 * Hosts one embedded CRM_DynamicActivity page inside an ActivityGroup container, above a
 * four-stage progress strip whose stages two to four are drawn active or inactive from mPosition.
 * onCreate registers two receivers, binds views, paints the strip, fills the user header, then
 * picks the first page from the launch intent's boolean extras. After that, the page is swapped by
 * an ACTION_NAME broadcast or by the static isTestReturn/test_intet pair checked in onResume. A
 * SR_ACTION_STEP broadcast carrying a step number redraws the strip. Both receivers are tied to
 * this instance and unregistered in onDestroy.
 */
package com.bravimex.hub.sr.pad;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.hub.shellsdk.ShellSDK;

/**
 * ActivityGroup for apply !
 */
public class SR_ApplyActivity extends ActivityGroup implements
        View.OnClickListener {

    /**
     * Action for Receiver: a true "finish_flag" extra closes this group; otherwise the "para"
     * extra becomes the next embedded page.
     */
    public static final String ACTION_NAME = "sr_broadcast";

    /**
     * Action for StepReceiver; the intent's int extra "step" replaces mPosition.
     */
    public static final String SR_ACTION_STEP = "sr_step_broadcast";

    private LinearLayout container;

    private Receiver receiver;

    private StepReceiver stepReceiver;

    public static final int TEST_REQUESTCODE = 99;
    // --test serval webview start
    public static boolean isTestReturn;

    /**
     * Static and read only in onResume while isTestReturn is set; its "para" extra is a bare path
     * that gets wrapped as {url:'...'}, unlike Receiver, which passes para through as is.
     */
    public static Intent test_intet;

    // --step_Info start
    private ImageView sr_iv_task_step_two, sr_iv_task_line, sr_iv_complete_step_three, sr_iv_complete_line, sr_iv_contrack_step_four, sr_iv_contrack_line;

    private TextView sr_tv_task, pc_tv_complete_info, sr_tv_contrack;

    /**
     * Current stage of the strip, meaningful from 1 to 4. Starting at 1 draws every later stage
     * inactive on first show.
     */
    private int mPosition = 1;
    // --step info end

    private TextView title;

    /**
     * Wraps the strip; hidden for the two list pages and shown for the application flow.
     */
    private LinearLayout sr_main_step_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_activity_apply_group);
        registerBoradcastReceiver();
        // initView binds the fields that initData and getIntentData dereference, so it must run
        // before them.
        initView();
        initData();
        initName();
        getIntentData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sr_btn_back) {
            finish();
        }
    }

    /**
     * Fills the header name and number from the ShellSDK login user; an empty value leaves the
     * layout's text unchanged. Same logic as SR_BaseAvtivity.initTitleName, which this class
     * cannot inherit because it extends ActivityGroup.
     */
    private void initName() {
        TextView title_name = (TextView) findViewById(R.id.sr_tv_bravimex_username);
        TextView tv_number = (TextView) findViewById(R.id.sr_tv_bravimex_number);
        ShellSDK shellSDK = ShellSDK.getInstance();
        if (!TextUtils.isEmpty(shellSDK.getCurrentLoginUser().getFullName())) {
            String fullname = shellSDK.getCurrentLoginUser().getFullName();
            title_name.setText(fullname);
        }
        if (!TextUtils.isEmpty(shellSDK.getCurrentAda())) {
            String number = shellSDK.getCurrentAda();
            tv_number.setText(number);
        }
    }

    /**
     * Chooses the page to show from the extras of the launching intent.
     */
    private void getIntentData() {
        // Extras are tested in the order from_pc, apply, callView, so only the first true one
        // counts. For example, from_pc and callView both true loads SR_Pad_List.html with the
        // strip hidden. With none set, the first page of a new application is shown with the
        // strip.
        if (getIntent().getBooleanExtra("from_pc", false)) {
            sr_main_step_ll.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.sr_apply_sales));
            launchActivity("activity", CRM_DynamicActivity.class, "{url:'/SR/SR_Pad_List.html'}");
        } else if (getIntent().getBooleanExtra("apply", false)) {
            sr_main_step_ll.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.sr_apply_sales));
            launchActivity("activity", CRM_DynamicActivity.class, "{url:'/SR/SR_Pad_SelfList.html'}");
        } else if (getIntent().getBooleanExtra("callView", false)) {
            sr_main_step_ll.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.sr_apply_sales));
            // The caller's "para" is passed unchanged, so it must already be a full parameter such
            // as {url:'...'}.
            launchActivity("activity", CRM_DynamicActivity.class, getIntent()
                    .getStringExtra("para"));
        } else {
            sr_main_step_ll.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.sr_apply_new_sale));
            launchActivity("activity", CRM_DynamicActivity.class, "{url:'/SR/SR_Pad_First.html'}");
        }

    }

    /**
     * Starts an activity inside the container.
     *
     * @param id local activity id
     * @param clazz activity class
     * @param para page parameter
     */
    private void launchActivity(String id, Class<?> clazz, String para) {
        // Removing the previous page's view first keeps exactly one page in the container.
        container.removeAllViews();
        Intent intent = new Intent(this, clazz);
        intent.putExtra("para", para);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every page reuses the local id "activity"; with FLAG_ACTIVITY_CLEAR_TOP the local
        // activity manager replaces the existing embedded activity under that id, so a fresh
        // instance receives the new para.
        Window window = getLocalActivityManager().startActivity(id, intent);
        // The embedded activity's decor view is what the container displays.
        View view = window.getDecorView();
        container.addView(view);
    }

    @Override
    public void onBackPressed() {
        // finish() closes the group whatever the default back handling did.
        super.onBackPressed();
        finish();
    }

    /**
     * Registers the page and step broadcast receivers.
     */
    public void registerBoradcastReceiver() {
        receiver = new Receiver();
        stepReceiver = new StepReceiver();
        // 创建IntentFilter
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播接收者
        IntentFilter stepFilter = new IntentFilter();
        stepFilter.addAction(SR_ACTION_STEP);
        // From TIRAMISU, registerReceiver accepts an export flag. RECEIVER_NOT_EXPORTED limits
        // both receivers to broadcasts from this app; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(stepReceiver, stepFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, myIntentFilter);
            registerReceiver(stepReceiver, stepFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps onDestroy from crashing.
        try {
            unregisterReceiver(receiver);
            unregisterReceiver(stepReceiver);
        } catch (IllegalArgumentException e) {
            e.getStackTrace();
        }
    }

    /**
     * init View
     */
    private void initView() {
        sr_iv_task_step_two = (ImageView) findViewById(R.id.sr_iv_task_step_two);
        sr_iv_task_line = (ImageView) findViewById(R.id.sr_iv_task_info_line);
        sr_tv_task = (TextView) findViewById(R.id.sr_tv_task);
        sr_iv_complete_step_three = (ImageView) findViewById(R.id.sr_iv_complete_step_three);
        sr_iv_complete_line = (ImageView) findViewById(R.id.sr_iv_complete_line);
        pc_tv_complete_info = (TextView) findViewById(R.id.pc_tv_complete_info);
        sr_iv_contrack_step_four = (ImageView) findViewById(R.id.sr_iv_contrack_step_four);
        sr_iv_contrack_line = (ImageView) findViewById(R.id.sr_iv_contrack_line);
        sr_tv_contrack = (TextView) findViewById(R.id.sr_tv_contrack);
        title = (TextView) findViewById(R.id.sr_tv_head_title);
        container = (LinearLayout) findViewById(R.id.sr_container);
        sr_main_step_ll = (LinearLayout) findViewById(R.id.sr_main_step_ll);
    }

    /**
     * init step info Data
     */
    private void initData() {
        // Each higher stage turns on one more step in the order task, complete, contrack. For
        // example, mPosition 3 turns on task and complete and leaves contrack inactive. The first
        // stage has no view here and is never changed.
        switch (mPosition) {
            case 1:
                setTaskDisable();
                setCompleteDisable();
                setContrackDisable();
                break;

            case 2:
                seTaskEnable();

                setCompleteDisable();
                setContrackDisable();
                break;

            case 3:
                seTaskEnable();

                setCompleteEnable();
                setContrackDisable();
                break;

            case 4:
                seTaskEnable();
                setCompleteEnable();
                setContrackEnable();
                break;

            // Values outside 1–4, such as the 0 StepReceiver gets when "step" is missing, change
            // nothing, so the strip keeps its previous drawing.
            default:
                break;
        }
    }

    /**
     * set Task step disable
     */
    private void setTaskDisable() {
        // Each stage is a connector line, a numbered step image and a label; inactive means
        // undisplay drawables and sr_deep_gray text.
        sr_iv_task_line.setImageResource(R.drawable.sr_step_line_undisplay);
        sr_iv_task_step_two.setImageResource(R.drawable.sr_step_undisplay2);
        sr_tv_task.setTextColor(getResources().getColor(R.color.sr_deep_gray));
    }

    /**
     * set Task step enable
     */
    private void seTaskEnable() {
        // Active means display drawables and sr_tv_green text; the other enable methods follow the
        // same pattern.
        sr_iv_task_line.setImageResource(R.drawable.sr_step_line_display);
        sr_iv_task_step_two.setImageResource(R.drawable.sr_step_display2);
        sr_tv_task.setTextColor(getResources().getColor(R.color.sr_tv_green));
    }

    /**
     * set Complete step Disable!
     */
    private void setCompleteDisable() {
        sr_iv_complete_line
                .setImageResource(R.drawable.sr_step_line_undisplay);
        sr_iv_complete_step_three
                .setImageResource(R.drawable.sr_step_undisplay3);
        pc_tv_complete_info.setTextColor(getResources()
                .getColor(R.color.sr_deep_gray));
    }

    /**
     * set Complete step enable!
     */
    private void setCompleteEnable() {
        sr_iv_complete_line.setImageResource(R.drawable.sr_step_line_display);
        sr_iv_complete_step_three.setImageResource(R.drawable.sr_step_display3);
        pc_tv_complete_info.setTextColor(getResources()
                .getColor(R.color.sr_tv_green));
    }

    /**
     * set Contrack step Disable
     */
    private void setContrackDisable() {
        sr_iv_contrack_line
                .setImageResource(R.drawable.sr_step_line_undisplay);
        sr_iv_contrack_step_four
                .setImageResource(R.drawable.sr_step_undisplay4);
        sr_tv_contrack.setTextColor(getResources()
                .getColor(R.color.sr_deep_gray));
    }

    /**
     * set Contrack step enable!
     */
    private void setContrackEnable() {
        sr_iv_contrack_line.setImageResource(R.drawable.sr_step_line_display);
        sr_iv_contrack_step_four.setImageResource(R.drawable.sr_step_display4);
        sr_tv_contrack.setTextColor(getResources()
                .getColor(R.color.sr_tv_green));
    }

    /**
     * Broadcast Receiver !
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // finish_flag wins over everything: the group closes and para is ignored.
            if (intent.getBooleanExtra("finish_flag", false)) {
                finish();
                return;
            }
            String para = intent.getStringExtra("para");
            // Repaints the strip from the current mPosition without changing it, then makes the
            // strip visible again.
            initData();
            sr_main_step_ll.setVisibility(View.VISIBLE);
            // Empty or missing para falls back to the first application page; otherwise para is
            // loaded unchanged, so it must be a complete parameter string.
            if (TextUtils.isEmpty(para)) {
                launchActivity("activity", CRM_DynamicActivity.class, "{url:'/SR/SR_Pad_First.html'}");
            } else {
                launchActivity("activity", CRM_DynamicActivity.class, para);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("SR_ApplyActivity", "----onResume--->");
        // Clearing the static flag first makes the reload happen once per setting; if test_intet
        // is null, the flag is still cleared and nothing loads.
        if (isTestReturn) {
            isTestReturn = false;
            if (test_intet != null) {
                String para = test_intet.getStringExtra("para");
                initData();
                sr_main_step_ll.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(para)) {
                    launchActivity("activity", CRM_DynamicActivity.class, "{url:'/SR/SR_Pad_First.html'}");
                } else {
                    // Here para is a bare path, so "/SR/x.html" becomes {url:'/SR/x.html'}.
                    launchActivity("activity", CRM_DynamicActivity.class, String.format("{url:'%s'}", para));
                }
            }
        }

    }

    /**
     * step receiver
     */
    public class StepReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing "step" yields 0, which initData ignores. mPosition still becomes 0, so
                // later repaints from Receiver or onResume also leave the strip as it is.
                int step = intent.getIntExtra("step", 0);
                mPosition = step;
                initData();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

    }
}
