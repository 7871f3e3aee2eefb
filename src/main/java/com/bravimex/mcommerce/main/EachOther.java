/*
 * Hosts a tab page in a WebView. onCreate registers the activity with the shared application
 * object. findView then configures the view, attaches an EachOtherJSContact under the script name
 * "contact" and builds the page URL, but nothing loads until showTabUrl is called. Back returns to
 * the parent PageActivity's first tab instead of closing this screen.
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
import com.bravimex.mcommerce.webclient.EachOtherWebViewClient;
import com.bravimex.mcommerce.webclient.WebViewHelper;

public class EachOther extends BaseActivity {

	private EachOtherJSContact jSContact;
	private WebView mWebView;
	private String url;

	public WebView getEachOtherView() {
		return mWebView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eachother);
		ObjectPool.mApplication.setEachOther(this);
		findView();

	}

	/*
	 * 初始化
	 * 
	 */
	public void findView() {
		mWebView = (WebView) findViewById(R.id.mWebView);
		WebViewHelper.webSet(mWebView);
		// The chrome client gets the PageActivity from the application rather than this activity.
		mWebView.setWebChromeClient(new BravimexWebChromeClient(ObjectPool.mApplication.getPageAct()));
		mWebView.setWebViewClient(new EachOtherWebViewClient(this));
		jSContact = new EachOtherJSContact(mWebView);
		// Stored on the application so code outside this activity can reach the bridge bound to
		// this WebView.
		ObjectPool.mApplication.setEachOtherJSContact(jSContact);
		mWebView.addJavascriptInterface(jSContact, "contact");
		// A null result is handled in showTabUrl, which shows a request-failure message instead of
		// loading.
		url = Util.fillUrlWithInfo(UrlPool.EACHER_URL);
	}

	public void showTabUrl() {
		if (url != null) {
			WebViewHelper.loadUrl(mWebView, url);
		} else {
			showShortText(getString(R.string.mRequestFail));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Assumes this activity is embedded with a PageActivity parent; the cast throws
			// otherwise. Returning true consumes the key so the activity is not finished.
			PageActivity mParent = (PageActivity) getParent();
			mParent.showFirstTag();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

}
