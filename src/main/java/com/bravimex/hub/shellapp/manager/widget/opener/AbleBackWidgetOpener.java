/*
 * Opens a widget's URL in the screen started by action "bravimex.hub.cordova.web", passing
 * navigation, back and first-entry flags plus the widget name as extras. initUrl adds the
 * logged-in user's ada, full name and login time as query parameters, and picks the token
 * parameters by widget identifier. The static toURLEncoded helper form-encodes a string on its
 * own.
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

public class AbleBackWidgetOpener extends BaseComponent implements OpenerProtocol {

    @Override
    public String getName() {
        return "website_nav_back";
    }

    @Override
    public void open(Activity starter, Widget toOpen) {
        Intent intent = new Intent("bravimex.hub.cordova.web");
        intent.putExtra("url", initUrl(toOpen.getUrl(), toOpen.getIdentifier()));
        intent.putExtra("hasNav", true);
        intent.putExtra("firstIn", true);
        intent.putExtra("name", toOpen.getName());
        intent.putExtra("backAble", true);
        starter.startActivity(intent);
    }

    /**
     * With no logged-in user, the raw URL is rebuilt through Uri without any added parameters.
     */
    private String initUrl(String raw, String widgetId) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();

        Uri.Builder builder = Uri.parse(raw).buildUpon();
        if (user != null) {
            // appendQueryParameter percent-encodes each value and adds it after any query the raw
            // URL already has.
            builder.appendQueryParameter("ada", String.valueOf(user.getAda()));
            builder.appendQueryParameter("adaName", user.getFullName() == null ? "" : user.getFullName());
            builder.appendQueryParameter("time", user.getLoginTime());
            // For "crossSuppliers", the user token goes under "token" and the apphub token under
            // "appToken"; every other widget sends only the apphub token, as "token".
            if ("crossSuppliers".equals(widgetId)) {
                builder.appendQueryParameter("token", user.getToken());
                builder.appendQueryParameter("appToken", user.getApphubToken());
            } else {
                builder.appendQueryParameter("token", user.getApphubToken());
            }
        }

        return builder.toString();
    }

    /**
     * Returns "" for null or empty text and when encoding throws; otherwise returns UTF-8 form
     * encoding, so "a b&c" becomes "a+b%26c".
     */
    public static String toURLEncoded(String text) {
        if (text == null || text.equals("")) {
            Log.d("toURLEncoded error: == ", String.valueOf(text));
            return "";
        }

        try {
            // The bytes use the platform default charset and are read back as UTF-8; on Android,
            // where that default is UTF-8, the text comes back unchanged.
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.e("", "toURLEncoded error:" + text, e);
        }

        return "";
    }
}
