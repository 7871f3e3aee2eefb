/*
 * An ImageView that asks the shared loader for a cached bitmap first. Otherwise it shows a
 * placeholder while the loader fetches the image and reports it through a Handler message. A late
 * result is shown only if the caller has set the view's tag to an object equal to these params.
 */
package com.bravimex.mshop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravimex.mshop.common.utils.imagecache.AsynImageLoader;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;

/**
 * 显示网络图片的 ImageView：先显示缓存（内存、存储卡），没有时显示默认图并在后台下载；
 * 下载完成时只在 tag 仍是这次的参数时显示，避免列表复用后显示错图。
 */
public class CacheableImageView extends ImageView {

    public CacheableImageView(Context context) {
        super(context);
    }

    public CacheableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showImg(final ImageParams params, Drawable defaultDrawable) {
        Bitmap cached = AsynImageLoader.getInstance().getCacheImageData(params);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        setImageDrawable(defaultDrawable);
        // The Handler binds to the calling thread's looper, so showImg must run on a thread that
        // has one, normally the UI thread.
        AsynImageLoader.getInstance().loadImageData(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A result that is not a Bitmap leaves the placeholder in place.
                if (msg.obj instanceof Bitmap && params.equals(getTag())) {
                    setImageBitmap((Bitmap) msg.obj);
                }
            }
        });
    }
}
