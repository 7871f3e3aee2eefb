/*
 * Serializable holder for one category and its widget list, filled through setters. Serializing a
 * category also serializes every Widget in the list, so each of them must be serializable at that
 * moment.
 */
package com.bravimex.hub.shellapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * A widget category (widget_category table) with the widgets that belong to it.
 */
public class WidgetCategory implements Serializable {
    private String identifier;
    private String name;
    private String desc;
    private int sortIndex;
    /**
     * Stored by reference in setWidgets and returned as is by getWidgets, so later changes the
     * caller makes to that list show up here.
     */
    private List<Widget> widgets;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<Widget> widgets) {
        this.widgets = widgets;
    }
}
