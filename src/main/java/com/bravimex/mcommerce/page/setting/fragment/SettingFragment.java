/*
 * Inflates the static main settings layout; no views are bound and no listeners are set here.
 */
package com.bravimex.mcommerce.page.setting.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravimex.mcommerce.R;

/**
 * 【类名】：SettingFragment.java
 * 【功能描述】：个人中心设置
 */

public class SettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sa_fragment_setting_main, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only defers to the base class; no extra setup happens once the activity is created.
		super.onActivityCreated(savedInstanceState);
	}

}
