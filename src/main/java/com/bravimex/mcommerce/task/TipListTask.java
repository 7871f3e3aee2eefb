/*
 * Loads a customer's reminders from the local database on a background thread and hands them to
 * the customer screen as display objects. The constructor finds the hosting PageActivity, and
 * onPreExecute shows a loading view on it. doInBackground stores the customer id and runs
 * readTipList. onPostExecute dismisses the view and passes mTipList to
 * CustomerInfo.refreshTipList.
 */
package com.bravimex.mcommerce.task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.CustomerInfo;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.RemindMsgObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TipListTask extends AsyncTask<String, String, Object> {

	private CustomerInfo customerinfo;

	/**
	 * Number for the next reminder title. It starts at 1 and advances only for reminders that are
	 * listed, so titles stay consecutive when type "2" rows are skipped.
	 */
	private int mIndex = 1;

	private PageActivity mPa;

	private Cursor mCursor;

	private String mTipType;

	private String mTipComment;

	private long mTipId;

	private String mTipTime;

	private String mTipRate;

	private StringBuffer mTipRateDes;

	private String mCusId;

	private List<RemindMsgObj> mTipList = new ArrayList<RemindMsgObj>();

	private ArrayList<int[]> customerData;

	public TipListTask(CustomerInfo customerinfo) {
		this.customerinfo = customerinfo;
		// Requires customerinfo's parent to be an AssistantGroup whose own parent is a
		// PageActivity; any other hierarchy throws ClassCastException here.
		mPa = (PageActivity) ((AssistantGroup) customerinfo.getParent())
				.getParent();
	}

	@Override
	protected List<int[]> doInBackground(String... params) {
		// params[0] must be the customer id, which readTipList reads from mCusId.
		mCusId = params[0];
		readTipList();

		return customerData;
	}

	/**
	 * Builds one RemindMsgObj for each cursor row of mCusId whose TIP_TYPE is not "2" and appends
	 * it to mTipList, then closes the cursor and clears the adapter.
	 */
	public void readTipList() {

		mTipRateDes = new StringBuffer();

		mCursor = DatabaseConstant.mDBAdapter.getRemindByCustID(mCusId);
		if (mCursor.moveToFirst()) {
			do {

				mTipType = mCursor
						.getString(mCursor
								.getColumnIndex("TIP_TYPE"));

				// reminders of type "2" are not listed
				if (!"2".equalsIgnoreCase(mTipType)) {

					RemindMsgObj cus = new RemindMsgObj();

					mTipComment = mCursor
							.getString(mCursor
									.getColumnIndex("TIP_CONMENT"));
					if (mTipComment != "") {
						cus.setTipConment(mTipComment);
					}

					mTipId = mCursor.getInt(mCursor
							.getColumnIndex("TIP_ID"));
					cus.setTipId(String.valueOf(mTipId));

					mTipTime = mCursor
							.getString(mCursor
									.getColumnIndex("TIP_TIME"));
					if (mTipTime != "") {
						cus.setTipTime(mTipTime);
					}
					// tipDate
					cus.setTipDate(mCursor
							.getString(mCursor
									.getColumnIndex("TIP_DATE")));
					// tipRate
					mTipRate = mCursor
							.getString(mCursor
									.getColumnIndex("TIP_RATE"));
					// TIP_RATE holds comma-separated day numbers, and each of 0 to 8 that appears
					// adds its StringPool.dayOfWeek label plus a space; "1,3" appends entries 1
					// and 3, while an empty or null rate falls back to the onceADay text.
					if (mTipRate != null && !mTipRate.isEmpty()) {
						String[] data = mTipRate.split(",");

						List<String> weeklist = Arrays.asList(data);
						for (int n = 0; n < 9; n++) {
							if (weeklist.contains(n + "")) {
								mTipRateDes
										.append(StringPool.dayOfWeek[n] + " ");
							}
						}
						cus.setTipRate(mTipRateDes.toString());
						// Reset after use so one reminder's days don't carry into the next.
						mTipRateDes = new StringBuffer();
					} else {
						cus.setTipRate(mPa.getString(R.string.onceADay));
					}

					String mTipOrder = mPa.getResources().getString(
							R.string.mTipOrder);
					// The mTipOrder format string takes the running index, so the first listed
					// reminder gets 1 and the second gets 2.
					cus.setTipTitle(String.format(mTipOrder, mIndex));
					mIndex++;

					mTipList.add(cus);
				}
			} while (mCursor.moveToNext());
		}

		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		DatabaseConstant.mDBAdapter.clear();
	}

	@Override
	protected void onPreExecute() {
		PageActivity.makeView(mPa, mPa.getString(R.string.mLoadingTitle),
				mPa.getString(R.string.mLoadingStr));
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		PageActivity.dismiss();
		customerinfo.refreshTipList(mTipList);
		super.onPostExecute(result);
	}

}
