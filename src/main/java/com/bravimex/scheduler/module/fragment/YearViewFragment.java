/*
 * Embeds SimpleMonthPickerFragment for the year passed in the "year" argument and sends its month
 * clicks to the host activity. The root view consumes every touch.
 */
package com.bravimex.scheduler.module.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.module.SchedulerMainActivity;
import com.bravimex.scheduler.view.year.SimpleMonthPickerFragment;

public class YearViewFragment extends Fragment implements View.OnTouchListener {

    private SimpleMonthPickerFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_fragment_year, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        // Unlike the repeat-cycle screen, there is no fallback here, so arguments must be set
        // before the view is created.
        String year = getArguments().getString("year");
        Bundle bundle = new Bundle();
        bundle.putString("year", year);
        fragment = new SimpleMonthPickerFragment();
        fragment.setArguments(bundle);
        // replace swaps out any picker already in sc_year_layout. The click listener is attached
        // to the picker after commit, and the cast requires the host to be SchedulerMainActivity.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.sc_year_layout, fragment)
                .commit();
        //监听点击每个月的子控件
        fragment.setOnYearViewClickListener((SchedulerMainActivity) getActivity());

    }

    /**
     * Returning true consumes touches on the root view, so they do not pass through to views
     * behind this fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
