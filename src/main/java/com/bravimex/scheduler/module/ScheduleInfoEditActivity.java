/*
 * Hosts the edit dialog for one existing schedule. The schedule arrives as a serializable intent
 * extra and is shown in a home fragment. Sub-pages for reminder, repeat cycle, end repeat and
 * related customers are pushed over it, and each reports its choice back through a listener
 * callback that updates the home fragment. The nav bar's complete label either saves the schedule
 * or confirms a customer selection, depending on whether resetNav or settingCustomerNav last set
 * its listener. Saving skips unchanged edits, validates, then stores and syncs on a background
 * thread and returns the edited entity, while deleting returns a delete flag instead.
 */
package com.bravimex.scheduler.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.scheduler.R;
import com.bravimex.scheduler.base.BaseFragmentActivity;
import com.bravimex.scheduler.entity.Md5Entity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.intf.OnScheduleItemClickListener;
import com.bravimex.scheduler.intf.OnScheduleValueSelectListener;
import com.bravimex.scheduler.manager.LocalManager;
import com.bravimex.scheduler.manager.MD5Manager;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.manager.SyncScheduleManager;
import com.bravimex.scheduler.module.fragment.AddSCEndRepeatFragment;
import com.bravimex.scheduler.module.fragment.AddSCRelateCustomFragment;
import com.bravimex.scheduler.module.fragment.AddSCRemindFragment;
import com.bravimex.scheduler.module.fragment.AddSCRepeatCycleFragment;
import com.bravimex.scheduler.module.fragment.EditSCHomeFragment;
import com.bravimex.scheduler.sync.SyncIntentService;
import com.bravimex.scheduler.thread.ThreadManager;
import com.bravimex.scheduler.utils.MD5Utils;
import com.bravimex.scheduler.view.ScheduleCustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Stack;

/**
 * 日程详情编辑界面
 */
public class ScheduleInfoEditActivity extends BaseFragmentActivity implements OnScheduleItemClickListener,
        OnScheduleValueSelectListener, View.OnClickListener,EditSCHomeFragment.OnDeleteClickListener {

    private static final String TAG = ScheduleInfoEditActivity.class.getSimpleName();
    private EditSCHomeFragment editSCHomeFragment;
    private LocalManager localManager;
    private TextView navTitleTv;
    private TextView navCompleteTv;
    private LinearLayout navBackLl;
    private AddSCRemindFragment addSCRemindFragment;
    private AddSCRepeatCycleFragment addSCRepeatCycleFragment;
    private AddSCEndRepeatFragment addSCEndRepeatFragment;
    private AddSCRelateCustomFragment addSCRelateCustomFragment;
    /**
     * Last end-repeat value chosen on its sub-page; only onEndRepeatTimeSelect sets it.
     */
    private String endTime;
    /**
     * Passed to the base class through addStack; onClick reads its size to choose between closing
     * the activity (one entry) and popping a sub-page.
     */
    private Stack<Fragment> stack = new Stack<>();
    /**
     * Customer names parsed by init from the schedule's customers string, and replaced by the
     * selection when the customer page is confirmed.
     */
    private ArrayList<String> customerList = new ArrayList<>();
    /**
     * Schedule received in the launching intent; onDeleteClick deletes this instance, while saving
     * works on the entity returned by the home fragment.
     */
    private ScheduleEntity schedule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before init, which parses its customers, and before the home fragment is
        // built from it.
        schedule = (ScheduleEntity) getIntent().getSerializableExtra("schedule");
        Log.d(TAG, "onCreate schedule: "+ schedule);
        addStack(TAG, stack);
        setBackable(true);
        // 内容
        setContentLayout(R.layout.sc_activity_edit_schedule);
        init();
        // registerView must run before setListener, which attaches click handlers to the views it
        // looks up.
        registerView();
        setListener();
    }

    private void setListener() {
        navBackLl.setOnClickListener(this);
        navCompleteTv.setOnClickListener(this);
    }

    private void registerView() {
        navTitleTv = (TextView) findViewById(R.id.sc_nav_title_label);
        navCompleteTv = (TextView) findViewById(R.id.sc_nav_complete_label);
        navBackLl = (LinearLayout) findViewById(R.id.sc_nav_back);
    }

    @Override
    protected void onCreateFragment() {
        // The home fragment gets the schedule through its arguments and this activity as both
        // item-click and delete listener, so every sub-page and the delete prompt are driven from
        // here.
        editSCHomeFragment = new EditSCHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("schedule", schedule);
        editSCHomeFragment.setArguments(bundle);
        editSCHomeFragment.setScheduleItemClickListener(ScheduleInfoEditActivity.this);
        // 设置删除点击事件
        editSCHomeFragment.setOnDeleteClickListener(this);
        pushFragment(TAG, R.id.sc_content_layout, editSCHomeFragment);
    }

    /**
     * 初始化数据
     */
    private void init() {
        // 设置在外部点击不取消
        setFinishOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sizes the window as a fraction of the screen, truncated to int: on a 1600 x 2560 display
        // it becomes 800 wide and 2048 tall.
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
        getWindow().setAttributes(params);

        // A schedule without customers leaves customerList empty.
        if(schedule.getCustomers() == null || schedule.getCustomers().length() == 0){
            return;
        }
        // String.split drops trailing empty strings, so a string of only commas gives an empty
        // array and returns below; otherwise the last element has at least one character, so the
        // substring further down cannot go negative.
        String[] customerStrArr = schedule.getCustomers().split(",");
        if (customerStrArr.length == 0){
            return;
        }
        Collections.addAll(customerList, customerStrArr);
        // 去掉最后一个客户名末尾的字符
        customerList.remove(customerList.size() - 1);
        String customer1 = customerStrArr[customerStrArr.length - 1];
        customerList.add(customer1.substring(0, customer1.length() - 1));
    }

    // ==============================事件回调方法===============================
    @Override
    public void onRemindTimeClick(String remindTime) {
        // Each sub-page handler titles the nav bar, hides the complete label, passes the current
        // value as an argument and registers this activity to receive the selection.
        settingNav(getString(R.string.sc_plus_schedule_remind_time));
        addSCRemindFragment = new AddSCRemindFragment();
        Bundle bundle = new Bundle();
        bundle.putString("remind_time", remindTime);
        addSCRemindFragment.setArguments(bundle);
        addSCRemindFragment.setOnRemindTimeSelectListener(ScheduleInfoEditActivity.this);
        pushFragment(TAG, R.id.sc_content_layout, addSCRemindFragment);
    }

    @Override
    public void onRepeatCycleClick(String repeatCycle) {
        settingNav(getString(R.string.sc_plus_schedule_repetition_period));
        addSCRepeatCycleFragment = new AddSCRepeatCycleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("repeat_cycle", repeatCycle);
        addSCRepeatCycleFragment.setArguments(bundle);
        addSCRepeatCycleFragment.setOnRepeatCycleSelectListener(ScheduleInfoEditActivity.this);
        pushFragment(TAG, R.id.sc_content_layout, addSCRepeatCycleFragment);
    }

    @Override
    public void onEndRepeatCycleClick(String endRepeat) {
        settingNav(getString(R.string.sc_plus_schedule_end_repetition_period));
        addSCEndRepeatFragment = new AddSCEndRepeatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("end_repeat", endRepeat);
        addSCEndRepeatFragment.setArguments(bundle);
        addSCEndRepeatFragment.setOnEndRepeatSelectListener(ScheduleInfoEditActivity.this);
        pushFragment(TAG, R.id.sc_content_layout, addSCEndRepeatFragment);
    }

    @Override
    public void onRelateCustomerClick(ArrayList<String> relateCustomers) {
        // Unlike the other sub-pages, the customer page keeps the complete label visible and uses
        // it as the confirm button, since no selection listener is set on this fragment.
        settingCustomerNav(getString(R.string.sc_plus_schedule_relate_customer));
        // The fragment receives a copy, so changes it makes to its list do not alter
        // relateCustomers.
        ArrayList<String> temp = new ArrayList<>();
        temp.addAll(relateCustomers);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("customer_list", temp);
        addSCRelateCustomFragment = new AddSCRelateCustomFragment();
        addSCRelateCustomFragment.setArguments(bundle);
        pushFragment(TAG, R.id.sc_content_layout, addSCRelateCustomFragment);
    }

    /**
     * 相关客户设置导航栏事件
     * 
     * @param titleStr
     */
    private void settingCustomerNav(String titleStr) {
        navTitleTv.setText(titleStr);
        navCompleteTv.setText(getString(R.string.sc_plus_schedule_add));
        // Replaces the save handler; resetNav puts this activity back as the listener once the
        // selection is confirmed.
        navCompleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is popped first, and the selection is then read from the instance
                // the field still holds.
                popFragment();
                customerList = (ArrayList<String>) addSCRelateCustomFragment.getSelectCustomers();
                editSCHomeFragment.setRelateCustomers(customerList);
                resetNav();
            }
        });
    }

    /**
     * 设置相关事件的导航栏
     * 
     * @param titleStr
     */
    private void settingNav(String titleStr) {
        navTitleTv.setText(titleStr);
        // Hidden because these sub-pages confirm through their own select callbacks rather than
        // the nav label.
        navCompleteTv.setVisibility(View.GONE);
    }

    /**
     * 重置导航栏
     */
    private void resetNav() {
        // Restores title, label text, visibility and listener, undoing whatever settingNav or
        // settingCustomerNav changed.
        navTitleTv.setText(getString(R.string.sc_schedule_edit));
        navCompleteTv.setVisibility(View.VISIBLE);
        navCompleteTv.setText(getString(R.string.sc_plus_schedule_finish));
        navCompleteTv.setOnClickListener(ScheduleInfoEditActivity.this);
    }

    /**
     * Left empty; customer selections come back through the complete label handler set in
     * settingCustomerNav.
     */
    @Override
    public void onRelateCustomerSelect() {

    }

    @Override
    public void onRemindTimeSelect(String remindTime) {
        // The sub-page is popped before the home fragment and nav bar are updated.
        popFragment();
        editSCHomeFragment.setRemindTime(remindTime);
        resetNav();
    }

    @Override
    public void onRepeatCycleSelect(String repeatCycle) {
        popFragment();
        editSCHomeFragment.setRepeatCycle(repeatCycle);
        resetNav();
    }

    @Override
    public void onEndRepeatTimeSelect(String endRepeat) {
        // Unlike the other select callbacks, this one neither pops the page nor resets the nav;
        // the value goes to the home fragment while the end-repeat page stays shown until back is
        // pressed.
        this.endTime = endRepeat;
        editSCHomeFragment.setEndRepeatCycle(endRepeat);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sc_nav_back) {
                if (stack.size() == 1) {
                    // Matching digests mean the form is treated as unchanged, so the activity
                    // closes without asking; otherwise a confirm dialog is shown and only
                    // onConfirm closes it.
                    if (TextUtils.equals(editSCHomeFragment.generateOldMD5(), editSCHomeFragment.oldMD5)){
                        finish();
                        return;
                    }
                    final ScheduleCustomDialog dialog = new ScheduleCustomDialog();
                    Bundle bundle = new Bundle();
                    dialog.setArguments(bundle);
                    dialog.setTitleMessage(getResources().getString(R.string.sc_dialog_message_schedule_give_up_edit));
                    dialog.show(getFragmentManager(), TAG);
                    dialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                } else {
                    // Deeper in the stack, back only leaves the sub-page and restores the nav bar
                    // that the sub-page handlers had changed.
                    popFragment();
                    resetNav();
                }
        } else if (id == R.id.sc_nav_complete_label) {
                // An unchanged form finishes without saving and without setting a result.
                if (TextUtils.equals(editSCHomeFragment.generateOldMD5(), editSCHomeFragment.oldMD5)){
                    finish();
                    return;
                }
                String strInvalid = editSCHomeFragment.invalidData();
                // A non-blank message from invalidData is shown in a dialog with onlyButton set to
                // GONE, and the activity stays open for correction.
                if (!TextUtils.isEmpty(strInvalid.trim())){
                    ScheduleCustomDialog scheduleCustomDialog = new ScheduleCustomDialog();
                    Bundle bundleInvalid = new Bundle();
                    bundleInvalid.putInt("onlyButton", View.GONE);
                    scheduleCustomDialog.setArguments(bundleInvalid);
                    scheduleCustomDialog.setTitleMessage(strInvalid);
                    scheduleCustomDialog.show(getFragmentManager(), TAG);
                }else {
                    DialogManager.showLoadingDialog(this, false);
                    // Disabling the label blocks further taps while this save is under way.
                    navCompleteTv.setEnabled(false);
                    // This local shadows the field: the save works on the fragment's edited
                    // entity, not the one from the intent.
                    final ScheduleEntity schedule = saveScheduleData();
                    final SyncScheduleManager syncScheduleManager = ComponentEngine.getInstance().getComponent(
                            SyncScheduleManager.class);
                    localManager = new LocalManager();
                    final MD5Manager md5Manager = new MD5Manager();
                    final ScheduleManager scheduleManager = new ScheduleManager();
                    // The MD5 record is looked up by business id on the UI thread (a new one is made
                    // when none is stored), and its op time is given the same date as the
                    // schedule's update time.
                    Md5Entity storedMd5 = md5Manager.findMd5(schedule.getBusinessId());
                    final Md5Entity md5Entity = storedMd5 != null ? storedMd5
                            : new Md5Entity(schedule.getBusinessId(), ShellSDK.getInstance().getCurrentAda(), null, "schedule", null);
                    Date date = new Date();
                    md5Entity.setOpTime(date);
                    schedule.setAda(ShellSDK.getInstance().getCurrentAda());
                    schedule.setOpType("U");
                    schedule.setUpdateTime(date);
                    // md5 and isNeedPush are cleared here and set again on the background thread
                    // once the digest is computed.
                    schedule.setMd5(null);
                    schedule.setIsNeedPush(null);
                    ThreadManager.getLongPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // When the time was not changed, start and end are reloaded from the
                            // stored record so the saved times stay as stored, and updateLocal
                            // runs only if the repeat cycle changed.
                            if (isModifyTime()) {
                                localManager.updateLocal(schedule);
                            } else {
                                ScheduleEntity scheduleEntity = scheduleManager.findScheduleByBusinessId(schedule.getBusinessId());
                                schedule.setStartTime(scheduleEntity.getStartTime());
                                schedule.setEndTime(scheduleEntity.getEndTime());
                                if (isModifyRepeat()) {
                                    localManager.updateLocal(schedule);
                                }
                            }
                            try {
                                // The digest covers the schedule's JSON after the time fields are
                                // settled; if generation throws, the trace is printed and the
                                // schedule's md5 stays null, yet it is still flagged for push and
                                // updated.
                                String md5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(schedule));
                                md5Entity.setMd5(md5);
                                schedule.setMd5(md5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            schedule.setIsNeedPush("Y");
                            // Stores the schedule and its MD5 record together, then starts
                            // SyncIntentService to push the change.
                            scheduleManager.update(schedule, md5Entity);

                            Intent i = new Intent(ScheduleInfoEditActivity.this, SyncIntentService.class);
                            startService(i);
                        }
                    });

                    // The result is set and the activity finishes straight away, without waiting
                    // for the background save; callers get delete=false and the edited entity
                    // under editschedule.
                    Intent intent = new Intent();
                    intent.putExtra("delete", "false");
                    intent.putExtra("editschedule", schedule);
                    setResult(Activity.RESULT_OK, intent);
                    DialogManager.dismissLoadingDialog();
                    finish();
                }
        }
    }

    /**
     * 获取编辑后的数据
     */
    private ScheduleEntity saveScheduleData() {
        // The home fragment assembles the entity from its current form values.
        return editSCHomeFragment.getScheduleInfo();
    }

    /**
     * 判断是否修改了时间
     * @return
     */
    private boolean isModifyTime() {
        return editSCHomeFragment.getIsModifyTime();
    }

    /**
     * 判断是否修了重复周期
     * @return
     */
    private boolean isModifyRepeat() {
        return editSCHomeFragment.getIsModifyRepeat();
    }

    /**
     * 点击删除按钮提示
     * @param value
     */
    @Override
    public void onDeleteClick(String value) {
        // Delete asks for confirmation first; cancelling only dismisses the dialog.
        final ScheduleCustomDialog dialog = new ScheduleCustomDialog();
        dialog.setTitleMessage(getResources().getString(R.string.sc_dialog_message_schedule_delete));
        dialog.show(getFragmentManager(), TAG);
        dialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                ScheduleManager scheduleManager = new ScheduleManager();
                // Deletes the schedule from the intent rather than the edited one, then starts the
                // sync service and returns delete=true with no entity.
                scheduleManager.delete(schedule);
                Intent intent = new Intent(ScheduleInfoEditActivity.this, SyncIntentService.class);
                startService(intent);
                Intent editIntent = new Intent();
                editIntent.putExtra("delete", "true");
                setResult(Activity.RESULT_OK, editIntent);
                finish();
            }
        });
    }
}
