/*
 * Shows the about screen with the app's version name, read from PackageManager and formatted into
 * the sa_version string.
 */
package com.bravimex.mcommerce.page.setting.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

/**
 * 【类名】：SetAboutFragment.java
 * 【功能描述】：关于
 */

public class SetAboutFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sa_fragment_setting_about, container, false);
		
		TextView tv_version = (TextView) v.findViewById(R.id.sa_tv_version);
		// Any failure, such as the package lookup throwing, is swallowed, and the version text
		// keeps what the layout gives it.
		try {
			tv_version.setText(String.format(getString(R.string.sa_version), getVersionName()));
		} catch (Exception e) {
			e.getMessage();
		}
		return v;
	}

	/**
     * 功能描述: 返回应用程序版本名称,用于在应用设置页面的显示
     */
    private String getVersionName() throws Exception {
        // Needs an attached activity; flag 0 asks for only the basic package fields, which include
        // versionName.
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(
                getActivity().getPackageName(), 0);
        return packageInfo.versionName;
    }
}
