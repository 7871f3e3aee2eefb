/*
 * Holds the debug log tag string for the HTML widget code.
 */
package com.bravimex.hub.htmlwidget.config;

public class Environment {
    public static final String DEBUG_LABEL = "AMWAYHUB_DEBUG.WEB_WIDGET";
}
