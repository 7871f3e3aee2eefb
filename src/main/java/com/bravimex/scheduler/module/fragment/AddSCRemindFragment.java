/*
 * Shows a single-choice list of ten reminder offsets, each a row with its own check-mark image,
 * and reports the chosen label text through OnScheduleValueSelectListener. On view creation it
 * collects the rows and images into lists, restores the check mark from the "remind_time"
 * argument, and attaches one click handler to every row. Choices are identified and passed around
 * as localized resource strings rather than codes, so stored values match only while the string
 * resources stay the same. The listener must be set through setOnRemindTimeSelectListener before
 * any row is clicked.
 */
package com.bravimex.scheduler.module.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.intf.OnScheduleValueSelectListener;

import java.util.ArrayList;
import java.util.List;

public class AddSCRemindFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

	private LinearLayout checkNoneLl, checkNowLl, check5mLl, check15mLl,
			check30mLl, check1hLl,check2hLl, check1dLl, check2dLl, check1wLl;// 日程提醒条目
	private ImageView checkNoneIv, checkNowIv, check5mIv, check15mIv,
			check30mIv, check1hIv,check2hIv, check1dIv, check2dIv, check1wIv;// 控件选中标志

	private OnScheduleValueSelectListener mListener;
	/**
	 * The current reminder label; it starts from the argument and is replaced on each click.
	 */
	private String remindTime;// 提醒时间

	private static final String TAG="AddSCRemindFragment";

	/**
	 * Rows and check images are held in these lists so setListener and hideCheckIcon can loop over
	 * them, which means registerView must run before either one.
	 */
	private List<LinearLayout> checkLlList;
	private List<ImageView> checkIvList;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sc_fragment_schedule_remind, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.setOnTouchListener(this);
		registerView(view);
		init();
		setListener();
	}

	private void init() {
		// If the arguments bundle is missing, getArguments() returns null and this call throws;
		// the catch then falls back to the none label.
		try {
			remindTime = this.getArguments().getString("remind_time");
		} catch (Exception e) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_none);
		}

		// A missing key or an empty value also falls back to none, so the label used to restore a
		// mark is never empty.
		if (TextUtils.isEmpty(remindTime)) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_none);
		}
		
		// All marks are hidden first, so only the one matched below is visible.
		hideCheckIcon();
		setDefaultCheck(remindTime);
		
	}

	/**
	 * Compares the label with each of the ten resource strings in turn; a value that matches none
	 * of them leaves every mark hidden.
	 */
	private void setDefaultCheck(String remindTime) {
		if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_none))){
			checkNoneIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_now))){
			checkNowIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_5m))){
			check5mIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_15m))){
			check15mIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_30m))){
			check30mIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_1h))){
			check1hIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_2h))){
			check2hIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_1d))){
			check1dIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_2d))){
			check2dIv.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(remindTime, getRemindString(R.string.sc_plus_schedule_remind_time_1w))){
			check1wIv.setVisibility(View.VISIBLE);
		}

	}

	private void setListener() {
		// Every row uses this fragment as its click handler, and onClick tells the rows apart by
		// view id.
		for (LinearLayout checkLl : checkLlList) {
			checkLl.setOnClickListener(this);
		}
	}

	private void registerView( View view) {
		// The lists are created here, so this method has to run before hideCheckIcon or
		// setListener.
		checkIvList = new ArrayList<>();
		checkLlList = new ArrayList<>();
		checkNoneLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_none);
		checkNowLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_now);
		check5mLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_5m);
		check15mLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_15m);
		check30mLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_30m);
		check1hLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_1h);
		check2hLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_2h);
		check1dLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_1d);
		check2dLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_2d);
		check1wLl = (LinearLayout) view.findViewById(R.id.sc_remind_time_1w);

		// The row list follows the field order from none through 1w and is only iterated, never
		// indexed.
		checkLlList.add(checkNoneLl);
		checkLlList.add(checkNowLl);
		checkLlList.add(check5mLl);
		checkLlList.add(check15mLl);
		checkLlList.add(check30mLl);
		checkLlList.add(check1hLl);
		checkLlList.add(check2hLl);
		checkLlList.add(check1dLl);
		checkLlList.add(check2dLl);
		checkLlList.add(check1wLl);

		checkNoneIv = (ImageView) view.findViewById(R.id.sc_remind_none);
		checkNowIv = (ImageView) view.findViewById(R.id.sc_remind_now);
		check5mIv = (ImageView) view.findViewById(R.id.sc_remind_5m);
		check15mIv = (ImageView) view.findViewById(R.id.sc_remind_15m);
		check30mIv = (ImageView) view.findViewById(R.id.sc_remind_30m);
		check1hIv = (ImageView) view.findViewById(R.id.sc_remind_1h);
		check2hIv = (ImageView) view.findViewById(R.id.sc_remind_2h);
		check1dIv = (ImageView) view.findViewById(R.id.sc_remind_1d);
		check2dIv = (ImageView) view.findViewById(R.id.sc_remind_2d);
		check1wIv = (ImageView) view.findViewById(R.id.sc_remind_1w);

		checkIvList.add(checkNoneIv);
		checkIvList.add(checkNowIv);
		checkIvList.add(checkNoneIv);
		checkIvList.add(check5mIv);
		checkIvList.add(check15mIv);
		checkIvList.add(check30mIv);
		checkIvList.add(check1hIv);
		checkIvList.add(check2hIv);
		checkIvList.add(check1dIv);
		checkIvList.add(check2dIv);
		checkIvList.add(check1wIv);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Clearing every mark first keeps the choice exclusive; the matching branch then shows one
		// mark and stores its label.
		hideCheckIcon();
		if (i == R.id.sc_remind_time_none) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_none);
			checkNoneIv.setVisibility(View.VISIBLE);

		} else if (i == R.id.sc_remind_time_now) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_now);
			checkNowIv.setVisibility(View.VISIBLE);

		} else if (i == R.id.sc_remind_time_5m) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_5m);
			check5mIv.setVisibility(View.VISIBLE);

		} else if (i == R.id.sc_remind_time_15m) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_15m);
			check15mIv.setVisibility(View.VISIBLE);

		} else if (i == R.id.sc_remind_time_30m) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_30m);
			check30mIv.setVisibility(View.VISIBLE);

		} else if (i == R.id.sc_remind_time_1h) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_1h);
			check1hIv.setVisibility(View.VISIBLE);

		} else if (i == R.id.sc_remind_time_2h) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_2h);
			check2hIv.setVisibility(View.VISIBLE);

		}else if (i == R.id.sc_remind_time_1d) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_1d);
			check1dIv.setVisibility(View.VISIBLE);

		} else if (i == R.id.sc_remind_time_2d) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_2d);
			check2dIv.setVisibility(View.VISIBLE);

		} else if (i == R.id.sc_remind_time_1w) {
			remindTime=getRemindString(R.string.sc_plus_schedule_remind_time_1w);
			check1wIv.setVisibility(View.VISIBLE);
		}
		// The listener is notified on every click, even when the same row is chosen again.
		mListener.onRemindTimeSelect(remindTime);

	}

	private String getRemindString(int id){
		// Reads from the host activity's resources, so it works only while the fragment is
		// attached, when getActivity() is non-null.
		return getActivity().getResources().getString(id);
	}

	private void hideCheckIcon() {
		// INVISIBLE rather than GONE keeps each row's size steady when its mark toggles.
		for (ImageView checkIv : checkIvList) {
			checkIv.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnRemindTimeSelectListener(
			OnScheduleValueSelectListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touches unconsumed, so the root view does not block them from
		// reaching the views underneath.
		return false;
	}

}
