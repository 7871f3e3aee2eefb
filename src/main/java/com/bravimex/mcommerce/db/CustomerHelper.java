/*
 * Moves customer records and the customer-type and job-type lookup tables between the shared
 * DatabaseConstant.mDBAdapter and CustomerModel objects. getCustomer and getADACustomer refill the
 * shared ObjectPool.mCustomers list in place, clearing it first. getCusBySync and getCusById
 * instead return models to the caller. Some methods call open() themselves, while others query
 * without their own open() and finish with clear() or close(). initCusTypes seeds both lookup
 * tables from the built-in arrays only when a table is empty, and initCusType and initJobType read
 * them back as parallel id and label arrays.
 */
package com.bravimex.mcommerce.db;

import android.content.Context;
import android.database.Cursor;

import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.pojo.CusTypeObj;
import com.bravimex.mcommerce.pojo.JobTypeObj;
import com.bravimex.mcommerce.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CustomerHelper {
	/**
	 * Created on the first getInstance call and then reused, so the context passed to later calls
	 * has no effect.
	 */
	public static CustomerHelper sInstance = null;
	/**
	 * Static, so it keeps its value between calls; getMainInfo returns the previous name when no
	 * matching row is found.
	 */
	private static String mCustomerName;
	/**
	 * strCusType and strCusID are parallel arrays filled by initCusType: the same index in both
	 * holds the same row's label and id.
	 */
	private String[] strCusType;
	/**
	 * strJobType and strJobID are filled the same way by initJobType.
	 */
	private String[] strJobType;
	private Context context;
	private int[] strCusID;
	private int[] strJobID;
	/**
	 * Labels paired by position with cusTypeID: initCusTypes stores cusType[i] with cusTypeID[i],
	 * so both arrays must keep the same length.
	 */
	public static String[] cusType = { "朋友", "同事", "亲戚", "同学", "其他" };
	private static int[] cusTypeID = { 0, 1, 2, 3, 4 };

	/**
	 * Seven job labels paired by position with jobTypeID; for example, the last label is stored
	 * with id 6.
	 */
	public static String[] jobName = { "自由职业者", "户外工作者", "体育工作者", "企业高管", "普通员工",
			"IT工程师", "其他" };
	public static int[] jobTypeID = { 0, 1, 2, 3, 4, 5,6 };

	public CustomerHelper(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates the shared instance; it is needed for the non-static initCusType, initJobType
	 * and getCusById.
	 */
	public static CustomerHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CustomerHelper(context);
		}
		return sInstance;
	}

	/**
	 * 初始化所有联系人类型
	 */
	public static void initCusTypes() {
		// Any row at all counts as already initialised, so seeding happens only on an empty table
		// and never adds missing types to a partly filled one.
		Cursor mCursor = DatabaseConstant.mDBAdapter.getCustType();

		if (!mCursor.moveToFirst()) {
			for (int i = 0; i < cusType.length; i++) {
				// Inserts each built-in type with its fixed id; clear() runs after every insert.
				DatabaseConstant.mDBAdapter.initCusType(cusType[i],
						cusTypeID[i]);
				DatabaseConstant.mDBAdapter.clear();
			}
		}
		if (mCursor != null)
			mCursor.close();
		DatabaseConstant.mDBAdapter.clear();

		// Repeats the same seed-if-empty step for job types using jobName and jobTypeID.
		mCursor = DatabaseConstant.mDBAdapter.getJobType();

		if (!mCursor.moveToFirst()) {
			for (int i = 0; i < jobName.length; i++) {
				DatabaseConstant.mDBAdapter.initJobType(jobName[i],
						jobTypeID[i]);
				DatabaseConstant.mDBAdapter.clear();
			}
		}
		if (mCursor != null)
			mCursor.close();
		DatabaseConstant.mDBAdapter.clear();
	}

	/**
	 * Returns the name of the customer whose id equals Constants.mHostId.
	 */
	public static String getMainInfo() {

		Cursor cur;
		DatabaseConstant.mDBAdapter.open();

		// Appending an empty string turns the host id into the string key that getOneCustomer
		// expects.
		cur = DatabaseConstant.mDBAdapter.getOneCustomer(Constants.mHostId + "");
		Boolean cur_sign = cur.moveToFirst();
		if (cur_sign) {
			// 姓名
			mCustomerName = cur.getString(0);

		}

		DatabaseConstant.mDBAdapter.close();

		return  mCustomerName ;

	}

	/**
	 * Returns a flat list with two entries per customer found, name then sex (columns 0 and 1).
	 * For ids [a, b, c] where b has no row, the result is [nameA, sexA, nameC, sexC]. Missing ids
	 * are skipped, so the list size is not always twice the input size.
	 */
	public static List<String> getOrderCustomer(List<String> mOrderCusId) {
	
		Cursor cur;
		DatabaseConstant.mDBAdapter.open();
		List<String> mCus = new ArrayList<String>();
		
			for (int i = 0; i < mOrderCusId.size(); i++) {
				cur = DatabaseConstant.mDBAdapter.getOneCustomer(mOrderCusId.get(i));
				Boolean cur_sign = cur.moveToFirst();
				if (cur_sign) {
					// 姓名
					String mCusName = cur.getString(0);
					String mCusSex = cur.getString(1);
					mCus.add(mCusName);
					mCus.add(mCusSex);
				}
			}

		DatabaseConstant.mDBAdapter.close();

		return mCus;

	}
	
	

	/**
	 * Writes only name, sex, work place, first mobile number and customer type for the row keyed
	 * by getCusId(), and returns the adapter's success flag.
	 */
	public static boolean updateCustomer(CustomerModel mCustomer, Context con) {

		boolean isSuccess = false;

		DatabaseConstant.mDBAdapter.open();
		isSuccess = DatabaseConstant.mDBAdapter.updateCus(
				mCustomer.getName(), mCustomer.getSex(),
				mCustomer.getCusWorkPos(), mCustomer.getMobilePhone1(),
				mCustomer.getCusType(), mCustomer.getCusId());

		DatabaseConstant.mDBAdapter.close();

		return isSuccess;
	}

	/**
	 * 获取所有联系人
	 */
	public static void getCustomer() {

		CustomerModel cm;

		// Reads every customer without its own open() and maps each row into a new CustomerModel.
		Cursor mCur = DatabaseConstant.mDBAdapter.getAllCustomers();

		// The list is cleared before reading, so an empty result leaves ObjectPool.mCustomers
		// empty rather than stale.
		ObjectPool.mCustomers.clear();

		if (mCur.moveToFirst()) {

			do {
				cm = new CustomerModel();

				// Columns are found by name on every row, so the mapping does not depend on the
				// query's column order.
				cm.setName(mCur.getString(mCur.getColumnIndex("NAME")));
				// 性别
				cm.setSex(mCur.getInt(mCur.getColumnIndex("SEX")));
				// 职业ID
				cm.setJobTypeId(mCur.getInt(mCur.getColumnIndex("JOB_ID")));
				// 职务
				cm.setCusIdentity(mCur.getInt(mCur.getColumnIndex("POSITION")));
				// 手机A
				cm.setMobilePhone1(mCur.getString(mCur
						.getColumnIndex("MOBILEPHONE_1")));
				// 手机B
				cm.setMobilePhone2(mCur.getString(mCur
						.getColumnIndex("MOBILEPHONE_2")));

				// The primary key is read as a string, matching the string ids that getOneCustomer
				// and getCusById take.
				cm.setCusId(mCur.getString(mCur.getColumnIndex("id")));

				// 联系人类型
				cm.setCusType(mCur.getInt(mCur.getColumnIndex("CUST_TYPE_ID")));
				// 联系人生日

				cm.setCusBirthday(mCur.getString(mCur.getColumnIndex("BIRTHDATE")));
				// 联系人生日提醒
				cm.setCusBirthdayTip(mCur.getString(mCur
						.getColumnIndex("BIRTHDAY_REMINDER")));
				// ADA
				cm.setADACode(mCur.getString(mCur.getColumnIndex("ADA")));

				// 首字母
				cm.setFirstLetterGroup(mCur.getString(mCur
						.getColumnIndex("INITLETTER")));
				// 固定电话
				cm.setFixPhone(mCur.getString(mCur.getColumnIndex("HOMEPHONE")));
				// 家庭地址
				cm.setCusHomeAdress(mCur.getString(mCur
						.getColumnIndex("HOME_ADDR")));
				// 联系电话
				cm.setContactPhone(mCur.getString(mCur
						.getColumnIndex("OFFICE_PHONE")));
				// 邮箱
				cm.setEmail(mCur.getString(mCur.getColumnIndex("EMAIL")));
				// 邮寄地址
				cm.setCusPostAdress(mCur.getString(mCur
						.getColumnIndex("OFFICE_ADDRESS")));
				// Mate
				cm.setMateName(mCur.getString(mCur.getColumnIndex("MATE_NAME")));
				// 方便联络时间
				cm.setConvenientContactDate(mCur.getString(mCur
						.getColumnIndex("CONTACT_TIME")));

				// 工作单位
				cm.setCusWorkPos(mCur
						.getString(mCur.getColumnIndex("OCCUPATION")));

				// 兴趣爱好
				cm.setCusNeedProduct(mCur.getString(mCur
						.getColumnIndex("INTEREST")));

				ObjectPool.mCustomers.add(cm);
			} while (mCur.moveToNext());
		}

		if (mCur != null)
			mCur.close();
		// Ends with clear() rather than close(), unlike the filtered overload below.
		DatabaseConstant.mDBAdapter.clear();

	}

	/**
	 * Same mapping as getCustomer() but filtered by the given where text. It opens the adapter
	 * itself and does not read BIRTHDAY_REMINDER.
	 */
	public static void getCustomer(String where) {
		DatabaseConstant.mDBAdapter.open();
		Cursor c = DatabaseConstant.mDBAdapter.getAllCustomers(where);

		ObjectPool.mCustomers.clear();

		CustomerModel cm;

		if (c.moveToFirst()) {

			do {
				cm = new CustomerModel();

				cm.setName(c.getString(c.getColumnIndex("NAME")));
				// 性别
				cm.setSex(c.getInt(c.getColumnIndex("SEX")));
				// 职业ID
				cm.setJobTypeId(c.getInt(c.getColumnIndex("JOB_ID")));
				// 职务
				cm.setCusIdentity(c.getInt(c.getColumnIndex("POSITION")));
				// 手机A
				cm.setMobilePhone1(c.getString(c.getColumnIndex("MOBILEPHONE_1")));
				// 手机B
				cm.setMobilePhone2(c.getString(c.getColumnIndex("MOBILEPHONE_2")));

				cm.setCusId(c.getString(c.getColumnIndex("id")));

				// 联系人类型
				cm.setCusType(c.getInt(c.getColumnIndex("CUST_TYPE_ID")));
				// 联系人生日
				cm.setCusBirthday(c.getString(c.getColumnIndex("BIRTHDATE")));
				// ADA
				cm.setADACode(c.getString(c.getColumnIndex("ADA")));

				// 首字母
				cm.setFirstLetterGroup(c.getString(c.getColumnIndex("INITLETTER")));
				// 固定电话
				cm.setFixPhone(c.getString(c.getColumnIndex("HOMEPHONE")));
				// 家庭地址
				cm.setCusHomeAdress(c.getString(c.getColumnIndex("HOME_ADDR")));
				// 联系电话
				cm.setContactPhone(c.getString(c
						.getColumnIndex("OFFICE_PHONE")));
				// 邮箱
				cm.setEmail(c.getString(c.getColumnIndex("EMAIL")));
				// 邮寄地址
				cm.setCusPostAdress(c.getString(c
						.getColumnIndex("OFFICE_ADDRESS")));
				// Mate
				cm.setMateName(c.getString(c.getColumnIndex("MATE_NAME")));
				// 方便联络时间
				cm.setConvenientContactDate(c.getString(c
						.getColumnIndex("CONTACT_TIME")));

				// 工作单位
				cm.setCusWorkPos(c.getString(c.getColumnIndex("OCCUPATION")));

				// 兴趣爱好
				cm.setCusNeedProduct(c.getString(c.getColumnIndex("INTEREST")));

				ObjectPool.mCustomers.add(cm);
			} while (c.moveToNext());
		}

		if (c != null)
			c.close();
		// Closes the adapter that this method opened.
		DatabaseConstant.mDBAdapter.close();

	}
	
	
	/**
	 * When typeId is 1, the method fetches the sync rows for one customer and requires a non-empty
	 * custId. Any other typeId fetches getCustomerSync() with no argument. The result is null, not
	 * an empty list, when custId is missing for type 1 or when no rows come back.
	 */
	public static ArrayList<CustomerModel> getCusBySync(int typeId,String custId) {
		DatabaseConstant.mDBAdapter.open();

		CustomerModel cm;
		ArrayList<CustomerModel> custSync=new ArrayList<CustomerModel>();
		Cursor c;
		if (typeId ==1) {
			if(custId==null||custId.equals(""))
				return null;
			c = DatabaseConstant.mDBAdapter.getCustomerSync(custId);
		}else{
			c = DatabaseConstant.mDBAdapter.getCustomerSync();
		}

		// A zero count yields null, so callers must check for null before iterating.
		if(c.getCount()==0){
			custSync=null;
		}else{
		
			do {
				cm = new CustomerModel();

				cm.setName(c.getString(c.getColumnIndex("NAME")));
				// 性别
				cm.setSex(c.getInt(c.getColumnIndex("SEX")));
				// 职业ID
				cm.setJobTypeId(c.getInt(c.getColumnIndex("JOB_ID")));
				// 手机A
				cm.setMobilePhone1(c.getString(c.getColumnIndex("MOBILEPHONE_1")));
				// 手机B
				cm.setMobilePhone2(c.getString(c.getColumnIndex("MOBILEPHONE_2")));

				cm.setCusId(c.getString(c.getColumnIndex("id")));

				// 联系人类型
				cm.setCusType(c.getInt(c.getColumnIndex("CUST_TYPE_ID")));
				// 联系人生日
				cm.setCusBirthday(c.getString(c.getColumnIndex("BIRTHDATE")));
				// ADA
				cm.setADACode(c.getString(c.getColumnIndex("ADA")));

				// 首字母
				cm.setFirstLetterGroup(c.getString(c.getColumnIndex("INITLETTER")));
				// 固定电话
				cm.setFixPhone(c.getString(c.getColumnIndex("HOMEPHONE")));
				// 家庭地址
				cm.setCusHomeAdress(c.getString(c.getColumnIndex("HOME_ADDR")));
				// 联系电话
				cm.setContactPhone(c.getString(c
						.getColumnIndex("OFFICE_PHONE")));
				// 邮箱
				cm.setEmail(c.getString(c.getColumnIndex("EMAIL")));
				// 邮寄地址
				cm.setCusPostAdress(c.getString(c
						.getColumnIndex("OFFICE_ADDRESS")));
				// Mate
				cm.setMateName(c.getString(c.getColumnIndex("MATE_NAME")));
				// 方便联络时间
				cm.setConvenientContactDate(c.getString(c
						.getColumnIndex("CONTACT_TIME")));

				// 工作单位
				cm.setCusWorkPos(c.getString(c.getColumnIndex("OCCUPATION")));

				// Preferred product and hobby come from separate columns here, PREF_PRODUCT and
				// INTEREST.
				cm.setCusNeedProduct(c.getString(c.getColumnIndex("PREF_PRODUCT")));
				
				cm.setIsDelete(c.getInt(c.getColumnIndex("DELETE_FLAG")));
				cm.setIsSysnc(c.getInt(c.getColumnIndex("SYNC_FLAG")));
				// Create and update times are stamped with the current time, to the millisecond,
				// when the row is read, not taken from the row. The two separate calls can differ
				// by a millisecond.
				cm.setCreateTime(Util.getCurrentDate("yyyy-MM-dd HH:mm:ss SSS"));
				cm.setUpdateTime(Util.getCurrentDate("yyyy-MM-dd HH:mm:ss SSS"));
				cm.setCardExpiryDate(c.getString(c.getColumnIndex("VALID_DATE")));
				cm.setFax(c.getString(c.getColumnIndex("FAX")));
				cm.setCusBirthdayTip(c.getString(c.getColumnIndex("BIRTHDAY_REMINDER")));
				// 兴趣爱好
				cm.setCusHobby(c.getString(c.getColumnIndex("INTEREST")));
				cm.setIsMarried(c.getString(c.getColumnIndex("MARRY_STATUS")));
				cm.setCusMarryDate(c.getString(c.getColumnIndex("COMMEMORATE_DAY")));
				cm.setIsHaveChild(c.getString(c.getColumnIndex("CHILD_STATUS")));
				cm.setCusState(c.getInt(c.getColumnIndex("CUSTOM_STATUS")));
				
				
				cm.setCusIdentity(c.getInt(c.getColumnIndex("POSITION")));
				cm.setmCusIdentityEndDate(c.getString(c.getColumnIndex("IDENTITY_VALID_DATE")));
				
				custSync.add(cm);
			} while (c.moveToNext());
		
			if (c != null)
				c.close();
			DatabaseConstant.mDBAdapter.close();
		}

		return custSync;
		
	}
	
	/**
	 * Always returns a model; when no row matches, it comes back with no fields set, including the
	 * id.
	 */
	public CustomerModel getCusById(String mCusId) {
		
		CustomerModel mCm = new CustomerModel();
		
		Cursor mCursor;
		mCursor = DatabaseConstant.mDBAdapter.getOneCustomer(mCusId);
		if (mCursor.moveToFirst()) {
			
			// 手机
			mCm.setMobilePhone1(mCursor.getString(
					mCursor.getColumnIndex("MOBILEPHONE_1")));
			// 性别
			mCm.setSex(mCursor.getInt(
					mCursor.getColumnIndex("SEX")));
			// 联系人姓名
			mCm.setName(mCursor.getString(
					mCursor.getColumnIndex("NAME")));
			// ADA
			mCm.setADACode(mCursor.getString(
					mCursor.getColumnIndex("ADA")));
			// 卡有效期 
			mCm.setCardExpiryDate(mCursor.getString(
					mCursor.getColumnIndex("VALID_DATE")));
			// 工作电话
			mCm.setContactPhone(mCursor.getString(
					mCursor.getColumnIndex("OFFICE_PHONE")));
			// 邮箱
			mCm.setEmail(mCursor.getString(
					mCursor.getColumnIndex("EMAIL")));
			// 传真
			mCm.setFax(mCursor.getString(
					mCursor.getColumnIndex("FAX")));
			// 家庭地址
			mCm.setCusHomeAdress(mCursor.getString(
					mCursor.getColumnIndex("HOME_ADDR")));
			// 邮寄地址
			mCm.setCusPostAdress(mCursor.getString(
					mCursor.getColumnIndex("OFFICE_ADDRESS")));
			// 家庭电话
			mCm.setFixPhone(mCursor.getString(
					mCursor.getColumnIndex("HOMEPHONE")));
			// 客户状态
			int mCusStatus = mCursor.getInt(
					mCursor.getColumnIndex("CUSTOM_STATUS"));
			// Status, type, position and job are read as ints, while the matching fields in
			// getCustomer are read the same way.
			mCm.setCusState(mCusStatus);
			// 身份有效期到
			mCm.setmCusIdentityEndDate(mCursor.getString(
					mCursor.getColumnIndex("IDENTITY_VALID_DATE")));
			// 客户类型
			int mCusType = mCursor.getInt(
					mCursor.getColumnIndex("CUST_TYPE_ID"));
			
			mCm.setCusType(mCusType);
			// 客户身份
			int mCusPos = mCursor.getInt(
					mCursor.getColumnIndex("POSITION"));
			mCm.setCusIdentity(mCusPos);
			
			// 职业
			int mJobId = mCursor.getInt(
					mCursor.getColumnIndex("JOB_ID"));
			mCm.setJobTypeId(mJobId);

			// 偏好产品
			mCm.setCusNeedProduct(mCursor.getString(
					mCursor.getColumnIndex("PREF_PRODUCT")));
			// 婚姻
			int mIsMarry = mCursor.getInt(
					mCursor.getColumnIndex("MARRY_STATUS"));
			// Marriage status is read as an int and stored as its decimal string, so 1 becomes
			// "1". getCusBySync reads the same column with getString instead.
			mCm.setIsMarried(mIsMarry + "");
			// 纪念日
			mCm.setCusMarryDate(mCursor.getString(
					mCursor.getColumnIndex("COMMEMORATE_DAY")));
			// 搭档 
			mCm.setMateName(mCursor.getString(
					mCursor.getColumnIndex("MATE_NAME")));
			// 子女
			int mIsChild = mCursor.getInt(
					mCursor.getColumnIndex("CHILD_STATUS"));
			mCm.setIsHaveChild(mIsChild + "");
			// 出生纪念日
			mCm.setCusBirthday(mCursor.getString(
					mCursor.getColumnIndex("BIRTHDATE")));
			// 出生日期提醒
			int mTip = mCursor.getInt(
					mCursor.getColumnIndex("BIRTHDAY_REMINDER"));
			// The birthday-reminder flag goes through the same int-to-string step, so 0 becomes
			// "0".
			mCm.setCusBirthdayTip(mTip + "");
			// 工作单位
			mCm.setCusWorkPos(mCursor.getString(
					mCursor.getColumnIndex("OCCUPATION")));
			// 兴趣爱好
			mCm.setCusHobby(mCursor.getString(
					mCursor.getColumnIndex("INTEREST")));
			// Id
			mCm.setCusId(mCusId);
		}
		if (mCursor != null)
			mCursor.close();
		// Closes the adapter even though this method did not open it.
		DatabaseConstant.mDBAdapter.close();
		
		return mCm;
		
	}

	/*
	 * 初始化所有联系人类型
	 */
	public CusTypeObj initCusType() {
		// The arrays are sized from the row count and filled in cursor order. For three rows,
		// index 0 to 2 of strCusID and strCusType hold each row's id and TYPE_DESC label. On an
		// empty table, the returned object has neither array set.
		CusTypeObj mCusType = new CusTypeObj();
		Cursor mCursor = DatabaseConstant.mDBAdapter.getCustType();
		int i = 0;
		if (mCursor.moveToFirst()) {
			strCusType = new String[mCursor.getCount()];
			strCusID = new int[mCursor.getCount()];
			do {
				int colCustType = mCursor.getColumnIndex("TYPE_DESC");
				int colCustId = mCursor.getColumnIndex("CUST_TYPE_ID");

				strCusID[i] = mCursor.getInt(colCustId);
				strCusType[i] = mCursor.getString(colCustType);
				i++;
			} while (mCursor.moveToNext());
			// The object receives the instance arrays themselves, so a later initCusType call
			// replaces the fields with new arrays while earlier results keep the old ones.
			mCusType.setmCusId(strCusID);
			mCusType.setmCusType(strCusType);
		}
		if (mCursor != null)
			mCursor.close();
		DatabaseConstant.mDBAdapter.clear();
		return mCusType;
	}

	/*
	 * 初始化所有职业类型
	 */
	public JobTypeObj initJobType() {
		// Same parallel-array build as initCusType, using JOB_ID and JOB_NAME from the job-type
		// table.
		JobTypeObj mJobTypeObj = new JobTypeObj();

		Cursor cur = DatabaseConstant.mDBAdapter.getJobType();
		int i =0;
		if(cur.moveToFirst()){
			strJobType = new String[cur.getCount()];
			strJobID = new int[cur.getCount()];
			do{
				int colJobType = cur.getColumnIndex("JOB_NAME");
				int colJobId = cur.getColumnIndex("JOB_ID");
				strJobID[i] = cur.getInt(colJobId);
				strJobType[i] = cur.getString(colJobType);
				i++;
			}while (cur.moveToNext());
			mJobTypeObj.setmJobId(strJobID);
			mJobTypeObj.setmJobType(strJobType);
		}
		
		if (cur != null)
			cur.close();
		// Ends with close() where initCusType ends with clear().
		DatabaseConstant.mDBAdapter.close();
		return mJobTypeObj;

	}
	
	
	
	/**
	 * 获取所有ADA联系人
	 */
	public static void getADACustomer() {

		CustomerModel cm;

		// Same row mapping as getCustomer() but from getAllADACustomers, replacing the contents of
		// ObjectPool.mCustomers.
		Cursor mCur = DatabaseConstant.mDBAdapter.getAllADACustomers();

		// Clearing first means a call with no matching rows leaves the shared list empty.
		ObjectPool.mCustomers.clear();

		if (mCur.moveToFirst()) {

			do {
				cm = new CustomerModel();

				cm.setName(mCur.getString(mCur.getColumnIndex("NAME")));
				// 性别
				cm.setSex(mCur.getInt(mCur.getColumnIndex("SEX")));
				// 职业ID
				cm.setJobTypeId(mCur.getInt(mCur.getColumnIndex("JOB_ID")));
				// 职务
				cm.setCusIdentity(mCur.getInt(mCur.getColumnIndex("POSITION")));
				// 手机A
				cm.setMobilePhone1(mCur.getString(mCur
						.getColumnIndex("MOBILEPHONE_1")));
				// 手机B
				cm.setMobilePhone2(mCur.getString(mCur
						.getColumnIndex("MOBILEPHONE_2")));

				cm.setCusId(mCur.getString(mCur.getColumnIndex("id")));

				// 联系人类型
				cm.setCusType(mCur.getInt(mCur.getColumnIndex("CUST_TYPE_ID")));
				// 联系人生日

				cm.setCusBirthday(mCur.getString(mCur.getColumnIndex("BIRTHDATE")));
				// 联系人生日提醒
				cm.setCusBirthdayTip(mCur.getString(mCur
						.getColumnIndex("BIRTHDAY_REMINDER")));
				// ADA
				cm.setADACode(mCur.getString(mCur.getColumnIndex("ADA")));

				// 首字母
				cm.setFirstLetterGroup(mCur.getString(mCur
						.getColumnIndex("INITLETTER")));
				// 固定电话
				cm.setFixPhone(mCur.getString(mCur.getColumnIndex("HOMEPHONE")));
				// 家庭地址
				cm.setCusHomeAdress(mCur.getString(mCur
						.getColumnIndex("HOME_ADDR")));
				// 联系电话
				cm.setContactPhone(mCur.getString(mCur
						.getColumnIndex("OFFICE_PHONE")));
				// 邮箱
				cm.setEmail(mCur.getString(mCur.getColumnIndex("EMAIL")));
				// 邮寄地址
				cm.setCusPostAdress(mCur.getString(mCur
						.getColumnIndex("OFFICE_ADDRESS")));
				// Mate
				cm.setMateName(mCur.getString(mCur.getColumnIndex("MATE_NAME")));
				// 方便联络时间
				cm.setConvenientContactDate(mCur.getString(mCur
						.getColumnIndex("CONTACT_TIME")));

				// 工作单位
				cm.setCusWorkPos(mCur.getString(mCur.getColumnIndex("OCCUPATION")));

				// 兴趣爱好
				cm.setCusNeedProduct(mCur.getString(mCur
						.getColumnIndex("INTEREST")));

				ObjectPool.mCustomers.add(cm);
			} while (mCur.moveToNext());
		}

		if (mCur != null)
			mCur.close();
		// Like getCustomer(), finishes with clear() instead of close().
		DatabaseConstant.mDBAdapter.clear();

	}
}
