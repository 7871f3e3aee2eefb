/*
 * Activity nested two levels down: its parent is an AssistantGroup whose parent is the
 * PageActivity. onCreate resolves that PageActivity first because the layout and the WebView
 * clients are built from it. findView configures the WebView, hides its horizontal scroll bar,
 * exposes an AssistantJsContact to page script as "contact" and prepares the URL that showTabUrl
 * later loads. The instance is registered with the application object so other code can reach it.
 */
package com.bravimex.mcommerce.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.UrlPool;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.util.Util;
import com.bravimex.mcommerce.webclient.BravimexWebChromeClient;
import com.bravimex.mcommerce.webclient.MyAsstantWebViewClient;
import com.bravimex.mcommerce.webclient.WebViewHelper;

public class MyAssistant extends BaseActivity {

	public WebView mWebView;
	private PageActivity mPa;
	private AssistantJsContact jSContact;
	private String mUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both casts throw unless the activity is hosted in an AssistantGroup inside a
		// PageActivity. This must run before setContentView, which builds the view from mPa.
		mPa = (PageActivity) ((AssistantGroup) getParent()).getParent();
		setContentView(PageActivity.makeMyAssistantView(mPa));
		ObjectPool.mApplication.setMyAssist(this);
		findView();
	}

	/*
	 * 找到 ID 号
	 */
	public void findView() {
		mWebView = (WebView) findViewById(R.id.mWebView);
		WebViewHelper.webSet(mWebView);
		// ----------------去掉滚动条--------------
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// --------------------------------------
		mWebView.setWebChromeClient(new BravimexWebChromeClient(mPa));
		mWebView.setWebViewClient(new MyAsstantWebViewClient(mPa));
		// The bridge holds this activity as mMyAss, which showRemindMsgActivity uses to reach the
		// AssistantGroup.
		jSContact = new AssistantJsContact(this);
		mWebView.addJavascriptInterface(jSContact, "contact");
		mUrl = Util.fillUrlWithInfo(UrlPool.MYASSIST_URL);
	}

	/**
	 * If the URL could not be built, a short failure message is shown instead of loading.
	 */
	public void showTabUrl() {
		if (mUrl != null) {
			WebViewHelper.loadUrl(mWebView, mUrl);
		} else {
			showShortText(getString(R.string.mRequestFail));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is forwarded to the AssistantGroup, which decides the navigation. True is
			// returned even with no parent, so the key never reaches BaseActivity here.
			AssistantGroup assistantGroup = (AssistantGroup)getParent();
			if(assistantGroup != null)
				assistantGroup.onKeyDown(keyCode, event);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

}
