/*
 * Reacts to message-center callbacks, but only detail clicks do anything. For an operation of type
 * 1, it opens the web screen through the "bravimex.hub.cordova.web" action. The URL it passes gets
 * the current user's token added when needed. The navigation bar is hidden only when both the
 * entity flag and the URL's own query parameter ask for it.
 */
package com.bravimex.mcommerce.intf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.intf.MessageHandlerListener;

public class MessageHandlerListenerImpl implements MessageHandlerListener {
    @Override
    public void onNotificationClick(String msg, long notifyId) {

    }

    @Override
    public void onMessageDetailClick(Context context, MSOperationEntity operationEntity) {
      if(operationEntity.type == 1){
        Intent i = new Intent("bravimex.hub.cordova.web");
        // This flag lets startActivity work when the given context is not an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", getUrl(operationEntity.url));
        // Both checks must pass: a nonzero entity flag alone still shows the navigation bar.
        if(0!=operationEntity.hiddenNavigationBar&&isHiddenTitleBar(operationEntity.url)){
          i.putExtra("hasNav", false);
        }else {
          i.putExtra("hasNav",true);
        }
        i.putExtra("firstIn", false);
        i.putExtra("backAble",true);
        i.putExtra("name",operationEntity.navTitle);
        context.startActivity(i);
      }
    }


  public boolean isHiddenTitleBar(String url) {
    if (TextUtils.isEmpty(url)) return false;
    Uri uri = Uri.parse(url);
    int isHidden = 0;
    String hiddenNavigationBar = uri.getQueryParameter("hiddenNavigationBar");
    if (!TextUtils.isEmpty(hiddenNavigationBar)) {
      try {
        // A value such as "2" gives false; only exactly 1 hides the bar.
        isHidden = Integer.valueOf(hiddenNavigationBar);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        // An unparseable value such as "yes" is treated as hidden.
        isHidden = 1;
      }
    }
    return isHidden == 1;
  }

  private String getUrl(String url) {
    if (TextUtils.isEmpty(url)) return "";
    User userInfo = ShellSDK.getInstance().getCurrentLoginUser();
    Uri uri = Uri.parse(url);
    String token = uri.getQueryParameter("token");
    String appToken = uri.getQueryParameter("appToken");
    boolean isContainsToken = !TextUtils.isEmpty(token);
    boolean isContainsappToken = !TextUtils.isEmpty(appToken);
    if (!isContainsToken && !isContainsappToken && isServerHost(uri.getHost())) {
      return uri.buildUpon().appendQueryParameter("token", userInfo.getApphubToken())
        .appendQueryParameter("appToken", userInfo.getApphubToken())
        .toString();
    }
    return url;
  }

  private boolean isServerHost(String host) {
    // Each configured server is compared by host only, ignoring case; null entries are skipped.
    for (String server : new String[]{Environment.SERVER_AND_PORT, Environment.MESSAGE_SERVER_AND_PORT}) {
      if (server != null && Uri.parse(server).getHost().equalsIgnoreCase(host)) return true;
    }
    return false;
  }

  @Override
  public void onMessageArrived(String msg) {

  }

}
