/*
 * Contract for a named check that takes a widget and returns a boolean decision about it.
 */
package com.bravimex.hub.shellapp.manager.widget.protocol;

import com.bravimex.hub.shellapp.model.Widget;

import java.io.Serializable;

public interface InterceptorProtocol extends Serializable {

    boolean intercept(Widget widget);

    String getName();

}
