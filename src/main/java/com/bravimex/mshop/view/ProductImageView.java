/*
 * A product image with two overlay markers: one for sold out or unavailable, and one for already
 * in the cart. showProductImg turns a style code from 0 to 4 into the visibility of these
 * overlays, then hands the image parameters and a fallback drawable to the cached image view. Both
 * overlays are hidden when onFinishInflate binds the child views, so a fresh view shows only the
 * product image.
 */
package com.bravimex.mshop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;

/**
 * 产品图片
 * 用于提供产品图片在不同情况下的表现显示功能
 * 显示默认的产品图片，添加商品到购物车后的购物车图标
 * 
 */
public class ProductImageView extends RelativeLayout {

    /**默认，不显示商品状态*/
    public static final int IMG_STYLE_DEFAULT = 0;
    /**商品已经卖完*/
    public static final int IMG_STYLE_SOLD_OUT = 1;
    /**商品已在购物车*/
    public static final int IMG_STYLE_INCART = 2;
    /**商品已经卖完和已在购物车*/
    public static final int IMG_STYLE_SOLD_OUT_AND_INCART = 3;
    /**商品不可用*/
    public static final int IMG_STYLE_UNAVALIABLE = 4;
    
    /**
     * 产品图片控件
     */
    public CacheableImageView prodcutIv;
    /**
     * 卖完标识控件
     */
    private ImageView soldOutIv;
    /**
     * 添加到购物车标识控件
     */
    private ImageView incartIv;

    public ProductImageView(Context context) {
        this(context, null);
    }

    public ProductImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化自定义布局
        LayoutInflater.from(context).inflate(R.layout.ms_product_imgview, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 初始化产品图片控件
        prodcutIv = (CacheableImageView) findViewById(R.id.iv_product);
        // 初始化卖完标识控件
        soldOutIv = (ImageView) findViewById(R.id.iv_sold_out);
        
        incartIv = (ImageView) findViewById(R.id.iv_incart);
        
        // INVISIBLE hides the overlays but keeps their layout space, so showing them later does
        // not move the product image.
        soldOutIv.setVisibility(View.INVISIBLE);
        incartIv.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 显示产品图片
     * @param imgStyle 产品显示样式
     * @param params 产品图片资源
     * @param defaultDrawable 默认背景
     */
    public void showProductImg(int imgStyle, ImageParams params, Drawable defaultDrawable) {
        boolean isVisibleSoldout = false;
        boolean isVisibleInCart = false;
        boolean isAvaliable = true;
        // Style codes map to overlays as follows. 1 shows sold out, 2 shows in cart, and 3 shows
        // both. 4 marks the product unavailable. 0 and any unknown code show neither.
        switch (imgStyle) {
        case IMG_STYLE_UNAVALIABLE:
            isAvaliable = false;
            break;
        case IMG_STYLE_SOLD_OUT_AND_INCART:
            isVisibleSoldout = true;
            isVisibleInCart = true;
            break;
        case IMG_STYLE_SOLD_OUT:
            isVisibleSoldout = true;
            break;
        case IMG_STYLE_INCART:
            isVisibleInCart = true;
            break;
        case IMG_STYLE_DEFAULT:
        default:
            break;
        }
        if (isAvaliable) {
            soldOutIv.setVisibility(isVisibleSoldout ? View.VISIBLE : View.INVISIBLE);
            incartIv.setVisibility(isVisibleInCart ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Unavailable products reuse the sold-out overlay with a different image and always
            // hide the cart marker.
            soldOutIv.setImageResource(R.drawable.ms_product_pic_unavaliable);
            soldOutIv.setVisibility(View.VISIBLE);
            incartIv.setVisibility(View.INVISIBLE);
        }
        // The params go on the image view as its tag before the image request, so the view carries
        // the params it was last asked to show.
        prodcutIv.setTag(params);
        prodcutIv.showImg(params, defaultDrawable);
    }
}
