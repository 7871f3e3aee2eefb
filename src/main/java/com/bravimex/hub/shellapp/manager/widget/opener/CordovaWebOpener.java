/*
 * Opens a widget's URL in the screen started by action "bravimex.hub.cordova.web", passing only
 * the url extra. initUrl adds the logged-in user's ada, full name, login time and apphub token as
 * query parameters. When no user is logged in, the URL is left without these parameters. The
 * static toURLEncoded helper form-encodes a string independently.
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

public class CordovaWebOpener extends BaseComponent implements OpenerProtocol {

    @Override
    public String getName() {
        return "website";
    }

    @Override
    public void open(Activity starter, Widget toOpen) {
        Intent intent = new Intent("bravimex.hub.cordova.web");
        intent.putExtra("url", initUrl(toOpen.getUrl()));
        starter.startActivity(intent);
    }

    private String initUrl(String raw) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();

        Uri.Builder builder = Uri.parse(raw).buildUpon();
        // With no logged-in user, no parameters are added and the raw URL is rebuilt as is.
        if (user != null) {
            builder.appendQueryParameter("ada", String.valueOf(user.getAda()));
            // A null full name is sent as an empty value, so the adaName parameter is always
            // present for a logged-in user.
            builder.appendQueryParameter("adaName", user.getFullName() == null ? "" : user.getFullName());
            builder.appendQueryParameter("time", user.getLoginTime());
            // Parameters follow any existing query in this order: a raw URL ending "?x=1" for ada
            // 123 becomes "?x=1&ada=123&adaName=…&time=…&token=…", with each value
            // percent-encoded.
            builder.appendQueryParameter("token", user.getApphubToken());
        }

        return builder.toString();
    }

    /**
     * Returns "" for null, empty, or failed input.
     */
    public static String toURLEncoded(String text) {
        if (text == null || text.equals("")) {
            Log.d("toURLEncoded error: == ", String.valueOf(text));
            return "";
        }

        try {
            // Bytes come from the default charset and are decoded as UTF-8, which keeps the text
            // unchanged on Android's UTF-8 default.
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.e("", "toURLEncoded error:" + text, e);
        }

        return "";
    }
}
