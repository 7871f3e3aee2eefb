/*
 * Drives three linked wheels for year, month and day in Gregorian or lunar mode, taking every
 * month and day list from LunarCalendar. A caller sets screenheight and the lunar flag, then calls
 * one initDateTimePicker overload. That call binds the wheels, installs the year adapter and
 * change listeners, and positions the wheels in year, month, day order. Changing the year rebuilds
 * the month and day adapters, and changing the month rebuilds the day adapter. The formatters read
 * the current wheel positions each time they label an entry, and getDateStr and getDate turn the
 * positions back into a date.
 */
package com.bravimex.hub.crm.pad.view;

import android.text.TextUtils;
import android.view.View;

import com.bravimex.common.lib.adapter.WheelNumericAdapter;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.LunarCalendar;
import com.bravimex.common.lib.view.WheelView;
import com.bravimex.hub.crm.pad.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WheelViewTime {
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Must be set before initDateTimePicker, which derives the text size from it.
	 */
	public int screenheight;
	private boolean hasSelectTime;
	/**
	 * Year wheel item i stands for START_YEAR + i.
	 */
	private static int START_YEAR = 1910, END_YEAR = 2050;
	private boolean isShowLunar ;

	public void setIsShowLunar(boolean isShowLunar) {
		this.isShowLunar = isShowLunar;
	}

	public boolean getIsShowLunar() {
		return this.isShowLunar;
	}

	/**
	 * Creates the formatters that initDateTimePicker attaches to the adapters.
	 */
	public WheelViewTime(View view) {
		super();
		this.view = view;
		this.hasSelectTime = false;
		setView(view);
		yearFormat = new YearFormat();
		monthFormat = new MonthFormat();
		dayFormat = new DayFormat();
	}

	public WheelViewTime(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
		
	}



	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;

	}

	/**
	 * Holds the adapter from the latest initDateTimePicker call; the change listeners install
	 * their own adapters instead.
	 */
	WheelNumericAdapter dayAdapter=null;

	void initView() {
		wv_year = (WheelView) view.findViewById(R.id.year);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);

		// 文字大小随屏幕高度变化
		int textsize=(screenheight/100)*3;
		// The division comes first, so a height of 1280 gives 12 * 3 = 36, and any height under
		// 100 gives 0.
		wv_day.TEXT_SIZE=textsize;
		wv_month.TEXT_SIZE=textsize;
		wv_year.TEXT_SIZE=textsize;
	}

	void initData() {

		// Position 0 of the year wheel is START_YEAR.
		WheelNumericAdapter adapter=new WheelNumericAdapter(START_YEAR, END_YEAR);
		wv_year.setAdapter(adapter);
		adapter.setIFormatValue(yearFormat);
	}

	void initEvent() {
		// 添加change事件

		wv_year.addChangingListener(new WheelView.OnWheelChangedListener() {
			// Fetches the month list for the new year, then the day list for whatever month item
			// the month wheel holds, because both lists are looked up per year.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 实现时间联动
				int year = newValue + START_YEAR;

				List<String> monthData = LunarCalendar.getMonthData(year,
						isShowLunar);
				WheelNumericAdapter adapter = new WheelNumericAdapter(1,
						monthData.size());
				adapter.setIFormatValue(monthFormat);
				wv_month.setAdapter(adapter);
				
				int date = wv_month.getCurrentItem();
				List<String> dayData = LunarCalendar.getDayData(year,
						date + 1, isShowLunar);
				WheelNumericAdapter adapter2 = new WheelNumericAdapter(1,
						dayData.size());
				adapter2.setIFormatValue(dayFormat) ;
				wv_day.setAdapter(adapter2);
			}
		});

		// 添加change事件
		wv_month.addChangingListener(new WheelView.OnWheelChangedListener() {
			// The day list depends on both year and month. After the swap the day wheel jumps to
			// item size / 5, so 30 days gives item 6, the 7th day.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				int dateMonth = newValue;
				List<String> dayData = LunarCalendar.getDayData(
						wv_year.getCurrentItem() + START_YEAR,
						dateMonth + 1, isShowLunar);
				WheelNumericAdapter adapter = new WheelNumericAdapter(1,
						dayData.size());
				adapter.setIFormatValue(dayFormat) ;
				wv_day.setAdapter(adapter);
				wv_day.setCurrentItem(dayData.size() / 5);
			}
		});

	}

	/**
	 * Month and day are 1-based. The year is positioned before the month adapter is set, and the
	 * month before the day adapter, because MonthFormat and DayFormat read those wheels' current
	 * items when labelling.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		initView();
		initData();
		initEvent();

		wv_year.setCurrentItem(year - START_YEAR);

		List<String> monthData = LunarCalendar.getMonthData(year, isShowLunar);
		WheelNumericAdapter adapter1 = new WheelNumericAdapter(1,
				monthData.size());
		adapter1.setIFormatValue(monthFormat) ;		
		wv_month.setAdapter(adapter1);
		wv_month.setCurrentItem(month - 1);

		List<String> dayData = LunarCalendar.getDayData(year, month,
				isShowLunar);
		dayAdapter = new WheelNumericAdapter(1, dayData.size());
		dayAdapter.setIFormatValue(dayFormat) ;
		wv_day.setAdapter(dayAdapter);
		wv_day.setCurrentItem(day - 1);

	}

	/**
	 * 按显示文字定位年、月、日
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public void initDateTimePicker(String year, String month, String day) {
		initView();
		initData();
		initEvent();

		// Month and day are located by display text, so they must equal list entries exactly. Text
		// that is not in the list gives indexOf -1, which is passed on as the position.
		int intYear = Integer.parseInt(year);
		wv_year.setCurrentItem(intYear - START_YEAR);

		List<String> monthData = LunarCalendar.getMonthData(intYear,
				isShowLunar);
		WheelNumericAdapter adapter1 = new WheelNumericAdapter(1,
				monthData.size());
		adapter1.setIFormatValue(monthFormat) ;
		wv_month.setAdapter(adapter1);
		
		int intMonth = monthData.indexOf(month);
		wv_month.setCurrentItem(intMonth);

		List<String> dayData = LunarCalendar.getDayData(intYear, intMonth + 1,
				isShowLunar);
		dayAdapter = new WheelNumericAdapter(1, dayData.size());
		dayAdapter.setIFormatValue(dayFormat) ;
		wv_day.setAdapter(dayAdapter);
		int intDay = dayData.indexOf(day);
		wv_day.setCurrentItem(intDay);

	}

	public void setDate(String date) {
		Calendar rightNow = Calendar.getInstance();
		// Empty input falls back to today.
		if (TextUtils.isEmpty(date)) {
			date = DateUtil.dateToSting(new Date());
		}
		rightNow.setTime(DateUtil.stringToDate(date));

		int year_num = rightNow.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, hence the + 1 to fit the 1-based month initDateTimePicker
		// expects.
		int month_num = rightNow.get(Calendar.MONTH) + 1;
		int day = rightNow.get(Calendar.DAY_OF_MONTH);

		this.initDateTimePicker(year_num, month_num, day);

	}

	public String getDateStr() {
		StringBuffer buf = new StringBuffer();
		// Positions become 1-based numbers. In lunar mode they index the LunarCalendar lists for
		// text; otherwise they are zero-padded, so month item 2 and day item 8 give "-03-09".
		int curentYear = wv_year.getCurrentItem() + START_YEAR;
		int curentMonth = wv_month.getCurrentItem() + 1;
		int curentDay = wv_day.getCurrentItem() + 1;
		List<String> monthData = LunarCalendar.getMonthData(curentYear,
				isShowLunar);
		List<String> dayData = LunarCalendar.getDayData(curentYear,
				curentMonth, isShowLunar);

		if (isShowLunar) {
			buf.append(curentYear).append("年")
					.append(monthData.get(curentMonth - 1))
					.append(dayData.get(curentDay - 1));		
		}else{
			buf.append(curentYear)
			.append("-")
			.append(curentMonth > 9 ? curentMonth + "" : "0" + curentMonth)
			.append("-")
			.append(curentDay > 9 ? curentDay + "" : "0" + curentDay);	
		}
		

		return buf.toString();
	}

	public Date getDate() {
		// Builds an unpadded year-month-day string from the positions whatever the lunar flag. On
		// ParseException it prints the trace and returns null.
		StringBuffer sb = new StringBuffer();
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
				.append((wv_month.getCurrentItem() + 1)).append("-")
				.append((wv_day.getCurrentItem() + 1));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(sb.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}


	private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	private String[] months_little = { "4", "6", "9", "11" };
	private List<String> list_big = Arrays.asList(months_big);
	private List<String> list_little = Arrays.asList(months_little);
	
	private YearFormat yearFormat ;
	private MonthFormat monthFormat ;
	private DayFormat dayFormat ;
	
	/**
	 * Labels 1910 as "1910年".
	 */
	private class YearFormat implements WheelNumericAdapter.IFormatValue {
		public String formatValue(int value) {
			return String.format("%s年", value);
		}
	}
	
	private class MonthFormat implements WheelNumericAdapter.IFormatValue {
		/*
		 * 显示月份
		 */
		public String formatValue(int value) {
			// The value is 1-based, so value - 1 indexes the month list of the year currently
			// selected on the year wheel.
			return LunarCalendar.getMonthData(
					wv_year.getCurrentItem() + START_YEAR, isShowLunar).get(
					value - 1);
		}
	}
	
	private class DayFormat implements WheelNumericAdapter.IFormatValue {
		/*
		 * 显示天
		 */
		public String formatValue(int value) {
			// The same 1-based lookup, in the day list for the currently selected year and month.
			return LunarCalendar.getDayData(wv_year.getCurrentItem() + START_YEAR,
					wv_month.getCurrentItem() + 1,isShowLunar).get(value - 1);
		}
	}
}
