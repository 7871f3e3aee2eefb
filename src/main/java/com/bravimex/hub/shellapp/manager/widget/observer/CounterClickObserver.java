/*
 * Sends tracking events for widget clicks, but only when the SDK reports DevelopMode.Publish; in
 * any other mode the observer does nothing. Each tracked click sends a generic click event and a
 * per-identifier event unless the identifier contains "test". Widgets whose parent type is
 * "PersonalCenter" also send a centre event.
 */
package com.bravimex.hub.shellapp.manager.widget.observer;

import android.util.Log;

import com.bravimex.hub.shellapp.manager.widget.protocol.ClickObserverProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.util.TrackingHelper;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

public class CounterClickObserver extends BaseComponent implements ClickObserverProtocol {

    @Override
    public String getName() {
        return "click_counter";
    }

    @Override
    public void onWidgetClick(Widget touchedWidget) {
        // Returning here keeps non-publish modes from sending any event, including the debug log
        // below.
        if (ShellSDK.getInstance().getCurrentDevelopMode() != DevelopMode.Publish) {
            return;
        }
        Log.d("AMWAYHUB_DEBUG.SHELLAPP",
                String.format(
                        "widget %s (%s) clicked",
                        touchedWidget.getName(),
                        touchedWidget.getIdentifier())
        );

        TrackingHelper.trackCustomEvents("bravimexHub.widget.click");

        // contains is case-sensitive, so an identifier holding "Test" with a capital T is still
        // tracked.
        if (!touchedWidget.getIdentifier().contains("test")) {
            // The identifier is appended with no separator, for example
            // "bravimexHub.pad.widget.clickCart".
            TrackingHelper.trackCustomEvents("bravimexHub.pad.widget.click" + touchedWidget.getIdentifier());
        }

        String parentType = touchedWidget.getParentType();
        // A null parent type ends the method after the generic and per-identifier events, which is
        // why it is checked before equals.
        if (parentType == null) {
            return;
        }
        if (parentType.equals("PersonalCenter")) {
            TrackingHelper.trackCustomEvents("bravimexHub.widget.click.centre");
        }
    }
}
