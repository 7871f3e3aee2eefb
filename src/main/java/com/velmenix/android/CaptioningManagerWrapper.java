/*
 * Copies the system caption settings into a ClosedCaptionsStyle, reading the font scale and the
 * user's caption style from the CaptioningManager service.
 */
package com.velmenix.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.accessibility.CaptioningManager;

/**
 * Wrapper class for instances of CaptioningManager, which is only available on
 * API levels 19+.
 */
public class CaptioningManagerWrapper {

    @SuppressLint("NewApi")
    public static void updateClosedCaptionsStyleFromCaptioningManager(ClosedCaptionsStyle ccStyle, Context context) {
        CaptioningManager captioningManager = (CaptioningManager)context.getSystemService(Context.CAPTIONING_SERVICE);
        CaptioningManager.CaptionStyle captionStyle = captioningManager.getUserStyle();
        // The font scale multiplies a base size of 26, so a scale of 1.5 gives a text size of 39.
        ccStyle.textSize = captioningManager.getFontScale() * 26.0F;
        ccStyle.textFont = captionStyle.getTypeface();
        // Colors and edge type are copied as the style's raw int values.
        ccStyle.textColor = captionStyle.foregroundColor;
        ccStyle.backgroundColor = captionStyle.backgroundColor;
        ccStyle.edgeType = captionStyle.edgeType;
        ccStyle.edgeColor = captionStyle.edgeColor;
    }
}
