/*
 * Admits only the "WebSale" widget, and only for a logged-in user who has quota permission and
 * whose freezing status is not "1", "2" or "3". Every other widget is refused. The permission flag
 * is logged before the decision is made.
 */
package com.bravimex.hub.shellapp.manager.widget.interceptor;

import android.util.Log;

import com.bravimex.hub.shellapp.manager.widget.protocol.InterceptorProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

public class QuaterPermissionCheckInterceptor extends BaseComponent implements InterceptorProtocol {
    @Override
    public boolean intercept(Widget touchedWidget) {
        // The identifier must be non-null, or this equals call throws.
        if (!touchedWidget.getIdentifier().equals("WebSale")) {
            return false;
        }

        User user = ShellSDK.getInstance().getCurrentLoginUser();
        if (user == null) {
            return false;
        }
        // The user is known to be non-null from here on.
        boolean hasQuaterPermission = user.isHasQuotaPermission();
        String freezingStatus = user == null ? "" : user.getFreezingStatus();
        // This log reflects only the permission flag, so it can report permission even when the
        // freezing status makes the result false.
        Log.i("AMWAYHUB_DEBUG.SHELLAPP", hasQuaterPermission
                ? String.format("Current user '%s' has quater sale permission", user.getName())
                : String.format("Current user '%s' has not quater sale permission", user.getName()));

        // With permission and status "3", the result is false; with permission and a null status,
        // it is true, because each literal equals call treats null as no match.
        return hasQuaterPermission && !"2".equals(freezingStatus) && !"1".equals(freezingStatus) && !"3".equals(freezingStatus);
    }

    @Override
    public String getName() {
        return "quater_permission";
    }
}
