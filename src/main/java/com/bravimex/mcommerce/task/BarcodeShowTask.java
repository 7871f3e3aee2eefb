/*
 * Runs the notice activity's showInfo off the UI thread while a loading view is shown on the page
 * activity. It then sets the shared barcode display flags from the user's code and refreshes the
 * activity's button text.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.main.NoticeActivity;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.pojo.UserDTO;

import javax.security.auth.login.LoginException;

public class BarcodeShowTask extends AsyncTask<String, String, Object> {

	private NoticeActivity mTA;
	public BarcodeShowTask(NoticeActivity mTA) {
		this.mTA = mTA;
		}
	@Override
	protected Integer doInBackground(String... params) {
		try {
			mTA.showInfo();
		} catch (LoginException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PageActivity.makeView(ObjectPool.mApplication.getPageAct(), mTA.getString(R.string.mLoadingTitle), 
				mTA.getString(R.string.mLoadingStr));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		UserDTO userDTO = ObjectPool.mApplication.getUserDto();
		String flag = "";
		if(userDTO != null){
			flag = userDTO.getCode();
		}
		// Y shows both the barcode and its button, and N shows the barcode without the button. Any
		// other code, including the case with no user object, leaves both flags as they were.
		if("Y".equalsIgnoreCase(flag)){
			StringPool.isShowBarcodeButton = true;
			StringPool.isShowBarcode = true;
		}
		else if("N".equalsIgnoreCase(flag)){
			StringPool.isShowBarcodeButton = false;
			StringPool.isShowBarcode = true;
		}
			mTA.initButtonText();
	}
}
