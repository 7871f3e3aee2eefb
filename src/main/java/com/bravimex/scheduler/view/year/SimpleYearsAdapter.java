/*
 * Supplies one SimpleYearView per calendar year to a ListView and turns touches on those views
 * into month highlights and taps; position p shows year
 * SimpleMonthPickerFragment.MIN_CALENDAR_YEAR + p. On ACTION_DOWN, onTouch schedules mDoClick,
 * which highlights the touched month and fires the month listener after the tap timeout. A single
 * tap up schedules mDoSingleTapUp, which calls onMonthTapped and clears the highlight, while
 * movement, cancel and release without a tap clear it early. setListView must be called before any
 * touch, since both runnables are posted through that list.
 */
package com.bravimex.scheduler.view.year;

import android.content.Context;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleYearsAdapter
        extends BaseAdapter
        implements View.OnTouchListener {
    /**
     * These statics are reset by every constructor, so all adapters share the values of the newest
     * one.
     */
    private static float mMovedPixelToCancel;

    private static final int mOnTapDelay = 100;
    private static int mOnDownDelay;
    /**
     * Tap timeout plus mOnTapDelay; the single-tap action never runs sooner than this after
     * ACTION_DOWN.
     */
    private static int mTotalClickDelay;
    private static final String TAG = "SimpleYearsAdapter";
    public static final String WEEK_PARAMS_JULIAN_DAY = "selected_day";

    protected static int YEAR_COUNT = (SimpleMonthPickerFragment.MAX_CALENDAR_YEAR - SimpleMonthPickerFragment.MIN_CALENDAR_YEAR)
            + 1;

    protected Context mContext;

    /**
     * Static, so marks added by one adapter are seen by all. Keys are year strings as used by
     * getView, and values are the per-month lists that SimpleYearView expects.
     */
    private static Map<String, List<Map<String, String>>> pointMap = new HashMap<String, List<Map<String, String>>>();

    protected Time mSelectedMonth;
    protected Time mRealSelectedYear = null;
    protected GestureDetector mGestureDetector;
    protected String mHomeTimeZone;
    ListView mListView;
    SimpleYearView mClickedView, mSingleTapUpView;
    float mClickedXLocation, mClickedYLocation;
    long mClickTime;

    private SimpleYearView.OnMonthClickListener monthClickListener;

    /**
     * Runs on the UI thread after the tap timeout unless clearClickedView removed it first; it
     * highlights and reports the month under the recorded point.
     */
    private final Runnable mDoClick = new Runnable() {
        @Override
        public void run() {
            if (mClickedView != null) {
                synchronized (mClickedView) {
                    mClickedView.setClickedMonth(mClickedXLocation, mClickedYLocation);
                }

                mClickedView = null;
                mListView.invalidate();
            }
        }
    };

    /**
     * This calculates the month Time based on X and Y coordinates and calls
     * onMonthTapped.
     */
    private final Runnable mDoSingleTapUp = new Runnable() {
        @Override
        public void run() {
            if (mSingleTapUpView != null) {
                Time day = mSingleTapUpView.getMonthFromLocation(mClickedXLocation, mClickedYLocation);
                if (day != null) {
                    onMonthTapped(day);
                }
                // Clearing also removes any mDoClick still pending, so a quick tap does not leave
                // a highlight behind.
                clearClickedView(mSingleTapUpView);
                mSingleTapUpView = null;
            }
        }
    };

    public SimpleYearsAdapter(Context context, SimpleYearView.OnMonthClickListener onMonthClickListener) {
        mContext = context;
        monthClickListener = onMonthClickListener;
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMovedPixelToCancel = vc.getScaledTouchSlop();
        mOnDownDelay = ViewConfiguration.getTapTimeout();
        mMovedPixelToCancel = vc.getScaledTouchSlop();
        mTotalClickDelay = mOnDownDelay + mOnTapDelay;
        init();
    }

    public void addPointData(String todayStr, List<Map<String, String>> pointList) {
        // Null or empty lists are ignored, so an existing entry for the same key is kept.
        if (pointList == null || pointList.size() == 0) {
            return;
        }

        pointMap.put(todayStr, pointList);
    }

    protected void init() {
        mGestureDetector = new GestureDetector(mContext, new CalendarGestureListener());
        mSelectedMonth = new Time();
        mSelectedMonth.setToNow();

        // Starts as a copy of the current time; setRealSelectedYear later copies other values into
        // it.
        mRealSelectedYear = new Time();
        mRealSelectedYear.set(mSelectedMonth);
    }

    public void setSelectedMonth(Time selectedMonth) {
        mSelectedMonth.set(selectedMonth);
    }

    public Time getSelectedMonth(){

        // Returns the adapter's own Time object, so changes the caller makes to it affect views
        // built later.
        return mSelectedMonth;

    }

    protected void refresh() {
        notifyDataSetChanged();
    }
    

    @Override
    public int getCount() {
        return YEAR_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleYearView v;
        // A new view is built on every call and convertView is not reused, so each year's view
        // keeps its own click state.
        v = new SimpleYearView(mContext);
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        v.setClickable(true);
        v.setOnTouchListener(this);

        int year = SimpleMonthPickerFragment.MIN_CALENDAR_YEAR + position;
        HashMap<String, Integer> drawingParams = new HashMap<>();
        drawingParams.clear();
        // Every year is given the same selected month index; SimpleYearView treats -1 as no
        // selection.
        drawingParams.put(SimpleYearView.VIEW_PARAMS_SELECTED_MONTH, mSelectedMonth.month);
        drawingParams.put(SimpleYearView.VIEW_PARAMS_YEAR, year);

        v.setYearParams(drawingParams);
        v.invalidate();
        v.setMonthClickListener(monthClickListener);

        // 看此时是否需要加上标记
        v.setPointListYear(pointMap.get(String.valueOf(year)));

        return v;
    }

    protected class CalendarGestureListener
            extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) {
            mSingleTapUpView = (SimpleYearView) v;
            long delay = System.currentTimeMillis() - mClickTime;
            // Delays the tap action so that at least mTotalClickDelay passes after ACTION_DOWN.
            // Example: if the tap timeout is 100 ms the total is 200 ms, so a tap 50 ms after the
            // press waits 150 ms, and one 250 ms after runs at once.
            mListView.postDelayed(mDoSingleTapUp, delay > mTotalClickDelay ? 0 : mTotalClickDelay - delay);
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mClickedView = (SimpleYearView) v;

                mClickedXLocation = event.getX();
                mClickedYLocation = event.getY();

                mClickTime = System.currentTimeMillis();

                // The highlight waits for the tap timeout, so a scroll starting from this press
                // can cancel it first.
                mListView.postDelayed(mDoClick, mOnDownDelay);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement beyond the touch slop cancels the pending highlight.
                if (Math.abs(event.getX() - mClickedXLocation) > mMovedPixelToCancel) {
                    clearClickedView((SimpleYearView) v);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_SCROLL:
                clearClickedView((SimpleYearView) v);
                break;
            default:
                break;
        }

        // Returning false leaves the event to the view's own handling as well.
        return false;

    }

    private void clearClickedView(SimpleYearView v) {
        mListView.removeCallbacks(mDoClick);
        // Locks the view, as mDoClick does, around changing its highlight.
        synchronized (v) {
            v.clearClickedMonth();
        }
        mClickedView = null;
    }

    public void setListView(ListView lv) {
        mListView = lv;
    }

    public void setRealSelectedYear(Time selectTime) {
        if (mRealSelectedYear == null) {
            mRealSelectedYear = new Time();
        }
        mRealSelectedYear.set(selectTime);
    }


    public Time getRealSelectedYear() {
        return mRealSelectedYear;
    }

    /**
     * Hook for subclasses, called with the 1st of the tapped month; it does nothing here.
     */
    protected void onMonthTapped(Time day) {
        // 子类实现
    }

    /**
     * True when addPointData stored marks under this key. Keys are compared as given, so the year
     * must be passed as the same string that getView builds.
     */
    public boolean isContainYear(String todayStr) {
        return pointMap.containsKey(todayStr);
    }
}
