/*
 * Replaces the stored pictures with newly downloaded ones and refreshes NoticeActivity when the
 * download succeeds. A loading view is shown on the application's PageActivity before the work and
 * is dismissed after either outcome.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.NoticeActivity;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.util.DownLoadPic;

public class UpdatePicTask extends AsyncTask<String, String, Integer> {

	private PageActivity mPa;

	private DownLoadPic dlp;

	private NoticeActivity mNoticeAct;

	private int result = 4;

	public UpdatePicTask(NoticeActivity noticeActivity) {
		this.mNoticeAct = noticeActivity;
		dlp = new DownLoadPic();
	}

	@Override
	protected void onPreExecute() {
		mPa = ObjectPool.mApplication.getPageAct();
		PageActivity.makeView(mPa, mPa.getString(R.string.mLoadingTitle),
				mPa.getString(R.string.mImgUpdating));
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);

	}

	@Override
	protected Integer doInBackground(String... args) {
		// Runs before the download, so the old pictures are gone even if the download then fails.
		DatabaseConstant.mDBAdapter.deleteAllPic();

		result = dlp.downLoad(ObjectPool.mApplication.getPicLists());

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// A result of 0 from DownLoadPic.downLoad means success; any other value shows the
		// updateError text.
		if (result == 0) {
			mNoticeAct.isshow = false;
			mNoticeAct.findView();
			mNoticeAct.showTip();
		} else {
			mNoticeAct.showLongText(R.string.updateError);
		}

		PageActivity.dismiss();
		super.onPostExecute(result);
	}

}
