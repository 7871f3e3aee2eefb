/*
 * Reads one customer's row from the local database in the background and copies its columns into a
 * CustomerModel. On the UI thread it hands that model to the customer screen, with a loading view
 * shown in between. The customer id is the first execute argument. Integer status columns for
 * marriage, children and birthday reminder are turned into display strings from resources before
 * they are stored.
 */
package com.bravimex.mcommerce.task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.CustomerInfo;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.CustomerModel;

public class CustomerInfoTask extends AsyncTask<String, String, Object> {
	private CustomerInfo mCon;
	private PageActivity mPa;
	private CustomerModel mCm;
	private String mCusId;

	/**
	 * These fields hold each column value just read; they are used only inside initCusData to test
	 * for null before setting the model.
	 */
	private String mName;
	private String mPhone1;
	private String mAda;
	private String mDueDate;
	private String mOPhone;
	private String mHomePhone;
	private String mFax;
	private String mEmail;
	private String mHomeAddr;
	private String mOfficeAddr;
	private int mCusState;
	private String mCusEndDate;
	private int mCusType;
	private int mCusPos;
	private int mJobTypeId;
	private String mProduct;
	private int mIsMarry;
	private int mIsChild;
	private String mMarrydate;
	private String mBirthday;
	private String mMateName;
	private int mTip;
	private String mWorkType;
	private String mInterest;

	@Override
	protected void onPreExecute() {
		mPa = ObjectPool.mApplication.getPageAct();
		 PageActivity.makeView(mPa, mPa.getString(R.string.mLoadingTitle), 
				 mPa.getString(R.string.mLoadingCusInfoMsg));
	}

	public CustomerInfoTask(CustomerInfo con) {
		mCon = con;
		// The model is created once here and filled in the background; the screen receives this
		// same object in onPostExecute.
		mCm = new CustomerModel();
	}

	@Override
	protected Object doInBackground(String... args) {
		mCusId = args[0];
		initCusData();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		
		mCon.refreshBasicInfo(mCm);
		PageActivity.dismiss();
	}

	public void initCusData() {
		Cursor mCursor = DatabaseConstant.mDBAdapter.getOneCustomer(mCusId);

		// Only the first row is used. When the id matches no row, the model keeps its initial
		// state, without even the customer id, and is still passed to the screen.
		if (mCursor.moveToFirst()) {

			mPhone1 = mCursor.getString(mCursor.getColumnIndex("MOBILEPHONE_1"));
			// Text columns are copied only when not null, so a missing value leaves the model's
			// existing value in place.
			if (mPhone1 != null) {
				mCm.setMobilePhone1(mPhone1);
			}

			mName = mCursor.getString(mCursor.getColumnIndex("NAME"));
			if (mName != null) {
				mCm.setName(mName);
			}
			mAda = mCursor.getString(mCursor.getColumnIndex("ADA"));
			if (mAda != null) {
				mCm.setADACode(mAda);
			}
			mDueDate = mCursor.getString(mCursor.getColumnIndex("VALID_DATE"));
			if (mDueDate != null) {
				mCm.setCardExpiryDate(mDueDate);
			}
			mOPhone = mCursor.getString(mCursor.getColumnIndex("OFFICE_PHONE"));
			if (mOPhone != null) {
				mCm.setContactPhone(mOPhone);
			}
			mEmail = mCursor.getString(mCursor.getColumnIndex("EMAIL"));
			if (mEmail != null) {
				mCm.setEmail(mEmail);
			}
			mFax = mCursor.getString(mCursor.getColumnIndex("FAX"));
			if (mFax != null) {
				mCm.setFax(mFax);
			}
			mHomeAddr = mCursor.getString(mCursor.getColumnIndex("HOME_ADDR"));
			if (mHomeAddr != null) {
				mCm.setCusHomeAdress(mHomeAddr);
			}
			mOfficeAddr = mCursor.getString(mCursor.getColumnIndex("OFFICE_ADDRESS"));
			if (mOfficeAddr != null) {
				mCm.setCusPostAdress(mOfficeAddr);
			}
			mHomePhone = mCursor.getString(mCursor.getColumnIndex("HOMEPHONE"));
			if (mHomePhone != null) {
				mCm.setFixPhone(mHomePhone);
			}
			mCusState = mCursor.getInt(mCursor.getColumnIndex("CUSTOM_STATUS"));
			mCm.setCusState(mCusState);
			mCusEndDate = mCursor.getString(mCursor.getColumnIndex("IDENTITY_VALID_DATE"));
			if (mCusEndDate != null) {
				mCm.setmCusIdentityEndDate(mCusEndDate);
			}
			mCusType = mCursor.getInt(mCursor.getColumnIndex("CUST_TYPE_ID"));
			mCm.setCusType(mCusType);
			mCusPos = mCursor.getInt(mCursor.getColumnIndex("POSITION"));
			mCm.setCusIdentity(mCusPos);
			mJobTypeId = mCursor.getInt(mCursor.getColumnIndex("JOB_ID"));
			mCm.setJobTypeId(mJobTypeId);
			mProduct = mCursor.getString(mCursor.getColumnIndex("PREF_PRODUCT"));
			if (mCm != null) {
				mCm.setCusNeedProduct(mProduct);
			}
			mIsMarry = mCursor.getInt(mCursor.getColumnIndex("MARRY_STATUS"));
			// 1 maps to the married string, 0 to the not-married string, and any other value to an
			// empty string.
			if (mIsMarry == 1) {
				mCm.setIsMarried(mCon.getString(R.string.mCusIsMarry));
			} else if (mIsMarry == 0) {
				mCm.setIsMarried(mCon.getString(R.string.mCusNotMarry));
			} else {
				mCm.setIsMarried("");
			}
			mMarrydate = mCursor.getString(mCursor.getColumnIndex("COMMEMORATE_DAY"));
			if (mMarrydate != null) {
				mCm.setCusMarryDate(mMarrydate);
			}
			mMateName = mCursor.getString(mCursor.getColumnIndex("MATE_NAME"));
			if (mMateName != null) {
				mCm.setMateName(mMateName);
			}
			mIsChild = mCursor.getInt(mCursor.getColumnIndex("CHILD_STATUS"));
			// As with marriage status, 1 and 0 each select a resource string and any other value
			// stores an empty string; the birthday reminder follows the same pattern below.
			if (mIsChild == 1) {
				mCm.setIsHaveChild(mCon.getString(R.string.mNoChild));
			} else if (mIsChild == 0) {
				mCm.setIsHaveChild(mCon.getString(R.string.mHaveChild));
			} else {
				mCm.setIsHaveChild("");
			}
			mBirthday = mCursor.getString(mCursor.getColumnIndex("BIRTHDATE"));
			if (mBirthday != null) {
				mCm.setCusBirthday(mBirthday);
			}
			mTip = mCursor.getInt(mCursor.getColumnIndex("BIRTHDAY_REMINDER"));
			if (mTip == 1) {
				mCm.setCusBirthdayTip(mCon.getString(R.string.mNoBirthdayTip));
			} else if (mTip == 0) {
				mCm.setCusBirthdayTip(mCon.getString(R.string.mIsBirthdayTip));
			} else {
				mCm.setCusBirthdayTip("");
			}
			mWorkType = mCursor.getString(mCursor.getColumnIndex("OCCUPATION"));
			// Unlike most text columns, occupation is set without a null check.
			mCm.setCusWorkPos(mWorkType);
			mInterest = mCursor.getString(mCursor.getColumnIndex("INTEREST"));
			if (mInterest != null) {
				mCm.setCusHobby(mInterest);
			}
			// The id set here comes from the task argument, not from the row.
			mCm.setCusId(mCusId);

		}

		if (mCursor != null) {
			mCursor.close();
		}
		// The cursor is closed before the shared adapter it came from.
		DatabaseConstant.mDBAdapter.close();
	
	}

}
