/*
 * Shows two mutually exclusive ways for a repeat to end, a fixed "never" item and a date item
 * backed by a wheel date picker, and reports each choice as a string through
 * OnScheduleValueSelectListener. On view creation it reads the previous choice from the
 * "end_repeat" argument, finds the views, restores the check marks and the picker date, and then
 * wires the click and wheel listeners. The date text view keeps the last chosen date, which is
 * reused when the date item is clicked again. The listener must be set through
 * setOnEndRepeatSelectListener before the user interacts, because clicks and wheel selections call
 * it directly.
 */
package com.bravimex.scheduler.module.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.intf.OnScheduleValueSelectListener;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.view.wheelpicker.core.AbstractWheelPicker;
import com.bravimex.scheduler.view.wheelpicker.widget.curved.WheelDatePicker;

import java.util.Date;

public class AddSCEndRepeatFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	private TextView endRepetCycleItemTextTv;// 重复周期item不同文字
	private LinearLayout endRepeatCycleItemLl1, endRepeatCycleItemLl2;// 条目控件
	private ImageView endRepeatCycleCheckIv1,endRepeatCycleCheckIv2;// 条目选中标志
	/**
	 * These arrays keep the two items, check marks and labels in the same order, with the never
	 * item first and the date item second.
	 */
	private LinearLayout[] repeatCycleLls;
	private ImageView[] repeatCycleCheckIvs;

	private TextView mDateShowTv;
	private OnScheduleValueSelectListener mListener;// 回调接口
	private WheelDatePicker mWheelDatePicker;
	
	private TextView [] textTvs;
	private TextView textView1, textView2;

	private static final String TAG="AddSCEndRepeatFragment";
	
	/**
	 * The previous choice from the caller; it is expected to be either the never label's text or a
	 * date in yyyy-MM-dd form, the same forms this class sends out.
	 */
	private String endRepeatCycleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sc_fragment_schedule_endrepeat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// getArguments() must be non-null here; a missing "end_repeat" key leaves the value null,
		// which initData treats as empty, so nothing is restored.
		endRepeatCycleText = this.getArguments().getString("end_repeat");
		// 防穿透
		view.setOnTouchListener(this);

		// initView must run before initData, because initData reads textView1, the check marks and
		// the picker.
		initView(view);// 初始化控件
		initData();//初始化默认数据

		setListener();
	}

	private void setListener() {
		endRepeatCycleItemLl1.setOnClickListener(this);
		endRepeatCycleItemLl2.setOnClickListener(this);

		mWheelDatePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index,String data) {
				mDateShowTv.setVisibility(View.VISIBLE);
                mDateShowTv.setText(data);
                mListener.onEndRepeatTimeSelect(data);
            }

			@Override
			public void onWheelScrollStateChanged(int state) {
				/**
				 * 判断是否滚动结束，防止快速点击
				 */
				if (state != 0) {
					mDateShowTv.setEnabled(false);
				} else {
					mDateShowTv.setEnabled(true);
				}
			}
		});
	}

	private void initView( View view) {
		textView1=(TextView)view.findViewById(R.id.sc_end_repetition_cycle_never_text);
		textView2=(TextView)view.findViewById(R.id.sc_end_repetition_cycle_date_tv);

		textTvs=new TextView[]{textView1,textView2};

		endRepeatCycleCheckIv1 = (ImageView) view.findViewById(R.id.sc_end_repetition_cycle_check_iv);
		endRepeatCycleCheckIv2 = (ImageView) view.findViewById(R.id.sc_end_repetition_cycle_date_check_iv);

		repeatCycleCheckIvs = new ImageView[] { endRepeatCycleCheckIv1, endRepeatCycleCheckIv2};

		endRepeatCycleItemLl1 = (LinearLayout) view.findViewById(R.id.sc_end_repetition_cycle_never_rl);
		endRepeatCycleItemLl2 = (LinearLayout) view.findViewById(R.id.sc_end_repetition_cycle_date_ll);

		repeatCycleLls = new LinearLayout[] {endRepeatCycleItemLl1, endRepeatCycleItemLl2};
		mWheelDatePicker=(WheelDatePicker)view.findViewById(R.id.sc_end_repetition_cycle_weeldatepicker);
		mDateShowTv=(TextView)view.findViewById(R.id.sc_end_repetition_cycle_show_date_tv);
	}

	private void initData() {
		// For an empty or null value nothing is restored, and the views stay as the layout defines
		// them.
		if (!TextUtils.isEmpty(endRepeatCycleText)) {

			Log.d(TAG, "initView endRepeatCycleText: " + endRepeatCycleText);
			// The never mark is shown only on an exact match with the label's trimmed text, so
			// stored values and the label resource must stay in step.
			if(endRepeatCycleText.equals(textView1.getText().toString().trim())){
				endRepeatCycleCheckIv1.setVisibility(View.VISIBLE);
			}else{
				endRepeatCycleCheckIv1.setVisibility(View.INVISIBLE);
			}
			if(endRepeatCycleText.length()>2){//如果获取的周期时间字符长度大于2，表示选中的是日期
				mDateShowTv.setText(endRepeatCycleText);
				mDateShowTv.setVisibility(View.VISIBLE);
				endRepeatCycleCheckIv2.setVisibility(View.VISIBLE);
				mWheelDatePicker.setVisibility(View.VISIBLE);
				Log.d(TAG, "initView endRepeatCycleText: " + endRepeatCycleText);
				// The fixed positions assume yyyy-MM-dd: characters 0-3 give the year, 5-6 give
				// the month and 8 onward give the day, so a month of "03" becomes 3; a value of
				// any other shape throws from substring or Integer.valueOf.
				int year=Integer.valueOf(endRepeatCycleText.substring(0, 4));
				int month=Integer.valueOf(endRepeatCycleText.substring(5, 7));
				int day=Integer.valueOf(endRepeatCycleText.substring(8));

				mWheelDatePicker.setCurrentDate(year,month,day);

			}else{
				// Values of two characters or fewer hide the picker and the date text and clear
				// the date mark.
				mDateShowTv.setVisibility(View.GONE);
				endRepeatCycleCheckIv2.setVisibility(View.INVISIBLE);
				mWheelDatePicker.setVisibility(View.GONE);

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Choosing never hides the picker and sends the never label's trimmed text.
		if (v.getId() == R.id.sc_end_repetition_cycle_never_rl) {
			endRepeatCycleCheckIv1.setVisibility(View.VISIBLE);
			endRepeatCycleCheckIv2.setVisibility(View.INVISIBLE);
			mWheelDatePicker.setVisibility(View.GONE);
			String endRepeatCycle = textView1.getText().toString().trim();
			mListener.onEndRepeatTimeSelect(endRepeatCycle);

		} else if (v.getId() == R.id.sc_end_repetition_cycle_date_ll) {
			endRepeatCycleCheckIv1.setVisibility(View.INVISIBLE);
			endRepeatCycleCheckIv2.setVisibility(View.VISIBLE);
			// Each click on the date item toggles the picker, so GONE becomes VISIBLE and any
			// other state becomes GONE, while the date mark stays on.
			mWheelDatePicker.setVisibility(View.GONE==mWheelDatePicker.getVisibility()?View.VISIBLE:View.GONE);

			String s = mDateShowTv.getText().toString().trim();
			// If no date is shown yet, today's date formatted as yyyy-MM-dd is used and displayed,
			// so the listener always gets a date from this branch.
			if(s.isEmpty()){
				s = DateUtils.getDateString("yyyy-MM-dd", new Date());
				mDateShowTv.setText(s);
			}else{
				mDateShowTv.setText(s);
			}
			mDateShowTv.setVisibility(View.VISIBLE);

			// The listener is called even when the click only collapses the picker, which resends
			// the same date.
			mListener.onEndRepeatTimeSelect(s);

		}
	}

	public void setOnEndRepeatSelectListener(
			OnScheduleValueSelectListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes touches that reach the root view, so they don't pass through to
		// views behind this fragment.
		return true;
	}
}
