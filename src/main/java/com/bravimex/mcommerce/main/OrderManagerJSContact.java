/*
 * Bridges the order page's JavaScript and the app: scripts call showNoticeActivity and
 * startAlipayActivity, and the app answers through payBackToWeb and unpayBackToWeb, which call
 * same-named page functions.
 */
package com.bravimex.mcommerce.main;

import android.webkit.WebView;

import com.bravimex.mcommerce.dne.constants.ObjectPool;

public class OrderManagerJSContact {

  private WebView mWebView;

  public OrderManagerJSContact() {

  }

  public OrderManagerJSContact(WebView webView) {

    this.mWebView = webView;
  }

  /*
   * Returns to the first tab.
   */
  public void showNoticeActivity() {
    ObjectPool.mApplication.getPageAct().showFirstTag();
  }

  public void startAlipayActivity(String outTradeNo, String buyerId,
		  String productName, String body, String price) {
    ObjectPool.mApplication.setOrderManagerJsContact(this);
    ObjectPool.mApplication.getAssistantGroup().startAlipayActivity(
    	outTradeNo, buyerId, productName, body, price);
  }

  public void payBackToWeb(String str) {
	// With the no-argument constructor mWebView is null; that exception is caught and printed like
	// any other.
	try{
		mWebView.loadUrl("javascript:payBackToWeb(" + jsStringLiteral(str) + ")");
	  }catch(Exception ex){
		  System.out.println(ex.getMessage());
	  }
  }
  
  public void unpayBackToWeb(String str){
	  try{
			mWebView.loadUrl("javascript:unpayBackToWeb(" + jsStringLiteral(str) + ")");
		  }catch(Exception ex){
			  System.out.println(ex.getMessage());
		  }
  }

  public String strDate;

  private static String jsStringLiteral(String value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length() + 2);
    sb.append('\'');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        sb.append(c);
      } else {
        sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
      }
    }
    sb.append('\'');
    return sb.toString();
  }
}
