/*
 * A date picker made of three wheels for year, month and day that keeps the day wheel's range
 * matched to the chosen month and leap year. Each constructor binds the wheels, either by
 * inflating its own layout or by looking them up in a supplied view. It then installs adapters and
 * change listeners and moves the wheels to today. Year and month changes rebuild the day adapter,
 * and every change reports year, 1-based month and day to the optional callback. setDate and
 * initDateTimePicker move the wheels from code, while getDateStr and getDate read the positions
 * back.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravimex.common.lib.adapter.WheelNumericAdapter;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.view.WheelView;
import com.bravimex.hub.crm.pad.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期控件
 */
public class ChooseTimeView extends RelativeLayout{

    /**
     * Wheel index 0 is 1900, so year = START_YEAR + index; for example index 124 is 2024, and
     * setting a year means subtracting START_YEAR.
     */
    private static int START_YEAR = 1900, END_YEAR = 2500;

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private IChangedListener iChangedListener;
    private WheelNumericAdapter dayAdapter = null;

    public interface IChangedListener{
        public void callBackEvent(int year, int month, int day);
    }

    /**
     * Months with 31 days, stored as strings so they can be matched against
     * String.valueOf(monthIndex + 1).
     */
    private String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
    /**
     * Months with 30 days; February is in neither list and falls through to the leap-year check.
     */
    private String months_little[] = { "4", "6", "9", "11" };

    private final List<String> list_big = Arrays.asList(months_big);
    private final List<String> list_little = Arrays.asList(months_little);

    // 当前年月日
    private int year;
    private int month;
    private int day;
    /**
     * Only read by initData, which runs inside every constructor, so a value assigned after
     * construction does not change the text size unless initData runs again.
     */
    public int screenheight;

    // 是否显示农历
    private boolean isShowLunar;

    /**
     * Only set by the constructor that takes a content view; otherwise getContentView returns
     * null.
     */
    private View contentView;

    public View getContentView(){
        return contentView;
    }

    /**
     * When true, getDateStr returns an empty string; getDate ignores this flag.
     */
    public void setIsShowLunar(boolean isShowLunar){
        this.isShowLunar = isShowLunar;
    }

    public ChooseTimeView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context, null);
    }

    public ChooseTimeView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, null);
    }

    /**
     * The wheels are looked up inside the given view rather than inflated into this layout, so
     * this RelativeLayout itself stays empty.
     */
    public ChooseTimeView(Context context, View contentView) {
        super(context);
        initView(context, contentView);
    }

    public ChooseTimeView(Context context){
        super(context);
        initView(context, null);
    }

    private void initView(final Context context, View contentView){
        if(contentView == null){
            inflate(context, R.layout.datetime_view, this);
            wv_year = (WheelView) findViewById(R.id.year);
            wv_month = (WheelView) findViewById(R.id.month);
            wv_day = (WheelView) findViewById(R.id.day);
        }else{
            this.contentView = contentView;
            wv_year = (WheelView) contentView.findViewById(R.id.year);
            wv_month = (WheelView) contentView.findViewById(R.id.month);
            wv_day = (WheelView) contentView.findViewById(R.id.day);
        }

        // Adapters must exist before listeners and initial positions are applied, since
        // initDateTimePicker replaces the day adapter and sets current items.
        initData();
        initEvent();
        // 设置当前年月日
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar.MONTH is 0-based, which matches the month wheel's index (0 shows 1).
        initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    void initData(){
        // 年
        wv_year.setAdapter(new WheelNumericAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);

        // 月
        WheelNumericAdapter adapter_month = new WheelNumericAdapter(1, 12);
        wv_month.setAdapter(adapter_month);
        wv_month.setCyclic(true);
        wv_day.setCyclic(true);
        // 日
        dayAdapter = new WheelNumericAdapter(1, 31);
        wv_day.setAdapter(dayAdapter);

        // 设置字体大小
        int height = screenheight > 0 ? screenheight : getResources().getDisplayMetrics().heightPixels;
        // Integer division happens first, e.g. a 1920 px screen gives 19 * 3 = 57, and 1999 px
        // also gives 57.
        int textSizeYear = (height / 100) * 3;
        // TEXT_SIZE is static, so this size applies to every WheelView instance, not just these
        // three wheels.
        WheelView.TEXT_SIZE = textSizeYear;
        WheelView.TEXT_SIZE = textSizeYear;
        WheelView.TEXT_SIZE = textSizeYear;
    }

    void initEvent(){
        // 添加监听器
        WheelView.OnWheelChangedListener wheelListener_year = new WheelView.OnWheelChangedListener(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue){
                // newValue is the wheel index, converted back to a calendar year.
                int _year = START_YEAR + newValue;
                WheelNumericAdapter adapter = null;
                // The month wheel's index is 0-based, so +1 gives the calendar month used in the
                // lists.
                if(list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))){
                    adapter = new WheelNumericAdapter(1, 31);
                }else if(list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))){
                    adapter = new WheelNumericAdapter(1, 30);
                }else{
                    // 闰年
                    if((_year % 4 == 0 && _year % 100 != 0) || _year % 400 == 0){
                        // Gregorian rule: 2024 and 2000 are leap years, while 1900 is not because
                        // it is divisible by 100 but not 400.
                        adapter = new WheelNumericAdapter(1, 29);
                    }else{
                        adapter = new WheelNumericAdapter(1, 28);
                    }
                }
                // 重新设置日数据源
                wv_day.setAdapter(adapter);

                // Reports the day wheel's current index after the adapter swap, as a 1-based day.
                if(iChangedListener != null){
                    iChangedListener.callBackEvent(_year, wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
                }
            }
        };

        // 添加"月"监听
        WheelView.OnWheelChangedListener wheelListener_month = new WheelView.OnWheelChangedListener(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue){
                // Converts the 0-based wheel index to a 1-based month before the list lookups.
                int _month = newValue + 1;
                WheelNumericAdapter adapter = null;
                if(list_big.contains(String.valueOf(_month))){
                    adapter = new WheelNumericAdapter(1, 31);
                }else if(list_little.contains(String.valueOf(_month))){
                    adapter = new WheelNumericAdapter(1, 30);
                }else{
                    // February's length depends on the year currently shown on the year wheel.
                    if(((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
                        adapter = new WheelNumericAdapter(1, 29);
                    }else{
                        adapter = new WheelNumericAdapter(1, 28);
                    }
                }
                // 重新设置日数据源
                wv_day.setAdapter(adapter);
                if(iChangedListener != null){
                    iChangedListener.callBackEvent(wv_year.getCurrentItem() + START_YEAR, _month, wv_day.getCurrentItem() + 1);
                }
            }
        };

        WheelView.OnWheelChangedListener wheelListener_day = new WheelView.OnWheelChangedListener(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue){
                // Changing the day never alters the other wheels' ranges, so it only reports.
                int _day = newValue + 1;
                if(iChangedListener != null){
                    iChangedListener.callBackEvent(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem() + 1, _day);
                }
            }
        };

        // Listeners are added after the adapters so setting up the initial ranges does not pass
        // through them.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
        wv_day.addChangingListener(wheelListener_day);
    }

    /**
     * month is 0-based like Calendar.MONTH and day is 1-based; e.g. (2024, 1, 29) selects year
     * index 124, February, a 29-day adapter and day index 28.
     */
    public void initDateTimePicker(int year, int month, int day){
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month.setCurrentItem(month);

        if(list_big.contains(String.valueOf(month + 1))){
            dayAdapter = new WheelNumericAdapter(1, 31);
        }else if(list_little.contains(String.valueOf(month + 1))){
            dayAdapter = new WheelNumericAdapter(1, 30);
        }else{
            // 闰年
            if((year % 4 == 0 && year % 100 != 0) || year % 400 == 0){
                dayAdapter = new WheelNumericAdapter(1, 29);
            }else{
                dayAdapter = new WheelNumericAdapter(1, 28);
            }
        }

        wv_day.setAdapter(dayAdapter);
        // Day values start at 1, so the wheel index is day - 1.
        wv_day.setCurrentItem(day - 1);
    }

    public void setDate(String date){
        Calendar c = Calendar.getInstance();
        // A null or empty string falls back to today, formatted and reparsed through the same
        // DateUtil pair.
        if(TextUtils.isEmpty(date)){
            date = DateUtil.dateToSting(new Date());
        }
        c.setTime(DateUtil.stringToDate(date));
        initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void setChangedListener(IChangedListener iChangedListener){
        this.iChangedListener = iChangedListener;
    }

    /**
     * 返回选择的日期
     */
    public String getDateStr(){// 可根据需要自行截取数据显示
        // Numbers are not zero-padded, e.g. March 5 2024 gives "2024-3-5".
        StringBuffer sb = new StringBuffer();
        if(!isShowLunar){
            sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append((wv_month.getCurrentItem() + 1))
                .append("-");

            sb.append((wv_day.getCurrentItem() + 1));
        }
        return sb.toString();
    }

    /**
     * 返回选择的日期
     */
    public Date getDate(){// 可根据需要自行截取数据显示
        StringBuffer sb = new StringBuffer();
        sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append((wv_month.getCurrentItem() + 1))
            .append("-");

        sb.append((wv_day.getCurrentItem() + 1));
        // SimpleDateFormat also accepts unpadded fields here, so "2024-3-5" parses to March 5.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try{
            date = format.parse(sb.toString());
        }catch(ParseException e){
            // On a parse failure the trace is printed and null is returned.
            e.printStackTrace();
        }
        return date;
    }
}
