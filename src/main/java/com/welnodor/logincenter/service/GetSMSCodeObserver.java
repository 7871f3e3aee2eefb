/*
 * Watches SMS content changes and pulls six-digit codes from the most recent inbox message,
 * passing each code to a listener.
 */
package com.welnodor.logincenter.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetSMSCodeObserver extends ContentObserver {
    private String code;
    private String mPhone;
    private Context mContext;
    SmsListener mListener;
    Cursor mCursor;
    /**
     * The handler given to super decides which thread onChange, and so the listener, runs on; a
     * null listener means codes are found but not reported.
     */
    public GetSMSCodeObserver(Context context, Handler handler, SmsListener listener) {
        super(handler);
        this.mContext = context;
        this.mListener = listener;
    }
    public GetSMSCodeObserver(Context context, Handler handler,String mPhone, SmsListener listener) {
        super(handler);
        this.mContext = context;
        this.mPhone = mPhone;
        this.mListener = listener;
    }


    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // Notifications for exactly the raw URI are ignored; any other URI triggers an inbox
        // query.
        if (uri.toString().equals("content://sms/raw")) {
            return;
        }
        Uri inboxUri = Uri.parse("content://sms/inbox");
        // Sorting by date descending puts the newest message first; an empty inbox makes
        // moveToFirst false, so nothing is reported.
        mCursor = mContext.getContentResolver().query(inboxUri, null, null, null, "date desc");
        if (mCursor == null) {
            return;
        }
        if (mCursor.moveToFirst()) {
            Log.e("ADDRESS", mCursor.getString(mCursor.getColumnIndex("address")));
            String body = mCursor.getString(mCursor.getColumnIndex("body"));

            // 提取短信正文中独立的6位数字验证码
            Pattern pattern = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");
            // Lookarounds reject digits next to the run: "code 123456." yields 123456, "1234567"
            // yields nothing, and "111111 222222" reports twice.
            Matcher matcher = pattern.matcher(body);

            while (matcher.find()) {
                // The field keeps only the last match.
                code = matcher.group();
                if(mListener != null) {
                    mListener.onResult(code);
                }

            }
        }
        // Reached whether or not the inbox had rows, so every non-null cursor is closed.
        mCursor.close();
    }

    public interface SmsListener {
        void onResult(String code);
    }
}
