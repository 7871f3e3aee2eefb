/*
 * Opens web widgets, choosing the activity action, the "para" extra and the URL parameters by
 * widget identifier. Four groups go to "com.bravimex.hub.cordova.out.web": "rewardProgram" or an
 * empty identifier, the two inquiry widgets, the two Amplus widgets, and a list of shopping
 * widgets. Each group builds its URL in its own way. Any other identifier goes to
 * "amwayhub.action.htmlwidget" with the widget name as title. buildUrl adds only the apphub token,
 * while initUrl adds ada, full name, login time and the token.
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

public class HtmlWidgetOpener extends BaseComponent implements OpenerProtocol {
    @Override
    public String getName() {
        return "web";
    }

    @Override
    public void open(Activity starter, Widget toOpen) {
        Intent intent;
        String widgetId = toOpen.getIdentifier();
        // An empty identifier is treated like "rewardProgram"; a null identifier would throw at
        // equals.
        if (widgetId.equals("rewardProgram") || widgetId.equals("")) {
            intent = new Intent("com.bravimex.hub.cordova.out.web");
            intent.putExtra("para", toOpen.getIdentifier());
            intent.putExtra("url", buildUrl(toOpen.getUrl()));
        } else if (widgetId.equals("PerformanceInquiry") || widgetId.equals("RevenueInquiry")) {
            intent = new Intent("com.bravimex.hub.cordova.out.web");
            intent.putExtra("para", toOpen.getIdentifier());
            intent.putExtra("name", toOpen.getName());
            // This branch needs a logged-in user, and the token is appended with "&" unencoded, so
            // the URL must already have a query.
            intent.putExtra("url", toOpen.getUrl() + "&token=" + ShellSDK.getInstance().getCurrentLoginUser().getApphubToken());
        } else if ("Amplus".equals(widgetId) || "Amplus1".equals(widgetId)) {
            String url = toOpen.getUrl();
            intent = new Intent("com.bravimex.hub.cordova.out.web");
            intent.putExtra("url", initUrl(url));
            // Amplus passes its own identifier as para, while the shopping group below shares one
            // value.
            intent.putExtra("para", toOpen.getIdentifier());
        } else if ("Cart".equals(widgetId)
                || "OrderInquiry".equals(widgetId)
                || "ProductSearch".equals(widgetId)
                || "Favorites".equals(widgetId)
                || "QuickShopping".equals(widgetId)
                || "WebSale".equals(widgetId)
                || "Favorites1".equals(widgetId)
                || "OnlineShopping".equals(widgetId)
                || "BravimexSignup_uat_test".equals(widgetId)
                || "BravimexSignup".equals(widgetId)
                ) {
            intent = new Intent("com.bravimex.hub.cordova.out.web");
            // Every shopping identifier sends the same para, "onlineShop", so the target screen
            // cannot tell them apart by this extra.
            intent.putExtra("para", "onlineShop");
            try {
                // If building the URL throws, the trace is printed and the intent still starts,
                // without a url extra.
                intent.putExtra("url", initUrl(toOpen.getUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For the fallback, the widget URL is passed through without user parameters, and the
            // widget name becomes the title.
            intent = new Intent("amwayhub.action.htmlwidget");
            if (widgetId.equals("RevenueInquiry")) {
                intent.putExtra("url",
                        toOpen.getUrl() + "&token=" + ShellSDK.getInstance().getCurrentLoginUser().getApphubToken());
            } else {
                intent.putExtra("url", toOpen.getUrl());
            }
            intent.putExtra("title", toOpen.getName());
        }
        // Every branch reaches this point, so each opened screen receives firstIn true.
        intent.putExtra("firstIn", true);
        starter.startActivity(intent);
    }


    /**
     * Used only for the "rewardProgram" and empty-identifier group; it adds the apphub token alone
     * and skips it when nobody is logged in.
     */
    private String buildUrl(String raw) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();

        Uri.Builder builder = Uri.parse(raw).buildUpon();
        if (user != null) {
            builder.appendQueryParameter("token", user.getApphubToken());
        }

        return builder.toString();
    }

    private String initUrl(String raw) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();

        // Parameters follow any existing query in the order ada, adaName, time, token, each
        // percent-encoded by the builder.
        Uri.Builder builder = Uri.parse(raw).buildUpon();
        if (user != null) {
            builder.appendQueryParameter("ada", String.valueOf(user.getAda()));
            builder.appendQueryParameter("adaName", user.getFullName() == null ? "" : user.getFullName());
            builder.appendQueryParameter("time", user.getLoginTime());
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
            // Default-charset bytes decoded as UTF-8 give back the same text on Android, where the
            // default is UTF-8.
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.e("", "toURLEncoded error:" + text, e);
        }

        return "";
    }
}
