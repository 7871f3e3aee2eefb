/*
 * Hosts the order-management web page inside PageActivity. onCreate registers the activity with
 * the application, and findView prepares the WebView with an OrderManagerJSContact named
 * "contact". The start URL is built there but loaded only by showTabUrl, while showOrders loads a
 * URL passed in. Back returns the parent to its first tab.
 */
package com.bravimex.mcommerce.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.UrlPool;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.util.Util;
import com.bravimex.mcommerce.webclient.BravimexWebChromeClient;
import com.bravimex.mcommerce.webclient.OrderManagerWebViewClient;
import com.bravimex.mcommerce.webclient.WebViewHelper;

public class OrderManagers extends BaseActivity {

	  private WebView mWebView;
	  private String mFirstUrl;

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ordermanager);

	    ObjectPool.mApplication.setOrderManager(this);
	    findView();
	  }

	  private OrderManagerJSContact jSContact;

	  public void findView() {

	    this.mWebView = (WebView) findViewById(R.id.mWebView);
	    WebViewHelper.webSet(mWebView);
	    mWebView.setWebChromeClient(new BravimexWebChromeClient(ObjectPool.mApplication.getPageAct()));
	    mWebView.setWebViewClient(new OrderManagerWebViewClient(this));
	    jSContact = new OrderManagerJSContact(mWebView);
	    mWebView.addJavascriptInterface(jSContact, "contact");
	    // Each touch moves focus to the WebView so it can receive key input; returning false still
	    // lets the WebView handle the touch itself.
	    mWebView.setOnTouchListener(new View.OnTouchListener() {

	      @Override
	      public boolean onTouch(View v, MotionEvent event) {
	        mWebView.requestFocus();
	        return false;
	      }
	    });
	    mWebView.setFocusableInTouchMode(true);
	    mFirstUrl = Util.fillUrlWithInfo(UrlPool.ORDER_URL);
	  }

	  public void showTabUrl() {
		  // A null URL shows the request-failed message instead of loading anything.
		  if(mFirstUrl!=null){
			  WebViewHelper.loadUrl(mWebView, mFirstUrl);
		  }else{
			  showShortText(getString(R.string.mRequestFail));
		  }
	  }

	  public void showOrders(String url) {
		 if(url!=null){
			 WebViewHelper.loadUrl(mWebView, url);
		 }else{
			 showShortText(getString(R.string.mRequestFail));
		 }
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	      // getParent must be a PageActivity or the cast throws; back is consumed so this activity
	      // stays open.
	      PageActivity mParent = (PageActivity) getParent();
	      mParent.showFirstTag();
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	  }

	}
