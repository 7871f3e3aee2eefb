/*
 * Builds a page URL from the user's ClientID at creation and opens it outside the app through an
 * ACTION_VIEW intent, then returns the parent page to its first tab; loadUrl can instead show a
 * page in the embedded WebView. Relative addresses get Configurations.APP_URL prefixed, and both
 * load methods do nothing while NetworkHelper reports no connection.
 */
package com.bravimex.mcommerce.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.pdaservice.NetworkHelper;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.webclient.BravimexWebChromeClient;

public class BravimexInfo extends BaseActivity {

	private WebView mWebView;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amayinfo);
		findView();
	}

	public void findView() {
		mWebView = (WebView) findViewById(R.id.mWebView);
		// 设置WebView属性，能够执行Javascript脚本
		webSet(mWebView);
		// 滚动条覆盖在内容区域之外
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView
				.setHorizontalScrollBarEnabled(false); // 不显示水平滚动条
		mWebView.setWebChromeClient(new BravimexWebChromeClient(ObjectPool.mApplication.getPageAct()));
		mWebView.requestFocus();
		// Computed once here; makeViewSettings opens this stored value later.
		url = getWebViewUrl();
	}

	public void webSet(final WebView mWebView) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置支持javascript
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);// 设置缓存
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setSavePassword(false);// 不保存密码
		webSettings.setAppCacheEnabled(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); // 设置默认缩放
		webSettings.setSupportZoom(false);// 禁用掉webview的放大缩小
		webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
	}

	public void loadUrl(String url) {
		if (NetworkHelper.getInstance(this).isNetSucces()) {
			// startsWith("http") also matches https, so only addresses without such a scheme get
			// APP_URL prefixed.
			if (url.startsWith("http")) {
				mWebView.loadUrl(url);
			} else {
				mWebView.loadUrl(Configurations.APP_URL + url);
			}
		}
	}

	public void loadOutUrl(String url) {
		if (NetworkHelper.getInstance(this).isNetSucces()) {
			String mUrl = url;
			if (url.startsWith("http")) {
			} else {
				mUrl = Configurations.APP_URL + url;
			}
			Intent returnIt = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
			startActivity(returnIt);
			// The first tab is shown after the external viewer has been started.
			ObjectPool.mApplication.getPageAct().showFirstTag();
		}
	}

	public String getWebViewUrl() {
		StringBuffer url;
		 // The ClientID comes from the application's user DTO and falls back to the one from
		 // DatabaseConstant.mDBAdapter when that is null.
		 if(application.getUserDto().getClientId() != null){
			 url = new StringBuffer("br_Interactive!toAlzx.action?ClientID=" + application.getUserDto().getClientId());
		 } else {
			 url = new StringBuffer("br_Interactive!toAlzx.action?ClientID="
					+ DatabaseConstant.mDBAdapter.getUserDTO().getClientId());
		 }
		return url.toString();
	}

	public void makeViewSettings() {
		if (url != null) {
			loadOutUrl(url);
		} else {
			showShortText(getString(R.string.mRequestFail));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Requires the parent to be a PageActivity; back always returns it to the first tab
			// and is consumed.
			PageActivity mParent = (PageActivity) getParent();
			mParent.showFirstTag();
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}
}
