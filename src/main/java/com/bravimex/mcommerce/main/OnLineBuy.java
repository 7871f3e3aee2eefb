/*
 * Hosts the online-buying web page inside PageActivity. onCreate registers the activity with the
 * application, and findView sets up the WebView, exposes a BuyJSContact to page scripts as
 * "contact" and works out the start URL without loading it. makeViewSettings loads that URL and
 * showOnLineProducts loads a given one, both through loadUrl. Back returns the parent to its first
 * tab.
 */
package com.bravimex.mcommerce.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.UrlPool;
import com.bravimex.mcommerce.dne.pdaservice.NetworkHelper;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.util.Util;
import com.bravimex.mcommerce.webclient.BravimexWebChromeClient;
import com.bravimex.mcommerce.webclient.OnLineWebViewClient;
import com.bravimex.mcommerce.webclient.WebViewHelper;

public class OnLineBuy extends BaseActivity {

  private String url;
  private WebView mWebView;
  private BuyJSContact jSContact;

  public WebView getOnLineView() {
    return this.mWebView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.onlinebuy);
    ObjectPool.mApplication.setOnLineBuy(this);
    findView();

  }

  public void findView() {
    mWebView = (WebView) findViewById(R.id.mWebView);
    WebViewHelper.webSet(mWebView);
    mWebView.setWebChromeClient(new BravimexWebChromeClient(ObjectPool.mApplication.getPageAct()));
    mWebView.setWebViewClient(new OnLineWebViewClient(this));
    jSContact = new BuyJSContact(mWebView);
    ObjectPool.mApplication.setBuyjSContact(jSContact);
    mWebView.addJavascriptInterface(jSContact, "contact");
    url=getWebViewUrl();
  }

  private void loadUrl(String url){
	  // Nothing loads while offline. A URL without an "http" prefix (which also covers "https") is
	  // taken as relative: "shop/list" becomes APP_URL + "shop/list".
	  if(NetworkHelper.getInstance(this).isNetSucces()){
		  if(!url.startsWith("http")){
			  mWebView.loadUrl(Configurations.APP_URL + url);
		  }else{
			  mWebView.loadUrl(url);
		  }
	  }
  }
  
  public String getWebViewUrl(){
    String url = Util.fillUrlWithInfo(UrlPool.ONLINE_BUY_URL);
    return url;
  }
  
  public void makeViewSettings() {
    	if(url!=null){
    		loadUrl(url);
    	}else{
    		showShortText(getString(R.string.mRequestFail));
    	}
  }

  public void showOnLineProducts(String mUrl) {
	  if(mUrl!=null){
		  loadUrl(mUrl);
	  }else{
		  showShortText(getString(R.string.mRequestFail));
	  }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // getParent must be a PageActivity or the cast throws; back is consumed so this activity is
      // not finished.
      PageActivity mParent = (PageActivity) getParent();
      mParent.showFirstTag();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

}
