/*
 * Shows a wheel-style date or date-and-time picker in an AlertDialog for a Cordova plugin call and
 * sends the confirmed value to its CallbackContext. show reads the mode and date, normalizes the
 * date through the Environment formats and posts one of the two dialog builders to the UI thread.
 * Each builder seeds its wheel helper from the passed string, falling back to now. Its confirm
 * button reads the helper back, reparses the text and answers in a fixed format. The helpers live
 * in fields that the confirm handlers read when clicked.
 */
package com.bravimex.hub.sr.pad.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bravimex.hub.sr.pad.PhoneGapNative;
import com.bravimex.hub.sr.pad.R;
import com.bravimex.hub.sr.pad.constant.Environment;
import com.bravimex.hub.sr.pad.view.datapicker.JudgeDate;
import com.bravimex.hub.sr.pad.view.datapicker.ReWheelMain;
import com.bravimex.hub.sr.pad.view.datapicker.ScreenInfo;
import com.bravimex.hub.sr.pad.view.datapicker.WheelMain;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateTimePickerBiz {

    /**
     * Set by each showDataPickerDialog call and read by its confirm handler at click time, so the
     * handler reads from the most recently created helper.
     */
    private WheelMain wheelMain;
    /**
     * Follows the same pattern for showRemindDataPickerDialog.
     */
    private ReWheelMain mReWheelMain;

    private final static String ACTION_TIME = "time";
    private final static String ACTION_DATE = "date";

    /**
     * Synchronized on this instance, so overlapping calls read their options one at a time.
     */
    public synchronized void show(PhoneGapNative datePickerPlugin, final JSONArray args,
                                  final CallbackContext callbackContext) {
        final Context currentCtx = datePickerPlugin.cordova.getActivity();
        // Current Time
        final Calendar c = Calendar.getInstance();
        String dateStr = "";
        String mode = ACTION_DATE;
        // A JSONException stops parsing, leaving mode at "date" and, if the date was not read,
        // dateStr empty.
        try {
            final JSONObject options = args.getJSONObject(0);
            mode = options.getString("mode");
            dateStr = options.getString("date");
            // An all -1 date string means no preset, so the current time is formatted with SSS and
            // then parsed back below like any other input.
            if ("-1/-1/-1/-1/-1".equals(dateStr)) {
                dateStr = Environment.SSS.format(c.getTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If SSS cannot parse the string, the ParseException is caught at the end, and no dialog
        // is posted and no callback result is sent.
        try {
            final Date date = Environment.SSS.parse(dateStr);
            Runnable runnable = null;
            if (ACTION_TIME.equalsIgnoreCase(mode)) {
                // Time mode re-formats with SSF and date mode with DF; each dialog method parses
                // the string with that same format.
                final String time = Environment.SSF.format(date);
                Log.d("TAG", "time : " + time);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        showRemindDataPickerDialog(currentCtx, time, callbackContext);
                    }
                };
            } else if (ACTION_DATE.equalsIgnoreCase(mode)) {
                final String time = Environment.DF.format(date);
                Log.d("TAG", "time : " + time);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        showDataPickerDialog(currentCtx, time, callbackContext);
                    }
                };
            } else {
                // Unknown modes return without a dialog or a callback result.
                return;
            }
            // Dialogs must be built on the UI thread, so the Runnable is posted to the activity.
            datePickerPlugin.cordova.getActivity().runOnUiThread(runnable);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void showDataPickerDialog(Context currentCtx, String time, final CallbackContext callbackContext) {
        // 显示时间选择对话框
        View timepickerview = LayoutInflater.from(currentCtx)
                .inflate(R.layout.sr_widget_timepicker, null);
        // currentCtx comes from cordova.getActivity() in show, so the cast holds for those calls;
        // ScreenInfo is built from that Activity to get the screen height.
        Activity activity = ((Activity) currentCtx);
        ScreenInfo screenInfo = new ScreenInfo(activity);
        wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();

        // The calendar starts at now and is overwritten only when JudgeDate.isDate accepts the
        // string against the default_date1 resource and DF parses it; otherwise the wheels open on
        // today.
        Calendar instance = Calendar.getInstance();
        String defaultTime = (String) currentCtx.getResources().getText(R.string.default_date1);
        if (JudgeDate.isDate(time, defaultTime)) {
            try {
                instance.setTime(Environment.DF.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based and is passed to the wheel helper unchanged.
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DATE);
        Log.d("TAG", "year:" + year + " | month:" + month
                + "1 | day:" + day);
        wheelMain.initDateTimePicker(year, month, day);
        new AlertDialog.Builder(currentCtx)
                .setTitle(currentCtx.getResources().getText(R.string.select_date))
                .setView(timepickerview)
                .setPositiveButton(currentCtx.getResources().getText(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The wheel text is parsed with SF and re-formatted with DF,
                                    // so a successful confirm answers in DF form; if SF rejects
                                    // the text, "-1" is sent instead.
                                    Date dateSelect = Environment.SF.parse(wheelMain.getTime());
                                    Log.d("TAG", "dateSelect: " + Environment.DF.format(dateSelect));
                                    callbackContext.success(Environment.DF.format(dateSelect));
                                } catch (ParseException e) {
                                    callbackContext.success("-1");
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(currentCtx.getResources().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    // Cancel closes the dialog without calling the callback, so the caller
                    // receives no result for it.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @SuppressLint("InflateParams")
    private void showRemindDataPickerDialog(Context currentCtx, String time, final CallbackContext callbackContext) {
        // 显示提醒时间选择对话框
        View timepickerview = LayoutInflater.from(currentCtx)
                .inflate(R.layout.sr_widget_reminepicker, null);
        Activity activity = ((Activity) currentCtx);
        ScreenInfo screenInfo = new ScreenInfo(activity);
        mReWheelMain = new ReWheelMain(timepickerview, true);
        mReWheelMain.screenheight = screenInfo.getHeight();

        Calendar instance = Calendar.getInstance();
        // Seeds the calendar as the date dialog does, but checks against default_date2 and parses
        // with SSF, the format show used for time mode.
        String defaultTime = (String) currentCtx.getResources().getText(R.string.default_date2);
        if (JudgeDate.isDate(time, defaultTime)) {
            try {
                instance.setTime(Environment.SSF.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DATE);
        // Hour and minute come from the current clock, not from the time argument, so only the
        // date part of the preset reaches the wheels.
        int hour = Integer.parseInt(Environment.HHF.format(new Date()));
        int minute = Integer.parseInt(Environment.MMF.format(new Date()));
        Log.d("TAG", "year:" + year + " | month:" + month
                + "1 | day:" + day + " | hour: " + hour + " | minute: " + minute);
        mReWheelMain.initDateTimePicker(year, month, day, hour, minute);
        new AlertDialog.Builder(currentCtx)
                .setTitle(currentCtx.getResources().getText(R.string.select_date))
                .setView(timepickerview)
                .setPositiveButton(currentCtx.getResources().getText(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String timeSelect = mReWheelMain.getTime();
                                try {
                                    // The wheel text is parsed with SFF and answered in SSF form;
                                    // if SFF rejects it, the error is only logged and no result is
                                    // sent.
                                    Date date = Environment.SFF.parse(timeSelect);
                                    Log.d("TAG", "timeSelect: " + Environment.SSF.format(date));
                                    callbackContext.success(Environment.SSF.format(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(currentCtx.getResources().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

}
