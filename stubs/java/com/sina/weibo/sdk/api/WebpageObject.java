// Stand-in for the Weibo SDK's WebpageObject.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String title;
    public String description;
    public String actionUrl;
    public String identify;
    public String defaultText;
    public Bitmap thumbImage;

    /**
     * Keeps the Bitmap as is; the SDK compresses it into thumbData bytes.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
