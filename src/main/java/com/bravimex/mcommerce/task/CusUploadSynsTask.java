/*
 * Uploads the customers selected by CustomerHelper.getCusBySync(0, "") through SyncDatabase in the
 * background, with a loading view shown meanwhile. It records in DatabaseConstant.ISBACKUP whether
 * the upload succeeded. On the UI thread it shows a success or failure message from that outcome
 * and dismisses the view.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.CustomerListEdit;
import com.bravimex.mcommerce.db.CustomerHelper;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.db.SyncDatabase;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.CustomerModel;

import java.util.ArrayList;

public class CusUploadSynsTask extends AsyncTask<String, Integer, String> {
	private CustomerListEdit mUpload;
	private PageActivity mPa;
	private boolean mUpFlag = false;

	public CusUploadSynsTask(CustomerListEdit mUpload) {
		this.mUpload = mUpload;
	}

	@Override
	protected void onPreExecute() {
		mPa = ObjectPool.mApplication.getPageAct();
		PageActivity.makeView(mPa, mUpload.getString(R.string.mLoadingTitle), 
				mUpload.getString(R.string.mCusInfoUploading));
	}

	@Override
	protected String doInBackground(String... params) {
		mUpFlag = uploadCustomer();
		DatabaseConstant.ISBACKUP = mUpFlag;
		return "true";
	}

	@Override
	protected void onPostExecute(String result) {
		// The outcome comes from mUpFlag, not from the returned string, which is always "true".
		if (!mUpFlag) {
			mUpload.showShortText(R.string.mUploadFail);
		} else {
			mUpload.showShortText(R.string.mUploadSucces);
		}
		PageActivity.dismiss();
	}

	public boolean uploadCustomer() {
		boolean flag = false;
		ArrayList<CustomerModel> custmodel = CustomerHelper.getCusBySync(0, "");
		// A null list counts as a failed upload, since the flag stays false.
		if (custmodel != null) {
			SyncDatabase syncdb = new SyncDatabase(mUpload);
			flag = syncdb.postCustomer(custmodel);
		}
		return flag;
	}
}
