package com.bravimex.hub.shellapp.model;

import java.io.Serializable;

/**
 * The place (page, row, column) of a widget on the user's desktop (widget_info table).
 */
public class WidgetInfo implements Serializable {
    private Widget widget;
    /**
     * All three indexes at -1 mean the widget is on no page; a new instance starts unplaced.
     */
    private int pageIndex = -1;
    private int rowIndex = -1;
    private int columnIndex = -1;

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * Clears the place on the desktop; -1 means not placed.
     */
    public void reset() {
        // All three are cleared together, so a half-placed state is never left behind.
        pageIndex = -1;
        rowIndex = -1;
        columnIndex = -1;
    }
}
