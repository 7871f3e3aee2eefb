/*
 * Holds process-wide static references shared across the app. Only mCustomers is created here;
 * mApplication and mAlarmHelper stay null until other code assigns them.
 */
package com.bravimex.mcommerce.dne.constants;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.ui.AlarmHelper;

import java.util.ArrayList;

/**
 * 程序中涉及公共调用的对象的静态类对外引用接口
 */
public class ObjectPool {
	// 应用程序实例
	public static MCommApplication mApplication;

	// 客户资料
	public static ArrayList<CustomerModel> mCustomers;

	// 警报
	public static AlarmHelper mAlarmHelper;

	static {
		mCustomers = new ArrayList<CustomerModel>();
	}

	public ObjectPool() {

	}
}
