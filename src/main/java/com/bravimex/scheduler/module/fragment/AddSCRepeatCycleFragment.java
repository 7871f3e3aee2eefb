/*
 * Shows eight repeat-cycle rows, each with a check-mark image, and reports the localized text of
 * the tapped cycle to a listener. onViewCreated finds the views, shows the check for the cycle
 * passed in the "repeat_cycle" argument (or for "never"), then registers click handling. Three
 * index-aligned arrays (check images, rows and string resource ids) let onClick turn a tapped row
 * into a position, show only that row's check and send that position's text onward.
 * setOnRepeatCycleSelectListener has to be called before any row is tapped, because onClick calls
 * the listener without a null check.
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

public class AddSCRepeatCycleFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout repetitionCycleRl1;
    private LinearLayout repetitionCycleRl2;
    private LinearLayout repetitionCycleRl3;
    private LinearLayout repetitionCycleRl4;
    private LinearLayout repetitionCycleRl5;
    private LinearLayout repetitionCycleRl6;
    private LinearLayout repetitionCycleRl7;
    private LinearLayout repetitionCycleRl8;

    private ImageView repetitionCycleCheckIv1;
    private ImageView repetitionCycleCheckIv2;
    private ImageView repetitionCycleCheckIv3;
    private ImageView repetitionCycleCheckIv4;
    private ImageView repetitionCycleCheckIv5;
    private ImageView repetitionCycleCheckIv6;
    private ImageView repetitionCycleCheckIv7;
    private ImageView repetitionCycleCheckIv8;
    /**
     * Position i here must be the check image of the row at position i in repetitionCycleLls,
     * because onClick pairs the two arrays by index.
     */
    private ImageView[] repetitionCycleCheckIvs;
    private LinearLayout[] repetitionCycleLls;
    /**
     * The order must match the row order in repetitionCycleLls. For example, tapping the fourth
     * row (index 3) sends the text of sc_repet_cycle_every_tow_week.
     */
    private int[] repeatCycle = {
            R.string.sc_repeat_cycle_never,
            R.string.sc_repet_cycle_every_day,
            R.string.sc_repet_cycle_every_week,
            R.string.sc_repet_cycle_every_tow_week,
            R.string.sc_repet_cycle_every_month,
            R.string.sc_repet_cycle_every_quarter,
            R.string.sc_repet_cycle_every_half_year,
            R.string.sc_repet_cycle_every_year
    };
    /**
     * Assigned only through setOnRepeatCycleSelectListener and dereferenced in onClick.
     */
    private OnScheduleValueSelectListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_fragment_schedule_repeat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onTouch returns false, so touches on the root view are not consumed here and continue
        // through normal dispatch.
        view.setOnTouchListener(this);
        // registerView has to run first, because init and setListener read the view fields it
        // assigns.
        registerView(view);
        init();
        setListener();
    }

    private void init() {
        String repeatCycle;
        // getArguments returns null when no bundle was set, so the resulting exception is caught
        // and the selection falls back to the "never" text.
        try {
            repeatCycle = getArguments().getString("repeat_cycle");
        } catch (Exception e) {
            repeatCycle = getRepeatString(R.string.sc_repeat_cycle_never);
        }
        // A bundle without the key yields null, which falls back to "never" in the same way as an
        // empty string.
        if (TextUtils.isEmpty(repeatCycle)) {
            repeatCycle = getRepeatString(R.string.sc_repeat_cycle_never);
        }
        setDefaultRepeat(repeatCycle);
    }

    /**
     * The comparison is against localized resource text, so the argument must be the same string
     * that onClick emits in the current locale. A value matching none of the eight leaves every
     * check image at the visibility set in the layout.
     */
    private void setDefaultRepeat(String repeatCycle) {
        if (TextUtils.equals(repeatCycle, getRepeatString(R.string.sc_repeat_cycle_never))) {
            repetitionCycleCheckIv1.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(repeatCycle, getRepeatString(R.string.sc_repet_cycle_every_day))) {
            repetitionCycleCheckIv2.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(repeatCycle, getRepeatString(R.string.sc_repet_cycle_every_week))) {
            repetitionCycleCheckIv3.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(repeatCycle, getRepeatString(R.string.sc_repet_cycle_every_tow_week))) {
            repetitionCycleCheckIv4.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(repeatCycle, getRepeatString(R.string.sc_repet_cycle_every_month))) {
            repetitionCycleCheckIv5.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(repeatCycle, getRepeatString(R.string.sc_repet_cycle_every_quarter))) {
            repetitionCycleCheckIv6.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(repeatCycle, getRepeatString(R.string.sc_repet_cycle_every_half_year))) {
            repetitionCycleCheckIv7.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(repeatCycle, getRepeatString(R.string.sc_repet_cycle_every_year))) {
            repetitionCycleCheckIv8.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getResources needs the fragment to be attached, which holds for the lifecycle callbacks and
     * click handlers that use this method.
     */
    private String getRepeatString(int resource) {
        return getResources().getString(resource);
    }

    private void setListener() {
        repetitionCycleRl1.setOnClickListener(this);
        repetitionCycleRl2.setOnClickListener(this);
        repetitionCycleRl3.setOnClickListener(this);
        repetitionCycleRl4.setOnClickListener(this);
        repetitionCycleRl5.setOnClickListener(this);
        repetitionCycleRl6.setOnClickListener(this);
        repetitionCycleRl7.setOnClickListener(this);
        repetitionCycleRl8.setOnClickListener(this);
    }

    /**
     * The first check image id has no numeric suffix and the later ones end in 1 to 7, so image k
     * uses suffix k-1.
     */
    private void registerView(View view) {
        repetitionCycleCheckIv1 = (ImageView) view.findViewById(R.id.sc_repetition_cycle_check_iv);
        repetitionCycleCheckIv2 = (ImageView) view.findViewById(R.id.sc_repetition_cycle_check_iv1);
        repetitionCycleCheckIv3 = (ImageView) view.findViewById(R.id.sc_repetition_cycle_check_iv2);
        repetitionCycleCheckIv4 = (ImageView) view.findViewById(R.id.sc_repetition_cycle_check_iv3);
        repetitionCycleCheckIv5 = (ImageView) view.findViewById(R.id.sc_repetition_cycle_check_iv4);
        repetitionCycleCheckIv6 = (ImageView) view.findViewById(R.id.sc_repetition_cycle_check_iv5);
        repetitionCycleCheckIv7 = (ImageView) view.findViewById(R.id.sc_repetition_cycle_check_iv6);
        repetitionCycleCheckIv8 = (ImageView) view.findViewById(R.id.sc_repetition_cycle_check_iv7);
        repetitionCycleCheckIvs = new ImageView[]{
                repetitionCycleCheckIv1,
                repetitionCycleCheckIv2,
                repetitionCycleCheckIv3,
                repetitionCycleCheckIv4,
                repetitionCycleCheckIv5,
                repetitionCycleCheckIv6,
                repetitionCycleCheckIv7,
                repetitionCycleCheckIv8
        };

        repetitionCycleRl1 = (LinearLayout) view.findViewById(R.id.sc_repetition_cycle_never_rl);
        repetitionCycleRl2 = (LinearLayout) view.findViewById(R.id.sc_repetition_cycle_everyday_rl);
        repetitionCycleRl3 = (LinearLayout) view.findViewById(R.id.sc_repetition_cycle_everyweek_rl);
        repetitionCycleRl4 = (LinearLayout) view.findViewById(R.id.sc_repetition_cycle_everytwoweek_rl);
        repetitionCycleRl5 = (LinearLayout) view.findViewById(R.id.sc_repetition_cycle_everymonth_rl);
        repetitionCycleRl6 = (LinearLayout) view.findViewById(R.id.sc_repetition_cycle_everyseason_rl);
        repetitionCycleRl7 = (LinearLayout) view.findViewById(R.id.sc_repetition_cycle_everyhalfyear_rl);
        repetitionCycleRl8 = (LinearLayout) view.findViewById(R.id.sc_repetition_cycle_everyyear_rl);
        // Rows are stored in the same order as the check images and the repeatCycle strings, and
        // that order is the only thing linking the three arrays.
        repetitionCycleLls = new LinearLayout[]{
                repetitionCycleRl1, repetitionCycleRl2, repetitionCycleRl3, repetitionCycleRl4, repetitionCycleRl5,
                repetitionCycleRl6, repetitionCycleRl7, repetitionCycleRl8
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every row is visited, so the tapped row's check is shown and every other check is
        // hidden, which keeps at most one check visible. If the id matches no row, all checks are
        // hidden and the listener is not called.
        for (int i = 0; i < repetitionCycleLls.length; i++) {
            if (id == repetitionCycleLls[i].getId()) {
                repetitionCycleCheckIvs[i].setVisibility(View.VISIBLE);
                // The text is resolved when the row is tapped, so the listener receives the string
                // for the current locale.
                mListener.onRepeatCycleSelect(getRepeatString(repeatCycle[i]));
            } else {
                repetitionCycleCheckIvs[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnRepeatCycleSelectListener(OnScheduleValueSelectListener listener) {
        mListener = listener;
    }

    /**
     * Returning false lets the touch pass on, so child rows still receive their clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
