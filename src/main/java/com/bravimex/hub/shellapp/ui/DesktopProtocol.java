package com.bravimex.hub.shellapp.ui;

import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;

import java.util.List;

/**
 * The desktop protocol. <br>
 */
public interface DesktopProtocol {

	/**
	 * Add a widget to this desktop.
	 * 
	 * @param widget
	 *            the widget
	 */
	public void addWidget(Widget widget);

	/**
	 * Remove a widget.
	 * 
	 * @param widget
	 *            the widget
	 */
	public void removeWidget(Widget widget);

	/**
	 * Refresh all the widgets.
	 */
	public void refresh();

	/**
	 * Set the widget infos.
	 * 
	 * @param widgetInfos
	 */
	public void setWidgetInfos(List<WidgetInfo> widgetInfos);

	/**
	 * Set the desktop callback protocol.
	 * 
	 * @param desktopCallback
	 */
	public void setDesktopCallback(DesktopCallbackProtocol desktopCallback);

    /**
     * Layout saves and widget clicks are reported back through the callback. A background change
     * goes one way only, with no matching callback method.
     */
    public void changeBackgroundImage(int id);
}
