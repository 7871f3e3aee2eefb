/*
 * Looks up a scanned code in the background through InfoDetail, then reads the outcome on the UI
 * thread from the shared user object. Code Y opens the product view and closes the capture screen,
 * and code N shows an error dialog with the stored description. A loading view is shown before the
 * lookup and dismissed after it in every case.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.barcode.CaptureActivity;
import com.bravimex.mcommerce.barcode.InfoDetail;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.pojo.UserDTO;

import javax.security.auth.login.LoginException;

public class BarcodeTask extends AsyncTask<String, String, Object>{
	private CaptureActivity mCaptureActivity;
	private InfoDetail infoDetail;

	public BarcodeTask(CaptureActivity mCaptureActivity) {
		this.mCaptureActivity = mCaptureActivity;
		infoDetail = new InfoDetail(mCaptureActivity);
	}
	@Override
	protected String doInBackground(String... params) {
		try {
			// params[0] is the scanned code and must be present. A LoginException shows its message
			// instead of the previous lookup's result.
			infoDetail.info(params[0]);
		} catch (LoginException e) {
			e.printStackTrace();
			ObjectPool.mApplication.getUserDto().setCode("N");
			ObjectPool.mApplication.getUserDto().setErrorDesc(e.getMessage());
		}
		return "";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PageActivity.makeView(mCaptureActivity, mCaptureActivity.getString(R.string.mLoadingTitle), 
				mCaptureActivity.getString(R.string.mLoadingStr));
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		UserDTO userDTO = ObjectPool.mApplication.getUserDto();
		// Expects a user object to exist. With a code other than Y or N, neither branch runs and
		// only the loading view is dismissed.
		String flag = userDTO.getCode();
		String errDesc = userDTO.getErrorDesc();
		
		if("Y".equalsIgnoreCase(flag)){
			//show the product view
			if(infoDetail != null){
				mCaptureActivity.showProductView();
				mCaptureActivity.finish();
			}
			
		}
		else if ("N".equalsIgnoreCase(flag)){//Prompt error information to user
			if(mCaptureActivity != null){
				mCaptureActivity.showErroDialog(errDesc);
			}
		}
		
		PageActivity.dismiss();
	}
}
