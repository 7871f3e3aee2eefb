package com.bravimex.common.lib.imgloader.core.display;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

/**
 * 圆角显示，圆角半径为像素
 */
public class RoundedBitmapDisplayer implements BitmapDisplayer {

    private final int cornerRadius;

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        this.cornerRadius = cornerRadiusPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        drawable.setCornerRadius(cornerRadius);
        imageView.setImageDrawable(drawable);
    }
}
