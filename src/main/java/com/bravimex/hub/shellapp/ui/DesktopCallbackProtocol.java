/*
 * Callback interface a desktop reports to when its widget layout is to be saved or a widget is
 * clicked.
 */
package com.bravimex.hub.shellapp.ui;

import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;

import java.util.List;

/**
 * The desktop callback protocol.
 */
public interface DesktopCallbackProtocol {
	void onSaveLayout(List<WidgetInfo> widgetInfos);

	void onWidgetClick(Widget widget);
}
