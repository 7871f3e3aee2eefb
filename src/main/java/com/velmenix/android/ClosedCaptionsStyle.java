package com.velmenix.android;

import android.graphics.Typeface;

/**
 * Closed-caption look, filled from the system caption settings by CaptioningManagerWrapper.
 */
public class ClosedCaptionsStyle {
    /**
     * All fields stay 0 or null until filled.
     */
    public float textSize;
    public Typeface textFont;
    public int textColor;
    public int backgroundColor;
    public int edgeType;
    public int edgeColor;
}
