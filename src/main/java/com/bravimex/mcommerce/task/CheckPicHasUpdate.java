/*
 * Asks LoginBiz in the background whether pictures need updating and, when the returned flag is 0,
 * starts the notice activity's picture update on the UI thread.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.login.LoginBiz;
import com.bravimex.mcommerce.main.NoticeActivity;

public class CheckPicHasUpdate extends AsyncTask<String, String, Integer> {

	private NoticeActivity mNoticeAct ;
	private int flag;
	
	public CheckPicHasUpdate(NoticeActivity act){
	    mNoticeAct = act;
	}

	@Override
	protected void onPostExecute(Integer result) {

		if(flag == 0){
			mNoticeAct.updatePicTask();
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		flag = 	LoginBiz.getLoginBiz(mNoticeAct).checkUpdate();

		return null;
	}
    

	
}
