package com.bravimex.common.lib.imgloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 把加载好的位图显示到ImageView上
 */
public interface BitmapDisplayer {

    void display(Bitmap bitmap, ImageView imageView);
}
