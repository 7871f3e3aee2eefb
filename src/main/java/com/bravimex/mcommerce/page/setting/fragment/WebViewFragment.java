/*
 * Shows the bundled feature introduction page in a WebView with JavaScript turned on.
 */
package com.bravimex.mcommerce.page.setting.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravimex.mcommerce.R;

/**
 * 【类名】：WebViewFragment.java
 * 【功能描述】：功能介绍
 */

public class WebViewFragment extends Fragment {

	/**
	 * 功能介绍页面
	 */
	private static final String FUNCTION_BRIEF_HTML = "file:///android_asset/FunctionIntroduction/introduction.html";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sa_fragment_setting_function_webview, container, false);
		WebView webview = (WebView) v.findViewById(R.id.sa_webview);

		webview.getSettings().setJavaScriptEnabled(true); // 可用JS
		webview.loadUrl(FUNCTION_BRIEF_HTML);
		return v;
	}
}
