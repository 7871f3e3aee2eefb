/*
 * Schedules today's reminder alarms from tips stored in the database. resetTip collects the times
 * of tips dated today and of tips that repeat on today's weekday, then calls setTip once for each
 * time. setTip finds the business and visit tips at that time, runs closeAlarm for each of their
 * ids, and opens one alarm at that time if it is still ahead. A single matching tip gets its own
 * title and text; several get one combined alarm whose text carries a count for each kind. The
 * count, id and text fields are scratch state that each setTip call overwrites, and both methods
 * close the shared database adapter when they finish.
 */
package com.bravimex.mcommerce.dne.pdaservice;

import android.content.Context;
import android.database.Cursor;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OtherTipHelper { 
	/**
	 * Created on the first getInstance call and kept from then on, so it holds the Context of that
	 * first caller.
	 */
	public static OtherTipHelper mOtherTipHelper;
	private Context mAct;
	private int mBTipId;
	/**
	 * The four counts, mBTipId and mBTipDes are refilled by every setTip call; after the cursor
	 * loops mBTipId holds the id of the last row read, and that id is used for the alarm that is
	 * opened.
	 */
	private int visitWeekTipCount = 0;
	private int businessDateTipCount;
	private int businessWeekTipCount;
	private int visitDateTipCount;
	private String mBTipDes = "";

	/**
	 * Later calls return the existing instance and ignore their argument.
	 */
	public static OtherTipHelper getInstance(Context mCon) {
		if (mOtherTipHelper == null)
			mOtherTipHelper = new OtherTipHelper(mCon);
		return mOtherTipHelper;
	}

	public OtherTipHelper(Context mAct) {
		this.mAct = mAct;
	}

	/**
	 * 重新设置今天所有提醒时间点的闹铃
	 */
	public void resetTip() {
		String mToday = Util.getCurrentDate();
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday is queried
		// as "4".
		int day_of_week = Calendar.getInstance().get(
				Calendar.DAY_OF_WEEK);
		Cursor mTCur = DatabaseConstant.mDBAdapter
				.getTipByTipDate(mToday);
		// Times from both queries are gathered first so that both cursors and the adapter can be
		// closed before setTip runs its own queries.
		ArrayList<String> mTimes1 = new ArrayList<String>();
		mTimes1.clear();;
		if (mTCur.moveToFirst()){
			do{
				String mTime = mTCur.getString(mTCur
						.getColumnIndex("TIP_TIME"));
				mTimes1.add(mTime);
			} while(mTCur.moveToNext());
		}
		
		Cursor mWCur = DatabaseConstant.mDBAdapter
				.getTipByTipWeek(day_of_week + "");
		if (mWCur.moveToFirst()){
			do{
				String mTime = mWCur.getString(mWCur
						.getColumnIndex("TIP_TIME"));
				mTimes1.add(mTime);
			} while(mWCur.moveToNext());
		}
		
		if (mTCur != null)
			mTCur.close();
		if (mWCur != null)
			mWCur.close();
		DatabaseConstant.mDBAdapter.close();
		 
		// A time that appears in both lists is passed to setTip twice, so its alarms are closed
		// and opened again on the second call.
		for(int i=0;i<mTimes1.size();i++){
			setTip(mTimes1.get(i));
		}	
	}

	/**
	 * 设置闹铃
	 */
	public void setTip(String mTimePoint) {

		String mToday = Util.getCurrentDate();
		// The time point must be HH:mm to fit the pattern below; "08:30" becomes today at 08:30
		// local time. On a parse error the method returns before any query runs, leaving alarms
		// unchanged.
		String tempTime = mToday + " " + mTimePoint;
		long mAlarmTime;
		try {
			mAlarmTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.parse(tempTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}

		// Four lookups at this exact time: tips dated today and tips repeating on today's weekday,
		// each split into business and visit kinds.
		Cursor mBCur1 = DatabaseConstant.mDBAdapter
				.getTipByDateTime(mToday, mTimePoint,
						StringPool.TIP_BUSINESS_SIGN + "");
		Cursor mVCur1 = DatabaseConstant.mDBAdapter
				.getTipByDateTime(mToday, mTimePoint,
						StringPool.TIP_VISIT_SIGN + "");
		int day_of_week = Calendar.getInstance().get(
				Calendar.DAY_OF_WEEK);
		Cursor mBCur2 = DatabaseConstant.mDBAdapter
				.getTipByWeekTime(day_of_week + "", mTimePoint,
						StringPool.TIP_BUSINESS_SIGN + "");
		Cursor mVCur2 = DatabaseConstant.mDBAdapter
				.getTipByWeekTime(day_of_week + "", mTimePoint,
						StringPool.TIP_VISIT_SIGN + "");

		businessDateTipCount = mBCur1.getCount();
		businessWeekTipCount = mBCur2.getCount();
		visitDateTipCount = mVCur1.getCount();
		visitWeekTipCount = mVCur2.getCount();
		// Exactly one match means one count is 1 and the others are 0, so only one branch below
		// runs, checked in the order business date, business week, visit date, visit week.
		if (businessDateTipCount + businessWeekTipCount + visitDateTipCount
				+ visitWeekTipCount == 1) {
			if (businessDateTipCount != 0) {
				if (mBCur1.moveToFirst()){
					do{
						mBTipId = mBCur1
								.getInt(mBCur1
										.getColumnIndex("TIP_ID"));
						mBTipDes = mBCur1
								.getString(mBCur1
										.getColumnIndex("TIP_CONMENT"));
						ObjectPool.mAlarmHelper.closeAlarm(mBTipId,
								mAct.getString(R.string.businessTip), "");
					}while(mBCur1.moveToNext());
				}
				// A time already past gets no new alarm, so its tip is left closed.
				if(System.currentTimeMillis() < mAlarmTime){
					ObjectPool.mAlarmHelper.openAlarm(mBTipId,
							mAct.getString(R.string.businessTip), mBTipDes,
							mAlarmTime);
				}
			} else if (businessWeekTipCount != 0) {
				if (mBCur2.moveToFirst()){
					do{
						mBTipId = mBCur2
								.getInt(mBCur2
										.getColumnIndex("TIP_ID"));
						mBTipDes = mBCur2
								.getString(mBCur2
										.getColumnIndex("TIP_CONMENT"));
						ObjectPool.mAlarmHelper.closeAlarm(mBTipId,
								mAct.getString(R.string.businessTip), "");
					}while(mBCur2.moveToNext());
				}
				if(System.currentTimeMillis() < mAlarmTime){
					ObjectPool.mAlarmHelper.openAlarm(mBTipId,
							mAct.getString(R.string.businessTip), mBTipDes,
							mAlarmTime);
				}
			} else if (visitDateTipCount != 0) {
				if (mVCur1.moveToFirst()){
					do{
						mBTipId = mVCur1
								.getInt(mVCur1
										.getColumnIndex("TIP_ID"));
						mBTipDes = mVCur1
								.getString(mVCur1
										.getColumnIndex("TIP_CONMENT"));
						ObjectPool.mAlarmHelper.closeAlarm(mBTipId,
								mAct.getString(R.string.visitTip), "");
					}while(mVCur1.moveToNext());
				}
				if(System.currentTimeMillis() < mAlarmTime){
					ObjectPool.mAlarmHelper.openAlarm(mBTipId,
							mAct.getString(R.string.visitTip), mBTipDes,
							mAlarmTime);
				}
			} else if (visitWeekTipCount != 0) {
				if (mVCur2.moveToFirst()){
					do{
						mBTipId = mVCur2
								.getInt(mVCur2
										.getColumnIndex("TIP_ID"));
						mBTipDes = mVCur2
								.getString(mVCur2
										.getColumnIndex("TIP_CONMENT"));
						ObjectPool.mAlarmHelper.closeAlarm(mBTipId,
								mAct.getString(R.string.visitTip), "");
					}while(mVCur2.moveToNext());
				}
				if(System.currentTimeMillis() < mAlarmTime){
					ObjectPool.mAlarmHelper.openAlarm(mBTipId,
							mAct.getString(R.string.visitTip), mBTipDes,
							mAlarmTime);
				}
			}
		} else if (businessDateTipCount + businessWeekTipCount
				+ visitDateTipCount + visitWeekTipCount > 1) {
			// With two or more matches every tip at this time is closed. The alarm then uses the
			// id of the last row read, taken from the last non-empty cursor in the order business
			// date, business week, visit date, visit week.
			if (mBCur1.moveToFirst()){
				do{
					mBTipId = mBCur1
							.getInt(mBCur1
									.getColumnIndex("TIP_ID"));
					ObjectPool.mAlarmHelper.closeAlarm(mBTipId,
							mAct.getString(R.string.businessTip), "");
				}while(mBCur1.moveToNext());
			}
			if (mBCur2.moveToFirst()){
				do{
					mBTipId = mBCur2
							.getInt(mBCur2
									.getColumnIndex("TIP_ID"));
					ObjectPool.mAlarmHelper.closeAlarm(mBTipId,
							mAct.getString(R.string.businessTip), "");
				}while(mBCur2.moveToNext());
			}
			if (mVCur1.moveToFirst()){
				do{
					mBTipId = mVCur1
							.getInt(mVCur1
									.getColumnIndex("TIP_ID"));
					ObjectPool.mAlarmHelper.closeAlarm(mBTipId,
							mAct.getString(R.string.visitTip), "");
				}while(mVCur1.moveToNext());
			}
			if (mVCur2.moveToFirst()){
				do{
					mBTipId = mVCur2
							.getInt(mVCur2
									.getColumnIndex("TIP_ID"));
					ObjectPool.mAlarmHelper.closeAlarm(mBTipId,
							mAct.getString(R.string.visitTip), "");
				}while(mVCur2.moveToNext());
			}
			// Picks the combined text by kind: visits only, business only, or both counts. For
			// example 2 business and 1 visit tip give the last form with the numbers 2 and 1.
			if (businessDateTipCount + businessWeekTipCount == 0) {
				if(System.currentTimeMillis() < mAlarmTime){
					ObjectPool.mAlarmHelper.openAlarm(mBTipId, "\u63d0\u9192\u4fe1\u606f", "\u60a8\u6709"
							+ (visitDateTipCount + visitWeekTipCount) + "\u6761\u62dc\u8bbf\u63d0\u9192!", mAlarmTime);
				}
			} else if (visitDateTipCount + visitWeekTipCount == 0) {
				if(System.currentTimeMillis() < mAlarmTime){
					ObjectPool.mAlarmHelper.openAlarm(mBTipId, "\u63d0\u9192\u4fe1\u606f", "\u60a8\u6709"
							+ (businessDateTipCount + businessWeekTipCount) + "\u6761\u4e1a\u52a1\u63d0\u9192!", mAlarmTime);
				}
			} else {
				if(System.currentTimeMillis() < mAlarmTime){
					ObjectPool.mAlarmHelper.openAlarm(mBTipId, "\u63d0\u9192\u4fe1\u606f", "\u60a8\u6709"
							+ (businessDateTipCount + businessWeekTipCount)
							+ "\u6761\u4e1a\u52a1\u63d0\u9192," + (visitDateTipCount + visitWeekTipCount)
							+ "\u6761\u62dc\u8bbf\u63d0\u9192!", mAlarmTime);
				}
			}

		}
		if (mVCur1 != null) {
			mVCur1.close();
		}
		if (mVCur2 != null) {
			mVCur2.close();
		}
		if (mBCur1 != null) {
			mBCur1.close();
		}
		if (mBCur2 != null) {
			mBCur2.close();
		}
		DatabaseConstant.mDBAdapter.close();		
	}
}
