/*
 * Inserts the first of two customer lists into the local database in the background and reports
 * each insert to a progress bar on the enclosing page activity. When it finishes, it offers a
 * choice dialog for the second list or, if that list is empty, reports completion and shows the
 * customer list. The task is executed with the new-customer list first and the existing-customer
 * list second. The editing activity must sit inside an AssistantGroup whose parent is the
 * PageActivity.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.CustomerListEdit;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.CustomerModel;

import java.util.List;

public class CusDownSynsTask extends AsyncTask<List<CustomerModel>, Integer, String> {
	private CustomerListEdit mAct;
	private List<CustomerModel> newCus;
	private List<CustomerModel> oldCus;
	private PageActivity mPa;
	private boolean mDownFlag = false;
	private boolean isSetMax = false;
	private CustomerModel importItem;

	public CusDownSynsTask(CustomerListEdit mUpload) {
		this.mAct = mUpload;
	}

	@Override
	protected void onPreExecute() {
		mPa = (PageActivity)((AssistantGroup)mAct.getParent()).getParent();
		mPa.showImportContactBar();
		mPa.proceesBar.setProgress(0);
	}

	private void insertNewCus(){
    	if(newCus.size()>0){
    		for(int i=0; i < newCus.size(); i++){
    			importItem = newCus.get(i);    			
    			DatabaseConstant.mDBAdapter.insertCusFromContact(importItem);
    			// Publishes the zero-based index of the row just inserted.
    			publishProgress(i);
    		}
    	}
    }
	
	@Override
	protected String doInBackground(List<CustomerModel>... params) {
		newCus = params[0];
		oldCus = params[1];
		insertNewCus();
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(!isSetMax && newCus.size()>0){
        	mPa.proceesBar.setMax(newCus.size());
        	isSetMax = true;
        }
    	
		 if(newCus.size()>0){
       	  // The percentage uses integer division: with 4 new customers, index 1 gives 100*1/4 =
       	  // 25, shown as 25% and 1/4.
       	  int result = 100*values[0]/newCus.size();
       	  mPa.proceesBar.setProgress(values[0]);
       	  mPa.resultMsg.setText(result + "%");
       	  mPa.countMsg.setText(values[0] + "/" + newCus.size());
         }
	}
	
	@Override
	protected void onPostExecute(String result) {
		mPa.setAlertInVisiable();
		 if(oldCus.size() > 0) {
			 mPa.toMakeChoiceDialog(oldCus);
		 } else {
			 mAct.showShortText(mAct.getString(R.string.mDownOver));
			 ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
		 }
	}
}
