/*
 * Stores a customer's birthday reminder in the database and schedules the day's birthday alarm.
 * initBirRemind builds a reminder record, updates the customer's existing birthday tip row or
 * inserts one, then calls setBirthdayTip. setBirthdayTip finds today's birthday tips by month and
 * day and cancels each row's alarm. It then opens one alarm at today's date plus
 * StringPool.BIRTHDAY_DATE, naming every customer whose BIRTHDAY_REMINDER flag is 0. Both methods
 * need DatabaseConstant.mDBAdapter and ObjectPool.mAlarmHelper set beforehand.
 */
package com.bravimex.mcommerce.dne.pdaservice;

import android.content.Context;
import android.database.Cursor;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.RemindMsgObj;
import com.bravimex.mcommerce.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 该类为生日提示Tips的持久层类，该类用于封装关于生日提示Tips的持久层业务逻辑
 */
public class BirthdayTipHelper {

    public static BirthdayTipHelper mBirthdayTipHelper;
    public Context mAct;
    /**
     * Scratch state for setBirthdayTip is kept in fields of the shared instance rather than in
     * locals, so each call overwrites the previous values.
     */
    private Calendar mCalendar;
    private ArrayList<String> mNames = new ArrayList<String>();
    private String mName;
    private String mTipDes;
    private int mId;
    private int mTipStatus;

    /**
     * 构造方法.
     * 
     * @param p_Act
     *            上下文
     */
    public BirthdayTipHelper(Context p_Act) {
        mAct = p_Act;
    }

    /**
     * 得到生日提示Helper实例.
     * 
     * @param p_Ctx
     *            上下文
     * 
     * @return birthday tip helper
     */
    public static BirthdayTipHelper getInstance(Context p_Ctx) {
        // The first Context passed is kept; later calls return that instance and ignore their
        // argument.
        if (mBirthdayTipHelper == null) {
            mBirthdayTipHelper = new BirthdayTipHelper(p_Ctx);
        }
        return mBirthdayTipHelper;
    }

    /**
     * 初始化生日提醒.
     *
     * @param p_CusId
     *            客户id
     * @param p_Cus
     *            客户资料
     */
    public void initBirRemind(String p_CusId, CustomerModel p_Cus) {
        RemindMsgObj mMsgObj = new RemindMsgObj();
        Cursor mCursor = DatabaseConstant.mDBAdapter.getCusNameByCusId(p_CusId);
        // If the customer id has no row, the record gets no customer name.
        if (mCursor.moveToFirst()) {
            mMsgObj.setCustName(mCursor.getString(mCursor
                    .getColumnIndex("NAME")));
        }
        mMsgObj.setCustId(p_CusId);
        mMsgObj.setTipType(StringPool.TIP_BIRTHDAY_SIGN);
        mMsgObj.setTipDate(p_Cus.getCusBirthday());
        mMsgObj.setTipTime(StringPool.BIRTHDAY_DATE);
        mMsgObj.setTipConment(mAct.getString(R.string.mBirDes));
        mMsgObj.setTipRate(StringPool.BIRTHDAY_DEFAULT_RATE);
        if (mCursor != null) {
            mCursor.close();
        }
        DatabaseConstant.mDBAdapter.clear();
        mCursor = DatabaseConstant.mDBAdapter.getTipByCusIdAndTipType(p_CusId,
                String.valueOf(StringPool.TIP_BIRTHDAY_SIGN));
        // An existing birthday tip for this customer is updated under its TIP_ID instead of adding
        // a second row.
        if (mCursor.moveToFirst()) {// 更新
            mMsgObj.setTipId(String.valueOf(mCursor.getInt(mCursor
                    .getColumnIndex("TIP_ID"))));
            DatabaseConstant.mDBAdapter.updateTipByTipId(mMsgObj);
        }
        else {// 插入
            DatabaseConstant.mDBAdapter.insertTipByCustId(mMsgObj);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        DatabaseConstant.mDBAdapter.clear();
        setBirthdayTip();
    }

    /**
     * 给系统设定生日提醒.
     */
    public void setBirthdayTip() {
        mCalendar = Calendar.getInstance(Locale.CHINA);
        String mDate = Util.getCurrentDate();
        // Takes characters 5 to 9, which are the MM-dd part when mDate has the yyyy-MM-dd form the
        // parse below expects, so tips match by month and day regardless of year.
        String mMDate = mDate.substring(5, 10);
        Cursor mTipCur = DatabaseConstant.mDBAdapter
                .getTipByLikeTipDateType(mMDate,
                        String.valueOf(StringPool.TIP_BIRTHDAY_SIGN));
        String mMTipTime = mDate + StringPool.BIRTHDAY_DATE;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // If parsing fails, mCalendar keeps the instant it was created, which is never later
            // than the time checks below, so no alarm is opened.
            Date date = df.parse(mMTipTime.trim());
            mCalendar.setTime(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // Cleared because the list is a field reused across calls.
        mNames.clear();
        if (mTipCur.moveToFirst()) {
            do {
                mId = mTipCur.getInt(mTipCur
                        .getColumnIndex("TIP_ID"));
                mName = mTipCur.getString(mTipCur
                        .getColumnIndex("NAME"));
                mTipStatus = mTipCur
                        .getInt(mTipCur
                                .getColumnIndex("BIRTHDAY_REMINDER"));
                // Only rows whose flag is 0 are named, but every matched row's alarm is closed.
                if (mTipStatus == 0) {
                    mNames.add(mName);
                }
                mTipDes = String.format(mAct.getString(R.string.mBirTipDes),
                        mName);
                ObjectPool.mAlarmHelper.closeAlarm(mId,
                        mAct.getString(R.string.birthdayTip), mTipDes);
            } while (mTipCur.moveToNext());
            // mId now holds the TIP_ID of the last row read, and the combined alarm uses that id.
            long mBirTimeMillis = mCalendar.getTimeInMillis();
            mName = "";
            // 一条生日信息提醒
            if (mNames.size() == 1) {
                mName = mName + mNames.get(0);
                mTipDes = String.format(mAct.getString(R.string.mBirTipDes),
                        mName);
                // The alarm opens only while today's reminder time is still ahead; once it has
                // passed, nothing is scheduled today.
                if (System.currentTimeMillis() < mBirTimeMillis) {
                    ObjectPool.mAlarmHelper.openAlarm(mId,
                            mAct.getString(R.string.birthdayTip),
                            mTipDes, mBirTimeMillis);
                }
            }
            // 多条生日信息提醒
            else if (mNames.size() > 1) {
                // Joins the names with "; " and puts no separator after the last one; for example,
                // names A, B and C give "A; B; C".
                for (int i = 0; i < mNames.size(); i++) {
                    if (i == mNames.size() - 1) {
                        mName = mName + mNames.get(i);
                    }
                    else {
                        mName = mName + mNames.get(i) + "; ";
                    }
                }
                mTipDes = String.format(mAct.getString(R.string.mBirTipDes),
                        mName);
                if (System.currentTimeMillis() < mBirTimeMillis) {
                    ObjectPool.mAlarmHelper.openAlarm(mId,
                            mAct.getString(R.string.birthdayTip),
                            mTipDes, mBirTimeMillis);
                }
            }
        }
        if (mTipCur != null) {
            mTipCur.close();
        }
        // The shared adapter is closed here along with the cursor.
        DatabaseConstant.mDBAdapter.close();
    }
}
