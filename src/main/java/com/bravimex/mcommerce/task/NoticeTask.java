/*
 * Runs the same notice check as NoticeGetTask on a background thread. Afterwards it only refreshes
 * the button text on the notice page.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.login.LoginBiz;
import com.bravimex.mcommerce.main.NoticeActivity;

/**
 * 检查新公告，完成后刷新公告页的按钮。
 */
public class NoticeTask extends AsyncTask<String, String, Object> {

	private NoticeActivity mNoticeActivity;

	public NoticeTask(NoticeActivity noticeActivity) {
		mNoticeActivity = noticeActivity;
	}

	@Override
	protected Object doInBackground(String... params) {
		LoginBiz.getLoginBiz(mNoticeActivity).checkEnterNotice();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs on the main thread, so the screen's views can be updated directly.
		mNoticeActivity.initButtonText();
	}
}
