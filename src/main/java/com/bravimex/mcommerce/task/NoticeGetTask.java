/*
 * Fetches new notices through LoginBiz on a background thread. Once the fetch finishes, it
 * rebuilds the notice list on the main thread.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.customer.ShowTipMsgActivity;
import com.bravimex.mcommerce.login.LoginBiz;

/**
 * 取回新公告存入数据库，完成后显示公告列表。
 */
public class NoticeGetTask extends AsyncTask<String, String, Object> {

	private ShowTipMsgActivity mActivity;

	public NoticeGetTask(ShowTipMsgActivity activity) {
		mActivity = activity;
	}

	@Override
	protected Object doInBackground(String... params) {
		LoginBiz.getLoginBiz(mActivity).checkEnterNotice();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs on the main thread after the fetch, whether or not any notices arrived.
		mActivity.initNoticeList();
	}
}
