/*
 * Downloads an application update in the background and shows its progress on WelcomeActivity's
 * progress bar and percentage text. Download state lives in the CheckForUpdateUtil instance: its
 * stop and finish flags, byte count and file length are shared by a poll thread and the UI
 * callbacks. The download's result code then chooses what onPostExecute does.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.WelcomeActivity;
import com.bravimex.mcommerce.util.CheckForUpdateUtil;

public class UpdateAppVersionTask extends AsyncTask<String, Integer, Object> {

	private CheckForUpdateUtil util;
	private WelcomeActivity mWelAct;
	private boolean isSetMax = false;
	private int returnVlaue = 4;

	public UpdateAppVersionTask(WelcomeActivity mWelAct) {
		this.mWelAct = mWelAct;
		util = CheckForUpdateUtil.getInstance(mWelAct);
		start();
	}

	/**
	 * Setting isFinish ends the poll loop, and mIsStop makes onPostExecute skip every branch.
	 */
	public void stop() {
		util.mIsStop = true;
		util.isFinish = true;
	}

	public void start() {
		util.mIsStop = false;
		util.isFinish = false;
	}

	@Override
	protected String doInBackground(String... params) {

		// polls the downloaded byte count every two seconds until finished
		new Thread() {
			@Override
			public void run() {
				// Loops until util.isFinish is true, which also stops the progress updates.
				while (!util.isFinish) {
					try {
						Thread.sleep(2000);
						publishProgress(util.hasDownLoad);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();

		returnVlaue = util.downLoad();
		return "";
	}

	@Override
	protected void onPreExecute() {
		mWelAct.setVisiable();
		mWelAct.proceesBar.setProgress(0);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// The bar's maximum is set once, on the first update after fileLen is known.
		if (!isSetMax) {
			if (util.fileLen > 0) {
				mWelAct.proceesBar.setMax(util.fileLen);
				isSetMax = true;
			}
		}

		if (util.fileLen > 0) {
			// 512 of 2048 bytes gives 512*100/2048 = 25, shown as "25%".
			int result = values[0] * 100 / util.fileLen;
			mWelAct.proceesBar.setProgress(values[0]);
			mWelAct.resultMsg.setText(new StringBuilder(String.valueOf(result))
					.append("%").toString());
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		mWelAct.setAlertInVisiable();
		// Only a code of 0 or -1 leads to any action.
		if (!util.mIsStop) {
			if (ObjectPool.mApplication.getUpdateAppObj().getIsUpdate()
					.equalsIgnoreCase("Y") && returnVlaue == 0) {
				mWelAct.finish();
				util.setUpLinfo();
			} else if (returnVlaue == -1) {
				mWelAct.showFailUpdateDialog();
			} else if (ObjectPool.mApplication.getUpdateAppObj().getIsUpdate()
					.equalsIgnoreCase("N") && returnVlaue == 0) {
				mWelAct.showShortText(R.string.updateTipMsg);
			}

		}
	}
}
