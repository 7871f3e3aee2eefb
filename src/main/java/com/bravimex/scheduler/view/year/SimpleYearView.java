/*
 * Draws one calendar year as a fixed-height canvas: a year title between two horizontal rules,
 * then a 3-column by 4-row grid of month blocks. Each block has its title, a Sunday-first day
 * grid, a filled circle behind today's date, and coloured dots for marked days. init() derives
 * every size from the screen height once per constructor, and onMeasure and onSizeChanged derive
 * the month column width from the view width, so drawing and hit-testing share the same layout
 * numbers. Marks come from pointListYear through setPointListYear. Taps become a month through
 * getMonthFromLocation and stay highlighted by setClickedMonth until clearClickedMonth.
 */
package com.bravimex.scheduler.view.year;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.DisplayUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 带有各种标记的年视图
 *
 */
public class SimpleYearView
        extends View {
    private static String TAG = "SimpleYearView";

    /**
     * Means no month is selected; setYearParams keeps mSelectedMonth at this value unless the
     * params carry a month, and mHasSelectedMonth is false exactly when it holds.
     */
    protected static final int DEFAULT_SELECTED_MONTH = -1;

    public static final String VIEW_PARAMS_YEAR = "year";
    public static final String VIEW_PARAMS_SELECTED_MONTH = "selected_month";

    /**
     * Alpha, out of 255, of the fill that drawClick lays over the clicked month, so the block
     * stays readable beneath it.
     */
    private static final int mClickedAlpha = 128;
    /**
     * Static, so one value is shared by every instance and is overwritten by whichever view was
     * measured or resized last; only monthWidth is derived from it.
     */
    private static int mWidth;
    /**
     * mHeight and monthHeight are fixed by init from the screen height, while monthWidth follows
     * the view width.
     */
    private int mHeight, monthWidth, monthHeight;

    protected int mSelectedMonth = DEFAULT_SELECTED_MONTH;

    /**
     * Marks per month: entry i holds month i + 1 and maps a yyyy-MM-dd date string to a mark type
     * ("M", "S", "P" and "SM" are drawn). It may be null or shorter than twelve entries.
     */
    private List<Map<String, String>> pointListYear;

    private Context mContext;

    /**
     * Given in dp here; init converts them to pixels in place, so a second init call would scale
     * them again.
     */
    private int startYearX = 25, startYearY = 25;
    /**
     * startMonthY is the text baseline of the first month row; startMonthOffsetY lies one
     * month-title size above it and is the top edge used for hit-testing and the click rectangle.
     */
    private int startMonthX, startMonthY, startMonthOffsetY;
    /**
     * Placeholders; init replaces both with monthHeight / 8.
     */
    private int dayWidth = 15, dayHeight = 15;

    private int yearTextSize = 18;
    private int yearTextColor = Color.BLACK;
    private int monthTextColor;
    private int monthTextSize = 15;
    private int monthDayTextSize = 8;
    private int monthDayTextColor = Color.BLACK;

    // 选择日期高亮的圆的半径 因为和日期文字的size挂钩
    private int selectDayCircleRadius = 6;

    // 标识点的半径 因为和日期文字的size挂钩
    private int selectPointDayCircleRadius;

    /**
     * Scratch values filled from each parsed mark date in drawPointData; only pointDay is passed
     * on for drawing.
     */
    private int pointMonth, pointYear, pointDay;

    private String doPostType;

    /**
     * Recreated on each drawTwelveMonths pass and moved by drawPointData to the month of the last
     * mark it read.
     */
    private Time pointTime;

    private int dividerColor;

    Paint mPaint;
    /**
     * Year being shown. drawTwelveMonths changes its month and day on every pass, so only its year
     * field stays stable between draws.
     */
    Time mTodayTime;
    private String mTimeZone = Time.getCurrentTimezone();
    protected boolean mHasSelectedMonth = false;

    protected int mSelectedLeft = -1;
    protected int mSelectedRight = -1;
    protected int mSelectedTop = -1;
    protected int mSelectedBottom = -1;
    protected int mMonthOutlineColor;

    /**
     * Scratch rectangle and paint used only by drawClick, kept apart from mPaint, whose colour and
     * text size the other draw steps keep changing.
     */
    protected Rect r = new Rect();
    protected Paint p = new Paint();

    private int mClickedMonthColor;

    private OnMonthClickListener monthClickListener;

    /**
     * Zero-based month (Time.month) of the last accepted tap, or -1 when there is none;
     * getClickPositionsRect turns it into a grid cell.
     */
    private int mClickedMonthIndex = -1;
    private int mClickedYearIndex = -1;
    /**
     * Recomputed for each month in drawTwelveMonths and handed on to drawPointDay.
     */
    private boolean isDrawPointDay = false;

    public SimpleYearView(Context context) {
        super(context);
        mContext = context;
        Resources resources = context.getResources();
        mPaint = new Paint();
        mMonthOutlineColor = resources.getColor(R.color.mini_month_today_outline_color);
        mClickedMonthColor = resources.getColor(R.color.month_clicked_background_color);

        monthTextColor = resources.getColor(R.color.main_theme_color);
        dividerColor = resources.getColor(R.color.divider_color);
        mTodayTime = new Time(mTimeZone);
        mTodayTime.setToNow();
        init(context);
    }

    public SimpleYearView(Context context, List<Map<String, String>> pointList) {
        super(context);
        Resources resources = context.getResources();
        mPaint = new Paint();
        mMonthOutlineColor = resources.getColor(R.color.mini_month_today_outline_color);
        mClickedMonthColor = resources.getColor(R.color.month_clicked_background_color);

        monthTextColor = resources.getColor(R.color.main_theme_color);
        dividerColor = resources.getColor(R.color.divider_color);
        mContext = context;
        pointListYear = pointList;
        mTodayTime = new Time(mTimeZone);
        mTodayTime.setToNow();
        init(context);
    }

    /**
     * Shows the year of the given Time object itself, replacing the current time set by the
     * delegated constructor.
     */
    public SimpleYearView(Context context, Time pointTime) {
        this(context);
        mTodayTime = pointTime;
    }

    public SimpleYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Resources resources = context.getResources();
        mPaint = new Paint();
        mMonthOutlineColor = resources.getColor(R.color.mini_month_today_outline_color);
        mClickedMonthColor = resources.getColor(R.color.month_clicked_background_color);

        monthTextColor = resources.getColor(R.color.main_theme_color);
        dividerColor = resources.getColor(R.color.divider_color);
        mTodayTime = new Time(mTimeZone);
        mTodayTime.setToNow();
        init(context);
    }

    public void setPointListYear(List<Map<String, String>> pointList) {
        pointListYear = pointList;
        // postInvalidate only queues a redraw, so marks may be replaced from a thread other than
        // the UI thread.
        postInvalidate();
    }

    /**
     * Lays out everything from the screen height. Example: with startYearY at 75 px and 10 dp at
     * 30 px, a 2000 px screen with a 150 px main bar gives mHeight = 2000 - 150 - 150 + 30 = 1730
     * and monthHeight = (1730 - 75 - 30) / 4 = 406. That gives day cells of 50 px, year text of
     * 67, month text of 50 and day text of 33.
     */
    private void init(Context context) {
        startYearX = DisplayUtils.dp2px(context, startYearX);
        startYearY = DisplayUtils.dp2px(context, startYearY);

        // Height is the screen height minus the main bar height and both year margins, plus 10dp.
        mHeight = (mContext.getResources().getDisplayMetrics().heightPixels - context
                .getResources().getDimensionPixelSize(R.dimen.sc_main_bar_height) - startYearY * 2)
                + DisplayUtils.dp2px(context, 10);

        // The four month rows share the height left below the year title and a 10 dp gap.
        monthHeight = (mHeight - startYearY - DisplayUtils.dp2px(context, 10)) / 4;
        dayWidth = monthHeight / 8;
        dayHeight = monthHeight / 8;
        yearTextSize = monthHeight / 6;
        monthTextSize = monthHeight / 8;
        monthDayTextSize = monthHeight / 12;

        startMonthX = startYearX;
        startMonthY = startYearY + yearTextSize + DisplayUtils.dp2px(context, 10);
        // Month titles are drawn with their baseline at startMonthY, so subtracting the title size
        // gives the top of each month block.
        startMonthOffsetY = startMonthY - monthTextSize;
        selectDayCircleRadius = (monthDayTextSize / 2) + DisplayUtils.dp2px(context, 2);
        // Mark dots scale with the day text: with day text of 33 px the radius is 33 / 7 = 4 px.
        selectPointDayCircleRadius = monthDayTextSize / 7;
    }

    /**
     * Shows January 1 of the params year. The year entry must be present, since its Integer is
     * unboxed. The map is also stored as the view tag, and a missing selected-month entry leaves
     * the previous value in place.
     */
    public void setYearParams(HashMap<String, Integer> params) {
        mTodayTime = new Time(mTimeZone);
        mTodayTime.set(1, 0, params.get(VIEW_PARAMS_YEAR));
        setTag(params);

        if (params.containsKey(VIEW_PARAMS_SELECTED_MONTH)) {
            mSelectedMonth = params.get(VIEW_PARAMS_SELECTED_MONTH);
        }
        mHasSelectedMonth = (mSelectedMonth != -1);

    }

    @Override
    public void onDraw(Canvas c) {
        // Paint order matters: the rules and title come first, then the month grids, and the click
        // highlight last so it lies over the day numbers. A failure in super.onDraw is printed and
        // drawing goes on.
        try {
            super.onDraw(c);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Paint p = mPaint;

        drawDividerTop(c, p);
        drawYear(c, p, mTodayTime);
        drawDividerDown(c, p);
        drawTwelveMonths(c, p, mTodayTime);
        drawClick(c);
    }

    /**
     * 绘画年
     *
     * @param canvas
     * @param p
     * @param time
     */
    private void drawYear(Canvas canvas, Paint p, Time time) {
        mPaint.setColor(yearTextColor);
        mPaint.setTextSize(yearTextSize);
        canvas.drawText(String.format(getResources().getString(R.string.sc_year_string), time.year), startYearX,
                startYearY, mPaint);
    }

    /**
     * 画一条上分割线
     *
     * @param canvas
     * @param paint
     */
    private void drawDividerTop(Canvas canvas, Paint paint) {
        paint.setColor(dividerColor);
        // Drawn 3 dp above the bottom edge of the view, from x = 25 px (not converted from dp) to
        // the right edge of the third month column.
        float bottomY = mHeight - DisplayUtils.dp2px(mContext, 3);
        canvas.drawLine(25, bottomY, monthWidth * 3, bottomY, paint);
    }

    /**
     * 画一条下分割线
     *
     * @param canvas
     * @param paint
     */
    private void drawDividerDown(Canvas canvas, Paint paint) {
        mPaint.setColor(dividerColor);
        // Sits 10 dp below the year title's baseline, separating the title from the month grid.
        float bottomY = startYearY + DisplayUtils.dp2px(mContext, 10);
        canvas.drawLine(25, bottomY, monthWidth * 3, bottomY, paint);
    }

    /**
     * 画12个月
     *
     * @param canvas
     * @param p
     * @param time
     */
    private void drawTwelveMonths(Canvas canvas, Paint p, Time time) {
        int monthRowCount = 3;
        Time todayTime = new Time();
        todayTime.setToNow();

        pointTime = new Time();

        int x, y, month;
        int row, col;
        // Months fill row by row with month = col + (row - 1) * 3. So row 2, column 3 is month 6,
        // drawn at x = startMonthX + 2 * monthWidth with its baseline at y = startMonthY +
        // monthHeight.
        for (row = 1; row <= 4; row++)
            for (col = 1; col <= monthRowCount; col++) {
                month = col + (row - 1) * 3;
                x = startMonthX + (col - 1) * monthWidth;
                y = startMonthY + (row - 1) * monthHeight;
                drawMonth(canvas, mPaint, month, x, y);
                // Moves the shared Time to the 1st of this month, so that drawMonthDay and
                // drawPointDay walk this month's days.
                time.set(1, month - 1, time.year);
                boolean isToday = false;

                // Today's circle is drawn only in the block for the device's current month and
                // year.
                isToday = todayTime.month == month - 1 && todayTime.year == time.year;
                // Day numbers start 20 dp below the month title baseline.
                drawMonthDay(canvas, mPaint, time, x, y + DisplayUtils.dp2px(mContext, 20), isToday, todayTime.monthDay);

                if (pointTime.month == month - 1 && pointTime.year == time.year) {
                    isDrawPointDay = true;
                } else {
                    isDrawPointDay = false;
                }
                drawPointData(canvas, time, x, y, month);
            }
    }

    /**
     * 画标记点数据
     *
     * @param canvas
     * @param time
     * @param x
     * @param y
     * @param month
     */
    private void drawPointData(Canvas canvas, Time time, int x, int y, int month) {
        // Nothing is marked without a list, and a list with fewer than twelve entries marks only
        // its first months.
        if (pointListYear == null || pointListYear.size() == 0) {
            return;
        }

        if (month > pointListYear.size()) {
            return;
        }

        Map<String, String> mapMonth = pointListYear.get(month - 1);
        Set<String> set = mapMonth.keySet();

        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            // Only the day of month taken from the key places a dot, and entries with an empty
            // type are skipped.
            String s = iterator.next();
            doPostType = mapMonth.get(s);
            Date date = DateUtils.stringToDate("yyyy-MM-dd", s);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            pointYear = cal.get(Calendar.YEAR);
            pointMonth = cal.get(Calendar.MONTH);
            pointDay = cal.get(Calendar.DAY_OF_MONTH);

            pointTime.set(1, pointMonth, pointYear);

            if (!TextUtils.isEmpty(doPostType)) {
                drawPointDay(canvas, mPaint, time, x, y, isDrawPointDay, pointDay, doPostType);
            }
        }
    }

    /**
     * 画月
     *
     * @param canvas
     * @param p
     * @param month
     * @param x
     * @param y
     */
    private void drawMonth(Canvas canvas, Paint p, int month, int x, int y) {
        mPaint.setColor(monthTextColor);
        mPaint.setTextSize(monthTextSize);
        canvas.drawText(String.format(getResources().getString(R.string.sc_month_string), month), x, y, mPaint);
    }

    /**
     * 画日期
     *
     * @param canvas
     * @param p
     * @param time
     * @param x
     * @param y
     * @param isContainsToday
     * @param todayDay
     */
    private void drawMonthDay(Canvas canvas, Paint p, Time time, int x, int y, boolean isContainsToday, int todayDay) {
        int row = 1, column = time.weekDay;
        int day = 1;
        mPaint.setColor(monthDayTextColor);
        mPaint.setTextSize(monthDayTextSize);

        // Walks the month over a 7-column grid with Sunday in column 0, starting a new row each
        // time the column wraps to 0 after day 1. Example: if the 1st is a Wednesday it sits in
        // column 3 of row 1, and day 5, a Sunday, opens row 2 at column 0. The loop stops at the
        // month's real length.
        for (day = 1; day <= 31; day++) {
            if (day > time.getActualMaximum(Time.MONTH_DAY)) {
                break;
            }
            if (day == 1) {
                // normalize computes weekDay for the 1st, which fixes the column that every later
                // day steps on from.
                time.set(day, time.month, time.year);
                time.normalize(true); // 将时间标准化
                column = time.weekDay;
            } else {
                column = (column + 1) % 7;
            }
            // 周日且不是第一天时换行
            if (column == 0) {
                if (day != 1) {
                    row++;
                }
            }

            // x and y are shifted to this day's cell and shifted back at the end of the pass, so
            // the caller's origin is reused for every day.
            x += dayWidth * column;
            y += (row - 1) * dayHeight;

            // 当前月份 高亮显示今天
            if (isContainsToday && todayDay == day) {
                mPaint.setColor(monthTextColor);

                float monthDayTextWidth = mPaint.measureText(day + "");

                // One-digit and two-digit numbers differ in width, so the circle centre is offset
                // differently to sit under the text.
                if (day < 10) {
                    canvas.drawCircle(x + monthDayTextWidth, y - monthDayTextWidth * 4 / 7, selectDayCircleRadius,
                            mPaint);
                } else {
                    canvas.drawCircle(x + monthDayTextWidth * 17 / 33, y - monthDayTextWidth * 4 / 14,
                            selectDayCircleRadius, mPaint);
                }
                // Today's number is then drawn in white over the filled circle.
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setColor(monthDayTextColor);
            }
            // Single-digit days move 4 px right so they line up nearer the centre of two-digit
            // ones.
            if (day < 10) {
                canvas.drawText("" + day, x + 4, y, mPaint);
            } else {
                canvas.drawText("" + day, x, y, mPaint);
            }
            x -= dayWidth * column;
            y -= (row - 1) * dayHeight;
        }
    }

    /**
     * 画标记点
     *
     * @param canvas
     * @param p
     * @param time
     * @param x
     * @param y
     * @param isContainsYmonth
     * @param selectDay
     * @param pointType
     */
    private void drawPointDay(Canvas canvas, Paint p, Time time, int x, int y, boolean isContainsYmonth, int selectDay,
            String pointType) {
        int row = 1, column = time.weekDay;
        int day = 1;
        mPaint.setColor(monthDayTextColor);
        mPaint.setTextSize(monthDayTextSize);
        // Repeats drawMonthDay's grid walk only to find the cell of selectDay, so each call draws
        // the mark of one day, and a month with n marks walks its days n times.
        for (day = 1; day <= 31; day++) {
            if (day > time.getActualMaximum(Time.MONTH_DAY)) {
                break;
            }

            if (day == 1) {
                time.set(day, time.month, time.year);
                time.normalize(true); // 将时间标准化
                column = time.weekDay;
            } else {
                column = (column + 1) % 7;
            }

            // 周日且不是第一天时换行
            if (column == 0) {
                if (day != 1) {
                    row++;
                }
            }

            // x and y are shifted to the cell and restored at the end of each pass, as in
            // drawMonthDay; y uses dayHeight * row since it starts from the month title line.
            x += dayWidth * column;
            y += dayHeight * row;

            // The mark type chooses the colours: "M" uses the M colour, "S" and "P" use the S
            // colour, and "SM" draws one dot of each 4 dp apart. Any other type draws nothing.
            if (selectDay == day) {
                if (TextUtils.equals("M", pointType)) {
                    Paint pm = new Paint();
                    pm.setColor(getContext().getResources().getColor(R.color.sc_schedule_type_m));
                    if (day < 10) {
                        canvas.drawCircle(x + monthDayTextSize / 2 + DisplayUtils.dp2px(mContext, 1), y
                                + monthDayTextSize / 2, selectPointDayCircleRadius, pm);
                    } else {
                        canvas.drawCircle(x + monthDayTextSize / 2 + DisplayUtils.dp2px(mContext, 1), y
                                + monthDayTextSize / 2, selectPointDayCircleRadius, pm);
                    }
                } else if (TextUtils.equals("S", pointType) || TextUtils.equals("P", pointType)) {
                    Paint pm = new Paint();
                    pm.setColor(getContext().getResources().getColor(R.color.sc_schedule_type_s));
                    if (day < 10) {
                        canvas.drawCircle(x + monthDayTextSize / 2 + DisplayUtils.dp2px(mContext, 1), y
                                + monthDayTextSize / 2, selectPointDayCircleRadius, pm);
                    } else {
                        canvas.drawCircle(x + monthDayTextSize / 2 + DisplayUtils.dp2px(mContext, 1), y
                                + monthDayTextSize / 2, selectPointDayCircleRadius, pm);
                    }
                } else if (TextUtils.equals("SM", pointType)) {
                    Paint mp = new Paint();
                    Paint sp = new Paint();
                    mp.setColor(getContext().getResources().getColor(R.color.sc_schedule_type_m));
                    sp.setColor(getContext().getResources().getColor(R.color.sc_schedule_type_s));
                    canvas.drawCircle(x + (monthDayTextSize / 2), y + (monthDayTextSize / 2), selectPointDayCircleRadius, mp);
                    canvas.drawCircle(x + monthDayTextSize / 2 + DisplayUtils.dp2px(mContext, 4), y
                            + (monthDayTextSize / 2), selectPointDayCircleRadius, sp);
                }
            }
            x -= dayWidth * column;
            y -= dayHeight * row;
        }
    }

    /**
     * Maps a touch point to the 1st of a month of the shown year, or null outside the grid, where
     * the edges count as outside. Example: with startMonthX 75, monthWidth 300, startMonthOffsetY
     * 150 and monthHeight 400, the point (700, 600) gives row 450 / 400 = 1 and column 625 / 300 =
     * 2. That is month 2 + 1 + 3 = 6, a Time whose month field is 5.
     */
    public Time getMonthFromLocation(float x, float y) {
        if (x <= startMonthX || x >= (startMonthX + 3 * monthWidth) || y <= startMonthOffsetY
                || y >= (startMonthOffsetY + 4 * monthHeight)) {
            return null;
        }

        int row = (int) (y - startMonthOffsetY) / monthHeight;
        int column = (int) (x - startMonthX) / monthWidth;

        int month = column + 1 + row * 3;

        Time time = new Time(mTimeZone);
        time.set(1, month - 1, mTodayTime.year);
        return time;
    }

    protected Rect getClickPositionsRect() {

        if (mClickedMonthIndex != -1) {
            // mClickedMonthIndex is zero-based, so index 5 (June) gives column 5 % 3 = 2 and row 5
            // / 3 = 1, matching the cells of getMonthFromLocation.
            int left = startMonthX + (mClickedMonthIndex % 3 * monthWidth);
            int right = left + monthWidth;
            int top = startMonthOffsetY + (mClickedMonthIndex / 3 * monthHeight);
            int bottom = top + monthHeight;

            return new Rect(left, top, right, bottom);
        } else {
            return new Rect(0, 0, 0, 0);
        }
    }

    private void drawClick(Canvas canvas) {
        if (mClickedMonthIndex != -1) {
            // Saves and restores p's alpha around the half-transparent fill.
            int alpha = p.getAlpha();
            p.setColor(mClickedMonthColor);
            p.setAlpha(mClickedAlpha);

            r = getClickPositionsRect();
            canvas.drawRect(r, p);
            p.setAlpha(alpha);
        }
    }

    public void clearClickedMonth() {
        mClickedMonthIndex = -1;
        invalidate();
    }

    /**
     * Accepts only taps inside the grid, and the listener gets the year and the zero-based month.
     * The redraw happens either way, so a tap outside the grid keeps the previous highlight.
     */
    public void setClickedMonth(float x, float y) {
        Time monthPoint = getMonthFromLocation(x, y);
        if (monthPoint != null) {
            mClickedMonthIndex = monthPoint.month;
            mClickedYearIndex = monthPoint.year;
            if (monthClickListener != null) {
                monthClickListener.onMonthClick(mClickedYearIndex, mClickedMonthIndex);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the measure spec whatever its mode, while the height is always the
        // mHeight fixed by init.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        monthWidth = (mWidth - startMonthX) / 3;
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        mWidth = width;
        // Keeps monthWidth in step with a size change made after measuring.
        monthWidth = (mWidth - startMonthX) / 3;
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public void setMonthClickListener(OnMonthClickListener onMonthClickListener) {
        this.monthClickListener = onMonthClickListener;
    }

    // 月份点击回调
    public interface OnMonthClickListener {
        /**
         * month is zero-based, as in Time.month.
         */
        public abstract void onMonthClick(int year, int month);
    }
}
