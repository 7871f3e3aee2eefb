/*
 * Shows a native Android date or time picker for a Cordova plugin call and reports the choice back
 * through its CallbackContext. show parses the first argument object, fills any missing field from
 * the current clock, builds a Runnable for the requested mode and posts it to the activity's UI
 * thread, where the dialog is created. The two inner listeners turn the confirmed value into the
 * success string: a year-month-day date, or a GMT string for a time. Cancel, the back key and the
 * optional clear button answer through the same callback with "" or "-1".
 */
package com.bravimex.hub.sr.pad.biz;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bravimex.hub.sr.pad.PhoneGapNative;
import com.bravimex.hub.sr.pad.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerBiz {
    private final static String ACTION_TIME = "time";
    private final static String ACTION_DATE = "date";

    /**
     * Synchronized on this instance, so overlapping calls read and default their options one at a
     * time before each posts its own dialog Runnable.
     */
    public synchronized void show(final PhoneGapNative datePickerPlugin, final JSONArray args,
                                  final CallbackContext callbackContext) {
        final Context currentCtx = datePickerPlugin.cordova.getActivity();
        // Current Time
        final Calendar c = Calendar.getInstance();
        // Zero means no bound, because both limits are applied below only when greater than zero;
        // -1 in the date fields means "use the current value".
        long minDate = 0;
        long maxDate = 0;
        String mode = ACTION_DATE;
        int year = -1;
        int month = -1;
        int day = -1;
        int hour = -1;
        int minute = -1;
        String clearText = "";
        // getString and getLong throw JSONException on a missing key, so parsing stops at the
        // first absent entry and every later field keeps its default; for example, a missing
        // clearText leaves all date fields at -1 and both limits at 0.
        try {
            final JSONObject options = args.getJSONObject(0);
            mode = options.getString("mode");
            clearText = options.getString("clearText");
            String date = options.getString("date");
            // The date string holds five slash-separated numbers in the order
            // month/day/year/hour/minute; a month of 3 here becomes Calendar index 2 below.
            String[] dates = date.split("/");
            month = Integer.parseInt(dates[0]);
            day = Integer.parseInt(dates[1]);
            year = Integer.parseInt(dates[2]);
            hour = Integer.parseInt(dates[3]);
            minute = Integer.parseInt(dates[4]);

            minDate = options.getLong("minDate");
            maxDate = options.getLong("maxDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any slot still at -1, whether never parsed or sent as -1, is replaced with the matching
        // field of the current time.
        if (year == -1) {
            year = c.get(Calendar.YEAR);
        }
        if (month == -1) {
            month = c.get(Calendar.MONTH);
        } else {
            // Input months are 1-based while Calendar and the pickers use 0-based months, so 12
            // becomes 11.
            month -= 1;
        }
        if (day == -1) {
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        if (hour == -1) {
            hour = c.get(Calendar.HOUR_OF_DAY);
        }
        if (minute == -1) {
            minute = c.get(Calendar.MINUTE);
        }
        Runnable runnable = null;
        // Mode is matched case-insensitively; any other value reaches the final return, which
        // posts no dialog and sends no callback result.
        if (ACTION_TIME.equalsIgnoreCase(mode)) {
            /* Calendar.HOUR_OF_DAY is for 24hr */
            final int fHour = hour;
            // Copied into final locals because the anonymous Runnable can capture only final
            // variables.
            final int fMinute = minute;
            final String fClearText = clearText;
            runnable = new Runnable() {
                @Override
                public void run() {
                    TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimeSetListener(datePickerPlugin,
                            callbackContext);
                    // The 12- or 24-hour layout follows the device's system setting, not the
                    // input.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(currentCtx,
                            mTimeSetListener, fHour, fMinute, DateFormat.is24HourFormat(currentCtx));

                    // The extra buttons and the key listener are attached only on Honeycomb and
                    // later; older platforms show the dialog without them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        timePickerDialog.setCancelable(true);
                        // Outside touches are ignored, so the dialog closes only through a button
                        // or the back key, each of which answers the callback.
                        timePickerDialog.setCanceledOnTouchOutside(false);
                        // The neutral clear button is added only when clearText is non-empty and
                        // reports "-1", which the caller can tell apart from the "" sent on
                        // cancel.
                        if (!fClearText.isEmpty()) {
                            timePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                                    fClearText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callbackContext.success("-1");
                                }
                            });
                        }
                        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                currentCtx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callbackContext.success("");
                            }
                        });
                        // Returning false leaves the back key to the dialog's default handling,
                        // which cancels it because it is cancelable; the listener only adds the ""
                        // result.
                        timePickerDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    callbackContext.success("");
                                }
                                return false;
                            }
                        });
                    }
                    timePickerDialog.show();
                }
            };
        } else if (ACTION_DATE.equalsIgnoreCase(mode)) {
            final int fYear = year;
            final int fMonth = month;
            final int fDay = day;
            final long fMinDate = minDate;
            final long fMaxDate = maxDate;
            runnable = new Runnable() {
                @Override
                public void run() {
                    DateSetListener mDateSetListener = new DateSetListener(datePickerPlugin,
                            callbackContext);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            currentCtx, mDateSetListener, fYear, fMonth, fDay);
                    // On Honeycomb and later the picker enforces the limits itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        DatePicker picker = datePickerDialog.getDatePicker();
                        if (fMinDate > 0) {
                            picker.setMinDate(fMinDate);
                        }
                        if (fMaxDate > 0) {
                            // A maximum is applied only when it is later than the minimum; with no
                            // minimum (0) any positive maximum passes this test.
                            if (fMaxDate > fMinDate) {
                                picker.setMaxDate(fMaxDate);
                            }
                        }

                        datePickerDialog.setCancelable(true);
                        datePickerDialog.setCanceledOnTouchOutside(false);
                        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                currentCtx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callbackContext.success("");
                            }
                        });
                        datePickerDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    callbackContext.success("");
                                }
                                return false;
                            }
                        });
                    } else {
                        // Older platforms have no getDatePicker(); reach the picker through reflection
                        Field field = null;

                        try {
                            // The field is looked up on the dialog's own class by reflection;
                            // setAccessible below is needed because the field is not public.
                            field = datePickerDialog.getClass().getDeclaredField("mDatePicker");
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }


                        field.setAccessible(true);
                        DatePicker datePicker = null;
                        try {
                            datePicker = (DatePicker) field.get(datePickerDialog);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        // Limits are split into year, month and day in the device time zone; a
                        // limit of 0 yields the epoch's fields, but the listener below ignores any
                        // bound that is not positive.
                        Calendar calendarMin = Calendar.getInstance();
                        calendarMin.setTimeInMillis(fMinDate);
                        Calendar calendarMax = Calendar.getInstance();
                        calendarMax.setTimeInMillis(fMaxDate);

                        final int minYear = calendarMin.get(Calendar.YEAR);
                        final int minMonth = calendarMin.get(Calendar.MONTH);
                        final int minDay = calendarMin.get(Calendar.DAY_OF_MONTH);

                        final int maxYear = calendarMax.get(Calendar.YEAR);
                        final int maxMonth = calendarMax.get(Calendar.MONTH);
                        final int maxDay = calendarMax.get(Calendar.DAY_OF_MONTH);


                        if (calendarMin != null || calendarMax != null) {
                            // init installs the clamping listener; after updateDate moves the
                            // picker to a bound, that bound passes both checks, so the date stays
                            // put.
                            datePicker.init(fYear, fMonth, fDay, new DatePicker.OnDateChangedListener() {
                                @Override
                                public void onDateChanged(DatePicker view, int nyear, int nmonthOfYear,
                                                          int ndayOfMonth) {
                                    if (fMaxDate > 0) {
                                        if (fMaxDate > fMinDate) {
                                            // Compares field by field: a later year, a later month
                                            // in the maximum year, or a later day in the maximum
                                            // month is out of range. For example, with a maximum
                                            // of month 5 day 10, choosing month 5 day 11 snaps
                                            // back to day 10, while month 4 day 30 stays.
                                            if (nyear > maxYear || (nmonthOfYear > maxMonth && nyear == maxYear) ||
                                                    (ndayOfMonth > maxDay && nyear == maxYear && nmonthOfYear == maxMonth)) {
                                                view.updateDate(maxYear, maxMonth, maxDay);
                                            }
                                        }
                                    }
                                    // The minimum check runs after the maximum one and mirrors it,
                                    // snapping an earlier date up to the minimum; unlike the
                                    // maximum, it does not depend on the other bound.
                                    if (fMinDate > 0) {
                                        if (nyear < minYear || (nmonthOfYear < minMonth && nyear == minYear) ||
                                                (ndayOfMonth < minDay && nyear == minYear && nmonthOfYear == minMonth)) {
                                            view.updateDate(minYear, minMonth, minDay);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    datePickerDialog.show();
                }
            };
        } else {
            return;
        }
        // Dialogs must be built on the UI thread, so the chosen Runnable is posted to the
        // activity.
        datePickerPlugin.cordova.getActivity().runOnUiThread(runnable);
    }

    /**
     * Receives the confirmed time and sends it as today's date at that hour and minute.
     */
    private final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        private final CallbackContext callbackContext;

        private TimeSetListener(PhoneGapNative pgn, CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // A new Date carries today's date and the current seconds; only hours and minutes are
            // overwritten.
            Date date = new Date();
            date.setHours(hour);
            date.setMinutes(minute);
            // toGMTString renders the moment in GMT, so the reported hour is shifted by the device
            // offset: 09:30 picked at UTC+2 is reported as 07:30 GMT.
            String str = date.toGMTString();
            callbackContext.success(str);
        }
    }

    /**
     * Receives the confirmed date and sends it as a year-month-day string.
     */
    private final class DateSetListener implements DatePickerDialog.OnDateSetListener {
        private final CallbackContext callbackContext;

        private DateSetListener(PhoneGapNative pgn, CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is 0-based, so it is incremented, and month and day are zero-padded:
            // year Y, month 0, day 5 gives "Y-01-05".
            String day = "" + year + "-"
                    + String.format("%02d", (monthOfYear + 1)) + "-"
                    + String.format("%02d", dayOfMonth);
            callbackContext.success(day);
        }
    }
}
