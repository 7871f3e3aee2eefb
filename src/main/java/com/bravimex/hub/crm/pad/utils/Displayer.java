/*
 * Only forwards the corner radius to the rounded-corner displayer base, which does all the
 * drawing.
 */
package com.bravimex.hub.crm.pad.utils;

import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;

/**
 * 顾客头像的显示方式：按给定圆角半径（像素）显示，0 为直角。
 */
public class Displayer extends RoundedBitmapDisplayer {

    public Displayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
