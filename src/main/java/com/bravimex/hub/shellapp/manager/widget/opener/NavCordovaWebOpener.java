/*
 * Opens a widget's URL in a web activity with navigation turned on, after adding the logged-in
 * user's details to the URL as query parameters.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

import java.net.URLEncoder;

public class NavCordovaWebOpener extends BaseComponent implements OpenerProtocol {

    @Override
    public void open(Activity context, Widget widget) {
        Intent intent = new Intent("bravimex.hub.cordova.web");
        intent.putExtra("url", initUrl(widget.getUrl()));
        // hasNav and firstIn are both always true for this opener; only the URL and the name vary
        // per widget.
        intent.putExtra("hasNav", true);
        intent.putExtra("firstIn", true);
        intent.putExtra("name", widget.getName());
        context.startActivity(intent);
    }

    /**
     * Uri.Builder encodes each value and chooses '?' or '&' itself, so the base URL needs no query
     * part. For example, 'page' with ada 5 and name 'Ann Lee' gives
     * 'page?ada=5&adaName=Ann%20Lee&time=...&token=...'. With no logged-in user, no parameters are
     * added.
     */
    private String initUrl(String unInteUrl) {

        User user = ShellSDK.getInstance().getCurrentLoginUser();

        Uri.Builder ub = Uri.parse(unInteUrl).buildUpon();
        if (null != user) {
            ub.appendQueryParameter("ada", String.valueOf(user.getAda()));
            // A null full name is sent as an empty value.
            ub.appendQueryParameter("adaName", user.getFullName() == null ? "" : user.getFullName());
            ub.appendQueryParameter("time", user.getLoginTime());
            ub.appendQueryParameter("token", user.getApphubToken());
        }
        return ub.toString();
    }

    /**
     * String 转 new String UTF-8 *
     */
    public static String toURLEncoded(String text) {
        if (text == null || text.equals("")) {
            Log.d("toURLEncoded error: == ", String.valueOf(text));
            return "";
        }
        try {
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.e("", "toURLEncoded error:" + text, e);
        }

        return "";
    }

    @Override
    public String getName() {
        return "website_nav";
    }
}
