/*
 * Opens a widget in a web screen chosen by identifier. "crossSuppliers" goes to action
 * "bravimex.hub.cordova.web" with navigation extras and both user tokens. Every other widget goes
 * to "amwayhub.action.htmlwidget", with its ".zip" URL rewritten to an index.html path and the
 * user's ada appended. Both paths then set the title, firstIn and url extras before starting the
 * activity.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.content.Intent;

import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

public class DynamicWebWidgetOpenter extends BaseComponent implements OpenerProtocol {

    @Override
    public String getName() {
        return "dynamic_web";
    }

    @Override
    public void open(Activity starter, Widget toOpen) {
        Intent intent;

        String identifier = toOpen.getIdentifier();

        User user = ShellSDK.getInstance().getCurrentLoginUser();
        String url;
        if (identifier.equals("crossSuppliers")) {
            intent = new Intent("bravimex.hub.cordova.web");
            intent.putExtra("hasNav", true);
            intent.putExtra("firstIn", true);
            intent.putExtra("name", toOpen.getName());
            // Tokens are joined by plain concatenation with "&" and no encoding, so the widget URL
            // must already carry a query: "p?id=1" becomes "p?id=1&token=T&appToken=A".
            url = toOpen.getUrl() + "&token=" + user.getToken() + "&appToken=" + user.getApphubToken();
        } else {
            intent = new Intent("amwayhub.action.htmlwidget");
            // setUrl changes the Widget itself, and replace rewrites every ".zip": "pkg.zip?v=2"
            // becomes "pkg/index.html?v=2", and a later open finds nothing left to replace.
            toOpen.setUrl(toOpen.getUrl().replace(".zip", "/index.html"));
            url = toOpen.getUrl() + "&ada=" + user.getAda();
            // Only the html widget path passes the identifier as an extra.
            intent.putExtra("identifier", identifier);
        }

        intent.putExtra("title", toOpen.getName());
        intent.putExtra("firstIn", true);
        intent.putExtra("url", url);
        starter.startActivity(intent);
    }
}
