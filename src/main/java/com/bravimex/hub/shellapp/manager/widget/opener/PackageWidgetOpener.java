/*
 * Opens a downloaded package widget in an HTML widget activity, passing its entry page and its
 * name as the title.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.content.Intent;

import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

public class PackageWidgetOpener extends BaseComponent implements OpenerProtocol {

    @Override
    public void open(Activity context, Widget widget) {
        // Rewrites the stored URL in place, for example 'w/app.zip' to 'w/app/index.html'. Because
        // the widget keeps the new URL, a later open finds no '.zip' and leaves it unchanged.
        widget.setUrl(widget.getUrl().replace(".zip", "/index.html"));
        Intent intent = new Intent("amwayhub.action.htmlwidget");
        intent.putExtra("url", widget.getUrl());
        intent.putExtra("title", widget.getName());
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return "packaged";
    }


}
