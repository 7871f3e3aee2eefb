/*
 * Runs the version check for either WelcomeActivity or Register, depending on which constructor
 * was used. Each stage tests which caller field is set. A loading view is shown on that caller,
 * and VersionHandler checks run in the background with the client id from the application's
 * UserDTO. The caller's mResultVersion is then invoked before the view is dismissed.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.main.Register;
import com.bravimex.mcommerce.main.WelcomeActivity;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.util.VersionHandler;

public class VersionSyncTask extends AsyncTask<UserDTO, String, String> {

	private WelcomeActivity mWelAct;

	private Register mRegister;

	public VersionSyncTask(WelcomeActivity mWelAct) {
		this.mWelAct = mWelAct;
	}

	public VersionSyncTask(Register mRegister) {
		this.mRegister = mRegister;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mWelAct != null) {
			PageActivity.makeView(mWelAct,
					mWelAct.getString(R.string.mLoadingTitle),
					mWelAct.getString(R.string.mLoadingStr));
		}

		if (mRegister != null) {
			PageActivity.makeView(mRegister,
					mRegister.getString(R.string.mLoadingTitle),
					mRegister.getString(R.string.mLoadingStr));
		}
	}

	@Override
	protected String doInBackground(UserDTO... params) {

		// The welcome path checks password validity before the version, while the Register path
		// checks only the version. The UserDTO params are never read.
		if (mWelAct != null) {
			// check password validity
			VersionHandler.Instance().getPwdIsValid(
					mWelAct,
					ObjectPool.mApplication.getUserDto().getClientId(),
					ObjectPool.mApplication.getUserDto().getAda());

			// check version updated
			VersionHandler.Instance().updateApkVersion(
					mWelAct,
					ObjectPool.mApplication.getUserDto().getClientId());
		}

		if (mRegister != null) {
			// check version updated
			VersionHandler.Instance().updateApkVersion(
					mRegister,
					ObjectPool.mApplication.getUserDto().getClientId());
		}
		// onPostExecute does not use the returned string.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (mWelAct != null) {
			mWelAct.mResultVersion();
		}

		if (mRegister != null) {
			mRegister.mResultVersion();

		}

		PageActivity.dismiss();
	}

}
