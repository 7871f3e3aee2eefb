/*
 * Treats null, empty and whitespace-only strings as empty, so "  " gives true.
 */
package com.bravimex.hub.crm.common;

public class StringHelper {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
