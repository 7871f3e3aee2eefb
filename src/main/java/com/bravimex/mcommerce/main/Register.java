/*
 * Shows the registration web page and then decides where the app goes next. findView clears
 * session cookies when a cookie string is stored, sets up the WebView with a RegisterJSContact
 * named "contact" and loads the registration URL at once. checkAppVersion posts a VersionSyncTask
 * through the activity's Handler; mResultVersion reads the update object kept by the application
 * and opens the welcome screen when the server version is newer, otherwise the main page. Back
 * calls showBackDialog.
 */
package com.bravimex.mcommerce.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.UrlPool;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.task.VersionSyncTask;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.ScreenManager;
import com.bravimex.mcommerce.webclient.BravimexWebChromeClient;
import com.bravimex.mcommerce.webclient.RegisterWebViewClient;
import com.bravimex.mcommerce.webclient.WebViewHelper;

public class Register extends BaseActivity {

  private WebView mWebView;
  private RegisterJSContact jSContact;
  private String mServerVersion;
  private String mLocalAppVersion;
  /**
   * Created on the thread that builds the activity, so runnables posted to it run on that thread.
   */
  private Handler mHandler = new Handler();
  
  public Handler getHandler(){
	  return mHandler;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register);
    findView();
    
  }

  public void findView() {
    mWebView = (WebView) findViewById(R.id.mWebView);
    // CookieSyncManager.createInstance must come before CookieManager use on older Android
    // releases.
    CookieSyncManager.createInstance(this);
    // Session cookies are removed only when XmlDB holds a cookie string; persistent cookies stay.
    boolean isFlag = XmlDB.getInstance(this).getCookieString() != null;
    if (isFlag) {
      CookieManager.getInstance().removeSessionCookie();
    }
    WebViewHelper.webSet(mWebView);
    mWebView.setWebChromeClient(new BravimexWebChromeClient(this));
    mWebView.setWebViewClient(new RegisterWebViewClient(this));
    jSContact = new RegisterJSContact(mWebView);
    mWebView.addJavascriptInterface(jSContact, "contact");
    mWebView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        mWebView.requestFocus();
        return false;
      }
    });

    mWebView.setFocusableInTouchMode(true);
    WebViewHelper.loadUrl(mWebView, UrlPool.REG_URL);
  }

  public void checkAppVersion() {
    // Posting through mHandler runs the task from the handler's thread, whichever thread calls
    // checkAppVersion.
    mHandler.post(new Runnable() {

      @Override
      public void run() {
    	  VersionSyncTask mSTask = new VersionSyncTask(Register.this);
          mSTask.execute(new UserDTO[0]);
      }
    });

  }


  public void mResultVersion() {
    mLocalAppVersion = MobileConfig.getInstance(this).getAppVersion();
    // A code of "N" or an unknown local version skips the comparison and opens the main page.
    if ("N".equalsIgnoreCase(ObjectPool.mApplication.getUpdateAppObj().getCode())
        || mLocalAppVersion == null) {
      ScreenManager.Instance().showPageActivity(this);
      return;
    } else {
      mServerVersion = ObjectPool.mApplication.getUpdateAppObj().getAppVersion();
      if (mServerVersion == null || "".equalsIgnoreCase(mServerVersion)) {
        ScreenManager.Instance().showPageActivity(this);
        return;
      } else {
        try {
          // Versions are compared part by part as whole numbers, so "1.10" counts as higher than
          // "1.9". A value that is not a number is printed and the main page opens.
          if (compareVersions(mServerVersion, mLocalAppVersion) > 0) {
            ScreenManager.Instance().showWelcome(this);
          } else {
            ScreenManager.Instance().showPageActivity(this);
          }
        } catch (Exception e) {
          e.printStackTrace();
          ScreenManager.Instance().showPageActivity(this);
        }
      }
    }
  }

  /**
   * Splits both strings on dots and compares part by part as integers, with missing parts as zero:
   * "2" against "2.0" gives 0, "2" against "2.0.1" gives -1. Returns -1, 0 or 1; a part that is
   * not a number throws NumberFormatException.
   */
  static int compareVersions(String a, String b) {
    String[] pa = a.trim().split("\\.");
    String[] pb = b.trim().split("\\.");
    int n = Math.max(pa.length, pb.length);
    for (int i = 0; i < n; i++) {
      int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
      int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
      if (x != y) {
        return x < y ? -1 : 1;
      }
    }
    return 0;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
          this.showBackDialog();
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }


}
