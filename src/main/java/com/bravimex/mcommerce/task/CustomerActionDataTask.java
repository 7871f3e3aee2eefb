/*
 * Loads action data for a customer screen in the background through LoadCustomerActionData, keyed
 * by the first argument, while a loading view is shown. It then passes the data to the screen's
 * graph or shows a failure toast.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.CustomerInfo;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.LoadCustomerActionData;
import com.bravimex.mcommerce.main.PageActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerActionDataTask extends AsyncTask<String, String, Object> {

	private CustomerInfo customerinfo;
	private PageActivity mPa;
	public CustomerActionDataTask(CustomerInfo customerinfo) {
		this.customerinfo = customerinfo;
		// The page activity is captured at construction, so it must already be registered with the
		// application object when the task is created.
		mPa = ObjectPool.mApplication.getPageAct();
	}
	private ArrayList<int[]> mCusData;

	@Override
	protected List<int[]> doInBackground(String... params) {

		LoadCustomerActionData loadHelp = new LoadCustomerActionData();
		mCusData = loadHelp.loadData(customerinfo,params[0]);

		return mCusData;
	}

	@Override
	protected void onPreExecute() {

		 PageActivity.makeView(mPa, mPa.getString(R.string.mLoadingTitle), 
				 mPa.getString(R.string.mActionDataLoading));
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(Object result) {
		
		PageActivity.dismiss();
		
		// A null result from loadData is the failure case.
		if(mCusData != null){
			customerinfo.showGraphicData(mCusData);
		} else {
			Toast.makeText(customerinfo, mPa.getString(R.string.mLoadDataFail), Toast.LENGTH_SHORT).show();
		}
		
		super.onPostExecute(result);
	}

}
