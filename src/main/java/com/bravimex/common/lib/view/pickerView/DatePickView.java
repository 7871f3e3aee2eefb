/*
 * Builds a year/month/day picker out of three LoopView wheels that works in Gregorian or lunar
 * mode. Each wheel reports to its own MyLoopListener, tagged with its column. The listener updates
 * the shared year, month and day label strings, rebuilds the month and day lists that depend on
 * them, and sends the combined date to the PickChangListener. setCurrentDate picks the mode from
 * the parsed date, hands the lists to the wheels and positions them; in this class it is the first
 * place the lists reach the wheels. yearData, monthData and dayData are cleared and refilled in
 * place, and wheel indexes are looked up in them.
 */
package com.bravimex.common.lib.view.pickerView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.LunarCalendar;
import com.bravimex.common.lib.utils.WheelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickView extends LinearLayout {
    /**
     * This is static, so it is read once when the class loads. Every instance starts from that
     * moment's date, not from the moment the instance was created.
     */
    protected final static Calendar calendar = Calendar.getInstance();

    protected float labelTextSize;
    private LoopView pickerYear;//选择年份
    private LoopView pickerMonth;//选择月份
    private LoopView pickerDay;//选择天数
    /**
     * These are the selected labels. The listener rewrites them, and getDayData reads month to
     * recognise a leap month by its prefix.
     */
    protected String day = calendar.get(Calendar.DATE) + "日";
    private String month = (calendar.get(Calendar.MONTH) + 1) + "月";
    private String year = (calendar.get(Calendar.YEAR)) + "年";

    private List<String> yearData = new ArrayList<>();//年份的集合
    private List<String> monthData = new ArrayList<>();//月份的集合
    private List<String> dayData = new ArrayList<>();//天数的集合
    /**
     * The year range is inclusive: 1910 to 2050 gives 141 entries, and a year's wheel index is the
     * year minus FROM.
     */
    private static int FROM = 1910;
    private static int TO = 2050;

    protected boolean isLunarCalendar = false;//是不是农历日历

    public interface PickChangListener {
        void onWheelSelected(String value);
    }

    private PickChangListener pickChangListener;

    public DatePickView(Context context) {
        super(context);
        init();
    }

    public DatePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatePickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        yearData.clear();
        for (int i = FROM; i <= TO; i++) {
            yearData.add(String.valueOf(i) + "年");
        }
        // isLunarCalendar is still false here, so the first month and day lists are Gregorian and
        // built from the default labels.
        monthData.addAll(getMonthData(LunarCalendar.getYear(year), isLunarCalendar));
        dayData.addAll(getDayData(LunarCalendar.getYear(year), LunarCalendar.getMonthNum(month), isLunarCalendar));

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        labelTextSize = 10;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        pickerYear = new LoopView(getContext());
        pickerMonth = new LoopView(getContext());
        pickerDay = new LoopView(getContext());

        pickerYear.setNotLoop();
        pickerMonth.setNotLoop();
        pickerDay.setNotLoop();

        pickerYear.setPadding(0,10,20,10);
        pickerMonth.setPadding(0,10,20,10);
        pickerDay.setPadding(0,10,20,10);

        // Adding order fixes the left-to-right layout: year, then month, then day.
        DatePickView.this.addView(pickerYear, layoutParams);
        DatePickView.this.addView(pickerMonth, layoutParams);
        DatePickView.this.addView(pickerDay, layoutParams);

        pickerYear.setListener(new MyLoopListener(0));
        pickerMonth.setListener(new MyLoopListener(1));
        pickerDay.setListener(new MyLoopListener(2));
    }

    private boolean isValidDate() {
        return !TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day);
    }

    /**
     * 设置日历
     * @param date
     */
    public void setCurrentDate(String date) {
        // As the branches below read it, dateInts holds year, month, day and a flag. The flag is
        // -1 for Gregorian, 0 for a regular lunar month and above 0 for a leap lunar month.
        int[] dateInts = LunarCalendar.dateToInts(date);
        year = dateInts[0] + "年";
        month = (dateInts[3] > 0 ? "闰" : "") + dateInts[1] + "月";
        day = dateInts[2] + "日";
        if (dateInts[3] == -1) {
            isLunarCalendar = false;
        } else {
            isLunarCalendar = true;
        }

        pickerYear.setArrayList(yearData);
        monthData.clear();
        monthData.addAll(getMonthData(dateInts[0], isLunarCalendar));
        pickerMonth.setArrayList(monthData);

        // Converts the month number into a 1-based slot in monthData, where a leap month sits
        // right after the regular month with the same number. Example: with leap month 4, regular
        // month 6 fails both tests, so the position is 7 and the wheel index is 6. Regular month 3
        // passes the second test, so its position is 3.
        int monthPosition;
        if (dateInts[3] == -1) {
            monthPosition = dateInts[1];
        } else {
            int leapMonth = LunarCalendar.leapMonth(dateInts[0]);
            if (leapMonth == 0) {
                monthPosition = dateInts[1];
            } else {
                if (leapMonth == dateInts[1] && dateInts[3] == 0) {
                    monthPosition = dateInts[1];
                } else {
                    if (leapMonth >= dateInts[1] && dateInts[1] != dateInts[3]) {
                        monthPosition = dateInts[1];
                    } else {
                        monthPosition = dateInts[1] + 1;
                    }
                }
            }
        }


        dayData.clear();
        // The bare month number is passed here; getDayData tells the leap month apart by the "闰"
        // prefix on the month field set above.
        dayData.addAll(getDayData(dateInts[0], dateInts[1], isLunarCalendar));
        pickerDay.setArrayList(dayData);

        // Example: the year 2024 puts the year wheel at index 114.
        pickerYear.setCurrentItem(dateInts[0] - FROM);
        pickerMonth.setCurrentItem(monthPosition-1);
        pickerDay.setCurrentItem(dateInts[2] - 1);
    }

    /**
     * 获取月份
     *
     * @param isLunarCalendar 是不是农历状态
     */
    private List<String> getMonthData(int year, boolean isLunarCalendar) {
        List<String> data = new ArrayList<>();
        if (isLunarCalendar) {
            data.clear();
            // Adds twelve labels from lunarMonth, then inserts the leap month at index leapMonth
            // so it follows its namesake. With leap month 4, index 3 holds the 4th month and index
            // 4 its leap copy.
            for (int i = 1; i <= 12; i++) {
                data.add(LunarCalendar.lunarMonth[i] + "月");
            }
            if (LunarCalendar.leapMonth(year) > 0) {
                data.add(LunarCalendar.leapMonth(year), "闰" + LunarCalendar.lunarMonth[LunarCalendar.leapMonth(year)] + "月");
            }
        } else {
            data.clear();
            // Gregorian months are zero-padded, from 01月 to 12月.
            for (int i = 1; i < 13; i++) {
                if (i < 10) {
                    data.add("0" + i + "月");
                } else {
                    data.add(i + "月");
                }
            }
        }
        return data;
    }

    /**
     * 获取天数
     */
    private List<String> getDayData(int year, int monthPosition, boolean isLunarCalendar) {
        List<String> data = new ArrayList<>();
        if (isLunarCalendar) {
            data.clear();
            boolean isLeapYear = false;
            // The flag is true when the chosen month is this year's leap month: its number is the
            // leap month's and its label starts with "闰"; the regular month of that number is not.
            if (LunarCalendar.leapMonth(year) == monthPosition && month.startsWith("闰")) {
                isLeapYear = true;
            }
            data.addAll(Arrays.asList(LunarCalendar.lunarDay));
            // Index 29 is removed before index 28, so the second removal still points at the 29th
            // label. A 29-day month drops only the 30th label.
            if (LunarCalendar.daysInMonth(year, monthPosition, isLeapYear) == 29) {
                data.remove(29);
            } else if (LunarCalendar.daysInMonth(year, monthPosition, isLeapYear) == 28) {
                data.remove(29);
                data.remove(28);
            }
        } else {
            data.clear();
            // Produces zero-padded labels from 01日 up to the day count DateUtil returns for that
            // year and month.
            int daysInMonth = DateUtil.getMaxDayByYearAndMonth(year, monthPosition);
            for (int i = 1; i <= daysInMonth; i++) {
                if (i >= 10) {
                    data.add(String.valueOf(i) + "日");
                } else {
                    data.add("0" + String.valueOf(i) + "日");
                }
            }
        }
        return data;
    }

    private class MyLoopListener implements LoopListener {

        private int type;

        /**
         * 0年
         * 1月
         * 2日
         *
         * @param type
         */
        public MyLoopListener(int type) {
            this.type = type;
        }

        @Override
        public void onItemSelect(int item) {
            if (type == 0) {
                year = yearData.get(item);
                // In lunar mode the leap month moves with the year, so both lists are rebuilt. In
                // Gregorian mode only February's length depends on the year.
                if (isLunarCalendar) {
                    monthData.clear();
                    monthData.addAll(getMonthData(LunarCalendar.getYear(year), isLunarCalendar));
                    pickerMonth.setArrayList(monthData);
                    dayData.clear();
                    dayData.addAll(getDayData(LunarCalendar.getYear(year), LunarCalendar.getMonthNum(month), isLunarCalendar));
                    pickerDay.setArrayList(dayData);
                } else {
                    if (LunarCalendar.getMonthNum(month) == 2) {
                        dayData.clear();
                        dayData.addAll(getDayData(LunarCalendar.getYear(year), LunarCalendar.getMonthNum(month), isLunarCalendar));
                        pickerDay.setArrayList(dayData);
                    }
                }
            } else if (type == 1) {
                // A new month can change the number of days, so the day list is rebuilt using the
                // stored year.
                month = monthData.get(item);
                dayData.clear();
                dayData.addAll(getDayData(LunarCalendar.getYear(year), LunarCalendar.getMonthNum(month), isLunarCalendar));
                pickerDay.setArrayList(dayData);
            } else if (type == 2) {
                day = dayData.get(item);
            }

            if (pickChangListener != null) {

                // 兼容月份和天是否是有效
                if (LunarCalendar.getDayNum(day) > dayData.size()) {
                    day = dayData.get(dayData.size() - 1);
                    pickerDay.setCurrentItem(LunarCalendar.getDayNum(day) - 1);
                }

                // Lunar mode sends the raw labels concatenated. Gregorian mode passes each label
                // through WheelUtils.subDataString and joins them with "-".
                if (isLunarCalendar) {
                    //带有年和月的
                    pickChangListener.onWheelSelected(year + month + day);
                } else {
                    //不带年和月的
                    pickChangListener.onWheelSelected(WheelUtils.subDataString(year) + "-" + WheelUtils.subDataString(month) + "-" + WheelUtils.subDataString(day));

                }
            }
        }

    }

    //设置轮子滚动时的监听器
    public void setPickChangListener(PickChangListener pickChangListener) {
        this.pickChangListener = pickChangListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

}
