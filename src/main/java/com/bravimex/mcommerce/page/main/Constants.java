/*
 * Holds the shared language tag, set to the zh_CN locale code.
 */
package com.bravimex.mcommerce.page.main;

public class Constants {
    
    public static final String LANG = "zh_CN";
}
