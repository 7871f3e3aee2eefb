/*
 * Displays images through the shared ImageLoader with one of four option sets: user icons fall
 * back to a gender placeholder, other images to an empty drawable, and the frist flag turns memory
 * and disk caching on or off. A null or empty url returns at once, leaving the view's current
 * image in place.
 */
package com.bravimex.hub.crm.pad.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.hub.crm.pad.R;

public class ImageDisplayUtils {

    /**
     * gender picks the placeholder shown on failure or empty URI; frist true caches, false loads
     * afresh each time.
     */
    public static void displayUserIcon(ImageView imageView, String url, int gender, boolean frist) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (frist) {
            ImageLoader.getInstance().displayImage(url, imageView, cacheDisplayImageOptions(gender));
        } else {
            ImageLoader.getInstance().displayImage(url, imageView, notCacheDisplayImageOptions(gender));
        }
    }

    public static void displayImg(ImageView imageView, String url, boolean frist) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (frist) {
            ImageLoader.getInstance().displayImage(url, imageView, cacheImageOptions());
        } else {
            ImageLoader.getInstance().displayImage(url, imageView, notCacheImageOptions());
        }
    }

    /**
     * 1 maps to the man icon and 2 to the woman icon; 0 and any other value, e.g. 5, give the gray
     * icon.
     */
    private static int getUserIconID(int gender) {
        int id = R.drawable.s_gray;
        if (gender == 0) {
            id = R.drawable.s_gray;
        } else if (gender == 1) {
            id = R.drawable.s_man;
        } else if (gender == 2) {
            id = R.drawable.s_woman;
        }
        return id;
    }

    private static DisplayImageOptions notCacheDisplayImageOptions(int gender) {
        int id = getUserIconID(gender);
        // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnFail(id)
                .showImageForEmptyUri(id)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new Displayer(0))
                .build();
    }

    /**
     * Same as the non-cached icon options except that both caches are on.
     */
    private static DisplayImageOptions cacheDisplayImageOptions(int gender) {
        int id = getUserIconID(gender);
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(id)
                .showImageForEmptyUri(id)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new Displayer(0))
                .build();
    }

    private static DisplayImageOptions notCacheImageOptions() {
        // No displayer is set here, so the loader's default display applies, unlike the icon
        // options.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnFail(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    private static DisplayImageOptions cacheImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }
}
