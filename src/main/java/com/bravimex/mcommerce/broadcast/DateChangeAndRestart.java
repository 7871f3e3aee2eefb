/*
 * Handles the broadcasts this receiver gets. A date change or boot completion rebuilds the visit
 * and birthday reminders. Any other intent is treated as an alarm and forwarded to `AlarmAlert`.
 * Every call first replaces the global `AlarmHelper` and database adapter with new ones bound to
 * the receiving context, so code reading those globals afterwards finds instances.
 */
package com.bravimex.mcommerce.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravimex.mcommerce.customer.AlarmAlert;
import com.bravimex.mcommerce.db.DBAdapter;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.pdaservice.BirthdayTipHelper;
import com.bravimex.mcommerce.dne.pdaservice.OtherTipHelper;
import com.bravimex.mcommerce.ui.AlarmHelper;

public class DateChangeAndRestart extends BroadcastReceiver {
	 private Context mCon;
	 private static final String ACTION_BOOT_RESTART = "android.intent.action.BOOT_COMPLETED";
	 private static final String ACTION_DATE_CHANGE = "android.intent.action.DATE_CHANGED";

	 @Override
	 public void onReceive(Context context, Intent intent)  {
		 // Kept for `initVisitTip`, which has no context parameter.
		 mCon = context;
		 ObjectPool.mAlarmHelper = new AlarmHelper(context);
		 String action = intent.getAction();
		 DatabaseConstant.mDBAdapter = new DBAdapter(context, "mcommerce.db", 2);
		 if ((ACTION_DATE_CHANGE.equals(action)) || (ACTION_BOOT_RESTART.equals(action))) {
			 initVisitTip();
		 } else {
			 // 闹钟提醒：转发给提醒界面
			 intent.setClass(context, AlarmAlert.class);
			 // Alarm intents must carry "title" and "content" char-sequence extras; they are
			 // stored back as plain strings for `AlarmAlert`.
			 String mTitle = intent.getCharSequenceExtra("title").toString();
			 String mDes = intent.getCharSequenceExtra("content").toString();
			 intent.putExtra("title", mTitle);
			 intent.putExtra("content", mDes);
			 // A new task is required when starting an activity from a receiver context.
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 context.startActivity(intent);
		 }
	 }

	 /**
	 * 初始化拜访提醒
	 */
	 public void initVisitTip(){
		 // One try block covers both helpers, so if `resetTip` throws, the birthday tip is not
		 // set; the error is only printed.
		 try {
			 OtherTipHelper.getInstance(mCon).resetTip();
			 BirthdayTipHelper.getInstance(mCon).setBirthdayTip();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }

}
