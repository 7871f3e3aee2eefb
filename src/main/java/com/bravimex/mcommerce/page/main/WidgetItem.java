/*
 * A plain holder for one menu row: categroy and installed flags, a name, an icon string and the
 * Widget. The setters do not tie these together, so a row is a header or a widget entry only as
 * far as whoever fills it sets categroy, and unset fields are false or null.
 */
package com.bravimex.mcommerce.page.main;

import com.bravimex.hub.shellapp.model.Widget;

/**
 * One row of the widget list in the menu: a category header or a widget with its install state.
 */
public class WidgetItem {
    private boolean categroy;
    private boolean installed;
    private String name;
    private String icon;
    private Widget widget;

    public boolean isCategroy() {
        return categroy;
    }

    public void setCategroy(boolean categroy) {
        this.categroy = categroy;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }
}
