/*
 * Hosts the add-schedule form in a dialog-sized window. A home form fragment fills the content
 * area, and picker fragments for remind time, repeat cycle, end of repeat and related customers
 * are pushed over it. The home fragment reports item clicks here; each handler retitles the nav
 * bar and pushes a picker seeded with the current value. Most select callbacks then pop the
 * picker, write the value into the home fragment and restore the nav bar. The nav bar's labels,
 * visibility and complete-button listener are shared state that settingNav, settingCustomerNav and
 * resetNav switch between form mode and picker mode.
 */
package com.bravimex.scheduler.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.base.BaseFragmentActivity;
import com.bravimex.scheduler.entity.ContactEntity;
import com.bravimex.scheduler.helper.ZGStatisticsHelper;
import com.bravimex.scheduler.intf.OnScheduleItemClickListener;
import com.bravimex.scheduler.intf.OnScheduleValueSelectListener;
import com.bravimex.scheduler.module.fragment.AddSCEndRepeatFragment;
import com.bravimex.scheduler.module.fragment.AddSCHomeFragment;
import com.bravimex.scheduler.module.fragment.AddSCRelateCustomFragment;
import com.bravimex.scheduler.module.fragment.AddSCRemindFragment;
import com.bravimex.scheduler.module.fragment.AddSCRepeatCycleFragment;
import com.bravimex.scheduler.view.ScheduleCustomDialog;
import com.bravimex.scheduler.view.ScheduleCustomDialog.DialogClickListener;

import java.util.ArrayList;
import java.util.Stack;

public class AddSchedulerActivity extends BaseFragmentActivity implements
		OnClickListener, OnScheduleItemClickListener,
		OnScheduleValueSelectListener {

	private static final String TAG = AddSchedulerActivity.class
			.getSimpleName();

	private TextView navTitleTv, navCancelTv, navCompleteTv, navBackTv;
	private ImageView navBackIv;
	private LinearLayout navBackLl;
	/**
	 * Created in the constructor so it is non-null by the time onCreate hands it to addStack with
	 * TAG.
	 */
	private Stack<Fragment> stack;
	private AddSCHomeFragment addSCHomeFragment;
	private AddSCRemindFragment addSCRemindFragment;
	private AddSCRepeatCycleFragment addSCRepeatCycleFragment;
	private AddSCEndRepeatFragment addSCEndRepeatFragment;
	private AddSCRelateCustomFragment addSCRelateCustomFragment;
	/**
	 * Replaced by the relate-customer picker's selection each time its add button is pressed, and
	 * never left null there.
	 */
	private ArrayList<String> customerList;

	public AddSchedulerActivity() {
		super();
		stack = new Stack<Fragment>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setListener dereferences addSCHomeFragment, which is only assigned in onCreateFragment,
		// so that hook must have run before setListener is reached.
		addStack(TAG, stack);
		setBackable(true);
		setContentLayout(R.layout.sc_activity_plus_schedule);

		initView();
		initData();
		setListener();

		// trace
		ZGStatisticsHelper.trackPage("新增日程_日程管理", "新增日程_日程管理");
	}

	private void initView() {
		navTitleTv = (TextView) findViewById(R.id.sc_nav_title_label);
		navCancelTv = (TextView) findViewById(R.id.sc_nav_cancel_label);
		navCompleteTv = (TextView) findViewById(R.id.sc_nav_complete_label);
		navBackLl = (LinearLayout) findViewById(R.id.sc_nav_back);
		navBackIv = (ImageView) findViewById(R.id.sc_nav_back_icon);
		navBackTv = (TextView) findViewById(R.id.sc_nav_back_text);
		// The extra defaults to false; when true the cancel label reads "Back" instead of "Cancel"
		// and both nav labels use label_bg_color.
		boolean isCrm = getIntent().getBooleanExtra("isCrm", false);
		navCancelTv.setText(isCrm ? "返回" : "取消");
		if (isCrm) {
			navCancelTv.setTextColor(getResources().getColor(
					R.color.label_bg_color));
			navCompleteTv.setTextColor(getResources().getColor(
					R.color.label_bg_color));
		}

	}

	private void setListener() {
		addSCHomeFragment.setScheduleItemClickListener(this);

		navBackLl.setOnClickListener(this);
		navCancelTv.setOnClickListener(this);
		navCompleteTv.setOnClickListener(this);
	}

	private void initData() {
		// Taps outside the window do not close it, so leaving goes through the cancel button and
		// its unsaved-changes check.
		setFinishOnTouchOutside(false);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Sizes the window to 80% of screen height and 50% of width, truncated by the int cast; on
		// 1920x1080 pixels that gives 1536 by 540.
		params.height = (int) (getResources().getDisplayMetrics().heightPixels * .8);
		params.width = (int) (getResources().getDisplayMetrics().widthPixels * .5);
		getWindow().setAttributes(params);

		customerList = new ArrayList<String>();
	}

	@Override
	protected void onCreateFragment() {
		// Intent extras are forwarded as fragment arguments; a missing string extra is stored as
		// null and isCrm falls back to false.
		addSCHomeFragment = new AddSCHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("selectDate", getIntent().getStringExtra("selectDate"));
		bundle.putString("customerNames", getIntent().getStringExtra(
				"customerNames"));
		bundle.putString("memo", getIntent().getStringExtra("memo"));
		bundle.putBoolean("isCrm", getIntent().getBooleanExtra("isCrm", false));
		addSCHomeFragment.setArguments(bundle);
		pushFragment(TAG, R.id.sc_content_layout, addSCHomeFragment);
	}

	@Override
	public void onRemindTimeClick(String remindTime) {
		// settingNav hides complete and cancel and shows back; the picker reports through
		// onRemindTimeSelect because this activity is its listener.
		settingNav(getString(R.string.sc_plus_schedule_remind_time));
		addSCRemindFragment = new AddSCRemindFragment();
		Bundle bundle = new Bundle();
		bundle.putString("remind_time", remindTime);
		addSCRemindFragment.setArguments(bundle);
		addSCRemindFragment.setOnRemindTimeSelectListener(this);
		pushFragment(TAG, R.id.sc_content_layout, addSCRemindFragment);
	}

	@Override
	public void onRepeatCycleClick(String repeatCycle) {
		settingNav(getString(R.string.sc_plus_schedule_repetition_period));
		addSCRepeatCycleFragment = new AddSCRepeatCycleFragment();
		Bundle bundle = new Bundle();
		bundle.putString("repeat_cycle", repeatCycle);
		addSCRepeatCycleFragment.setArguments(bundle);
		addSCRepeatCycleFragment.setOnRepeatCycleSelectListener(this);
		pushFragment(TAG, R.id.sc_content_layout, addSCRepeatCycleFragment);
	}

	@Override
	public void onEndRepeatCycleClick(String endRepeat) {
		settingNav(getString(R.string.sc_plus_schedule_end_repetition_period));
		addSCEndRepeatFragment = new AddSCEndRepeatFragment();
		Bundle bundle = new Bundle();
		bundle.putString("end_repeat", endRepeat);
		addSCEndRepeatFragment.setArguments(bundle);
		addSCEndRepeatFragment.setOnEndRepeatSelectListener(this);
		pushFragment(TAG, R.id.sc_content_layout, addSCEndRepeatFragment);

	}

	@Override
	public void onRelateCustomerClick(ArrayList<String> selectedCustomers) {
		// This picker gets settingCustomerNav, which turns the complete label into an add button
		// instead of hiding it. The shallow clone keeps list changes inside the picker from
		// touching the caller's list, and the result is read back when add is pressed.
		settingCustomerNav(getString(R.string.sc_plus_schedule_relate_customer));
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("customer_list",
				(ArrayList<String>) selectedCustomers.clone());
		addSCRelateCustomFragment = new AddSCRelateCustomFragment();
		addSCRelateCustomFragment.setArguments(bundle);
		pushFragment(TAG, R.id.sc_content_layout, addSCRelateCustomFragment);
	}

	private void settingCustomerNav(String title) {
		navTitleTv.setText(title);
		navCompleteTv.setText(getString(R.string.sc_plus_schedule_add));
		// Replaces the activity as the complete label's listener; resetNav reinstalls the
		// activity, so the add behaviour lasts only while this picker is shown.
		navCompleteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is popped first, but its object is still referenced, so its selection
				// and contact list can be read afterwards.
				popFragment();
				customerList = (ArrayList<String>) addSCRelateCustomFragment
						.getSelectCustomers();
				if (customerList == null)
					customerList = new ArrayList<String>();
				ArrayList<String> ada_names = new ArrayList<String>();
				int length = addSCRelateCustomFragment.getAllCustomerNames()
						.size();
				for (int i = 0; i < length; i++) {
					ContactEntity contactEntity = addSCRelateCustomFragment
							.getAllCustomerNames().get(i);
					// Builds the same ada_name key as the selection holds; a contact is passed on
					// only if its key was selected and its avatar is "1". For example, selected
					// "12_Ann" with avatar "1" is kept, while the same key with avatar "0" is
					// dropped.
					String contact = contactEntity.getAda() + "_"
							+ contactEntity.getName();
					if (customerList.contains(contact)
							&& "1".equals(contactEntity.getAvatar())) {
						ada_names.add(contact);
					}
				}
				addSCHomeFragment.setRelateCustomers(ada_names);
				resetNav();

			}
		});
		navCancelTv.setVisibility(View.GONE);
		navBackLl.setVisibility(View.VISIBLE);
		boolean isCrm = getIntent().getBooleanExtra("isCrm", false);
		if (isCrm) {
			navBackIv.setImageResource(R.drawable.sc_ico_back_blue);
			navBackTv.setTextColor(getResources().getColor(
					R.color.label_bg_color));
		}
	}

	/**
	 * Picker mode for the remind, repeat and end-repeat pickers: only the back control is shown,
	 * tinted blue when isCrm is set.
	 */
	private void settingNav(String title) {
		navTitleTv.setText(title);
		navCompleteTv.setVisibility(View.GONE);
		navCancelTv.setVisibility(View.GONE);
		navBackLl.setVisibility(View.VISIBLE);
		boolean isCrm = getIntent().getBooleanExtra("isCrm", false);
		if (isCrm) {
			navBackIv.setImageResource(R.drawable.sc_ico_back_blue);
			navBackTv.setTextColor(getResources().getColor(
					R.color.label_bg_color));
		}
	}

	/**
	 * Restores form mode, including the "finish" text and this activity as listener, undoing what
	 * settingCustomerNav swapped.
	 */
	private void resetNav() {
		navTitleTv.setText(getString(R.string.sc_plus_schedule));
		navCompleteTv.setVisibility(View.VISIBLE);
		navCompleteTv.setText(getString(R.string.sc_plus_schedule_finish));
		navCompleteTv.setOnClickListener(this);
		navCancelTv.setVisibility(View.VISIBLE);
		navBackLl.setVisibility(View.GONE);
	}

	@Override
	public void onRemindTimeSelect(String remindTime) {
		popFragment();
		addSCHomeFragment.setRemindTime(remindTime);
		resetNav();
	}

	@Override
	public void onRepeatCycleSelect(String repeatCycle) {
		popFragment();
		addSCHomeFragment.setRepeatCycle(repeatCycle);
		resetNav();
	}

	/**
	 * Only updates the home fragment; leaving the end-repeat picker goes through the back button,
	 * which pops it and resets the nav bar.
	 */
	@Override
	public void onEndRepeatTimeSelect(String endRepeatCycle) {
		addSCHomeFragment.setEndRepeatCycle(endRepeatCycle);
	}

	@Override
	public void onRelateCustomerSelect() {
		resetNav();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back always pops the top fragment and returns the nav bar to form mode.
		if (id == R.id.sc_nav_back) {
			popFragment();
			resetNav();
		} else if (id == R.id.sc_nav_complete_label) {
			// A non-blank message from invalidData is shown in a dialog whose arguments carry
			// View.GONE under onlyButton; otherwise complete is disabled before saving so a second
			// tap cannot start another save.
			String invalidData = addSCHomeFragment.invalidData();
			if (!TextUtils.isEmpty(invalidData.trim())) {
				ScheduleCustomDialog dialog2 = new ScheduleCustomDialog();
				Bundle data = new Bundle();
				data.putInt("onlyButton", View.GONE);
				dialog2.setArguments(data);
				dialog2.setTitleMessage(invalidData);
				dialog2.show(getFragmentManager(), TAG);
			} else {
				navCompleteTv.setEnabled(false);
				addSCHomeFragment.saveSchedule();
			}
		} else if (id == R.id.sc_nav_cancel_label) {
			// TextUtils.equals is true when both values are null or equal; in that case the
			// activity closes at once. Otherwise a confirm dialog finishes on confirm and just
			// dismisses on cancel.
			boolean isEquals = TextUtils.equals(
					addSCHomeFragment.generateOldMD5(),
					addSCHomeFragment.oldMD5);
			if (isEquals) {
				finish();
				return;
			}
			final ScheduleCustomDialog dialog = new ScheduleCustomDialog();
			Bundle data = new Bundle();
			dialog.setArguments(data);
			dialog.setTitleMessage(getResources().getString(
					R.string.sc_dialog_message_schedule_give_up_edit));
			dialog.show(getFragmentManager(), TAG);
			dialog.setDialogClickListener(new DialogClickListener() {
				@Override
				public void onConfirm() {
					finish();
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			});
		}
	}
}
