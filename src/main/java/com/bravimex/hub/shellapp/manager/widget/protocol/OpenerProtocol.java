/*
 * Contract for a named strategy that opens a widget from an activity; the openers in this package
 * implement it.
 */
package com.bravimex.hub.shellapp.manager.widget.protocol;

import android.app.Activity;

import com.bravimex.hub.shellapp.model.Widget;

import java.io.Serializable;

public interface OpenerProtocol extends Serializable {

    void open(Activity context, Widget widget);

    String getName();

}
