/*
 * Hosts the product detail web view and opens the detail page for the barcode stored on the shared
 * `UserDTO`. `onCreate` registers this activity with the application object, then sets up the
 * `WebView` with the app's chrome and web clients. It also exposes a JS bridge, also stored
 * globally, to page scripts under the name "contact". `showTabUrl` chooses the set or single-item
 * URL by the "s:" prefix and hands it to the page activity's `showOnLineTag` rather than loading
 * it here. The back key is forwarded to the parent group.
 */
package com.bravimex.mcommerce.barcode;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.UrlPool;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.AssistantJsContact;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.util.Util;
import com.bravimex.mcommerce.webclient.BravimexWebChromeClient;
import com.bravimex.mcommerce.webclient.ProductViewWebViewClient;
import com.bravimex.mcommerce.webclient.WebViewHelper;

public class ProductView extends BaseActivity {

	private String mUrl;
	public WebView mWebView;

	private AssistantJsContact jSContact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.amayinfo);

		// 想应用程序的全局变量中注入类的实力
		ObjectPool.mApplication.setmProduct(this);
		// 实例化各个组件,并且进行初始化
		findView();
	}

	/**
	 * 实例化各个组件,并且进行初始化
	 */
	public void findView() {
		mWebView = (WebView) this.findViewById(R.id.mWebView);
		WebViewHelper.webSet(this.mWebView);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		// The chrome client is bound to the page activity taken from the application, not to this
		// activity.
		mWebView.setWebChromeClient(new BravimexWebChromeClient(ObjectPool.mApplication.getPageAct()));
		mWebView.setWebViewClient(new ProductViewWebViewClient(this));

		jSContact = new AssistantJsContact(mWebView);
		// 向全局变量中注入JsContact
		ObjectPool.mApplication.setmAssistantJsContact(jSContact);
		// Page scripts reach `jSContact` through the JavaScript name "contact".
		mWebView.addJavascriptInterface(jSContact, "contact");
	}

	
	/**
	 * show详细页面的主页
	 */
	public void showTabUrl() {
		
		UserDTO mUserDTO = ObjectPool.mApplication.getUserDto();
		// Requires a barcode already on the DTO, for example one set by `InfoDetail.info`.
		// Lowercasing makes both the prefix test and the ItmNum parameter lowercase: "S:AB1"
		// becomes "s:ab1" and uses `BR_SET_BUY_URL`.
		String mBuyCode = mUserDTO.getBarCode().toLowerCase();
		
		if(mBuyCode.startsWith("s:")){
			mUrl = Util.fillUrlWithInfo(UrlPool.BR_SET_BUY_URL)+"&ItmNum=" + mBuyCode;//套装
		}else{
			mUrl = Util.fillUrlWithInfo(UrlPool.MYINFODETAIL_URL)+"&ItmNum=" + mBuyCode; //单件
		}		
		if(mUrl != null){
			ObjectPool.mApplication.getPageAct().showOnLineTag(mUrl);
		}else{
			showShortText(getString(R.string.mRequestFail));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handed to the parent `AssistantGroup` and always consumed here.
			AssistantGroup parentGroup = (AssistantGroup) this.getParent();
			if (parentGroup != null)
				parentGroup.onKeyDown(keyCode, event);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
