/*
 * Callback contract for objects notified of widget clicks, each implementation also reporting a
 * name.
 */
package com.bravimex.hub.shellapp.manager.widget.protocol;

import com.bravimex.hub.shellapp.model.Widget;

import java.io.Serializable;

public interface ClickObserverProtocol extends Serializable {

    void onWidgetClick(Widget widget);

    String getName();

}
